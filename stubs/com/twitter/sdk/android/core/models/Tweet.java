// Stand-in for Twitter Kit's Tweet model (com.twitter.sdk.android.core.models.Tweet).
// This is a plain stand-in written from the app's calls, not the Twitter library:
// it holds only the tweet's id.
package com.twitter.sdk.android.core.models;

/** A tweet, known by its id. */
public class Tweet {

    /** The tweet's id, the number after "status/" in its link. */
    public final long id;

    public Tweet(long id) {
        this.id = id;
    }
}
