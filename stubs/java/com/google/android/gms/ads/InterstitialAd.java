// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads): every load
// "succeeds" later on the main thread, and show() only writes a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler anaHandler = new Handler(Looper.getMainLooper());
    private AdListener dinleyici;
    private String reklamBirimi;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.reklamBirimi = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.dinleyici = listener;
    }

    public void loadAd(AdRequest request) {
        // The listener is read when the post runs, so one set right after loadAd is still told.
        anaHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dinleyici != null) {
                    dinleyici.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        Log.i("InterstitialAd", "Interstitial ad shown: " + reklamBirimi);
    }
}
