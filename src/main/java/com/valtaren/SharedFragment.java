/*
 * Shows a paged list of shared posts loaded from the app's endpoints, lets the user reshare a post
 * through a bottom-sheet dialog, and reports each reshare click to the server. getData asks for
 * ten posts starting at offset, turns each into a SharedNewsData and appends it to data_product,
 * which the adapter built by adptInit displays. Pull-to-refresh resets offset to zero, and the
 * endless scroll listener moves it forward by ten. A row click stores that post's media type,
 * media URL and text in fields, and for image posts first downloads the picture through
 * DownloadManager, whose completion receiver opens the sheet. The sheet's buttons read those
 * fields, so a row click must always come before any sheet button.
 */
package com.valtaren;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtaren.Adapter.SharedNewsAdapter;
import com.valtaren.Application.Enlite;
import com.valtaren.ErrorUtility.ErrorHandlingUtility;
import com.valtaren.ErrorUtility.ErrorModel;
import com.valtaren.Interface.BaseModel;
import com.valtaren.Interface.Clicklistner;
import com.valtaren.Modal.ItemClick;
import com.valtaren.Modal.NewsDataResult;
import com.valtaren.Modal.SharedModelResultData;
import com.valtaren.Modal.SharedNewsData;
import com.valtaren.Modal.SharedResponseModelResult;
import com.valtaren.Service.EndlessRecyclerOnScrollListener;
import com.valtaren.ui.YouTubeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SharedFragment extends Fragment {

    /**
     * The one list the adapter shows. Each adapter built by adptInit wraps this same instance, so
     * reloads clear it in place rather than replacing it, and getData appends to it.
     */
    private List<SharedNewsData> data_product = new ArrayList<>();
    private SharedNewsAdapter mAdapter;
    private RecyclerView recyclerView;
    private LottieAnimationView search;
    private RelativeLayout nodata;
    private LinearLayout card_whatsApp,card_twiter_new;
    private LinearLayout lyt_other;
    private LinearLayout lyt_fb;
    private LinearLayout lyt_insta;
    private SwipeRefreshLayout pullToRefresh;
    private BottomSheetBehavior bottomSheetBehavior;
    private BottomSheetDialog dialog;
    private TextView tvClose, tvSharedtask, tv_shared_count;
    /**
     * Id returned by the latest DownloadManager enqueue. The receiver acts only on a completion
     * carrying this id, so finishing an earlier request from this screen does not open the sheet.
     */
    long lastDownloadId;
    private ProgressBar progressbarLoaddata;
    private ProgressDialog progressDialog;
    private String id, im, Shareddate;
    private String text;
    private String shareUrl, mediaType, sharetype, title, posturl;
    private SharedNewsData newsData;
    /**
     * Keyed by post id, holding each post's media URLs after the first. One map instance is passed
     * into every SharedNewsData built with media, and a repeated id replaces the earlier list.
     */
    private Map<String, List<String>> map = new HashMap<>();
    private List<String> extra_image_url = new ArrayList<>();
    private File imgFile;
    /**
     * Start index of the next page request. It moves in steps of ten to match the page size that
     * getData asks for.
     */
    private int offset = 0;
    private String shareMediaType ="";
    private String bitLink="";
    /**
     * Media type of the row clicked last. The sheet buttons check it for "IMAGES" to choose
     * between an image share and a text share.
     */
    private String strMediaType= "";
    private Context context;

    ProgressDialog pDialog;

    private Uri uri;
    private String fileName;
    private File rootFile;
    private FirebaseAnalytics mFirebaseAnalytics;
    int flag = 1;
    /**
     * Running total of posts received over all pages since the fragment was created; a refresh
     * does not reset it.
     */
    int taskcount = 0;

    private String image_share;
    private List<Uri> extra_image_uri = new ArrayList<>();

    /**
     * Post id of the latest enqueued image download.
     */
    String downloadNewsId="";

    /**
     * Listens for DownloadManager completions started by downloadImage. It is registered on every
     * downloadImage call and unregistered after a matching successful download has been handled,
     * or in onDestroy. A matching failed download closes the loading dialog.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent)
        {
            //Fetching the download id received with the broadcast
            String action = intent.getAction();
            if (!(action == null)) {
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // The query is filtered to this one id, so the cursor holds at most one row.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    query.setFilterById(downloadId);
                    Log.d("OnDownload",String.valueOf(downloadId));
                    DownloadManager downloadManager = (DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE);
                    Cursor cursor = downloadManager.query(query);
                    // moveToFirst is false when DownloadManager has no record of the id; the
                    // cursor is still closed below.
                    if (cursor.moveToFirst()) {
                        if (cursor.getCount() > 0) {
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // The sheet opens only for the request this screen is waiting on;
                                // any other successful id is passed over.
                                if ((lastDownloadId == downloadId)) {
                                    if (pDialog != null) {
                                        pDialog.dismiss();
                                    }

                                    // COLUMN_LOCAL_URI is a file URI; getPath drops the scheme so
                                    // a File can be built from it.
                                    String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    if (downloadLocalUri != null) {
                                        String path = Uri.parse(downloadLocalUri).getPath();
                                        File file = new File(path);
                                        try {
                                            // The path DownloadManager reports is the file
                                            // shared.
                                            imgFile = file;
                                            // The sheet's buttons share imgFile, so it has to be
                                            // assigned before the dialog shows.
                                            dialog.show();
                                            //To Unregister it.
                                            getActivity().unregisterReceiver(onDownloadComplete);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else if (lastDownloadId == downloadId && pDialog != null) {
                                // A failed download shares nothing; the wait ends here.
                                pDialog.dismiss();
                            }
                        }
                    }
                    // Reached for every query result, including an empty one.
                    cursor.close();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The application context outlives this fragment and is used for toasts, the layout
        // manager, the adapter and preferences. localLanguage reads this field, so the assignment
        // has to come first.
        context = getActivity().getApplicationContext();
        localLanguage();
        View view = inflater.inflate(R.layout.shared_fragment, container, false);
        // A VmPolicy built with no detections replaces the current one, so no VM checks stay
        // active. The shares below send file URIs made by Uri.fromFile, which newer Android
        // versions reject when file-URI exposure detection is on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Inflated with no parent because it becomes the content of the BottomSheetDialog, not
        // part of the fragment's view.
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet,null);
        dialog = new BottomSheetDialog(getActivity());

        dialog.setContentView(sheetView);

        LinearLayout llBottomSheet = view.findViewById(R.id.bottom_sheet);
        card_whatsApp = sheetView.findViewById(R.id.card_whatsApp);
        lyt_other = sheetView.findViewById(R.id.lyt_other);
        card_twiter_new = sheetView.findViewById(R.id.card_twiter_new);
        lyt_fb = sheetView.findViewById(R.id.lyt_fb);
        lyt_insta = sheetView.findViewById(R.id.lyt_insta);
        tvClose = sheetView.findViewById(R.id.tv_close);
        progressbarLoaddata = view.findViewById(R.id.progressbar_loaddata);


        // The bottom sheet inside the fragment layout stays hidden; choosing a share target
        // happens in the dialog instead.
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // bottomSheet sets listeners on the sheet views found above, so it must run after them.
        bottomSheet();
        callbackManager = CallbackManager.Factory.create();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Used by sharing and onActivityResult to post video content.
        shareDialog = new ShareDialog(getActivity());


        // These two views are looked up in the host activity's layout, not in this fragment's.
        tvSharedtask = getActivity().findViewById(R.id.tv_sharedtask);
        tv_shared_count = getActivity().findViewById(R.id.tv_shared_count);
            endlessProgress = view.findViewById(R.id.endless_progress);
        // A missing network only shows a toast; loading still goes ahead, and a failed request
        // ends in getData's onFailure.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null == activeNetwork) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.dashboard_no_internet, Toast.LENGTH_LONG).show();
        }
        shareTaskCount = getActivity().findViewById(R.id.tv_shared_count);


        // The list views have to be found before the first getData call, whose callbacks switch
        // their visibility.
        recyclerView = view.findViewById(R.id.shared_recyclerView);
        search = view.findViewById(R.id.shared_search_icon);
        nodata = view.findViewById(R.id.shared_nodta);
        flag = 1;
        adptInit();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setClickable(false);
        offset = 0;
        // The list field survives a view rebuild of the same fragment instance, so old rows are
        // dropped before page zero is loaded again.
        if (data_product.size() >0){
            data_product.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Offset zero makes getData show the full-screen progress bar instead of the
        // endless-scroll one.
        getData(offset);
        flag = 0;
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is told about the clear before a new one replaces it.
                if (data_product.size() >0) {
                    data_product.clear();
                    mAdapter.notifyDataSetChanged();
                }
                offset =0;
                // A refresh builds a new adapter over the same cleared list. Its divider decoration
                // replaces the earlier one.
                adptInit();
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.removeItemDecorationAt(0);
                recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
                recyclerView.setAdapter(mAdapter);
                recyclerView.setClickable(false);
                getData(offset);
            }
        });

        // Fires when the list is scrolled to its end and asks for the next page of ten.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // For example, with ten rows listed and offset 0, offset becomes 10 and
                // getData(10) asks for the second page; with five rows or fewer no request is
                // sent.
                offset = offset + 10;
                if(data_product.size()>5) {
                    // Either getData callback hides this progress bar again.
                    endlessProgress.setVisibility(View.VISIBLE);
                    getData(offset);
                }
            }
        });
        return view;

    }
    /**
     * Receives activity results whose request code is not 1; see onActivityResult.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ProgressBar endlessProgress;
    private TextView shareTaskCount;
    private String strMediaUrl;
    /**
     * Text of the post clicked last. Every sheet share includes it, as the sole text or after the
     * media URL.
     */
    private String textBitLink;

    /**
     * Builds an ACTION_SEND intent for the media type in shareMediaType and targets the app named
     * by appName. When that app is missing, it opens the app's store page instead.
     */
    public void sharing(String appName, String id, String text, int n, String desc) {
        try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // Without image_share, neither media branch runs, and the intent gets a type only
                // when shareMediaType is "NONE".
                if (image_share!=null && shareMediaType.equalsIgnoreCase("IMAGES")) {
                    if (extra_image_url.size() > 0) {
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) extra_image_uri);
                        // putExtra with a key already present keeps only the last value, so desc
                        // is the text sent on every branch below.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                        shareIntent.setType("image/jpeg");
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                        shareIntent.setType("image/jpeg");
                }
            } else if (image_share!=null && shareMediaType.equalsIgnoreCase("VIDEOS")) {
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
            } else if (shareMediaType.equalsIgnoreCase("NONE")) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                    shareIntent.setType("text/plain");
                }

                // Each branch sets the target package, so startActivity fails with
                // ActivityNotFoundException when that app is not installed.
                if (appName.equalsIgnoreCase("FACEBOOK_SHARE")) {
                    shareIntent.setPackage("com.facebook.katana");
                    if (shareMediaType.equalsIgnoreCase("VIDEOS")) {
                        // Video shares close the progress dialog before the ShareDialog opens.
                        progressDialog.dismiss();
                        File fname = FileUtils.from(getActivity(), uri);
                        // The local URL is the absolute path of the File that FileUtils.from
                        // returns for uri.
                        ShareVideo video = new ShareVideo.Builder()
                                .setLocalUrl(Uri.parse(fname.getAbsolutePath()))
                                .build();
                        ShareVideoContent content = new ShareVideoContent.Builder()
                                .setVideo(video)
                                .setContentTitle(text)
                                .build();

                        // AUTOMATIC mode lets ShareDialog choose how to show itself. The
                        // ACTION_SEND intent is still started below.
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, desc);
                    } else if (shareMediaType.equalsIgnoreCase("NONE")) {
                        Bundle params = new Bundle();
                        params.putString("message", text);
                        // Posts the text as a message to the current user's feed with the current
                        // access token; the response is ignored.
                        GraphRequest graphrequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse graphResponse) {
                            }
                        });

                        graphrequest.executeAsync();

                    }
                } else if (appName.equalsIgnoreCase("INSTAGRAM_SHARE")) {
                    if (shareMediaType.equalsIgnoreCase("VIDEOS")) {
                        progressDialog.dismiss();
                    }
                    if (shareMediaType.equalsIgnoreCase("IMAGES")) {
                        progressDialog.dismiss();
                    }
                    shareIntent.setPackage("com.instagram.android");
                } else if (appName.equalsIgnoreCase("TWITTER_SHARE")) {
                    if (shareMediaType.equalsIgnoreCase("VIDEOS")) {
                        progressDialog.dismiss();
                    }
                    if (shareMediaType.equalsIgnoreCase("IMAGES")) {
                        progressDialog.dismiss();
                    }
                    shareIntent.setPackage("com.twitter.android");
                } else {
                    if (shareMediaType.equalsIgnoreCase("VIDEOS")) {
                        progressDialog.dismiss();
                    }
                    if (shareMediaType.equalsIgnoreCase("IMAGES")) {
                        progressDialog.dismiss();
                    }
                    shareIntent.setPackage("com.whatsapp");
                }
                // When the share starts, senddata reports it for this post; if the target is
                // missing, control jumps to the store fallback and nothing is reported.
                startActivity(shareIntent);
                senddata(id);
        } catch (ActivityNotFoundException ex) {
            // The fallback opens the store page of the app that was targeted, through the market
            // scheme.
            if (appName.equalsIgnoreCase("FACEBOOK_SHARE")) {
                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
                startActivity(facebook);
            } else if (appName.equalsIgnoreCase("INSTAGRAM_SHARE")) {
                Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
                startActivity(instagram);
            } else if (appName.equalsIgnoreCase("TWITTER_SHARE")) {
                Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
                startActivity(twitter);
            } else {
                Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                startActivity(whatsapp);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // The receiver was already unregistered, or no download was started from this screen.
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
       // Request code 1 opens ShareDialog again with the video in uri. Any other code goes to
       // callbackManager so results from SDK dialogs are handled.
       if (requestCode == 1) {

             ShareVideo video = new ShareVideo.Builder()
                     .setLocalUrl(uri) // Use the Uri of the video to be posted on Facebook.
                     .build();

             ShareVideoContent content = new ShareVideoContent.Builder()
                     .setVideo(
                             video) // The video object you created for your video post
                     .build();
             shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Downloads the URL into a My_Video folder under the public Downloads directory. It does
     * blocking network and file I/O, so it must not run on the main thread.
     */
    public void getvideo(String video) {
        // The file name is stamped from the current time through SimpleDateFormat, so calls close
        // together can produce the same name.
        fileName = "video"+new SimpleDateFormat("yymmhh").format(new Date())+".mp4";
        try {
            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + File.separator + "My_Video";
            rootFile = new File(rootPath);
            // mkdir's result is ignored; when the folder already exists nothing changes.
            rootFile.mkdir();
            URL url = new URL(video);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();
            FileOutputStream stream = new FileOutputStream(new File(rootFile, fileName));
            InputStream is = c.getInputStream();
            // Copies in 1024-byte chunks until read returns no more bytes.
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer)) > 0) {
                stream.write(buffer, 0, length);
            }
            stream.close();
            is.close();
            c.disconnect();
        } catch (IOException e) {
            // Any IOException from connecting, reading or writing ends the copy and is only
            // logged.
            Log.d("Error....", e.toString());
        }
    }

    /**
     * Blocking download of an image. It returns null on an IOException, and also when
     * BitmapFactory cannot decode the stream.
     */
    public Bitmap getBitmapFromURL(String link) {
        try {
            URL url = new URL(link);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return myBitmap;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Reports a share of newsId to the sharedpost endpoint asynchronously. The result is only
     * logged, and failures are ignored, so the screen never waits on this call.
     */
    public void senddata(String newsId) {
        ItemClick itemClick = new ItemClick("0.0","0.0",1,0);
        Enlite.getInstance().getEndPoints().sharedpost(newsId, itemClick).enqueue(new Callback<SharedResponseModelResult>() {
            @Override
            public void onResponse(Call<SharedResponseModelResult> call, Response<SharedResponseModelResult> response) {

                if (response.isSuccessful() ) {
                    if(response.body().isStatus()){
                        Log.d("responseisi","true");
                    }
                }
        }

        @Override
        public void onFailure(Call<SharedResponseModelResult> call, Throwable t) {
        }
    });

    }

    /**
     * page is an item offset, not a page number: getsharedfeed gets it together with a page size
     * of 10, so offsets go 0, 10, 20 and so on.
     */
    public void getData(int page) {
       if(page == 0){
            // Only the first page shows the full-screen bar; later pages use endlessProgress,
            // which onLoadMore shows.
            progressbarLoaddata.setVisibility(View.VISIBLE);
        }
        Enlite.getInstance().getEndPoints().getsharedfeed(page,10).enqueue(new Callback<SharedModelResultData>() {
            @Override
            public void onResponse(Call<SharedModelResultData> call, Response<SharedModelResultData> response) {
                // Every response, good or bad, ends the refresh spinner and hides both progress
                // bars.
                pullToRefresh.setRefreshing(false);
                progressbarLoaddata.setVisibility(View.GONE);
                if (endlessProgress != null) {
                    endlessProgress.setVisibility(View.GONE);
                }

                if (response.isSuccessful() ) {
                        SharedModelResultData sharedModelResultData = response.body();
                    if(sharedModelResultData.isStatus()){
                        // Counts posts received on this page, empty pages included.
                        taskcount +=sharedModelResultData.getSharednewsDataResults().getPosts().size();
                        if (sharedModelResultData.getSharednewsDataResults().getPosts().size()!=0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            search.setVisibility(View.GONE);
                            nodata.setVisibility(View.GONE);

                            for (int i = 0; i < sharedModelResultData.getSharednewsDataResults().getPosts().size(); i++) {
                                NewsDataResult newsDataResult = sharedModelResultData.getSharednewsDataResults().getPosts().get(i);
                                // These per-post values live in fragment fields and are
                                // overwritten on every loop pass.
                                id = newsDataResult.getId();
                                text = newsDataResult.getNewstext();
                                shareUrl = newsDataResult.getShareUrl();
                                sharetype = newsDataResult.getShare_type();
                                mediaType = newsDataResult.getMediaType();
                                posturl = newsDataResult.getPosturl();
                                title = newsDataResult.getTitle();
                                Log.d("efewf ",posturl);
                                if (newsDataResult!=null) {
                                    Shareddate = newsDataResult.getCreatedAt();
                                    // The creation time is split on whitespace and only the first
                                    // part kept; a value "day time" becomes "day".
                                    String[] separated = Shareddate.split("\\s+"); // this is regex
                                    Shareddate = separated[0];
                                }
                                else {
                                    Shareddate = "";
                                }

                                List<String> list = new ArrayList<>();
                                // These four media types are built with a media URL and the shared
                                // map; any other type uses the constructor without them.
                                if(mediaType.equalsIgnoreCase("Images") || mediaType.equalsIgnoreCase("Videos") ||
                                        mediaType.equalsIgnoreCase("TWITTER") || mediaType.equalsIgnoreCase("URL")) {
                                    // The first media URL becomes the row's main image and the
                                    // rest go to list; a medialist [a, b, c] gives im = a and list
                                    // = [b, c]. URL posts always take the else branch.
                                    if (newsDataResult.getMedialist().size() > 0 && !mediaType.equalsIgnoreCase("URL")){
                                        for (int j = 0; j < newsDataResult.getMedialist().size(); j++) {
                                            if (j == 0) {
                                                im = newsDataResult.getMedialist().get(j);
                                            } else {
                                                list.add(newsDataResult.getMedialist().get(j));
                                            }
                                        }
                                    } else {
                                        // URL and TWITTER posts use their post URL as the main
                                        // image value.
                                        if (mediaType.equalsIgnoreCase("URL")) {
                                            im = newsDataResult.getPosturl();
                                        }
                                        else if (mediaType.equalsIgnoreCase("TWITTER")) {
                                            im = newsDataResult.getPosturl();
                                        }
                                    }
                                    map.put(id, list);
                                    // The map passed in is the same instance for every post,
                                    // holding the extra URLs of all posts loaded so far.
                                    newsData = new SharedNewsData(id, text, shareUrl, sharetype, mediaType, im, map, String.valueOf(newsDataResult.getShareCount()),title,Shareddate,posturl);
                                    data_product.add(newsData);
                                    // The adapter is notified after each appended row.
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    newsData = new SharedNewsData(id, text, shareUrl, sharetype, mediaType, String.valueOf(newsDataResult.getShareCount()),title,Shareddate,posturl);
                                    data_product.add(newsData);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        else{
                            try {
                                // An empty page after earlier pages keeps the rows already shown;
                                // an empty first page shows the no-data view.
                                if (data_product != null && data_product.size()>0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    search.setVisibility(View.GONE);
                                    nodata.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.GONE);
                                    search.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {

                            }
                        }
                        }
                    } else {
                      // Any non-2xx response goes to handleError.
                      progressbarLoaddata.setVisibility(View.GONE);
                        response.errorBody();
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<SharedModelResultData> call, Throwable t) {
               progressbarLoaddata.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);
                if (endlessProgress != null) {
                    endlessProgress.setVisibility(View.GONE);
                }
                // The failed page is asked for again on the next scroll to the end.
                if (page > 0) {
                    // For example, a failed request for offset 20 sets offset to 10; the next
                    // onLoadMore adds ten and asks for offset 20 again.
                    offset = page - 10;
                }
                Toast.makeText(context, R.string.dashboard_no_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Any error the parser returns with a message is treated as a rejected user. Both stored
     * preference files are cleared, MainActivity is started and the host activity finishes.
     * Otherwise a generic error toast is shown.
     */
    void handleError(Response<?> response) {
        ErrorModel error = ErrorHandlingUtility.parseError(response);
        if (error != null && error.getError() != null) {
            Log.d("token_error_check", error.getError());
            // commit writes synchronously, so the preferences are empty before MainActivity
            // starts.
            getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().clear().commit();
            getActivity().getSharedPreferences("UserDetail", Context.MODE_PRIVATE).edit().clear().commit();
            Toast.makeText(getActivity(), "User Does Not Exist", Toast.LENGTH_SHORT).show();
            final Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), R.string.dashboard_somthing_wrong, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs on a worker thread started from onItemClick. It saves to Downloads/<newsId>.jpg, which
     * is the path onItemClick expects.
     */
    private void downloadImage(String strimgUrl,String newsId,String textNews) {
        // Registered on each call. Because no Handler is given, onReceive runs on the main thread
        // even though this method runs on a worker, so the receiver can touch dialogs.
        getActivity().registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(strimgUrl));
        // The free space measured is that of the app's internal files directory.
        File file = new File(getActivity().getFilesDir().getAbsoluteFile().toString());
        long availableSpace = file.getFreeSpace();
        // Dividing by 1024000 gives roughly megabytes. For example, 2,048,000,000 free bytes gives
        // 2000, which passes the check below; 1000 or less enqueues nothing.
        availableSpace = availableSpace / 1024000;
        Log.d("e3r4tr5y ", String.valueOf(availableSpace));
        // With too little space, nothing is enqueued. The loading dialog opened by onItemClick is
        // closed and the toast shown on the main thread; the receiver stays registered until
        // onDestroy.
        if (availableSpace > 1000) {
            // No system notification is shown; the receiver is the only signal of completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            //Save the downloaded file into the public Downloads directory
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,newsId+".jpg");
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
           // enqueue returns at once; the transfer itself goes on inside DownloadManager.
           lastDownloadId = manager.enqueue(request);
           // downloadNewsId is set only after enqueue, so it holds the id of the last request.
           downloadNewsId =newsId;
        } else {
            // This method runs on a worker thread, so the dialog and toast are handed to the main
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismiss();
                    Toast.makeText(context, R.string.dashboard_storage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Returns the value of the last "v" parameter, or null when there is none. A URL with no query,
     * such as a short "youtu.be/ID" link, gives its last path segment.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        // new URL throws MalformedURLException for text without a known protocol; onItemVideoPlay
        // catches it.
        String query = new URL(url).getQuery();
        if (query == null) {
            return url.substring(url.lastIndexOf('/') + 1);
        }
        // With a query "a=1&v=XYZ", the loop finds the key v and returns "XYZ"; when v is
        // repeated, the last value wins.
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            String[] keyValue = row.split("=");
            if (keyValue[0].equals("v")) {
                id = keyValue[1];
            }
        }
        return id;
    }

    /**
     * shareApp is the target app key. An unknown key leaves the intent without a package.
     */
    private void shareImageData(File imgFile, String shareApp) {
        // The file URI from Uri.fromFile relies on the VM policy set in onCreateView.
        try {
            Intent share = new Intent();
            // Facebook keys target one app, and the other three keys each pick their own.
            if(shareApp.equalsIgnoreCase("FACEBOOK_SHARE") || shareApp.equalsIgnoreCase("FACEBOOK_STATUS_SHARE")){
                share.setPackage("com.facebook.katana");
            }else if(shareApp.equalsIgnoreCase("WHATSAPP_SHARE")){
                share.setPackage("com.whatsapp");
            }else if(shareApp.equalsIgnoreCase("INSTAGRAM_SHARE")){
                share.setPackage("com.instagram.android");
            }else if(shareApp.equalsIgnoreCase("TWITTER_SHARE")){
                share.setPackage("com.twitter.android");
            }
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, textBitLink);
            // The second setType replaces the first, so the intent is sent as image/jpeg with the
            // text as an extra.
            share.setType("text/plain");
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
            // Grants the receiving app read access to the stream URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(share);
        } catch (ActivityNotFoundException ex) {
            // The store fallback uses the target app named by the shareApp argument.
            if (shareApp.equalsIgnoreCase("FACEBOOK_SHARE") || shareApp.equalsIgnoreCase("FACEBOOK_STATUS_SHARE")) {
                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
                startActivity(facebook);
            } else if (shareApp.equalsIgnoreCase("INSTAGRAM_SHARE")) {
                Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
                startActivity(instagram);
            } else if (shareApp.equalsIgnoreCase("TWITTER_SHARE")) {
                Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
                startActivity(twitter);
            } else {
                Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                startActivity(whatsapp);
            }
        }
        catch (Exception ex) {
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the post text followed by two spaces and textBitLink as plain text to the app named by
     * shareApp. A null post text sends textBitLink alone.
     */
    private void textShare(String data, String shareApp) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            if(shareApp.equalsIgnoreCase("FACEBOOK_SHARE") || shareApp.equalsIgnoreCase("FACEBOOK_STATUS_SHARE")){
                sendIntent.setPackage("com.facebook.katana");
            }else if(shareApp.equalsIgnoreCase("WHATSAPP_SHARE")){
                sendIntent.setPackage("com.whatsapp");
            }else if(shareApp.equalsIgnoreCase("INSTAGRAM_SHARE")){
                sendIntent.setPackage("com.instagram.android");
            }else if(shareApp.equalsIgnoreCase("TWITTER_SHARE")){
                sendIntent.setPackage("com.twitter.android");
            }

            // The title extra always holds textBitLink alone.
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TITLE, textBitLink);
            // The bottom sheet passes strMediaUrl as data, so media URL "M" and post text "T" send
            // "M  T".
            sendIntent.putExtra(Intent.EXTRA_TEXT, data == null ? textBitLink : data+"  "+textBitLink);

            startActivity(sendIntent);
        }catch (ActivityNotFoundException ex) {
            if (shareApp.equalsIgnoreCase("FACEBOOK_SHARE") || shareApp.equalsIgnoreCase("FACEBOOK_STATUS_SHARE")) {
                Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
                startActivity(facebook);
            } else if (shareApp.equalsIgnoreCase("INSTAGRAM_SHARE")) {
                Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
                startActivity(instagram);
            } else if (shareApp.equalsIgnoreCase("TWITTER_SHARE")) {
                Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
                startActivity(twitter);
            } else {
                Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
                startActivity(whatsapp);
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Builds a new adapter over data_product whose callbacks work on this fragment's fields.
     * onCreateView and the refresh listener both call it before setting the adapter on the list.
     */
    private void adptInit() {
        mAdapter = new SharedNewsAdapter(data_product, context,getActivity(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel obj, final int position) {
                // The adapter hands back the SharedNewsData of the clicked row.
                final SharedNewsData sharedNewsData = (SharedNewsData) obj;
                bitLink="";
                strMediaType = "";
                strMediaType = sharedNewsData.getMediatype();
                strMediaUrl = sharedNewsData.getMediaurl();
                // textBitLink is what the sheet shares; bitLink receives the same text.
                textBitLink = sharedNewsData.getTextnews();
                bitLink = sharedNewsData.getTextnews();
                // An analytics failure is caught so the share flow still continues.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("reshared_task", "reshare clicked");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,  sharedNewsData.getTitle());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID,sharedNewsData.getId());
                    mFirebaseAnalytics.logEvent("shared", bundle);
                }catch (Exception e){
                    e.getStackTrace();
                }
                Log.d("retrgt ",strMediaType);
                if(strMediaType.equalsIgnoreCase("IMAGES")) {
                    try {
                        bitLink= sharedNewsData.getTextnews();
                        if(sharedNewsData.getTextnews().isEmpty()){
                            bitLink = "";
                        }
                        // This path must match the destination set in downloadImage. A file
                        // already there is reused and the sheet opens at once.
                        imgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), sharedNewsData.getId()+".jpg");
                        // The sheet opens at once when the picture is already in Downloads.
                        if(imgFile.exists()) {
                            dialog.show();
                        }else {
                            try {
                                // The dialog stays open while the download runs, and blocks
                                // further taps until the receiver or downloadImage closes it.
                                pDialog = new ProgressDialog(getActivity());
                                pDialog.setMessage("loading");
                                pDialog.show();
                                // The download request is set up off the main thread. The progress
                                // dialog is dismissed by the receiver, or by downloadImage when
                                // there is too little space.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadImage(sharedNewsData.getMediaurl(), sharedNewsData.getId(),sharedNewsData.getTextnews());
                                    }
                                }).start();
                            } catch (Exception e) {
                            }
                        }
                    }catch (Exception e){
                        // Any exception in the image path falls back to starting a fresh download,
                        // with its own loading dialog.
                        pDialog = new ProgressDialog(getActivity());
                        pDialog.setMessage("loading");
                        pDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadImage(sharedNewsData.getMediaurl(), sharedNewsData.getId(),sharedNewsData.getTextnews());
                            }
                        }).start();
                    }

                }else {
                    // Non-image posts need no file, so the sheet opens at once with the text and
                    // media URL stored above.
                    bitLink= sharedNewsData.getTextnews();
                    if(sharedNewsData.getTextnews().isEmpty()){
                        bitLink = "";
                    }
                    dialog.show();

                }

                // After 4 seconds the row's count goes up by one locally, for example "7" becomes
                // "8", without waiting for the server. The Handler is tied to the main thread's
                // looper because this runs on a click.
                final String shareCount = sharedNewsData.getShaedCount();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int sharedcount =  Integer.parseInt(shareCount);
                        sharedcount ++;
                        sharedNewsData.setShaedCount(String.valueOf(sharedcount));
                        mAdapter.notifyItemChanged(position);
                    }
                }, 4000);

                   // Reported on every row click, before any share target in the sheet is chosen.
                   senddata(sharedNewsData.getId());
            }

            @Override
            public void onItemVideoPlay(BaseModel obj, int position) {
                try {
                    String id = null;
                    SharedNewsData sharedNewsData = data_product.get(position);

                    // The id extracted from the post URL is passed to YouTubeActivity under the
                    // "url" extra.
                    id = extractYoutubeId(sharedNewsData.getPosturl());
                    Intent intent = new Intent(getActivity(), YouTubeActivity.class);
                    intent.putExtra("url", id);
                    getActivity().startActivity(intent);
                } catch (Exception e) {

                }
            }

            @Override
            public void onItemDelete(BaseModel obj, int position) {

            }

            @Override
            public void onWhatsAppItemClick(BaseModel obj, int position) {

            }

            @Override
            public void onTwiterItemClick(BaseModel obj, int position) {

            }

            @Override
            public void onFBItemClick(BaseModel obj, int position) {

            }
        });
    }

    /**
     * Wires the five share targets in the sheet dialog; onCreateView calls it once, after the
     * views are found.
     */
    private void bottomSheet() {


        // Each target reads strMediaType, imgFile and strMediaUrl as set by the most recent row
        // click.
        lyt_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strMediaType.equalsIgnoreCase("IMAGES")) {
                    shareImageData(imgFile, "FACEBOOK_STATUS_SHARE");
                }else{
                    textShare(strMediaUrl,"FACEBOOK_STATUS_SHARE");
                }
                // Each button closes the sheet right after starting its share.
                dialog.dismiss();
            }
        });
        lyt_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strMediaType.equalsIgnoreCase("IMAGES")) {
                    shareImageData(imgFile, "INSTAGRAM_SHARE");
                }else{
                    textShare(strMediaUrl,"INSTAGRAM_SHARE");
                }
                dialog.dismiss();
            }
        });
        card_twiter_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strMediaType.equalsIgnoreCase("IMAGES")) {
                    shareImageData(imgFile, "TWITTER_SHARE");
                }else{
                    textShare(strMediaUrl,"TWITTER_SHARE");
                }
                dialog.dismiss();
            }
        });
        card_whatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strMediaType.equalsIgnoreCase("IMAGES")) {
                    shareImageData(imgFile, "WHATSAPP_SHARE");
                }else{
                    textShare(strMediaUrl,"WHATSAPP_SHARE");
                }
                dialog.dismiss();
            }
        });
        // This target uses a system chooser instead of a fixed package, so it has no store
        // fallback.
        lyt_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(strMediaType.equalsIgnoreCase("IMAGES")) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_TEXT, textBitLink);
                    share.setType("text/plain");
                    share.setType("image/jpeg");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imgFile));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, getString(R.string.dashboard_share_on)));
                }else{
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TITLE, textBitLink);
                    // Same text formula as textShare: media URL, two spaces, then the post text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strMediaUrl == null ? textBitLink : strMediaUrl+"  "+textBitLink);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.dashboard_share_on)));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the stored language code (default "en"), makes it the JVM default locale and applies
     * it to the app resources' configuration; any exception leaves the current locale in place.
     */
    private void localLanguage() {
        try {
            SharedPreferences languages = context.getSharedPreferences("langugae_pref", Context.MODE_PRIVATE);
            String name = languages.getString("lang","en");
            Locale locale = new Locale(name);
            Locale.setDefault(locale);
            // The new Configuration sets only the locale before it is applied through
            // updateConfiguration.
            Configuration config = new Configuration();
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }catch (Exception e){
        }
    }

}
