// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics.Tracker).
// This is a plain stand-in written from the app's calls, not the analytics library:
// send() writes the hit to the Android log and nowhere else.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Logs hits such as those built by {@link HitBuilders.EventBuilder}. */
public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Logs the hit (at info level, tag "Tracker") with this tracker's id. */
    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit for " + trackingId + ": " + hit);
    }
}
