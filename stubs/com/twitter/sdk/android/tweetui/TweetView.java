// Stand-in for Twitter Kit's TweetView (com.twitter.sdk.android.tweetui.TweetView).
// This is a plain stand-in written from the app's calls, not the Twitter library:
// a plain TextView that shows the tweet's link.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

/** Shows one tweet as its link, e.g. "https://twitter.com/i/web/status/20". */
public class TweetView extends TextView {

    private static final String STATUS_LINK = "https://twitter.com/i/web/status/";

    private Callback<Tweet> actionCallback;

    /**
     * @param styleResId a style resource (such as tw__TweetLightStyle), used as this view's
     *                   default style; only ordinary android: attributes in it take effect
     */
    public TweetView(Context context, Tweet tweet, int styleResId) {
        super(context, null, 0, styleResId);
        // Twitter Kit's TweetView draws the tweet's author and text; this shows only its link.
        setText(tweet == null ? "" : STATUS_LINK + tweet.id);
    }

    /** Kept for the actions on the tweet; this plain view has none, so it is never called. */
    public void setOnActionCallback(Callback<Tweet> actionCallback) {
        this.actionCallback = actionCallback;
    }
}
