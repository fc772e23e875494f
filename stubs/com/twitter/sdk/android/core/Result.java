// Stand-in for Twitter Kit's Result (com.twitter.sdk.android.core.Result).
// This is a plain stand-in written from the app's calls, not the Twitter library.
package com.twitter.sdk.android.core;

/** The successful outcome of a request, handed to {@link Callback#success}. */
public class Result<T> {

    /** What the request produced. */
    public final T data;

    /**
     * Twitter Kit's Result also carries the HTTP response; this one has none.
     */
    public Result(T data) {
        this.data = data;
    }
}
