// Stand-in for the Chartboost SDK (an ad service, not served): the called members, logging what
// they get under the tag Chartboost. It shows no ads.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";

    public enum CBPIDataUseConsent { YES_BEHAVIORAL }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
        Log.d(TAG, "setPIDataUseConsent " + consent);
    }

    /**
     * This only logs; the real Chartboost starts its SDK with the given app id and signature here.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId " + appId + " " + appSignature);
    }

    public static void setShouldHideSystemUI(boolean hide) {
        Log.d(TAG, "setShouldHideSystemUI " + hide);
    }
}
