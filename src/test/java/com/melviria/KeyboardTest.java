/*
 * Checks the keyboard path. showKeyboard enables the edit field with the given action and input
 * type and opens the soft keyboard. Typed characters go to the engine as PutChar and leave the
 * field empty, Enter closes the keyboard, and hardware keys reach the engine as down and up Key
 * calls.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private GameActivity game;
    private RBEditText edit;

    @Before
    public void showTheGame() throws Exception {
        game = Engine.launch();
        Engine.call(game::showGL);
        // Index 1 follows showGL's layout, where the game view is child 0.
        edit = (RBEditText) game.getMainLayout().getChildAt(1);
    }

    @Test
    public void typedTextEnterAndDelReachTheEngine() throws Exception {
        Engine.call(() -> game.showKeyboard(EditorInfo.IME_ACTION_GO, InputType.TYPE_CLASS_TEXT));
        assertTrue(edit.isEnabled());
        // IME_FLAG_NO_EXTRACT_UI is added to whatever action was requested.
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO, edit.getImeOptions());
        assertEquals(InputType.TYPE_CLASS_TEXT, edit.getInputType());
        InputMethodManager ime = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(ime).isSoftInputVisible());

        edit.append("h");
        edit.append("i");
        // Each typed character is handed to the engine and removed, so the field stays empty.
        assertEquals("", edit.getText().toString());

        // Del and Enter are both consumed; Del keeps the keyboard open, while Enter closes it once
        // the posted work runs.
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertTrue(edit.isEnabled());
        assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // An empty call only idles the main looper, which runs what the Enter key posted.
        Engine.call(() -> {});
        assertFalse(edit.isEnabled());
        assertFalse(shadowOf(ime).isSoftInputVisible());

        // In Key calls the first number is 0 for down and 1 for up, and the second is the key
        // code: 67 for Del, 66 for Enter.
        assertTrue(Engine.calls().toString(), Engine.calls().containsAll(Arrays.asList(
            "PutChar h", "PutChar i", "Key 0 67", "Key 0 66", "KeyboardChanged false")));
    }

    @Test
    public void aNewImeActionReplacesTheOldAndNextSendsEnter() throws Exception {
        Engine.call(() -> game.showKeyboard(EditorInfo.IME_ACTION_GO, InputType.TYPE_CLASS_TEXT));
        Engine.call(() -> game.showKeyboard(EditorInfo.IME_ACTION_NEXT, InputType.TYPE_CLASS_NUMBER));
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT, edit.getImeOptions());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

        // Next reaches the engine as an Enter press and release, and the GO action from the first
        // showKeyboard no longer applies.
        edit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(Arrays.asList("Key 0 66", "Key 1 66"), keys());
    }

    @Test
    public void backIsConsumedOnKeyDownOnlyAndHardwareKeysPassOn() throws Exception {
        // Back is consumed only on its down event, and a letter through the edit field's listener
        // is not consumed; neither produces a Key call.
        assertTrue(game.onKey(edit, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.onKey(edit, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(game.onKey(edit, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(keys().isEmpty());

        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // A key carrying flag bit 1 (the on-screen input device) is skipped.
        KeyEvent skipped = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 0, 0, 0, 0, 1);
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_B, skipped));
        // Only the A press and release reach the engine, as code 29; the flagged B press sends
        // nothing.
        assertEquals(Arrays.asList("Key 0 29", "Key 1 29"), keys());
    }

    private static List<String> keys() {
        List<String> keys = new ArrayList<>(Engine.calls());
        keys.removeIf(call -> !call.startsWith("Key "));
        return keys;
    }
}
