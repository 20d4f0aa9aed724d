/*
 * Launches GameActivity under Robolectric and waits for its worker thread to end. It then prints
 * every message logged under the tag "engine", which shows what the engine received.
 */
package com.melviria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, which Android plays on a device: it launches GameActivity under Robolectric
 * and prints what reached the stand-in engine. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Joining first makes sure all logging from the worker has finished before the log is
        // read.
        game.worker.join();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
            System.out.println("engine: " + item.msg);
    }
}
