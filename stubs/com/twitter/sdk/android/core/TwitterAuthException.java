// Stand-in for Twitter Kit's TwitterAuthException (com.twitter.sdk.android.core.TwitterAuthException).
// This is a plain stand-in written from the app's calls, not the Twitter library.
package com.twitter.sdk.android.core;

/** A request that failed because it could not be authorised. */
public class TwitterAuthException extends TwitterException {

    private static final long serialVersionUID = 1L;
}
