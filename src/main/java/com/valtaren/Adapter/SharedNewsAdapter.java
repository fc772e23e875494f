/*
 * Binds a list of shared-news records to rows of one layout, choosing which parts of each row to
 * show from the record's share type and media type. onBindViewHolder fills the common text (title,
 * body, date and share count) and tags the share platform. It then branches on media type: tweets
 * are fetched by id through LoadTweetTask and inserted as a TweetView, YouTube posts show a
 * thumbnail that turns into an inline player on tap, videos and images are loaded with Glide, and
 * link posts get a styled preview area. Taps on the share control and the video area go to the
 * Clicklistner given to the constructor, together with the record and its position.
 */
package com.valtaren.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtaren.Interface.Clicklistner;
import com.valtaren.Modal.SharedNewsData;
import com.valtaren.R;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;

import io.github.ponnamkarthik.richlinkpreview.RichLinkView;
import io.github.ponnamkarthik.richlinkpreview.RichLinkViewTwitter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Holds the caller's list by reference, and binding and getItemCount read it directly, so changes
 * to the list need the usual RecyclerView notify calls to appear.
 */
public class SharedNewsAdapter extends RecyclerView.Adapter<SharedNewsAdapter.MyViewHolder> {
    private List<SharedNewsData> dataList;
    Activity actvity;
    Context mcontext;
    private Clicklistner clicklistner;
    /**
     * A scratch field overwritten with the current record's share type on each bind and read again
     * later in that same bind.
     */
    String sharetype;
    /**
     * Written by the image rows' pre-draw listener. A single pair is shared by all rows, so it
     * holds the size of whichever image area was measured last.
     */
    int finalHeight, finalWidth;

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a slot in the list rather than a record.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type. RecyclerView then hands a
        // recycled holder back only to the position it was created for.
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself; every
        // view type uses this same layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_data_shared, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.setIsRecyclable(true);
        // Declared final so the click listeners below can report this record; the position they
        // report is the one at bind time.
        final SharedNewsData data = dataList.get(position);
        Log.d("ewfewr ", String.valueOf(dataList.get(position).getMediaurl()));

