/*
 * Binds a list of NewsData items into cards inflated from the news_data layout, and each
 * MyViewHolder caches that layout's views once. onBindViewHolder wires the share and delete
 * buttons to the Clicklistner with the item and its position, and sets the share-count text. It
 * then picks one branch by the item's media type (NONE, TWITTER, IMAGES, YOUTUBE, VIDEOS or URL,
 * ignoring case) that shows or hides views and starts the matching load. Tweets arrive through
 * LoadTweetTask, images and video frames through Glide, and image items may also be queued for
 * download through DownloadManager.
 */
package com.valtaren.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtaren.Interface.Clicklistner;
import com.valtaren.Modal.NewsData;
import com.valtaren.R;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

import io.github.ponnamkarthik.richlinkpreview.RichLinkView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The adapter never changes dataList itself; deleting, sharing and every other action is handed to
 * the Clicklistner, which gets the bound item and its position.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder>{

     /**
      * Stores the list reference passed to the constructor; getItemCount returns its size, and
      * positions index straight into it.
      */
     private List<NewsData> dataList;
     Context mcontext;
     Activity actvity;
     /**
      * Written by the pre-draw listener of every bound image item, so they hold the size measured
      * most recently across all holders, not one per row.
      */
     int finalHeight,finalWidth;
     private Clicklistner clicklistner;

    /**
     * Takes the query part of the URL, splits it on '&' and then each pair on '=', and returns the
     * value of the key "v". For the query "v=abc123&t=10" the pairs are "v=abc123" and "t=10", so
     * the result is "abc123". If "v" appears twice the last one wins, and if it is absent the
     * result is null. A URL with no query makes getQuery return null, so split throws; the caller
     * catches that.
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
     * Looks up every child view once when the row is inflated, so that each later bind only sets
     * text, visibility and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView news,tvHeadertitle;
        private ImageView textimage,whatsappShare,twiterShare,facebookShare;
        private ImageView videoimage,img_play_youtube;
        private LinearLayout imageLyt,lytBottom;
        private RelativeLayout video_layout,imgDelete;
        private TextView urltext,tv_sharecount;
        private ImageView facebook;
        private RelativeLayout lytShare;
        private RelativeLayout rltItem;
        private TextView tvTitle, tvDescription;
        private ImageView imgFavicon;
        private RichLinkView richLinkView;
        private LinearLayout mainLayout;
        private ProgressBar circularProgressView;
        private CardView cardView2;
        private YouTubePlayerView youtubeView;

        /**
         * Each id is looked up in the news_data layout inflated by onCreateViewHolder.
         */
        public MyViewHolder(final View view){
            super(view);

            circularProgressView = view.findViewById(R.id.progress_view2);
            richLinkView = view.findViewById(R.id.richLinkView);
            news = view.findViewById(R.id.newstext);
            textimage = view.findViewById(R.id.image);
            img_play_youtube = view.findViewById(R.id.img_play_youtube);
            imageLyt = view.findViewById(R.id.image_lyt);
            urltext = view.findViewById(R.id.urltext);
            videoimage = view.findViewById(R.id.video);
            video_layout = view.findViewById(R.id.video_layout);
            facebook = view.findViewById(R.id.facebook);
            lytShare = view.findViewById(R.id.lyt_share);
            lytBottom = view.findViewById(R.id.lyt_bottom);
            tv_sharecount = view.findViewById(R.id.tv_sharecount);
            cardView2 = view.findViewById(R.id.cardView2);
            rltItem = view.findViewById(R.id.rlt_item);
            imgFavicon = view.findViewById(R.id.img_faicon);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDescription = view.findViewById(R.id.tv_description);
            tvHeadertitle = view.findViewById(R.id.tv_headertitle);
            imgDelete = view.findViewById(R.id.img_delete);
            mainLayout = view.findViewById(R.id.layout_tweeter);
            whatsappShare = view.findViewById(R.id.whatsapp_share);
            twiterShare = view.findViewById(R.id.twiter_share);
            facebookShare = view.findViewById(R.id.facebook_share);
            youtubeView = view.findViewById(R.id.youtubeview);
        }
    }



    /**
     * The context supplies strings, Glide, the download service and browser launches. The activity
     * is used only to build TweetView instances, and clicklistner receives every button callback.
     */
    public NewsAdapter(List<NewsData> dataList, Context context, Activity activity, Clicklistner clicklistner) {
        this.dataList = dataList;
        this.mcontext = context;
        this.clicklistner = clicklistner;
        actvity = activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Inflates against the parent for its layout params but with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.news_data, viewGroup, false);
        return new MyViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.setIsRecyclable(true);
        // Listeners are set again on every bind, so a recycled holder always reports the item and
        // position it was bound to last.
        final NewsData data = dataList.get(holder.getAdapterPosition()) ;

        holder.news.setText(data.getTextnews());
        // The title must not be null; trim removes leading and trailing whitespace before display.
        holder.tvHeadertitle.setText(data.getTitle().trim());
         holder.lytShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clicklistner.onItemClick(data,position);
                    }
                });

        holder.whatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicklistner.onWhatsAppItemClick(data,position);
            }
        });

        holder.twiterShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicklistner.onTwiterItemClick(data,position);
            }
        });

        holder.facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicklistner.onFBItemClick(data,position);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicklistner.onItemDelete(data,position);
            }
        });
        // shareType is consulted only in the URL branch. videoType picks the branch below; a value
        // that matches none of them leaves only the common setup above.
        String shareType = data.getSharetype();
        final String videoType = data.getMediatype();
        // LinearLayout.LayoutParams takes pixel sizes, so the share layout gets the same fixed
        // pixel width and height on every screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(283, 80);
        holder.lytShare.setLayoutParams(lp);

        // The count must be a decimal integer string, or parseInt throws NumberFormatException out
        // of the bind. For "1" (and also "0") the singular share string is appended; for "5" the
        // plural one is.
        if (Integer.parseInt(data.getSharedcount()) < 2) {
            holder.tv_sharecount.setText(data.getSharedcount()+mcontext.getString(R.string.share));
        } else {
            holder.tv_sharecount.setText(data.getSharedcount()+mcontext.getString(R.string.shares));
        }
        // Resets the image layout and the tweet layout to hidden on each bind, so a reused holder
        // doesn't keep them from an earlier item; the branches below show them again when needed.
        holder.imageLyt.setVisibility(View.GONE);
        holder.mainLayout.setVisibility(View.GONE);

        // Text-only item: media views and the share layout are hidden and only the news text
        // stays.
        if (videoType.equalsIgnoreCase("NONE")) {
            holder.urltext.setVisibility(View.GONE);
            holder.videoimage.setVisibility(View.GONE);
            holder.circularProgressView.setVisibility(View.GONE);
            holder.news.setVisibility(View.VISIBLE);
            holder.lytShare.setVisibility(View.GONE);

        }
        else if (videoType.equalsIgnoreCase("TWITTER")) {
            holder.circularProgressView.setVisibility(View.GONE);
            // Handler() binds to the looper of the calling thread, the main thread during a bind,
            // and the Runnable hides the spinner again after 4000 milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.circularProgressView.setVisibility(View.GONE);
                }

            }, 4000);
            try {

                holder.news.setVisibility(View.GONE);
                holder.mainLayout.setVisibility(View.VISIBLE);
                // The id is the text after the first "status/" in the post URL, e.g.
                // ".../status/12345" gives 12345. If "status/" is absent, or anything follows the
                // digits, an exception is thrown and the empty catch leaves the tweet layout
                // visible but empty.
                long tweetId = Long.parseLong(dataList.get(position).getPosturl().split("status/")[1]);
                // The holder and id are passed as untyped params. LoadTweetTask casts params[0] to
                // MyViewHolder and params[1] to Long, so this order must be kept.
                new LoadTweetTask().execute(holder,tweetId);

            } catch (Exception e) {
            }
        }
        else if (videoType.equalsIgnoreCase("IMAGES")) {

            final String imageUrl = data.getMediaurl();
            holder.textimage.setVisibility(View.VISIBLE);
            holder.imageLyt.setVisibility(View.VISIBLE);

            // An image item with empty text hides the news view; otherwise it is made visible.
            if (data.getTextnews().isEmpty()) {
                holder.news.setVisibility(View.GONE);
            } else {
                holder.news.setVisibility(View.VISIBLE);
            }
            // When both storage permissions are granted and no file named after the item id (for
            // id "42", "42.jpg") exists in the shared Download folder, downloadImage is asked to
            // queue a copy.
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(mcontext, perms)) {
                File file = new File("/storage/emulated/0/Download/"+data.getId()+".jpg");
                if (!file.exists()) {
                    downloadImage(imageUrl,data.getId());

                }
            }
            // The listener removes itself on its first call, so it runs once per bind. It stores
            // this row's measured size in the shared fields and returns true so the frame still
            // draws.
            holder.imageLyt.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    holder.imageLyt.getViewTreeObserver().removeOnPreDrawListener(this);

                    finalHeight = holder.imageLyt.getMeasuredHeight();
                    finalWidth = holder.imageLyt.getMeasuredWidth();
                    return true;
                }
            });

            holder.news.setVisibility(View.GONE);

            try {
                // The image is loaded as a Bitmap into a SimpleTarget rather than straight into
                // the view, so it can pass through scaleDown (longest side 700) before being set
                // on textimage.
                Glide.with(mcontext)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Bitmap scaledBitmap = scaleDown(resource,700,true);
                                holder.textimage.setImageBitmap(scaledBitmap);
                            }
                        });

            }
            catch (Exception e){

            }

        }

        else if (videoType.equalsIgnoreCase("YOUTUBE")) {
            // Copies the post URL into the model's media URL, so the item keeps that value after
            // this bind.
            holder.news.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.VISIBLE);
            holder.circularProgressView.setVisibility(View.GONE);
            data.setMediaurl(data.getPosturl());
            try {

                // If id extraction throws, the catch skips the play-button listener below, and the
                // thumbnail and play icon stay visible with nothing attached to them.
                String videoId = extractYoutubeId(data.getPosturl());
                holder.youtubeView.setVisibility(View.VISIBLE);
                holder.videoimage.setVisibility(View.VISIBLE);
                holder.img_play_youtube.setVisibility(View.VISIBLE);
                // On tap, the thumbnail and play icon are hidden and the player is initialized;
                // once it reports ready, the extracted video is loaded from the start.
                holder.img_play_youtube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.videoimage.setVisibility(View.GONE);
                        holder.img_play_youtube.setVisibility(View.GONE);
                        holder.youtubeView.setVisibility(View.VISIBLE);
                        holder.youtubeView.initialize(new YouTubePlayerInitListener() {
                            @Override
                            public void onInitSuccess(@NonNull final YouTubePlayer initializedYouTubePlayer) {
                                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                                    @Override
                                    public void onReady() {
                                        initializedYouTubePlayer.loadVideo(videoId, 0);
                                    }
                                });
                            }
                        }, true);
                    }
                });

            }catch (Exception e){}

            // Runs whether or not the id could be extracted.
            holder.videoimage.setVisibility(View.VISIBLE);
            holder.textimage.setVisibility(View.GONE);
            holder.urltext.setVisibility(View.GONE);
            holder.news.setVisibility(View.GONE);
            holder.circularProgressView.setVisibility(View.GONE);

        }
        else if (videoType.equalsIgnoreCase("VIDEOS")) {

            holder.circularProgressView.setVisibility(View.GONE);
            // Only a non-null media URL containing ".mp4" shows the video layout; any other VIDEOS
            // item only has its spinner hidden.
            if( data.getMediaurl() != null && data.getMediaurl().contains(".mp4")) {
                data.getMediaurl().replace(".mp4", ".jpg");
                holder.video_layout.setVisibility(View.VISIBLE);
                // frame() makes Glide decode one still frame of the video at the given offset, so
                // videoimage shows a thumbnail rather than playing the file.
                final RequestOptions requestOptions = new RequestOptions().frame(300000);
                try {
                    Glide.with(mcontext).load(data.getMediaurl()).apply(requestOptions).into(holder.videoimage);

                } catch (Exception ignored) {

                }

                holder.videoimage.setVisibility(View.VISIBLE);
                holder.textimage.setVisibility(View.GONE);
                holder.urltext.setVisibility(View.GONE);
                holder.circularProgressView.setVisibility(View.GONE);
                holder.news.setVisibility(View.GONE);
            }

        }
        else if (videoType.equalsIgnoreCase("URL")) {

            // getMediaurl must not be null here, because isEmpty is called on it below.
            String urlText = data.getMediaurl();

            holder.circularProgressView.setVisibility(View.GONE);
            if (data.getTextnews().isEmpty()) {
                holder.news.setVisibility(View.GONE);
            } else {
                holder.news.setVisibility(View.VISIBLE);
            }

            // An empty URL hides the spinner and the facebook view; any other URL shows both, and
            // TWITTER_SHARE items hide the spinner again straight away.
            if (urlText.isEmpty()) {
                holder.circularProgressView.setVisibility(View.GONE);
                holder.facebook.setVisibility(View.GONE);
            } else {
                holder.facebook.setVisibility(View.VISIBLE);
                holder.circularProgressView.setVisibility(View.VISIBLE);
                if (shareType.equalsIgnoreCase("TWITTER_SHARE")) {
                    holder.circularProgressView.setVisibility(View.GONE);

                    holder.imgFavicon.setVisibility(View.GONE);
                    char[] chars = urlText.toCharArray();
                    int counter = 0;
                    int fourthSlash = 0;

                    // index of the fourth '/' in the url, 0 if there is none
                    for (int i = 0; i < chars.length; i++) {
                        if (chars[i] == '/') {
                            counter++;

                            if (counter == 4) {
                                fourthSlash = i;
                                break;
                            }
                        }
                    }
                    urlText.substring(0, fourthSlash + 1);

                    if (holder.tvDescription.getText().toString().isEmpty()) {
                        holder.circularProgressView.setVisibility(View.GONE);
                    } else {
                        holder.circularProgressView.setVisibility(View.GONE);
                    }

                }

            }
            // The listener reads the media URL when tapped, not when bound, and opens it with
            // ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mcontext is
            // not an Activity; if no app can handle the URI, startActivity throws
            // ActivityNotFoundException.
            holder.urltext.setText(data.getMediaurl());
            holder.urltext.isClickable();
            holder.urltext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String urlpath = data.getMediaurl();
                    Log.e("videoType","url"+urlpath);

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(urlpath));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mcontext.startActivity(browserIntent);
                }
            });
        }



    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }
    /**
     * Scales by the smaller of the two ratios, so the longer side becomes maxImageSize and the
     * aspect ratio is kept. For 1400x700 with 700: ratio = min(0.5, 1.0) = 0.5, giving 700x350.
     * Smaller images grow: 350x200 gives ratio min(2.0, 3.5) = 2.0 and 700x400.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter);
        return newBitmap;
    }
    /**
     * Free space is measured on the app's internal files directory, and the request is queued only
     * if that byte count divided by 1024000 (integer division) is above 300. For 500,000,000 free
     * bytes the quotient is 488, so the download is queued. It runs without a notification and
     * saves as <name>.jpg in the public Downloads directory.
     */
    private void downloadImage(String URL, String name) {
        File getfile = new File(mcontext.getFilesDir().getAbsoluteFile().toString());
        long mb = getfile.getFreeSpace()/1024000;
        if( mb > 300) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(URL));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".jpg");
            DownloadManager manager = (DownloadManager) mcontext.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        }

    }
    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the position
     * it was created for. onCreateViewHolder ignores the type and inflates the same layout for all
     * of them.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * doInBackground only starts TweetUtils.loadTweet; the tweet itself arrives through the
     * Callback. On success a TweetView is built from the activity with the light style and put
     * into the holder's tweet layout; a failure leaves the layout as it was.
     */
    private class LoadTweetTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(final Object... params) {
            final MyViewHolder holder = (MyViewHolder)params[0];
            TweetUtils.loadTweet((Long) params[1], new Callback<Tweet>() {

                @Override
                public void failure(final TwitterException exception) {

                }

                @Override
                public void success(final Result<Tweet> result) {
                    final TweetView tweetView = new TweetView(actvity, result.data, R.style.tw__TweetLightStyle);
                    tweetView.setOnActionCallback(actionCallback);
                    // Clearing the layout first makes a rebind replace the earlier tweet view
                    // instead of stacking another one below it.
                    if(holder.mainLayout != null) {
                        holder.mainLayout.removeAllViews();
                    }
                    holder.mainLayout.addView(tweetView);

                }
            });
            return null;
        }

    }

    /**
     * Attached to every TweetView built by LoadTweetTask; success does nothing and failure only
     * checks the exception type.
     */
    final Callback<Tweet> actionCallback = new Callback<Tweet>() {
        @Override
        public void success(final Result<Tweet> result) {
        }

        @Override
        public void failure(final TwitterException exception) {
            if(exception instanceof TwitterAuthException){
                // the tweet was not loaded due to a guest auth failure
            }
        }
    };



}
