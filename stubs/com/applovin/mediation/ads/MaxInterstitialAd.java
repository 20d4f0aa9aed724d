// Stand-in for AppLovin MAX (an ad service, not served): every load fills, and a show plays the
// listener as an ad that is shown and closed. Callbacks arrive on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected final MaxAd ad = new MaxAd() {};
    protected boolean ready = false;
    private MaxAdListener listener;

    /**
     * Both arguments are ignored, so every instance behaves the same; the real SDK loads ads for
     * the given unit.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds here; the real SDK can call onAdLoadFailed.
     */
    public void loadAd() {
        main.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        main.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
