// Stand-in for Twitter Kit's TweetUtils (com.twitter.sdk.android.tweetui.TweetUtils).
// This is a plain stand-in written from the app's calls, not the Twitter library:
// Twitter's service is not reached; the callback gets a Tweet for the asked id.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.Tweet;

/** Loads tweets by id. */
public final class TweetUtils {

    private TweetUtils() {
    }

    /**
     * Hands {@code callback} a {@link Tweet} with the given id. The callback always runs later on
     * the main thread (it is posted to the main looper), whichever thread this is called from, so
     * its success() may add views.
     */
    public static void loadTweet(final long tweetId, final Callback<Tweet> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Twitter Kit requests the tweet from Twitter; here no request is made, and
                // failure is never called.
                callback.success(new Result<Tweet>(new Tweet(tweetId)));
            }
        });
    }
}
