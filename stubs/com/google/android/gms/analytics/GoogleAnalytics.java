// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics.GoogleAnalytics).
// This is a plain stand-in written from the app's calls, not the analytics library:
// it sends nothing anywhere; trackers log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers. */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The one instance of this process; the context is not used. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker whose hits are logged under the given tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
