/*
 * Checks Flurry through the activity. Before StartSession no pause or resume reaches Flurry; after
 * it, each lifecycle step starts or ends a session, and events reach Flurry's frame file. Session
 * calls are counted from Flurry's log, and frames are read from the file Flurry writes while
 * streaming.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest {
    /** Flurry's answers to onStartSession and onEndSession, in its own log. */
    private static long sessionCalls() {
        return ShadowLog.getLogsForTag("FlurryAgent").stream()
            .filter(item -> item.msg.equals("Activity's session is controlled by Flurry SDK")).count();
    }

    /** An event's frame as Flurry writes it: its name and parameters in Base64. */
    private static String event(String name, boolean timed, String... parameters) {
        // Flurry stores event names and parameter keys and values as Base64, so the expected text
        // is encoded the same way.
        Base64.Encoder base64 = Base64.getEncoder();
        StringBuilder map = new StringBuilder();
        // Parameters come in key, value order; each pair becomes one quoted, Base64-encoded key
        // and value, with commas between pairs.
        for (int i = 0; i < parameters.length; i += 2)
            map.append(i == 0 ? "" : ",").append('"').append(base64.encodeToString(parameters[i].getBytes()))
                .append("\":\"").append(base64.encodeToString(parameters[i + 1].getBytes())).append('"');
        // The three parts are quoted literally and linked by [^}]*, so they must appear in this
        // order within one object, with no closing brace between them.
        return Pattern.quote("\"fl.event.name\":\"" + base64.encodeToString(name.getBytes()) + "\"")
            + "[^}]*" + Pattern.quote("\"fl.event.timed\":" + timed)
            + "[^}]*" + Pattern.quote("\"fl.event.user.parameters\":{" + map + "}");
    }

    /** Waits until Flurry's own stream of frames matches all of the given patterns. */
    private static void awaitFrames(GameActivity game, String... patterns) throws Exception {
        File frames = new File(game.getFilesDir(), ".fstreaming/fInProgress/currentFile");
        String text = "";
        for (int i = 0; i < 100; i++, Thread.sleep(100)) {
            text = frames.exists() ? new String(Files.readAllBytes(frames.toPath()), StandardCharsets.ISO_8859_1) : "";
            boolean all = true;
            for (String pattern : patterns)
                all &= Pattern.compile(pattern).matcher(text).find();
            if (all)
                return;
        }
        // After about ten seconds without a match, the last text read becomes the failure message.
        throw new AssertionError(text);
    }

    @Test
    public void theKeyStartsTheAgentAndSessionsAndEventsFollow() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        assertFalse(game.CanShowBannerFlurry());
        controller.pause().resume();
        assertEquals(0, sessionCalls());

        Engine.call(() -> game.StartSession("FLURRYKEY"));
        awaitFrames(game, Pattern.quote("\"fl.apikey\":\"FLURRYKEY\""));
        controller.pause();
        // One pause gives one session call and each resume another, while pause and stop each add
        // one, reaching 4.
        assertEquals(1, sessionCalls());
        controller.resume();
        assertEquals(2, sessionCalls());
        controller.pause().stop();
        assertEquals(4, sessionCalls());

        Engine.call(() -> game.StartEvent("level", "a;;1;;b;;2", true));
        // "a;;1;;b" leaves b without a value, and the expected frame for odd has no parameters at
        // all, so an unpaired list is dropped whole.
        Engine.call(() -> game.StartEvent("odd", "a;;1;;b", false));
        // A null parameter string gives an event with no parameters.
        Engine.call(() -> game.EndEvent("plain", null));
        awaitFrames(game, event("level", true, "a", "1", "b", "2"), event("odd", false), event("plain", false));
    }
}
