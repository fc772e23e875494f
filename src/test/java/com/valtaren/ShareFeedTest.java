/*
 * Exercises the share feed tab of HomeActivity against the test backend. feed waits for the first
 * page and the counters, row scrolls a position into view, and first finds a post by media type
 * and share target. The counters are checked against the backend's feed and shared-feed counts,
 * read through the app's own endpoints client. Shares are followed through the started intent,
 * DownloadManager and the app's return from being away. Delete, paging, pull-to-refresh, an
 * offline load and an expired session are also covered. Tests that change a user's lists log in
 * under distinct numbers so their changes never meet.
 */
package com.valtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtaren.Application.Enlite;
import com.valtaren.Modal.ItemClick;
import com.valtaren.Modal.NewsData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

/**
 * The Share tab and its feed.
 */
public class ShareFeedTest extends AppTestBase {
    /** Each test that changes a user's lists has a volunteer of its own. */
    private static final String PHONE = "9876543210";

    private static ShareFragment feed(HomeActivity home) throws Exception {
        final ShareFragment fragment = (ShareFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The tab is ready once ten posts sit in data_product and the pending counter has text;
        // tests that read positions right away rely on that full first page.
        waitFor(() -> fragment.data_product.size() == 10 && ((TextView) home.findViewById(R.id.tv_share_count)).getText().length() > 0);
        return fragment;
    }

    private static View row(HomeActivity home, int position) throws Exception {
        final RecyclerView list = home.findViewById(R.id.recyclerview);
        // Rows off screen have no view holder; scrolling first and then waiting for the holder
        // lets any position be reached.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the 3 s delayed counter update run, until the counter shows the expected value. */
    private static void waitForCounter(HomeActivity home, int id, String expected) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper's clock by one second, so the update delayed by 3 s
            // can run within a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return expected.equals(text(home.getWindow().getDecorView(), id));
        });
    }

    /** Waits for the next activity the screen starts. */
    private static Intent started(HomeActivity home) throws Exception {
        // The one-element array lets the lambda keep the intent it pulled; waitFor retries until
        // nextStarted returns non-null.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(home)) != null);
        return next[0];
    }

    private static int leftToShare() throws Exception {
        // The count from the backend's first feed page is the number of posts still left to share
        // for the logged-in user.
        return Enlite.getInstance().getEndPoints().getnewsfeed(0, 10).execute().body().getNewsDataResults().getCount();
    }

    /** The first row of that media type (and share target, when given). */
    private static int first(ShareFragment fragment, String mediaType, String... type) {
        // There is no upper bound: a matching post must exist in the loaded list, or get throws
        // IndexOutOfBoundsException.
        for (int i = 0; ; i++) {
            NewsData post = fragment.data_product.get(i);
            // An empty type array matches any share target; otherwise only type[0] is compared.
            if (post.getMediatype().equals(mediaType) && (type.length == 0 || post.getSharetype().equals(type[0]))) {
                return i;
            }
        }
    }

    @Test
    public void feedShowsCountersMessageAndEachMediaType() throws Exception {
        HomeActivity home = openHome(PHONE).get();
        ShareFragment fragment = feed(home);
        View screen = home.getWindow().getDecorView();
        assertEquals(String.valueOf(leftToShare()), text(screen, R.id.tv_share_count));
        assertEquals(String.valueOf(Enlite.getInstance().getEndPoints().getsharedfeed(0, 10).execute().body().getSharednewsDataResults().getCount()), text(screen, R.id.tv_shared_count));
        assertTrue(text(screen, R.id.tv_title).contains("Asha"));

        // Each media type shows its own part of the row: text, the image layout or the video
        // layout. A YOUTUBE row plays after a tap on its play icon, a TWITTER row lists the tweet
        // link, and a URL row shows the link.
        assertEquals(View.VISIBLE, row(home, first(fragment, "NONE")).findViewById(R.id.newstext).getVisibility());
        assertEquals(View.VISIBLE, row(home, first(fragment, "IMAGES")).findViewById(R.id.image_lyt).getVisibility());
        assertEquals(View.VISIBLE, row(home, first(fragment, "VIDEOS")).findViewById(R.id.video_layout).getVisibility());
        final View youtube = row(home, first(fragment, "YOUTUBE"));
        youtube.findViewById(R.id.img_play_youtube).performClick();
        waitFor(() -> text(youtube, R.id.youtubeview).equals("Playing abcDEF12345 from 0s"));
        final ViewGroup tweets = row(home, first(fragment, "TWITTER")).findViewById(R.id.layout_tweeter);
        assertEquals(View.VISIBLE, tweets.getVisibility());
        waitFor(() -> ((TextView) tweets.getChildAt(0)).getText().toString().endsWith("status/1234567890123"));
        assertTrue(text(row(home, first(fragment, "URL")), R.id.urltext).endsWith("media/page.html"));
    }

    @Test
    public void shareReportedOnlyAfterFourSecondsAway() throws Exception {
        // A number distinct from PHONE, because this test removes a post from that user's list.
        ActivityController<HomeActivity> controller = openHome("7012345678");
        HomeActivity home = controller.get();
        ShareFragment fragment = feed(home);
        int position = first(fragment, "NONE", "WHATSAPP_SHARE");
        NewsData post = fragment.data_product.get(position);
        int left = leftToShare();
        String shared = text(home.getWindow().getDecorView(), R.id.tv_shared_count);

        row(home, position).findViewById(R.id.whatsapp_share).performClick();
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(post.getTextnews(), share.getStringExtra(Intent.EXTRA_TEXT));
        // Leaving for the share target and coming back is played out as a full stop and restart of
        // the activity.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> true);
        // A return before four seconds away must not report the share: all ten posts remain, the
        // same post keeps its position, and the backend count is unchanged.
        assertEquals(10, fragment.data_product.size());
        assertEquals(post, fragment.data_product.get(position));
        assertEquals(left, leftToShare());

        row(home, position).findViewById(R.id.whatsapp_share).performClick();
        controller.pause().stop();
        // Real time is slept, just past four seconds, between stop and restart.
        Thread.sleep(4100);
        controller.restart().start().resume();
        // Now the share is reported. The post leaves the list (10 to 9), and the pending counter
        // drops by one after its delayed update. The shared counter rises by one, and the post
        // heads the backend's shared feed.
        assertEquals(9, fragment.data_product.size());
        assertTrue(!fragment.data_product.contains(post));
        waitForCounter(home, R.id.tv_share_count, String.valueOf(left - 1));
        assertEquals(String.valueOf(Integer.parseInt(shared) + 1), text(home.getWindow().getDecorView(), R.id.tv_shared_count));
        assertEquals(post.getId(), Enlite.getInstance().getEndPoints().getsharedfeed(0, 10).execute().body().getSharednewsDataResults().getPosts().get(0).getId());
    }

    @Test
    public void imageTapWithoutStoragePermissionIsNotReported() throws Exception {
        ActivityController<HomeActivity> controller = openHome(PHONE);
        ShareFragment fragment = feed(controller.get());
        NewsData post = fragment.data_product.get(first(fragment, "IMAGES", "WHATSAPP_SHARE"));
        // No storage permission is granted, so the image share is not reported even after more
        // than four seconds away.
        row(controller.get(), first(fragment, "IMAGES", "WHATSAPP_SHARE")).findViewById(R.id.whatsapp_share).performClick();
        controller.pause().stop();
        Thread.sleep(4100);
        controller.restart().start().resume();
        assertTrue(fragment.data_product.contains(post));
    }

    @Test
    public void imageShareDownloadsFirst() throws Exception {
        HomeActivity home = openHome(PHONE).get();
        ShareFragment fragment = feed(home);
        int position = first(fragment, "IMAGES", "WHATSAPP_SHARE");
        String id = fragment.data_product.get(position).getId();
        // With both storage permissions granted, an image share first queues a download, and no
        // share intent starts until it completes.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row(home, position).findViewById(R.id.whatsapp_share).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // lastDownloadId is the id the fragment received when it queued the download.
        long downloadId = fragment.lastDownloadId;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(downloadId));
        assertEquals(fragment.data_product.get(position).getMediaurl(), request.getUri().toString());
        // The download goes to a file named by the post's id with a .jpg suffix.
        assertTrue(request.getDestination().toString().endsWith("/" + id + ".jpg"));
        assertNull(nextStarted(home));

        // Marking the request successful and broadcasting its id is what starts the share, with
        // the downloaded file as a JPEG stream.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        waitFor(() -> true);
        Intent share = nextStarted(home);
        assertEquals("image/jpeg", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/" + id + ".jpg"));
    }

    @Test
    public void failedImageDownloadEndsTheWaitAndTheReceiverGoesWithTheScreen() throws Exception {
        ActivityController<HomeActivity> controller = openHome(PHONE);
        HomeActivity home = controller.get();
        ShareFragment fragment = feed(home);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        row(home, first(fragment, "IMAGES", "WHATSAPP_SHARE")).findViewById(R.id.whatsapp_share).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(downloads).getRequest(fragment.lastDownloadId)).setStatus(DownloadManager.STATUS_FAILED);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, fragment.lastDownloadId));
        waitFor(() -> true);
        // A failed download must close the wait dialog and start nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(home));

        // Once the screen is destroyed, no receiver for download-complete broadcasts may remain
        // registered.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(home.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void videoShareSendsTheDownloadedVideo() throws Exception {
        HomeActivity home = openHome(PHONE).get();
        ShareFragment fragment = feed(home);
        row(home, first(fragment, "VIDEOS", "WHATSAPP_SHARE")).findViewById(R.id.whatsapp_share).performClick();
        Intent share = started(home);
        assertEquals("video/*", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        File video = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file's length must equal the bytes of the backend's clip, so the whole video
        // was saved before sharing.
        assertEquals(Backend.class.getResourceAsStream("/backend/media/clip.mp4").readAllBytes().length, video.length());
    }

    /** Without a download service, an image share fetches the post's images itself, each time. */
    @Test
    public void fallbackImageShareSendsThePostsImagesEachTime() throws Exception {
        HomeActivity home = openHome(PHONE).get();
        ShareFragment fragment = feed(home);
        NewsData post = fragment.data_product.get(first(fragment, "IMAGES", "FACEBOOK_SHARE"));
        View button = row(home, first(fragment, "IMAGES", "FACEBOOK_SHARE")).findViewById(R.id.whatsapp_share);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ((ShadowContextImpl) Shadow.extract(home.getBaseContext())).removeSystemService(Context.DOWNLOAD_SERVICE);
        // The media store takes the six fetched images in memory: this JVM can't close the file
        // descriptor it would write them through.
        for (int id = 1; id <= 6; id++) {
            shadowOf(home.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), ByteArrayOutputStream::new);
        }
        // Two rounds show the images are fetched again each time. The stream count is one plus the
        // post's image_multi list under its own id; for example, two extra images give three
        // streams.
        for (int i = 0; i < 2; i++) {
            button.performClick();
            Intent share = started(home);
            assertEquals(1 + post.getImage_multi().get(post.getId()).size(), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void deleteAsksReportsAndRemoves() throws Exception {
        // A distinct number, because deleting changes this user's list.
        HomeActivity home = openHome("8765432109").get();
        final ShareFragment fragment = feed(home);
        String id = fragment.data_product.get(0).getId();
        int left = leftToShare();
        int shared = Enlite.getInstance().getEndPoints().getsharedfeed(0, 10).execute().body().getSharednewsDataResults().getCount();
        row(home, 0).findViewById(R.id.img_delete).performClick();
        // Confirming in the dialog removes the post (10 to 9) and lowers the pending count by one,
        // while the shared count stays the same: deleting is not sharing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> fragment.data_product.size() == 9);
        assertEquals(home.getString(R.string.dashboard_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(!id.equals(fragment.data_product.get(0).getId()));
        assertEquals(left - 1, leftToShare());
        assertEquals(shared, (int) Enlite.getInstance().getEndPoints().getsharedfeed(0, 10).execute().body().getSharednewsDataResults().getCount());
    }

    @Test
    public void loadMoreAndPullToRefresh() throws Exception {
        HomeActivity home = openHome("9123456780").get();
        final ShareFragment fragment = feed(home);
        final int left = leftToShare();
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // Scrolling far past the end loads more until the list holds every pending post. offset
        // then reads 10, and all ids are distinct, so no page was added twice.
        list.scrollBy(0, 100000);
        waitFor(() -> fragment.data_product.size() == left);
        assertEquals(10, fragment.offset);
        Set<String> ids = new HashSet<>();
        for (NewsData post : fragment.data_product) {
            ids.add(post.getId());
        }
        assertEquals(left, ids.size());

        // Sharing the fourth post directly on the backend and then pulling to refresh must go back
        // to one page of ten and show one fewer pending. Loading more again then reaches left - 1.
        Enlite.getInstance().getEndPoints().sharedpost(fragment.data_product.get(3).getId(), new ItemClick("0.0", "0.0", 0, 0)).execute();
        refresh(home.findViewById(R.id.pullToRefresh));
        waitFor(() -> fragment.data_product.size() == 10);
        waitFor(() -> String.valueOf(left - 1).equals(text(home.getWindow().getDecorView(), R.id.tv_share_count)));
        list.scrollBy(0, 100000);
        waitFor(() -> fragment.data_product.size() == left - 1);
        assertEquals(10, fragment.offset);
    }

    @Test
    public void feedLoadFailureStopsTheSpinnersAndSaysSo() throws Exception {
        // The login is saved before going offline; finally restores the connection even when an
        // assertion fails.
        saveLogin(PHONE);
        offline(true);
        try {
            HomeActivity home = openHome().get();
            waitFor(() -> home.findViewById(R.id.progressbar_loaddata).getVisibility() == View.GONE);
            assertEquals(home.getString(R.string.dashboard_no_internet), ShadowToast.getTextOfLatestToast());
            // Both spinners stop after the failed load: the load bar becomes GONE and prg_share
            // INVISIBLE.
            assertEquals(View.INVISIBLE, home.findViewById(R.id.prg_share).getVisibility());
        } finally {
            offline(false);
        }
    }

    @Test
    public void deadSessionLogsOut() throws Exception {
        // With an Authorization the backend rejects, the home screen must finish, start the login
        // screen and remove the saved token.
        context().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().putString("Authorization", "expired").commit();
        final HomeActivity home = openHome().get();
        waitFor(home::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(context().getSharedPreferences("UserToken", Context.MODE_PRIVATE).getString("Authorization", null));
    }
}