        // The video icon here, and the image area and tweet container below, start hidden; each
        // media branch then shows only the views it needs.
        holder.video_icon.setVisibility(View.GONE);
        holder.rltShareExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicklistner.onItemClick(data, position);
            }
        });
        holder.video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicklistner.onItemVideoPlay(data, position);
            }
        });

        holder.news.setText(data.getTextnews());
        holder.tvHeadertitle.setText(data.getTitle().trim());


        sharetype = data.getSharetype();


        final String mediatype = data.getMediatype();

        holder.tvDateTime.setVisibility(View.VISIBLE);
        holder.tvDateTime.setText(data.getShareddate());
        // Exactly "1" gets the singular string appended without a space; any other count gets a
        // space and the plural string, e.g. "3" becomes "3 " plus the shares text. getShaedCount
        // must not return null.
        if (data.getShaedCount().equalsIgnoreCase("1")) {
            holder.tv_sharecount.setText(data.getShaedCount() + mcontext.getString(R.string.share));
        } else {
            holder.tv_sharecount.setText(data.getShaedCount() + " " + mcontext.getString(R.string.shares));
        }

        // Each recognized share type shows the platform icon and the "Shared On " label; only the
        // two Facebook types also reveal the bottom bar and share row. An unrecognized type leaves
        // these views as the layout set them.
        if (sharetype.equalsIgnoreCase("FACEBOOK_SHARE") || sharetype.equalsIgnoreCase("FACEBOOK_STATUS_SHARE")) {

            holder.facebook.setVisibility(View.VISIBLE);
            holder.lytBottom.setVisibility(View.VISIBLE);
            holder.lytShare.setVisibility(View.VISIBLE);
            holder.tvshare.setText("Shared On ");

        } else if (sharetype.equalsIgnoreCase("WHATSAPP_SHARE")) {

            holder.facebook.setVisibility(View.VISIBLE);
            holder.tvshare.setText("Shared On ");
        } else if (sharetype.equalsIgnoreCase("INSTAGRAM_SHARE")) {


            holder.facebook.setVisibility(View.VISIBLE);
            holder.tvshare.setText("Shared On ");
        } else if (sharetype.equalsIgnoreCase("TWITTER_SHARE")) {

            holder.facebook.setVisibility(View.VISIBLE);
            holder.tvshare.setText("Shared On ");

        }


        Log.d("wedwefer ", mediatype);

        // The URL text never takes clicks, whatever the media type.
        holder.urltext.setClickable(false);
        holder.imageLyt.setVisibility(View.GONE);

        holder.mainLayout.setVisibility(View.GONE);
        // Text-only records hide every media view, so only the title, body and footer remain.
        if (mediatype.equalsIgnoreCase("NONE")) {
            holder.textimage.setVisibility(View.GONE);
            holder.videoimage.setVisibility(View.GONE);
            holder.urltext.setVisibility(View.GONE);
            holder.video_icon.setVisibility(View.GONE);
        }
        else if (mediatype.equalsIgnoreCase("TWITTER")) {


            try {
                holder.video_icon.setVisibility(View.GONE);


                // The tweet card takes the place of the body text.
                holder.news.setVisibility(View.GONE);
                String url = dataList.get(position).getPosturl();
                // Expects a post URL containing "status/" followed by digits. Anything after the
                // digits, such as a trailing query, is dropped; a URL without them makes split or
                // parseLong throw, and the catch block leaves the tweet area blank.
                String[] tokens = url.split("status/");

                // For ".../status/1234567890?s=20" the second token is "1234567890?s=20", and
                // splitting on non-digits keeps 1234567890.
                long tweetId = Long.parseLong(tokens[1].split("\\D")[0]);


                // The spinner and tweet container are shown at once. The spinner is hidden after a
                // fixed 4000 ms whether or not the tweet has arrived, and the card appears
                // whenever the load callback adds it.
                holder.circularProgressView.setVisibility(View.VISIBLE);
                holder.mainLayout.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.circularProgressView.setVisibility(View.GONE);
                    }
                }, 4000);

                // Holder and id are passed as untyped params; LoadTweetTask casts them back in
                // that order.
                new LoadTweetTask().execute(holder, tweetId);

            } catch (Exception e) {
            }
        } else if (mediatype.equalsIgnoreCase("YOUTUBE")) {
            holder.news.setVisibility(View.GONE);
            holder.video_layout.setVisibility(View.VISIBLE);
            holder.circularProgressView.setVisibility(View.GONE);
            // Copies the post URL into the record's media URL, so the record passed to
            // onItemVideoPlay from the video area carries the YouTube link.
            data.setMediaurl(data.getPosturl());
            try {


                // A non-URL post throws MalformedURLException here. The catch below then skips the
                // rest of this block, so no thumbnail is loaded and no play handler is attached.
                String videoId = extractYoutubeId(data.getPosturl());
                System.out.println("ewrr3fr " + data.getPosturl());

                Log.e("VideoId is->", "" + videoId);
                holder.youtubeView.setVisibility(View.GONE);
                holder.videoimage.setVisibility(View.GONE);
                holder.imgPlayYoutube.setVisibility(View.VISIBLE);

                // The player is set up only on tap. The button and thumbnail are hidden and the
                // player view is shown; once the player reports ready, it loads the extracted id
                // from 0 seconds.
                holder.imgPlayYoutube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.imgPlayYoutube.setVisibility(View.GONE);
                        holder.video_thumbnail.setVisibility(View.GONE);
                        holder.youtubeView.setVisibility(View.VISIBLE);
                        holder.youtubeView.initialize(new YouTubePlayerInitListener() {
                            @Override
                            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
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

                holder.video_thumbnail.setVisibility(View.VISIBLE);
                // Picture 0.jpg for the video id from YouTube's image host, centre-cropped into
                // the thumbnail view.
                String imageUrl = "http://img.youtube.com/vi/" + videoId + "/" + 0 + ".jpg"; // thumbnail url

                Glide.with(mcontext)
                        .load(imageUrl)
                        .centerCrop()
                        .into(holder.video_thumbnail);
                holder.circularProgressView.setVisibility(View.GONE);
            } catch (Exception e) {
            }


            holder.circularProgressView.setVisibility(View.GONE);

        } else if (mediatype.equalsIgnoreCase("VIDEOS")) {
            holder.video_icon.setVisibility(View.GONE);
            // Only media URLs containing ".mp4" get a preview; a null or other URL leaves the
            // video views as the layout set them.
            if (data.getMediaurl() != null && data.getMediaurl().contains(".mp4")) {

                holder.video_layout.setVisibility(View.VISIBLE);
                // Glide's frame option takes microseconds, so 300000 uses the frame 0.3 s into the
                // clip as the still preview.
                RequestOptions options = new RequestOptions().frame(300000);


                holder.circularProgressView.setVisibility(View.GONE);

                try {
                    Glide.with(mcontext).load(data.getMediaurl()).
                            apply(options).into(holder.videoimage);
                } catch (Exception e) {
                }
            }

        } else if (mediatype.equalsIgnoreCase("IMAGES")) {
            holder.circularProgressView.setVisibility(View.VISIBLE);
            final String mediaurl = data.getMediaurl();

            holder.video_icon.setVisibility(View.GONE);

            holder.textimage.setVisibility(View.VISIBLE);

            holder.imageLyt.setVisibility(View.VISIBLE);
            if (data.getTextnews().isEmpty()) {
                holder.news.setVisibility(View.GONE);
            } else {
                holder.news.setVisibility(View.GONE);
            }


            System.out.println("retyu " + mediaurl);
            // A one-shot listener: it unregisters itself on the first pre-draw, records the
            // measured size of the image area, and returns true so drawing goes ahead.
            holder.imageLyt.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            holder.imageLyt.getViewTreeObserver().removeOnPreDrawListener(this);
                            finalHeight = holder.imageLyt.getMeasuredHeight();
                            finalWidth = holder.imageLyt.getMeasuredWidth();
                            return true;
                        }
                    });
            try {
                // Loaded as a raw Bitmap so it can be resized before display. scaleDown fits it
                // within 500 px on its longer side, keeping the aspect ratio.
                Glide.with(mcontext).asBitmap().load(mediaurl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap resizedBitmap = scaleDown(resource, 500, true);
                        holder.textimage.setImageBitmap(resizedBitmap);
                    }
                });
                // Runs as soon as the load is requested, because Glide delivers onResourceReady
                // later, so the spinner is gone before the image appears.
                holder.circularProgressView.setVisibility(View.GONE);
            } catch (Exception e) {
            }


        }
        else if (mediatype.equalsIgnoreCase("URL")) {

            holder.video_icon.setVisibility(View.GONE);

            holder.circularProgressView.setVisibility(View.GONE);

            Log.d("er4r4r ", data.getTextnews());

            holder.circularProgressView.setVisibility(View.VISIBLE);

            // Link posts show the platform icon whatever the share type.
            holder.facebook.setVisibility(View.VISIBLE);

            String imageUrl = data.getMediaurl();

            // getMediaurl must be non-null here, since this branch has no catch. The spinner ends
            // hidden on every path below.
            if (imageUrl.isEmpty()) {
                holder.circularProgressView.setVisibility(View.GONE);
            } else {
                holder.circularProgressView.setVisibility(View.GONE);


                if (sharetype.equalsIgnoreCase(("TWITTER_SHARE"))) {
                    String result = "";
                    int occurance = 4;  // set the exact occurance number
                    char[] chars = imageUrl.toCharArray();
                    int count = 0;
                    int index;
                    // index of the fourth '/', or 0 if there is none
                    for (index = 0; index < chars.length; index++) {
                        if (chars[index] == '/' && ++count == occurance) {
                            break;
                        }
                    }
                    if (index >= chars.length) {
                        index = 0;
                    }

                    result = imageUrl.substring(0, index + 1);

                    // Twitter-shared links are made non-interactive, and the preview and URL text
                    // views get white backgrounds.
                    holder.richLinkView.setClickable(false);
                    holder.urltext.setClickable(false);
                    holder.urltext.setLinksClickable(false);

                    holder.urltext.setLinksClickable(false);
                    holder.richLinkView.setBackgroundColor(mcontext.getResources()
                            .getColor(R.color.white));
                    holder.urltext.setBackgroundColor(mcontext.getResources()
                            .getColor(R.color.white));


                    if (holder.tvDescription.getText().toString().isEmpty()) {
                        holder.circularProgressView.setVisibility(View.VISIBLE);
                    } else {
                        holder.circularProgressView.setVisibility(View.GONE);

                    }

                    holder.circularProgressView.setVisibility(View.GONE);
                    holder.video_icon.setVisibility(View.GONE);
                } else {

                    holder.video_icon.setVisibility(View.GONE);
                    if (holder.tvDescription.getText().toString().isEmpty()) {
                        holder.circularProgressView.setVisibility(View.VISIBLE);
                    } else {
                        holder.circularProgressView.setVisibility(View.GONE);

                    }
                    holder.circularProgressView.setVisibility(View.GONE);

                }


            }
            // Links inside the body text stay active, while the text view itself does not take
            // clicks.
            holder.news.setLinksClickable(true);
            holder.news.setClickable(false);

        }
    }


    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return dataList.size();
    }

    /**
     * Looks up the row's views once per holder from the news_data_shared layout, so binding only
     * changes their content and visibility.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView news, urltext;
        RelativeLayout rlt_item;
        RelativeLayout lytShare;
        LinearLayout lytBottom;
        TextView tv_sharecount;
        private TextView tvshare;
        private ImageView video_thumbnail, video_icon, videoimage, facebook, imgPlayYoutube;
        LinearLayout imageLyt, mainLayout;
        private ImageView textimage;
        ProgressBar circularProgressView;
        RelativeLayout video_layout;
        YouTubePlayerView youtubeView;
        RichLinkViewTwitter richLinkViewTwitter;
        RichLinkView richLinkView;
        ImageView imgFavicon;
        TextView tvTitle, tvDescription;
        private TextView tvDateTime;
        private TextView tvHeadertitle;
        TextView rltShareExtra;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageLyt = itemView.findViewById(R.id.image_lyt);
            circularProgressView = itemView.findViewById(R.id.progress_view2);
            richLinkView = itemView.findViewById(R.id.richLinkView);

            news = itemView.findViewById(R.id.newstext);
            urltext = itemView.findViewById(R.id.urltext);

            textimage = itemView.findViewById(R.id.image);
            videoimage = itemView.findViewById(R.id.video);
            video_layout = itemView.findViewById(R.id.video_layout);
            video_icon = itemView.findViewById(R.id.video_iconf);
            imgPlayYoutube = itemView.findViewById(R.id.img_play_youtube);
            video_thumbnail = itemView.findViewById(R.id.video_thumbnail);

            facebook = itemView.findViewById(R.id.facebook);
            lytShare = itemView.findViewById(R.id.lyt_share);
            lytBottom = itemView.findViewById(R.id.lyt_bottom);
            tv_sharecount = itemView.findViewById(R.id.tv_sharecount);
            tvshare = itemView.findViewById(R.id.tvshare);
            rlt_item = itemView.findViewById(R.id.rlt_item);

            imgFavicon = itemView.findViewById(R.id.img_faicon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvHeadertitle = itemView.findViewById(R.id.tv_headertitle);
            // The share control is read as a TextView from the img_share id; its click reports the
            // record through onItemClick.
            rltShareExtra = itemView.findViewById(R.id.img_share);
            mainLayout = itemView.findViewById(R.id.layout_tweeter);
            youtubeView = itemView.findViewById(R.id.youtubeview);

        }
    }


    /**
     * mcontext supplies strings, colors and the Glide scope, and actvity is the context for each
     * TweetView. clicklistner must be non-null before any row is tapped.
     */
    public SharedNewsAdapter(List<SharedNewsData> dataList, Context mcontext, Activity actvity, Clicklistner clicklistner) {
        this.dataList = dataList;
        this.mcontext = mcontext;
        this.actvity = actvity;
        this.clicklistner = clicklistner;

    }

    public String extractYoutubeId(String url) throws MalformedURLException {
        // A short "youtu.be/ID" link has no query string; its last path segment is the id.
        String query = new URL(url).getQuery();
        if (query == null) {
            return url.substring(url.lastIndexOf('/') + 1);
        }
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            // A bare "v" with no "=" gives a one-element array, so reading index 1 throws
            // ArrayIndexOutOfBoundsException, which the caller's catch absorbs.
            String[] keyValue = row.split("=");
            if (keyValue[0].equals("v")) {
                id = keyValue[1];
            }
        }
        return id;
    }

    /**
     * Fits the bitmap inside a maxImageSize square, keeping its aspect ratio; the smaller of the
     * two ratios decides. With 500, a 1000x500 bitmap gets ratio min(0.5, 1.0) = 0.5 and becomes
     * 500x250. A 200x100 bitmap gets ratio 2.5 and is enlarged to 500x250. filter turns on
     * smoothing while scaling.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        return newBitmap;
    }

    /**
     * The background thread only starts TweetUtils.loadTweet; the TweetView is built and attached
     * in the callback. params must be a MyViewHolder and then a Long, in that order.
     */
    private class LoadTweetTask extends AsyncTask<Object, Void, Void> {


        @Override
        protected Void doInBackground(Object... params) {
            final MyViewHolder holder = (MyViewHolder) params[0];
            TweetUtils.loadTweet((long) params[1], new Callback<Tweet>() {
                @Override
                public void success(Result<Tweet> result) {
                    TweetView tweetView = new TweetView(actvity, result.data, R.style.tw__TweetLightStyle);

                    tweetView.setOnActionCallback(actionCallback);

                    if (holder.mainLayout != null) {

                        // Any earlier card is removed first, so rebinding the same holder shows
                        // one tweet rather than a stack.
                        holder.mainLayout.removeAllViews();
                    }
                    holder.mainLayout.addView(tweetView);
                }

                @Override
                public void failure(TwitterException exception) {
                }
            });

            return null;
        }
    }

    /**
     * Passed to each TweetView built here; both outcomes are ignored.
     */
    final Callback<Tweet> actionCallback = new Callback<Tweet>() {
        @Override
        public void success(Result<Tweet> result) {
        }

        @Override
        public void failure(TwitterException exception) {
        }
    };

    private void loadTweet() {
    }

}
