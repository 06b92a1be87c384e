// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics); sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics ornek;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (ornek == null) {
            ornek = new GoogleAnalytics();
        }
        return ornek;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
