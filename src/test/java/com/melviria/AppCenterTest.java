/*
 * Checks App Center startup through the activity. Nothing is configured before
 * StartSession_AppCenter, which then enables only the chosen modules. Each later resume reports
 * the crash-listener setup to the engine again. crashListeners waits for App Center's background
 * work before counting those engine calls.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppCenterTest {
    /** The crash listener calls, once App Center's worker has answered and the main looper has run. */
    private static List<String> crashListeners() throws Exception {
        // Waiting on this future holds the test until App Center's worker has got this far.
        Crashes.getMinidumpDirectory().get();
        shadowOf(Looper.getMainLooper()).idle();
        return Engine.calls().stream().filter(call -> call.startsWith("SetupNativeCrashesListener")).collect(Collectors.toList());
    }

    @Test
    public void theChosenModulesStartAndResumeStartsTheSessionAgain() throws Exception {
        // Where App Center sends, this machine.
        AppCenter.setLogUrl("http://127.0.0.1:9");
        Distribute.setApiUrl("http://127.0.0.1:9");
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Before any secret, a resume does nothing.
        controller.pause().resume();
        assertFalse(AppCenter.isConfigured());

        // The flags after the secret pick the modules: the assertions show Analytics and Crashes
        // on and Distribute off.
        Engine.call(() -> game.StartSession_AppCenter("8f9e8d7c-6b5a-4f3e-9d2c-1b0a9f8e7d6c", true, false, true));
        assertTrue(AppCenter.isConfigured());
        assertTrue(Analytics.isEnabled().get());
        assertTrue(Crashes.isEnabled().get());
        assertFalse(Distribute.isEnabled().get());
        List<String> listeners = crashListeners();
        assertEquals(1, listeners.size());
        assertTrue(listeners.get(0), listeners.get(0).matches("SetupNativeCrashesListener com.melviria.RBAppCenterActivity .*minidump.*"));

        controller.pause().resume();
        // The second resume adds one more listener call, so the count goes from 1 to 2.
        assertEquals(2, crashListeners().size());
    }
}
