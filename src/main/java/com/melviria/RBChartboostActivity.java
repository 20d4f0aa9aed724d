/*
 * Adds Chartboost to the activity chain: it registers the class with native code during onCreate,
 * and InitChartboost starts the SDK once on the UI thread. It sets data-use consent before
 * starting the SDK and asks it to leave the system UI visible.
 */
package com.melviria;

import android.os.Bundle;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

public class RBChartboostActivity extends RBAppsFlyerActivity {
    private static final String TAG = "RBChartboostActivity";
    private boolean initialized = false;
    private RBChartboostActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        PlatformInitChartboost(getClass(), "chartboost_modification_max");
    }

    private native void PlatformInitChartboost(Class currentActivity, String tag);

    public void InitChartboost(final String appId, final String signature)
    {
        // Init SDK
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check and set both run on the UI thread, so a repeated call does nothing.
                if(!initialized) {
                    Chartboost.setPIDataUseConsent(activity.getApplicationContext(), Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
                    Chartboost.startWithAppId(activity, appId, signature);
                    Chartboost.setShouldHideSystemUI(false);
                    Log.d(TAG,"RBChartboostActivity initialized");
                    initialized = true;
                }
            }
        });
    }
}
