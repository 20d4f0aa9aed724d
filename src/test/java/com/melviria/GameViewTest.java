/*
 * Checks that showGL builds a RelativeLayout holding the game view followed by a one-pixel-high
 * edit field pinned to the top. It also checks that surface callbacks, setSurfaceParam and touches
 * reach the engine in order.
 */
package com.melviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
    @Test
    public void showGLBuildsTheViewAndItsSurfaceAndTouchesReachTheEngine() throws Exception {
        GameActivity game = Engine.launch();
        Engine.call(game::showGL);

        ViewGroup layout = game.getMainLayout();
        assertTrue(layout instanceof RelativeLayout);
        RBView view = (RBView) layout.getChildAt(0);
        View edit = layout.getChildAt(1);
        assertTrue(edit instanceof RBEditText);
        RelativeLayout.LayoutParams strip = (RelativeLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, strip.width);
        assertEquals(1, strip.height);
        assertEquals(RelativeLayout.TRUE, strip.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        // A second showGL keeps the one view.
        Engine.call(game::showGL);
        assertSame(view, game.getMainLayout().getChildAt(0));

        SurfaceHolder holder = view.getHolder();
        // Calls each callback the view registered on its holder in the order a real surface would:
        // created, changed to 640x480, then destroyed.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480);
            callback.surfaceDestroyed(holder);
        }
        Engine.call(game::setSurfaceParam);
        // Only the hide-navigation bit is checked; other flags may be set as well.
        assertTrue((view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        long now = SystemClock.uptimeMillis();
        // The coordinates 12 and 34 must reach the engine's touch call unchanged, with 0 for the
        // down action.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));

        String calls = String.join("\n", Engine.calls());
        // Each engine event is followed by SetupViewParams, and the events arrive in the order the
        // callbacks and the touch were made.
        assertTrue(calls, calls.contains("SurfaceCreated\nSetupViewParams com.melviria.RBView\n"
            + "SurfaceChanged 1 640 480\nSetupViewParams com.melviria.RBView\nSurfaceDestroyed\n"
            + "SetupViewParams com.melviria.RBView\nTouch 0 12 34\nSetupViewParams com.melviria.RBView"));
    }
}
