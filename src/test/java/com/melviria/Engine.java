/*
 * Helpers that launch the game activity, read the calls the engine received from the log tag
 * "engine", and call into the activity from a separate thread as the engine would.
 */
package com.melviria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The engine's side in tests: what reached the stand-in engine, and calls made as it makes them. */
class Engine {
    /** What reached the stand-in engine, in order: it logs each call under the tag "engine". */
    static List<String> calls() {
        return ShadowLog.getLogsForTag("engine").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static GameActivity launch() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Makes the call from a thread of its own, as the engine does, then runs what it posted. */
    static void call(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // Joining first means the call has finished, so anything it posted is already queued when
        // the main looper idles.
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
