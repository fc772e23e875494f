/*
 * Tests the Shared tab of HomeActivity. sharedTab saves a login, marks posts as shared through the
 * app's endpoints client, opens the tab and waits until the list holds them with its first row
 * bound. shareCount reads a post's count back from the backend's first shared-feed page. The tests
 * cover reshares from the target sheet, YouTube playback in its own screen and inline, and links
 * parsed by an adapter bound by hand. They also cover offline paging and refresh, and an expired
 * session.
 */
package com.valtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtaren.Adapter.SharedNewsAdapter;
import com.valtaren.Application.Enlite;
import com.valtaren.Modal.ItemClick;
import com.valtaren.Modal.NewsDataResult;
import com.valtaren.Modal.SharedNewsData;
import com.valtaren.ui.YouTubeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * The Shared tab, its reshares and the YouTube screen.
 */
public class SharedFeedTest extends AppTestBase {

    /** Logs in, shares the posts through the app's client, and opens the Shared tab. */
    private static HomeActivity sharedTab(String phone, String... postIds) throws Exception {
        saveLogin(phone);
        for (String id : postIds) {
            Enlite.getInstance().getEndPoints().sharedpost(id, new ItemClick("0.0", "0.0", 0, 0)).execute();
        }
        final HomeActivity home = openHome().get();
        home.findViewById(R.id.lyt_shared_tab).performClick();
        waitFor(() -> {
            RecyclerView list = home.findViewById(R.id.shared_recyclerView);
            // Only the first page loads, so the expected count is capped at 10; twelve ids show
            // ten rows until more are loaded.
            return list.getAdapter().getItemCount() == Math.min(postIds.length, 10) && list.findViewHolderForAdapterPosition(0) != null;
        });
        return home;
    }

