/*
 * Shows a paged feed of posts fetched over Retrofit, lets the user send each post to a chosen
 * sharing app, and reports a finished share back to the backend. A tap goes through startTime()
 * and then shareDataOnCLick(). Text posts launch a send intent at once. Images are downloaded or
 * rebuilt through Downback, and videos go through Downback, before sharing() or shareImageData()
 * starts the target app. Calls must follow a fixed order, because the fields position, newsid,
 * startDate, uri and progressDialog carry one share across these steps. onResume closes it: it
 * compares the time away with startDate, then reports the post and removes its row.
 */
package com.valtaren;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtaren.Adapter.NewsAdapter;
import com.valtaren.Application.Enlite;
import com.valtaren.ErrorUtility.ErrorHandlingUtility;
import com.valtaren.ErrorUtility.ErrorModel;
import com.valtaren.Interface.BaseModel;
import com.valtaren.Interface.Clicklistner;
import com.valtaren.Modal.ItemClick;
import com.valtaren.Modal.NewsData;
import com.valtaren.Modal.NewsDataResult;
import com.valtaren.Modal.NewsModalResultData;
import com.valtaren.Modal.SharedResponseModelResult;
import com.valtaren.Modal.UserDetailResponse;
import com.valtaren.Service.EndlessRecyclerOnScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the EasyPermissions callbacks, but the storage prompt is requested with
 * requestPermissions and its result is handled in onRequestPermissionsResult.
 */
