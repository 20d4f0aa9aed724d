/*
 * Checks the activity's URL and consent dialog code under Robolectric. openUrl must start an
 * ACTION_VIEW intent for the given address. The consent dialog must show its title, message and
 * accept label and must not be cancelable. Its second button opens the terms URL and shows a new
 * copy of the dialog without accepting. Only the positive button closes the dialog for good and
 * sends TermsAccepted to the engine.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UrlAndTermsTest {
    @Test
    public void openUrlStartsABrowserIntent() throws Exception {
        GameActivity game = Engine.launch();
        Engine.call(() -> game.openUrl("https://example.org/page"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The intent's data is compared as a Uri, so the URL must reach the intent unchanged.
        assertEquals(Uri.parse("https://example.org/page"), started.getData());
    }

    @Test
    public void termsReopenTheDialogAndAcceptReachesTheEngine() throws Exception {
        GameActivity game = Engine.launch();
        Engine.call(() -> game.showGDPRDialog("Privacy", "We keep data", "Accept", "Terms", "https://example.org/terms"));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertEquals("Privacy", shadowOf(first).getTitle());
        assertEquals("We keep data", shadowOf(first).getMessage());
        assertEquals("Accept", first.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The dialog is not cancelable, so back or an outside tap cannot close it; only its
        // buttons can.
        assertFalse(shadowOf(first).isCancelable());

        // The negative button carries the "Terms" label.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The checks below rely on the click's effects being visible once this empty call returns.
        Engine.call(() -> {});
        assertEquals(Uri.parse("https://example.org/terms"), shadowOf(game).getNextStartedActivity().getData());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Terms dismisses the first dialog and builds a new one with the same texts, rather than
        // keeping the old one open.
        assertNotSame(first, again);
        assertFalse(first.isShowing());
        assertEquals("Privacy", shadowOf(again).getTitle());
        // Reading the terms must not count as consent.
        assertFalse(Engine.calls().contains("TermsAccepted"));

        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Engine.call(() -> {});
        assertFalse(again.isShowing());
        // Only the positive button sends TermsAccepted.
        assertTrue(Engine.calls().contains("TermsAccepted"));
    }
}
