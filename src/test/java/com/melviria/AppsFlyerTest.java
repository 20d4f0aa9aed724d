/*
 * Checks that session start, custom events and purchases reach AppsFlyer by reading the last event
 * it recorded in its shared preferences. The SDK writes these off the calling thread, so lastEvent
 * polls for them.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {
    /** The values of the last event AppsFlyer took, once it has taken the named one. */
    private static JSONObject lastEvent(GameActivity game, String name) throws Exception {
        SharedPreferences prefs = game.getSharedPreferences("appsflyer-data", 0);
        // Polls at most 100 times, 100 ms apart, about ten seconds, before the assertion below
        // fails with the last name seen.
        for (int i = 0; i < 100 && !name.equals(prefs.getString("prev_event_name", null)); i++)
            Thread.sleep(100);
        assertEquals(name, prefs.getString("prev_event_name", null));
        return new JSONObject(prefs.getString("prev_event_value", null));
    }

    @Test
    public void theSessionEventsAndPurchasesReachAppsFlyer() throws Exception {
        GameActivity game = Engine.launch();
        // Where AppsFlyer sends, this machine.
        AppsFlyerLib.getInstance().setHost("", "localhost");
        Engine.call(() -> game.StartSession_AppsFlyer("AFdevKey0123456789abcd"));
        assertEquals("AFdevKey0123456789abcd", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));

        // Parameters come as key;;value pairs, and the flag true adds an event_time entry of true,
        // as the next assertions show.
        Engine.call(() -> game.StartEvent_AppsFlyer("level_up", "level;;3", true));
        JSONObject event = lastEvent(game, "level_up");
        assertEquals(true, event.get("event_time"));
        assertEquals("3", event.get("level"));
        // A caller's own event_time key wins over the added one.
        Engine.call(() -> game.StartEvent_AppsFlyer("retry", "event_time;;late", true));
        assertEquals("late", lastEvent(game, "retry").get("event_time"));

        Engine.call(() -> game.StartPurchaseEvent_AppsFlyer(1.5f, "EUR"));
        JSONObject purchase = lastEvent(game, "af_purchase");
        assertEquals(1.5, purchase.getDouble("af_revenue"), 0);
        assertEquals("EUR", purchase.get("af_currency"));
        // A zero amount is sent as cancel_purchase rather than af_purchase, still with af_revenue
        // 0.
        Engine.call(() -> game.StartPurchaseEvent_AppsFlyer(0f, "EUR"));
        assertEquals(0, lastEvent(game, "cancel_purchase").getDouble("af_revenue"), 0);
    }
}
