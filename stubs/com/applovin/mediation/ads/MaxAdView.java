// Stand-in for AppLovin MAX (an ad service, not served): a banner view whose every load fills,
// with auto-refresh on or off. Callbacks arrive on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private MaxAdViewAdListener listener;

    /**
     * The ad unit id is ignored here; the real view loads ads for that unit.
     */
    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Every load succeeds with an empty ad here; the real view can report onAdLoadFailed.
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new MaxAd() {}));
    }

    /**
     * This only logs, while the real view refreshes its banner on a timer.
     */
    public void startAutoRefresh() {
        Log.d("AppLovinSdk", "banner auto-refresh on");
    }

    public void stopAutoRefresh() {
        Log.d("AppLovinSdk", "banner auto-refresh off");
    }
}
