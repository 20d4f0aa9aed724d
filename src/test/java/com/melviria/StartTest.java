/*
 * Launches GameActivity and checks the engine calls made at startup: native init comes first, then
 * the asset, statistics, notification and ad setup, a run on a worker thread, and the resume and
 * network events. It then drives a connectivity broadcast, a focus change, low memory and the
 * pause, stop and destroy steps. It expects each of these in the log, with DestroyEvent as the
 * last call.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchReachesTheEngineAndTheLifecycleFollows() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // The startup calls are made on the worker, so the test joins it before reading
        // Engine.calls().
        game.worker.join();

        List<String> calls = Engine.calls();
        // Only the first call's position is fixed; containsAll below accepts the other startup
        // calls in any order.
        assertEquals("RBActivity.NativeInit com.melviria.GameActivity", calls.get(0));
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList(
            "RBAssets.NativeInit com.melviria.RBAssets com.melviria.Asset com.melviria.Asset$Reader",
            "PlatformInitAppCenter com.melviria.GameActivity",
            "PlatformInitNotifications com.melviria.GameActivity",
            "RBFlurryActivity.PlatformInitStatistics com.melviria.GameActivity",
            "PlatformInitAppLovin com.melviria.GameActivity applovin_modification_max",
            "RBAppsFlyerActivity.PlatformInitStatistics com.melviria.GameActivity",
            "PlatformInitChartboost com.melviria.GameActivity chartboost_modification_max",
            "Run on " + game.worker.getName(),
            "ResumeEvent",
            "NetworkChanged")));
        // Engine work must run off the main thread, on the worker named in "Run on ...".
        assertNotEquals("main", game.worker.getName());

        // Each connectivity broadcast reaches the engine too, as do focus and low memory.
        game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Two NetworkChanged calls are expected: one from startup and one from this broadcast.
        assertEquals(2, Collections.frequency(Engine.calls(), "NetworkChanged"));
        game.onWindowFocusChanged(true);
        game.onLowMemory();

        controller.pause().stop().destroy();
        calls = Engine.calls();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("FocusEvent true", "LowMemoryEvent", "PauseEvent")));
        // Destroy must be the last thing the engine hears after pause and stop.
        assertEquals("DestroyEvent", calls.get(calls.size() - 1));
    }
}
