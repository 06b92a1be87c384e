// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics); hits are only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String izlemeKimligi;
    private String ekranAdi;

    Tracker(String trackingId) {
        this.izlemeKimligi = trackingId;
    }

    public void setScreenName(String screenName) {
        this.ekranAdi = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", izlemeKimligi + " screen=" + ekranAdi + " hit=" + params);
    }
}