    private static View row(HomeActivity home, int position) {
        // This works only for rows already bound; sharedTab waits for position 0.
        return ((RecyclerView) home.findViewById(R.id.shared_recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shareCount(String id) throws Exception {
        for (NewsDataResult post : Enlite.getInstance().getEndPoints().getsharedfeed(0, 10).execute().body().getSharednewsDataResults().getPosts()) {
            if (post.getId().equals(id)) {
                return post.getShareCount();
            }
        }
        // The test fails when the id is not on the first page of the shared feed.
        throw new AssertionError("not shared: " + id);
    }

    @Test
    public void listsSharedPostsAndResharesToEachTarget() throws Exception {
        // Two posts are shared, and row 0 shows post 114, the later one.
        HomeActivity home = sharedTab("9876543210", "106", "114");
        View row = row(home, 0);
        assertEquals("Blood donation camp this Sunday", text(row, R.id.tv_headertitle));
        // The shares happened during the test, so the row shows today's date as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_date_time));
        int count = shareCount("114");
        assertTrue(text(row, R.id.tv_sharecount).startsWith(count + " "));

        // The two arrays are read in parallel: each sheet target and the package its intent must
        // name. The last target has none and goes through a chooser that wraps the send intent.
        int[] targets = {R.id.lyt_fb, R.id.lyt_insta, R.id.card_twiter_new, R.id.card_whatsApp, R.id.lyt_other};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.whatsapp", null};
        for (int i = 0; i < targets.length; i++) {
            row(home, 0).findViewById(R.id.img_share).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            // Opening the sheet already reports a share to the backend, so after i + 1 openings it
            // counts count + i + 1; with count 1, five rounds give 2 up to 6.
            final int reported = count + i + 1;
            waitFor(() -> shareCount("114") == reported);
            sheet.findViewById(targets[i]).performClick();
            Intent share = nextStarted(home);
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, share.getAction());
                share = share.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Blood donation camp at the community hall"));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After four seconds of looper time, the row's label reads count + 1 rather than the
        // backend's total after five openings.
        assertTrue(text(row(home, 0), R.id.tv_sharecount).startsWith((count + 1) + " "));
    }

    @Test
    public void youtubeRowPlaysInYouTubeActivity() throws Exception {
        HomeActivity home = sharedTab("9123456780", "109");
        row(home, 0).findViewById(R.id.video_layout).performClick();
        Intent play = nextStarted(home);
        assertEquals(YouTubeActivity.class.getName(), play.getComponent().getClassName());
        // The intent's url extra carries just the video id.
        assertEquals("abcDEF12345", play.getStringExtra("url"));
        final YouTubeActivity youtube = Robolectric.buildActivity(YouTubeActivity.class, play).setup().get();
        waitFor(() -> "Playing abcDEF12345 from 0s".equals(text(youtube.getWindow().getDecorView(), R.id.youtube_player_view)));
    }

    /** Binds one post of that media type and link with the Shared tab's adapter. */
    private static View bound(HomeActivity home, String mediaType, String link) {
        // A row is built outside any list for a post of the chosen media type and link, so parsing
        // can be checked for links the backend does not serve.
        SharedNewsData post = new SharedNewsData("1", "Text", "", "WHATSAPP_SHARE", mediaType, "0", "Title", "2024-03-01", link);
        SharedNewsAdapter adapter = new SharedNewsAdapter(Collections.singletonList(post), home, home, null);
        SharedNewsAdapter.MyViewHolder holder = adapter.onCreateViewHolder((ViewGroup) home.findViewById(R.id.frame_container), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void shortYoutubeLinkPlaysAndTweetLinkWithQueryShows() throws Exception {
        final HomeActivity home = openHome("9123456780").get();
        // A short youtu.be link yields the same id the full feed link does.
        final View youtube = bound(home, "YOUTUBE", "https://youtu.be/abcDEF12345");
        youtube.findViewById(R.id.img_play_youtube).performClick();
        waitFor(() -> text(youtube, R.id.youtubeview).equals("Playing abcDEF12345 from 0s"));
        // A tweet link with a query string still shows the status link without the query.
        final ViewGroup tweets = bound(home, "TWITTER", "https://twitter.com/valtaren/status/1234567890123?s=20").findViewById(R.id.layout_tweeter);
        assertEquals(View.VISIBLE, tweets.getVisibility());
        waitFor(() -> ((TextView) tweets.getChildAt(0)).getText().toString().endsWith("status/1234567890123"));

        home.findViewById(R.id.lyt_shared_tab).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SharedFragment);
        // The fragment's extractYoutubeId maps the short link to the bare id.
        assertEquals("abcDEF12345", ((SharedFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container)).extractYoutubeId("https://youtu.be/abcDEF12345"));
    }

    @Test
    public void lostConnectionStopsSpinnersAndTheMissedPageLoadsLater() throws Exception {
        // Twelve shared posts make two pages: 10 and then 2.
        final HomeActivity home = sharedTab("7012345678", "101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111", "112");
        final RecyclerView list = home.findViewById(R.id.shared_recyclerView);
        offline(true);
        list.scrollBy(0, 100000);
        // With the connection gone, the endless spinner hides and a no-internet toast shows.
        waitFor(() -> home.findViewById(R.id.endless_progress).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.dashboard_no_internet), ShadowToast.getTextOfLatestToast());
        offline(false);
        // Scrolling back up and down again retries the missed page until all twelve rows are
        // there.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        offline(true);
        final SwipeRefreshLayout pull = home.findViewById(R.id.pullToRefresh);
        // The indicator is switched on first, so the wait proves the failed refresh turns it off.
        pull.setRefreshing(true);
        refresh(pull);
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void deadSessionLogsOut() throws Exception {
        final HomeActivity home = sharedTab("8765432109", "113");
        // The token is replaced after the tab has opened; tapping the tab again reloads it. The
        // backend then answers that the user does not exist, and home finishes to the login screen
        // with the token removed.
        context().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().putString("Authorization", "expired").commit();
        home.findViewById(R.id.lyt_shared_tab).performClick();
        waitFor(home::isFinishing);
        assertEquals("User Does Not Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(context().getSharedPreferences("UserToken", Context.MODE_PRIVATE).getString("Authorization", null));
    }
}