public class ShareFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    private String social;
    private ShareDialog shareDialog;
    /**
     * The tapped post's media type, such as IMAGES, VIDEOS or NONE. Downback and sharing() read it
     * to pick the background work, the MIME type and the stream extra.
     */
    private String shareMediaType;
    /**
     * fileName and rootFile are set by getvideo() and read together in Downback.onPostExecute to
     * rebuild the path of the copied video file.
     */
    private String fileName;
    private File rootFile;
    private String sharetype;
    private CallbackManager callbackManager;
    private ImageView search;
    TextView tvTitle;
    private Toolbar toolbar;
    /**
     * The list the adapter displays, so every position passed to the click handlers, removeTask
     * and onResume indexes into it. getData appends to it, pullRequest and an offset-0 response
     * clear it, and onResume and removeTask remove single rows.
     */
    List<NewsData> data_product;
    Context context;
    /**
     * The last tapped or confirmed-for-removal post. onDownloadComplete reads its id to rebuild
     * the downloaded file path, so another tap before a download finishes changes which file gets
     * shared.
     */
    NewsData newsData;

    /**
     * Id of the post being shared. onResume passes it to senddata once the share counts as done.
     */
    private String newsid;
    ProgressDialog pDialog;
    private LottieAnimationView datasearch;
    private TextView nodata;
    ImageView imgDiamond;

    /**
     * Wait dialog shown before a download or a Downback run. It is dismissed in sharing(),
     * Downback.onPostExecute, downloadImage on low space, or onDownloadComplete.
     */
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    private NewsAdapter mAdapter;
    private String text, image_share, titel;
    private String id;
    private String shareUrl;
    private String posturl;
    /**
     * Post id to that post's media URLs after the first one. getData fills it, and each media
     * NewsData built there receives this same map instance, so entries from earlier pages stay in
     * it.
     */
    private Map<String, List<String>> map = new HashMap<>();
    /**
     * Extra image URLs of the tapped post, assigned from the post's multi-image map when it holds
     * the post id. A non-empty list makes Downback and sharing() take the multi-image path.
     */
    private List<String> extra_image_url = new ArrayList<>();
    /**
     * MediaStore URI strings written by Downback: the main image first, then one per extra URL.
     */
    private List<String> extra_image_path = new ArrayList<>();
    private List<Uri> extra_image_uri = new ArrayList<>();
    private Boolean key;
    private String caption;
    /**
     * Stream for a single-image or video share. Downback sets it, and sharing() and
     * onActivityResult read it.
     */
    private Uri uri;
    /**
     * The string MediaStore.insertImage returned, a content URI or null. After the loop in
     * Downback it holds the last image inserted.
     */
    private String bitmapPath;
    private String mediaType;
    private String im;
    ProgressBar endlessProgress, progressbarLoaddata;
    private FirebaseAnalytics mFirebaseAnalytics;
    Bundle bundle;
    TextView tv_task, tv_sharedtask, shareTaskCount, sharedTaskCount;
    Tracker mTracker;
    SwipeRefreshLayout pullToRefresh;
    ProgressBar prgShare, prgShared;
    LinearLayout lrtDiamond;
    RelativeLayout tv_norecord;
    /**
     * startDate is stamped when a share button is tapped, and endDate when the fragment resumes.
     * onResume takes their difference to decide whether a share happened.
     */
    Date startDate, endDate;
    Enlite application;
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    /**
     * The list is created once in the constructor, not in onCreateView. pullRequest and getData
     * then clear and refill the same instance each new adapter is given.
     */
    public ShareFragment() {
        data_product = new ArrayList<>();
    }

    /**
     * Latitude and longitude as strings, taken from the host activity in onResume. They are
     * replaced by "0.0" when missing so senddata always sends a value.
     */
    String lati = "", longi = "";
    /**
     * Item offset of the next page: reset to 0 by pullRequest and raised by 10 on each load-more.
     */
    int offset = 0;
    int shareCount = 0, sharedCountData = 0;
    String userName = "", userPhoneNum = "";
    /**
     * Row of a share in progress, or -1 when none is pending. It is set only once a share app was
     * launched or a download started, and onResume uses it to remove that row.
     */
    int position = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set before localLanguage(), which reads preferences through it.
        context = getActivity().getApplicationContext();
        // The locale is applied before inflation, so strings in the inflated layout come out in
        // the stored language.
        localLanguage();
        View view = inflater.inflate(R.layout.share_fragment, container, false);
        // The Facebook SDK is initialised before the ShareDialog and CallbackManager below are
        // created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        application = (Enlite) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle = new Bundle();
        // An analytics event is sent each time this view is created, not only the first time.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Dash_board")
                .build());

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(getActivity());
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This only checks whether an active network exists. With none, a toast is shown and user
        // details are not loaded, but pullRequest below still calls getData.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // These counters, spinners and labels belong to the host activity's layout, not this
        // fragment's. The activity must have inflated them already, and getUserDetails, getData
        // and onResume write to them.
        shareTaskCount = getActivity().findViewById(R.id.tv_share_count);
        sharedTaskCount = getActivity().findViewById(R.id.tv_shared_count);
        prgShare = getActivity().findViewById(R.id.prg_share);
        prgShared = getActivity().findViewById(R.id.prg_shared);
        tv_task = getActivity().findViewById(R.id.tv_task);
        tv_sharedtask = getActivity().findViewById(R.id.tv_sharedtask);
        tvTitle = view.findViewById(R.id.tv_title);
        progressbarLoaddata = view.findViewById(R.id.progressbar_loaddata);
        // The full-screen spinner stays visible until the first getData callback hides it, whether
        // the call succeeded or failed.
        progressbarLoaddata.setVisibility(View.VISIBLE);
        imgDiamond = getActivity().findViewById(R.id.img_diamond);
        tv_norecord = view.findViewById(R.id.tv_norecord);
        endlessProgress = view.findViewById(R.id.endless_progress);

        // Passing flag 0 makes getUserDetails update the counters immediately and record the
        // user's name and phone number.
        if (networkInfo != null) {
            getUserDetails(0);

        } else {
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), "PLease Connect To Internet", Toast.LENGTH_LONG);
            toast.show();

        }

        nodata = view.findViewById(R.id.no_data);
        datasearch = view.findViewById(R.id.search_icon);
        recyclerView = view.findViewById(R.id.recyclerview);
        // This also installs a scroll listener, which the one below replaces. A pull-to-refresh
        // replaces that one in turn, so the RecyclerView keeps a single load-more listener.
        pullRequest();
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // offset is raised before the size check. With five or fewer posts loaded, the
                // offset still moves by 10 while no request is made.
                offset += 10;
                if (data_product.size() > 5) {
                    endlessProgress.setVisibility(View.VISIBLE);
                    // Each page asks for the next ten posts: offset 10 with limit 10, then offset
                    // 20 with limit 10.
                    getData(offset, 10);
                }

            }
        });
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        // A pull-to-refresh rebuilds the adapter and reloads from offset 0. The spinner is stopped
        // in either getData callback.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullRequest();
            }
        });
        lrtDiamond = view.findViewById(R.id.lrt_diamond);
        return view;
    }

    /**
     * Entry point for every share tap. It records the tapped post, then picks one of two paths.
     * URL, YOUTUBE and TWITTER posts are sent as text straight away. Every other media type goes
     * through a download or sharing().
     */
    private void shareDataOnCLick(String accountType, int clickedPostion) {
        // position is cleared here and set again only once a share has started; onResume uses it
        // to remove the shared row.
        position = -1;
        // clickedPostion must be a valid index into data_product, since the adapter supplies it
        // for the current list.
        newsData = data_product.get(clickedPostion);
        String shareType = newsData.getMediatype();
        try {
            Bundle bundle = new Bundle();
            bundle.putString("User_mobile_num", userPhoneNum);
            bundle.putString("content_type", newsData.getTitle());
            bundle.putString("item_id", newsData.getId());
            // Analytics runs inside its own try block, so a logging failure cannot stop the share.
            mFirebaseAnalytics.logEvent("share", bundle);
        } catch (Exception e) {

        }

        // Empty coordinates are replaced here. A null value, which onResume already replaced,
        // would not reach this check.
        if (lati.isEmpty()) {
            lati = "0.0";
        }
        if (longi.isEmpty()) {
            longi = "0.0";
        }
        NewsData dataRepo = data_product.get(clickedPostion);
        // Link-style posts are sent as plain text with no download. The text is the media URL, a
        // newline, then the post text; a URL "u" with text "t" gives "u\nt".
        if (shareType.equalsIgnoreCase("URL") || shareType.equalsIgnoreCase("YOUTUBE") || shareType.equalsIgnoreCase("TWITTER") ) {
            sharetype = dataRepo.getSharetype();
            Intent intent = new Intent(Intent.ACTION_SEND);
            try {
                // accountType picks the target package. "twiteer" is matched as spelled, because
                // the adapter callbacks pass that exact string, and anything unmatched falls to
                // the last package.
                if (accountType.equalsIgnoreCase("facebook")) {
                    intent.setPackage("com.facebook.katana");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, dataRepo.getMediaurl() + "\n" + dataRepo.getTextnews());
                    startActivity(intent);
                } else if (accountType.equalsIgnoreCase("instagram")) {
                    intent.setPackage("com.instagram.android");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, dataRepo.getMediaurl() + "\n" + dataRepo.getTextnews());
                    startActivity(intent);
                } else if (accountType.equalsIgnoreCase("twiteer")) {
                    intent.setPackage("com.twitter.android");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, dataRepo.getMediaurl() + "\n" + dataRepo.getTextnews());
                    startActivity(intent);
                } else {
                    intent.setPackage("com.whatsapp");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, dataRepo.getMediaurl() + "\n" + dataRepo.getTextnews());
                    startActivity(intent);
                }
                // Three seconds later the empty-state view is set from the shareable count label:
                // shown when it reads "0", hidden otherwise. getUserDetails may have refreshed
                // that label by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (shareTaskCount.getText().toString().equalsIgnoreCase("0")) {
                            tv_norecord.setVisibility(View.VISIBLE);
                        } else {
                            tv_norecord.setVisibility(View.GONE);
                        }
                    }
                }, 3000);
                // These two lines run only if startActivity returned without throwing. A failed
                // launch leaves position at -1, so onResume removes nothing.
                newsid = dataRepo.getId();
                position = clickedPostion;
            } catch (ActivityNotFoundException e) {
                if (accountType.equalsIgnoreCase("facebook")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
                } else if (accountType.equalsIgnoreCase("instagram")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")));
                } else if (accountType.equalsIgnoreCase("twiteer")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")));
                }
            } catch (Exception e) {

            }

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shareTaskCount.getText().toString().equalsIgnoreCase("0")) {
                        tv_norecord.setVisibility(View.VISIBLE);
                    } else {
                        tv_norecord.setVisibility(View.GONE);
                    }
                }
            }, 3000);
            newsid = dataRepo.getId();
            // Looks up the post's extra images under its own id in the multi-image map.
            if ((newsid != null) && (dataRepo != null) && (dataRepo.getImage_multi() != null)) {
                key = dataRepo.getImage_multi().containsKey(newsid);
                if (key) {
                    extra_image_url = dataRepo.getImage_multi().get(newsid);
                }
            }
            // These fields carry the post into Downback and sharing(), which take no post argument
            // except the row index.
            caption = dataRepo.getTextnews();
            image_share = dataRepo.getMediaurl();
            shareMediaType = dataRepo.getMediatype();
            social = dataRepo.getSharetype();
            newsid = dataRepo.getId();
            sharetype = dataRepo.getSharetype();
            // Image posts need both storage permissions. They are needed to read or write the
            // cached copy under Downloads.
            if (image_share != null && shareMediaType.equalsIgnoreCase("IMAGES")) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    // position is set before the download starts. downloadImage resets it on low
                    // space, onDownloadComplete resets it on failure, and shareImageData resets it
                    // when the app is missing.
                    position = clickedPostion;
                    // A cached copy is named after the post id in the public Downloads folder. If
                    // it exists, it is shared directly with no download or wait dialog.
                    File sdCardPath = new File("/storage/emulated/0/Download/" + dataRepo.getId() + ".jpg");
                    if (sdCardPath.exists()) {
                        shareImageData(accountType, clickedPostion, sdCardPath, dataRepo.getTextnews());
                    } else {
                        try {
                            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.dash_pleaset_wt), true);
                            // The download finishes asynchronously. onDownloadComplete shares the
                            // file when DownloadManager reports success. The progress dialog stays
                            // up until the download ends, unless free space is too low to start it.
                            downloadImage(image_share, newsid, dataRepo.getTextnews(), accountType);
                        } catch (Exception e) {
                            // If starting the DownloadManager request throws, the image is fetched
                            // and inserted into MediaStore by Downback instead.
                            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.dash_pleaset_wt), true);
                            new Downback(clickedPostion).execute();
                        }
                    }
                } else {
                    // Only the permission prompt runs here. The tap is not retried after a grant,
                    // so the user has to press share again.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
            } else if (image_share != null && shareMediaType.equalsIgnoreCase("VIDEOS")) {
                // Videos always go through Downback, which downloads the file on a background
                // thread. sharing() then dismisses this dialog.
                progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.dash_pleaset_wt), true);
                new Downback(clickedPostion).execute();
            } else if (image_share != null && shareMediaType.equalsIgnoreCase("YOUTUBE")) {
                // Any other media type goes straight to sharing() with no download or dialog. For
                // NONE it sends only the caption.
                sharing(social, newsid, caption, clickedPostion);
            } else {
                sharing(social, newsid, caption, clickedPostion);
            }

        }

    }

    /**
     * Background fetch for video shares and the fallback image share path. Images are decoded and
     * inserted into MediaStore, and other types are downloaded as a video file. Results land in the
     * fields uri, extra_image_uri and bitmapPath, which are read in onPostExecute.
     */
    private class Downback extends AsyncTask<String, String, String> {
        /**
         * Row of the tapped post, handed on to sharing() so a launched share can mark it pending.
         */
        int pos;

        Downback(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Runs on a worker thread, so the blocking network reads in getBitmapFromURL and
                // getvideo are allowed here.
                if (shareMediaType.equalsIgnoreCase("IMAGES")) {
                    Bitmap bitmap = getBitmapFromURL(image_share);
                    // insertImage stores the bitmap in the shared image collection and returns its
                    // content URI string, or null if the insert fails.
                    bitmapPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "title", null);
                    // The main image goes first in extra_image_path, followed by one entry per
                    // extra URL. Entries from earlier runs are cleared first.
                    extra_image_path.clear();
                    extra_image_path.add(bitmapPath);
                    // Each extra URL is fetched and inserted one at a time, in list order. Three
                    // media URLs on a post, for example, give one main image plus two extras, so
                    // extra_image_path ends with three entries.
                    for (int i = 0; i < extra_image_url.size(); i++) {
                        Bitmap bitmap_multi = getBitmapFromURL(extra_image_url.get(i));
                        bitmapPath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap_multi, "title", null);
                        extra_image_path.add(bitmapPath);
                    }
                } else {
                    getvideo(image_share);
                }
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so dialogs can be dismissed and
            // activities started here.
            if (shareMediaType.equalsIgnoreCase("IMAGES")) {
                // With extra images, the Uri list is built afresh here before sharing() is called.
                if (extra_image_url.size() > 0) {
                    extra_image_uri.clear();
                    for (int j = 0; j < extra_image_path.size(); j++) {
                        uri = Uri.parse(extra_image_path.get(j));
                        extra_image_uri.add(uri);
                    }
                    progressDialog.dismiss();
                    sharing(social, newsid, caption, pos);
                } else {
                    // When the insert failed, bitmapPath is null and uri is left as it was before
                    // sharing().
                    if (bitmapPath != null) {
                        uri = Uri.parse(bitmapPath);
                    }
                    progressDialog.dismiss();
                    sharing(social, newsid, caption, pos);
                }
            } else {
                // For videos, the Uri points at the file getvideo() wrote into My_Video, and the
                // share is started from here.
                File file = new File(rootFile.getAbsolutePath() + "/" + fileName);
                // The dialog is not dismissed in this branch; sharing() dismisses it for VIDEOS.
                uri = Uri.fromFile(file);
                sharing(social, newsid, caption, pos);
            }

        }
    }

    /**
     * Completes the share handshake. A share that began (startDate and position set) and was away
     * for more than 4 s counts as done. The post is then reported with isshared 0 and removed from
     * the list. A shorter absence just resets the state.
     */
    @Override
    public void onResume() {
        super.onResume();

        String msg;

        // The host must be HomeActivity, or this cast throws. It supplies the message and the
        // current coordinates.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // The shared counter label must hold plain integer text here, or parseInt throws.
        sharedCountData = Integer.parseInt(sharedTaskCount.getText().toString());
        msg = homeActivity.getMsg();
        lati = homeActivity.getLat();
        longi = homeActivity.getLongi();

        if (lati == null) {
            lati = "0.0";
        }
        if (longi == null) {
            longi = "0.0";
        }
        SharedPreferences sharedPref = getActivity().getSharedPreferences("medalmsg", Context.MODE_PRIVATE);
        // The message from the activity is replaced by the one getUserDetails last saved under
        // "msg", or an empty string if none was saved.
        msg = sharedPref.getString("msg", "");
        tvTitle.setText(msg);
        // endDate is stamped before the comparison. A resume with no tap since the last reset has
        // startDate null and skips the check.
        endTime();
        if (startDate != null) {
            // Example: a tap stamps startDate, and the fragment resumes 6,500 ms later. The diff
            // of 6500 exceeds 4000, so the post is reported with rating 0 and isshared 0 and its
            // row removed. A return after 3,000 ms only clears the state.
            long diff = endDate.getTime() - startDate.getTime();
            if (diff > 4000) {
                if (position != -1) {
                    senddata(newsid, lati, longi, 0, 0);
                    // The row is removed from the list before the adapter is told, and the range
                    // update renumbers the rows below it. The server call in senddata is still
                    // running when this happens.
                    data_product.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    mAdapter.notifyItemRangeChanged(position, data_product.size());
                    position = -1;
                    startDate = null;
                    endDate = null;
                }
            } else {
                position = -1;
                startDate = null;
                endDate = null;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException e) {
            // No download was started from this screen.
        }
    }

    /**
     * Builds and sends the share intent for a post. The MIME type and stream come from
     * shareMediaType, and the target app comes from the social share type. An IMAGES or VIDEOS share
     * expects uri or extra_image_uri to have been filled by Downback beforehand.
     */
    public void sharing(String social, String newsId, String caption, int position) {
        try {

            // The default is plain text. Each media branch below replaces the type and adds
            // extras, and a type not matched by any branch is sent with no extras.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // This branch starts a chooser with a fixed link. The variable then holds the new
            // intent, which the rest of the method fills in and starts again at the end.
            if (social.equalsIgnoreCase("FACEBOOK_STATUS_SHARE")) {
                share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.facebook.katana");
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "http://www.google.com");
                startActivity(Intent.createChooser(share, "Share via"));
            }
            if (image_share != null && shareMediaType.equalsIgnoreCase("IMAGES")) {
                try {
                    // The multi-image case is chosen by the extra URL list, but the streams come
                    // from extra_image_uri, which Downback.onPostExecute rebuilt. The cast holds
                    // because that field is always created as an ArrayList.
                    if (extra_image_url.size() > 0) {
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) extra_image_uri);
                        share.putExtra(Intent.EXTRA_TEXT, caption);
                        share.setType("image/jpeg");
                    } else {
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.putExtra(Intent.EXTRA_TEXT, caption);
                        share.setType("image/jpeg");
                    }
                } catch (Exception e) {
                }
            } else if (image_share != null && shareMediaType.equalsIgnoreCase("VIDEOS")) {
                // The caption goes along with the video as EXTRA_TEXT. uri must already point at
                // the copied video file.
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_TEXT, caption);
                share.putExtra(Intent.EXTRA_STREAM, uri);
            } else if (shareMediaType.equalsIgnoreCase("NONE")) {
                share.putExtra(Intent.EXTRA_TEXT, caption);
                share.setType("text/plain");
            }
            // For FACEBOOK_SHARE, videos and NONE posts are also shown in the SDK ShareDialog, and
            // the intent is still started afterwards.
            if (social.equalsIgnoreCase("FACEBOOK_SHARE")) {
                share.setPackage("com.facebook.katana");
                if (shareMediaType.equalsIgnoreCase("VIDEOS")) {
                    progressDialog.dismiss();
                    // FileUtils.from turns the content or file Uri into a File for the SDK. Its
                    // IOException is caught by the handler at the end of this method.
                    final File myFile = FileUtils.from(getActivity(), uri);
                    ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(Uri.parse(myFile.getAbsolutePath()))
                            .build();
                    ShareVideoContent content = new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .setContentTitle(caption)
                            .build();
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } else if (shareMediaType.equalsIgnoreCase("NONE")) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(caption)
                            .build();
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                }
            } else if (social.equalsIgnoreCase("INSTAGRAM_SHARE")) {
                // progressDialog is dismissed only for the media types that showed one. Here and
                // in the branch above it is not null-checked, unlike the fallback branch.
                if (shareMediaType.equalsIgnoreCase("VIDEOS") || shareMediaType.equalsIgnoreCase("IMAGES")) {
                    progressDialog.dismiss();
                }
                share.setPackage("com.instagram.android");
            } else if (social.equalsIgnoreCase("TWITTER_SHARE")) {
                if (shareMediaType.equalsIgnoreCase("VIDEOS") || shareMediaType.equalsIgnoreCase("IMAGES")) {
                    progressDialog.dismiss();
                }
                share.setPackage("com.twitter.android");
            } else {
                if (shareMediaType.equalsIgnoreCase("VIDEOS") || shareMediaType.equalsIgnoreCase("IMAGES")) {
                    // This fallback branch null-checks the dialog, since the direct path from
                    // shareDataOnCLick never shows one.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                share.setPackage("com.whatsapp");
            }
            startActivity(share);
            // The current shared count text is stored under "sharedCount" in the same preferences
            // file that getUserDetails writes.
            SharedPreferences sharedPref = getActivity().getSharedPreferences("medalmsg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putString("sharedCount", sharedTaskCount.getText().toString());
            editor.apply();
            // The row is marked pending only after startActivity returns, so onResume removes it
            // only for a launched share.
            this.position = position;
        } catch (ActivityNotFoundException e) {
            // position is cleared so onResume does not report a share that never opened, and then
            // the store listing is shown.
            this.position = -1;
            if (social.equalsIgnoreCase("FACEBOOK_SHARE")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
            } else if (social.equalsIgnoreCase("INSTAGRAM_SHARE")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")));
            } else if (social.equalsIgnoreCase("TWITTER_SHARE")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from Downback's worker thread. It queues a DownloadManager copy to
     * Downloads/video.mp4 and also streams the same URL into the My_Video folder, and only the
     * streamed copy is used for sharing.
     */
    public void getvideo(String video) {
        // The receiver is registered on every call; onDestroy unregisters it.
        getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager downloadManager;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(video));
        request.setDescription("");
        request.setTitle("");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "video.mp4");
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
        // In SimpleDateFormat, yy is the two-digit year, mm the minute and hh the 12-hour clock
        // hour, so the name changes at most once a minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yymmhh");
        String currentDateandTime = sdf.format(new Date());
        fileName = "video" + currentDateandTime + ".mp4";
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "My_Video";
        rootFile = new File(downloadPath);
        // mkdir returns false when the folder already exists, and that result is ignored.
        rootFile.mkdir();
        try {
            URL url = new URL(video);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();
            FileOutputStream fos = new FileOutputStream(new File(rootFile, fileName));
            InputStream is = c.getInputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream. The result is
            // written under rootFile/fileName, where Downback.onPostExecute looks for it.
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.close();
            is.close();
            c.disconnect();
        } catch (IOException e) {
            // An IOException is only logged. Downback then still builds a Uri for a file that may
            // be partial or absent.
            Log.d("Error....", e.toString());
        }
    }


    /**
     * Blocking download and decode, so it must run off the main thread, as it does in Downback. It
     * returns null on an IOException, and BitmapFactory also returns null when the bytes do not
     * decode as an image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Request code 1 reshares uri as an SDK video, and every
        // other code is passed to the SDK callback manager.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(uri)
                            .build();
                    ShareVideoContent content = new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .build();
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    break;
                default:
                    callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Loads one page of posts and appends them to data_product. An offset of 0 clears the list
     * first. Every call here asks for a page of 10.
     */
    public void getData(int offset, final int limit) {
        // The call is asynchronous. Retrofit delivers both callbacks on the main thread, which is
        // why they touch views directly.
        Enlite.getInstance().getEndPoints().getnewsfeed(offset, limit).enqueue(new Callback<NewsModalResultData>() {
            @Override
            public void onResponse(Call<NewsModalResultData> call, Response<NewsModalResultData> response) {

                // All three spinners are hidden on any response, successful or not.
                pullToRefresh.setRefreshing(false);
                endlessProgress.setVisibility(View.GONE);
                progressbarLoaddata.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // This is the method's offset parameter, not the field, so a page requested at
                    // 0 clears the list only when its response arrives. Rows added between the
                    // request and the reply are cleared with it.
                    if (offset == 0) {
                        if (data_product != null) {
                            data_product.clear();
                        }
                    }

                    tv_norecord.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    NewsModalResultData resultData = response.body();
                    // A response whose status flag is false changes nothing beyond the spinners
                    // and visibility already set above.
                    if (resultData.isStatus()) {
                        try {
                            // The count shown comes from the feed response and overwrites the
                            // value getUserDetails set.
                            shareTaskCount.setText(String.valueOf(resultData.getNewsDataResults().getCount()));
                            shareCount = resultData.getNewsDataResults().getCount();
                            if (shareCount < 2) {
                                tv_task.setText(getResources().getString(R.string.share_post));
                            } else {
                                tv_task.setText(getResources().getString(R.string.share_post));
                            }
                        } catch (Exception e) {

                        }
                        if (resultData.getNewsDataResults().getPosts().size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            datasearch.setVisibility(View.GONE);
                            nodata.setVisibility(View.GONE);
                            for (int i = 0; i < resultData.getNewsDataResults().getPosts().size(); i++) {
                                NewsDataResult postItem = resultData.getNewsDataResults().getPosts().get(i);
                                id = postItem.getId();
                                text = postItem.getNewstext();
                                shareUrl = postItem.getShareUrl();
                                sharetype = postItem.getShare_type();
                                mediaType = postItem.getMediaType();
                                posturl = postItem.getPosturl();
                                titel = postItem.getTitle();
                                List<String> imagelist = new ArrayList<>();
                                NewsData news_reterofit = null;

                                // Media posts are built with a main media URL and the shared map;
                                // any other media type uses the shorter constructor without them.
                                if (mediaType.equalsIgnoreCase("Images") || mediaType.equalsIgnoreCase("Videos") || mediaType.equalsIgnoreCase("TWITTER") || mediaType.equalsIgnoreCase("URL")) {
                                    // For images and videos, the first media URL becomes the main
                                    // one and the rest go to the extra list. Media [a, b, c] gives
                                    // im = a and map[id] = [b, c]. A TWITTER post with media also
                                    // takes this branch.
                                    if (postItem.getMedialist().size() > 0 && !mediaType.equalsIgnoreCase("URL")) {
                                        for (int j = 0; j < postItem.getMedialist().size(); j++) {
                                            if (j == 0) {
                                                im = postItem.getMedialist().get(j);
                                            } else {
                                                imagelist.add(postItem.getMedialist().get(j));
                                            }
                                        }
                                    } else if (mediaType.equalsIgnoreCase("URL")) {
                                        // URL posts, and TWITTER posts without media, use the post
                                        // URL as their main link.
                                        im = postItem.getPosturl();
                                    } else if (mediaType.equalsIgnoreCase("TWITTER")) {
                                        im = postItem.getPosturl();
                                    }

                                    map.put(id, imagelist);
                                    news_reterofit = new NewsData(id, text, shareUrl, sharetype, mediaType, im, map, String.valueOf(postItem.getShareCount()), titel, posturl);
                                    data_product.add(news_reterofit);
                                    // The adapter is refreshed after every appended post, not once
                                    // per page.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    news_reterofit = new NewsData(id, text, shareUrl, sharetype, mediaType, String.valueOf(postItem.getShareCount()), titel, posturl);
                                    data_product.add(news_reterofit);
                                    mAdapter.notifyDataSetChanged();
                                }

                            }
                        } else {
                            try {
                                // An empty page after the first keeps the loaded rows visible. An
                                // empty first page shows the empty-state views instead.
                                if (data_product != null && data_product.size() > 0 && offset > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_norecord.setVisibility(View.GONE);
                                } else {
                                    tv_norecord.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    datasearch.setVisibility(View.VISIBLE);
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                } else {
                    progressbarLoaddata.setVisibility(View.GONE);
                    response.errorBody();
                    // A failed HTTP status goes to handleError, which may log the user out.
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<NewsModalResultData> call, Throwable t) {
                pullToRefresh.setRefreshing(false);
                endlessProgress.setVisibility(View.GONE);
                progressbarLoaddata.setVisibility(View.GONE);
                // The application context is used here, so the toast still shows if the fragment
                // has lost its activity.
                Toast.makeText(context, R.string.dashboard_no_internet, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reports the share to the backend, with rating and isshared set by the caller: onResume
     * passes 0 and 0. On success the counters are refreshed through getUserDetails(1), which
     * updates them after a delay. A failure is ignored, and the row has already been removed by
     * then.
     */
    public void senddata(String newsId, String lati, String langi, int rating, int isshared) {
        ItemClick itemClick = new ItemClick(lati, langi, rating, isshared);
        Enlite.getInstance().getEndPoints().sharedpost(newsId, itemClick).enqueue(new Callback<SharedResponseModelResult>() {
            @Override
            public void onResponse(Call<SharedResponseModelResult> call, Response<SharedResponseModelResult> response) {
                if (response.isSuccessful()) {
                    getUserDetails(1);
                    if (response.body().isStatus()) {
                        Log.d("responseisi", "true");
                    }
                }

            }

            @Override
            public void onFailure(Call<SharedResponseModelResult> call, Throwable t) {

            }
        });
    }

    /**
     * Reports the post with isshared 1 when called from the confirmation dialog. Unlike onResume,
     * it removes the row only after the server answers successfully. position is captured when the
     * call is made and used as it stands when the answer comes.
     */
    public void removeTask(int position, String newsId, String lati, String langi, int rating, int isshared) {
        newsData = data_product.get(position);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("loading");
        pDialog.show();
        newsData = data_product.get(position);
        ItemClick itemClick = new ItemClick(lati, langi, rating, isshared);
        Enlite.getInstance().getEndPoints().sharedpost(newsId, itemClick).enqueue(new Callback<SharedResponseModelResult>() {
            @Override
            public void onResponse(Call<SharedResponseModelResult> call, Response<SharedResponseModelResult> response) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    data_product.remove(position);
                    mAdapter.notifyItemRemoved(position);
                    mAdapter.notifyItemRangeChanged(position, data_product.size());
                    getUserDetails(1);
                    if (response.body().isStatus()) {
                        Toast toast = Toast.makeText(getActivity(), R.string.dashboard_toast, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

            }

            @Override
            public void onFailure(Call<SharedResponseModelResult> call, Throwable t) {

            }
        });

    }

    /**
     * A parsed error message is treated as an invalid session. The token and user preferences are
     * cleared with commit, which writes at once, then the login screen opens and the host activity
     * finishes. Without a parsed message only a generic toast is shown.
     */
    void handleError(Response<?> response) {
        ErrorModel errorResponse = ErrorHandlingUtility.parseError(response);
        if (errorResponse == null || errorResponse.getError() == null) {
            Toast.makeText(getActivity(), R.string.dash_somhiing_worn, Toast.LENGTH_SHORT).show();
        } else {
            Log.d("token_error_check", errorResponse.getError());
            getActivity().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().clear().commit();
            getActivity().getSharedPreferences("UserDetail", Context.MODE_PRIVATE).edit().clear().commit();
            Toast.makeText(getActivity(), R.string.dash_user_not_exist, Toast.LENGTH_SHORT).show();
            Intent logIn = new Intent(getActivity(), MainActivity.class);
            startActivity(logIn);
            getActivity().finish();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(context, R.string.dash_mandoty, Toast.LENGTH_SHORT).show();
    }

    /**
     * flag 0 applies the user's counts at once and records their name and phone number. Any other
     * flag waits three seconds before updating the labels, giving the server time after a share.
     * Both paths save the message, shared count and phone number to preferences for onResume and
     * later screens.
     */
    public void getUserDetails(int flag) {
        prgShare.setVisibility(View.VISIBLE);
        prgShared.setVisibility(View.VISIBLE);
        Enlite.getInstance().getEndPoints().getUserDeatils().enqueue(new Callback<UserDetailResponse>() {
            @Override
            public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
                try {
                    // A non-successful response has a null body, so this throws and the empty
                    // catch swallows it; both spinners then stay visible.
                    if (response.body().getStatus()) {
                        if (flag == 0) {
                            prgShare.setVisibility(View.INVISIBLE);
                            prgShared.setVisibility(View.INVISIBLE);
                            userName = response.body().getData().getName();
                            userPhoneNum = response.body().getData().getPhoneNo();
                            sharedTaskCount.setText("" + response.body().getData().getShareCount());
                            shareTaskCount.setText("" + response.body().getData().getShareableCount());
                            // A shareable count of 0 hides the list and shows the empty-state
                            // view.
                            if (response.body().getData().getShareableCount() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                tv_norecord.setVisibility(View.VISIBLE);
                            }
                            tvTitle.setText(response.body().getData().getMessage());
                            try {
                                if (response.body().getData().getShareCount() < 2) {
                                    tv_sharedtask.setText(getResources().getString(R.string.shared_post));
                                } else {
                                    tv_sharedtask.setText(getResources().getString(R.string.shared_post));
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            // The response object is captured and read three seconds later, and
                            // the spinners stay visible until then.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    prgShare.setVisibility(View.INVISIBLE);
                                    prgShared.setVisibility(View.INVISIBLE);
                                    sharedTaskCount.setText("" + response.body().getData().getShareCount());
                                    shareTaskCount.setText("" + response.body().getData().getShareableCount());
                                    if (response.body().getData().getShareableCount() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        tv_norecord.setVisibility(View.VISIBLE);
                                    }
                                    tvTitle.setText(response.body().getData().getMessage());
                                    try {
                                        if (response.body().getData().getShareCount() < 2) {
                                            tv_sharedtask.setText(getResources().getString(R.string.shared_post));
                                        } else {
                                            tv_sharedtask.setText(getResources().getString(R.string.shared_post));
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            }, 3000);
                        }
                        SharedPreferences sharedPref = getActivity().getSharedPreferences("medalmsg", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("msg", response.body().getData().getMessage());
                        editor.putString("sharedCount", response.body().getData().getShareCount().toString());
                        editor.putString("userPhone", response.body().getData().getPhoneNo());
                        editor.apply();
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<UserDetailResponse> call, Throwable t) {
                prgShare.setVisibility(View.INVISIBLE);
                prgShared.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void pullRequest() {
        // On the first call the adapter is still null, so the list is not cleared; later calls
        // clear it and notify the old adapter first.
        if (data_product != null) {
            if (mAdapter != null) {
                data_product.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        offset = 0;
        // Each refresh builds a new adapter on the same list. Every share callback stamps
        // startTime() before shareDataOnCLick so onResume can measure the time away. onItemClick
        // and onFBItemClick both share to the same target.
        mAdapter = new NewsAdapter(data_product, context, getActivity(), new Clicklistner() {
            @Override
            public void onItemClick(BaseModel baseModel, int position) {
                startTime();
                shareDataOnCLick("facebook", position);

            }

            @Override
            public void onItemDelete(BaseModel baseModel, int position) {
                // Deletion asks for confirmation first; the removal itself runs in removeTask.
                alertDailog(position);
            }

            @Override
            public void onFBItemClick(BaseModel baseModel, int position) {
                startTime();
                shareDataOnCLick("facebook", position);

            }

            @Override
            public void onWhatsAppItemClick(BaseModel baseModel, int position) {
                startTime();
                shareDataOnCLick("whatsapp", position);
            }

            @Override
            public void onTwiterItemClick(BaseModel baseModel, int position) {
                startTime();
                shareDataOnCLick("twiteer", position);

            }

            @Override
            public void onItemVideoPlay(BaseModel baseModel, int position) {

            }
        });
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        int orientation = LinearLayoutManager.HORIZONTAL;
        // An item decoration is added on every call to pullRequest; the divider orientation given
        // is HORIZONTAL.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
        recyclerView.setAdapter(mAdapter);

        // The first page is requested from offset 0 with a size of 10, and its response clears the
        // list before appending.
        getData(offset, 10);
        // Old scroll listeners are removed before the load-more listener is added, so only one
        // pages the list.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                offset += 10;
                if (data_product.size() > 5) {
                    endlessProgress.setVisibility(View.VISIBLE);
                    getData(offset, 10);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            boolean flag = false;
            // Both storage permissions must be granted for flag to become true. Fewer than two
            // results, or either one denied, leads to the settings dialog.
            if(grantResults.length>1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    flag = true;
                }
            }
            if(!flag) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dash_provide_permission);
                builder.setMessage(R.string.dashboard_require_permission);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's settings page through a package URI, so the user can
                        // grant storage access by hand.
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.valtaren"));
                        startActivity(i);
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        }
    }

    /**
     * Queues the image into Downloads/<newsId>.jpg and stores what onDownloadComplete needs to
     * share it when the download ends. The receiver is registered before the request is queued.
     */
    private void downloadImage(String image_share,String newsId,String caption,String accountType)
    {
        getActivity().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Free space in bytes is divided by 1024000 with integer division. 400,000,000 free bytes
        // gives 390, which exceeds 300 and starts the download. 200,000,000 gives 195, which
        // closes the dialog, clears position and shows the low-storage toast.
        long downloadedSpace = new File(getActivity().getFilesDir().getAbsoluteFile().toString()).getFreeSpace()/1024000;
        if (downloadedSpace>300){
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(image_share));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,newsId+".jpg");
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            lastDownloadId = manager.enqueue(request);
            // bitLink is what onDownloadComplete passes as the caption, so a downloaded image is
            // shared with empty text; the caption parameter is not used.
            bitLink = "";
            shareOn = accountType;
            downloadNewsId = newsId;
        } else {
            progressDialog.dismiss();
            position = -1;
            Toast.makeText(getActivity(),"Your device running out of storage",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Id of the image download queued last. onDownloadComplete ignores completions with any other
     * id.
     */
    long lastDownloadId;
    String bitLink = "", shareOn = "", downloadNewsId = "";
    private void shareImageData(String accountType, int position, File file, String caption)
    {
        try {
            // The row is marked pending before launching; it is cleared below if no app can handle
            // the intent.
            this.position = position;
            Intent share = new Intent();
            // An account type matching none of these leaves the intent without a package, so the
            // system picks a handler.
            if (accountType.equalsIgnoreCase("facebook"))
                share.setPackage("com.facebook.katana");
            else if (accountType.equalsIgnoreCase("whatsapp"))
                share.setPackage("com.whatsapp");
            else if (accountType.equalsIgnoreCase("twiteer"))
                share.setPackage("com.twitter.android");
            else if (accountType.equalsIgnoreCase("instagram"))
                share.setPackage("com.instagram.android");

            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, caption);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setType("image/jpeg");
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            this.position = -1;
            // Only the four known account types get a store listing; any other type opens nothing.
            if (accountType.equalsIgnoreCase("facebook")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
            } else if (accountType.equalsIgnoreCase("whatsapp")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")));
            } else if (accountType.equalsIgnoreCase("twiteer")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
            }
            else if (accountType.equalsIgnoreCase("instagram")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shared by getvideo and downloadImage, and unregistered in onDestroy. It acts only on the
     * download whose id equals the last one downloadImage queued. On success it shares
     * Downloads/<id>.jpg of the current post, not the path DownloadManager reports.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                DownloadManager.Query query = new DownloadManager.Query();
                // A broadcast without an id yields 0, and the query then matches no row, so
                // nothing happens.
                long downID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                query.setFilterById(downID);
                Log.d("OnDownload", String.valueOf(downID));
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(query);
                // The query filters by a single id, so it returns at most one row, and moveToFirst
                // fails if the download is gone.
                if (cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // The status is checked before the id, but both paths act only for the
                            // download downloadImage queued last.
                            if (lastDownloadId == downID) {
                                if(progressDialog!=null)
                                progressDialog.dismiss();
                                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (uriString != null) {
                                    new File(Uri.parse(uriString).getPath()).getAbsolutePath();
                                    File sdCardPath = new File("/storage/emulated/0/Download/" + newsData.getId() + ".jpg");
                                    // shareOn and position were recorded when the tap started the
                                    // download.
                                    shareImageData(shareOn,position,sdCardPath,bitLink);
                                }
                            }
                        } else if (lastDownloadId == downID) {
                            // A failed download shares nothing; the wait ends here.
                            progressDialog.dismiss();
                            position = -1;
                        }
                    }
                }
                // The cursor is closed whatever branch ran above.
                cursor.close();
            }
        }
    };

    /**
     * Confirmation dialog for dropping a post. OK reports it through removeTask with isshared 1,
     * and Cancel only closes the dialog.
     */
    private void alertDailog(int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn_Cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is read again at confirm time, by the row index the dialog was opened
                // with.
                newsData = data_product.get(position);
                removeTask(position, newsData.getId(), lati, longi, 0, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the value of the "v" query parameter, or null if there is none. "v=abc&t=10" gives
     * "abc", and a repeated "v" keeps the last one. A URL without a query makes getQuery return
     * null, and split then throws.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        String query = new URL(url).getQuery();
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
     * Sets startDate for the comparison in onResume.
     */
    private void startTime() {
        // Get and set start date
        try {
            // Every share callback in the adapter calls this just before shareDataOnCLick.
            startDate = Calendar.getInstance().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps endDate for the comparison onResume makes against startDate.
     */
    private void endTime() {
        // Get and set end date
        try {
            endDate = Calendar.getInstance().getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the saved language code, defaulting to "en", and makes it the JVM default locale and
     * the configuration of the application context's resources. Any failure leaves the current
     * locale in place.
     */
    private void localLanguage() {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("langugae_pref", Context.MODE_PRIVATE);
            String language = sharedPreferences.getString("lang", "en");
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } catch (Exception e) {

        }
    }

}
