// Stand-in for Google Analytics' HitBuilders (com.google.android.gms.analytics.HitBuilders).
// This is a plain stand-in written from the app's calls, not the analytics library:
// a built hit is just a map of what was set.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builders of hits for {@link Tracker#send}. */
public class HitBuilders {

    /** Builds an event: a map with "category" and "action" for what was set. */
    public static class EventBuilder {

        private final Map<String, String> fields = new LinkedHashMap<>();

        public EventBuilder() {
        }

        public EventBuilder setCategory(String category) {
            // Kept under "category", where the library uses its "&ec" parameter key.
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        /** A new map of the fields set so far. */
        public Map<String, String> build() {
            return new LinkedHashMap<>(fields);
        }
    }
}
