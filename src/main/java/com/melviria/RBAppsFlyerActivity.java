/*
 * Adds AppsFlyer attribution and event tracking to the activity chain and registers the class with
 * native code during onCreate. StartSession_AppsFlyer initializes the library with a dev key and a
 * conversion listener that only logs, then starts tracking. The event methods build value maps,
 * turning the ";;"-separated parameter strings into key/value pairs, and send them through
 * trackEvent.
 */
package com.melviria;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class RBAppsFlyerActivity extends RBPurchaseActivity {
    private final String TAG = "AppsFlyerLib";
    private final String EVENT_TIME = "event_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        PlatformInitStatistics(getClass());
    }

    private native void PlatformInitStatistics(Class currentActivity);

    /**
     * The string alternates key and value, so "level;;5;;mode;;hard" gives {level=5, mode=hard}.
     * Any odd piece count gives an empty map: "" splits to one piece, and "a;;" also gives one
     * piece because split drops trailing empty strings. A repeated key keeps its last value.
     */
    private Map<String, String> convertParams(String _params)
    {
        Map<String, String> map = new HashMap<String, String>();
        String[] arr = _params.split(";;");
        if (arr.length % 2 == 0){
            for(int i = 0; i < arr.length; i+=2){
                String key = arr[i];
                String value = arr[i+1];
                map.put(key,value);
            }
        }
        return map;
    }

    protected void StartSession_AppsFlyer(String appsFlyerDevKey) {
        AppsFlyerLib.getInstance().init(appsFlyerDevKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()){
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) { }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, " error onAttributionFailure : " + errorMessage);
            }
        }, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this.getApplication());
    }

    protected void StartEvent_AppsFlyer(String eventName, String params, boolean eventTime)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // putAll runs after this, so a parameter named event_time replaces the boolean.
        eventValues.put(EVENT_TIME, eventTime);
        if (params != null)
            eventValues.putAll(convertParams(params));

        AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), eventName, eventValues);
    }

    protected void StartPurchaseEvent_AppsFlyer(float revenue, String currency)
    {
//        Revenue - The amount of the purchase in the given currency.
//        Currency - The 3-letter currency code of the transaction.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currency);
        // Zero or negative revenue sends cancel_purchase instead of af_purchase, with the same
        // revenue and currency values.
        if (revenue > 0)
            AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), "af_purchase", eventValue);
        else
            AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), "cancel_purchase", eventValue);
    }
}
