// Stand-in for Twitter Kit's Callback (com.twitter.sdk.android.core.Callback).
// This is a plain stand-in written from the app's calls, not the Twitter library.
package com.twitter.sdk.android.core;

/** Receives the outcome of a request: either success or failure is called, once. */
public abstract class Callback<T> {

    /**
     * Unlike Twitter Kit's Callback, this is no retrofit2 Callback.
     */
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
