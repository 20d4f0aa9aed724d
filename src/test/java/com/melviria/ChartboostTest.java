/*
 * Checks that InitChartboost sets data-use consent before starting the SDK, starts it only once,
 * and that a second call with other ids logs nothing more.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ChartboostTest {
    @Test
    public void consentIsSetBeforeTheOneStart() throws Exception {
        GameActivity game = Engine.launch();
        Engine.call(() -> game.InitChartboost("app-id", "app-signature"));
        Engine.call(() -> game.InitChartboost("other-id", "other-signature"));
        // The logged calls are compared in order, so moving the consent call after the start fails
        // this test.
        assertEquals(Arrays.asList("setPIDataUseConsent YES_BEHAVIORAL", "startWithAppId app-id app-signature", "setShouldHideSystemUI false"),
            ShadowLog.getLogsForTag("Chartboost").stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
