// Stand-in for AppLovin MAX (an ad service, not served): the privacy flags, logged as they are set.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * These setters only log their value; the real SDK stores the flags and applies them to ad
     * requests.
     */
    public static void setHasUserConsent(boolean consent, Context context) {
        Log.d("AppLovinSdk", "has user consent " + consent);
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        Log.d("AppLovinSdk", "age restricted user " + restricted);
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        Log.d("AppLovinSdk", "do not sell " + doNotSell);
    }
}
