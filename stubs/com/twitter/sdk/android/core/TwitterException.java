// Stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android.core.TwitterException).
// This is a plain stand-in written from the app's calls, not the Twitter library.
package com.twitter.sdk.android.core;

/** A failed request, handed to {@link Callback#failure}. */
public class TwitterException extends RuntimeException {

    /**
     * This stub has only the default constructor, so it carries no message or cause.
     */
    private static final long serialVersionUID = 1L;
}
