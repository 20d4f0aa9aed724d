/*
 * EditText that changes back-key handling before the input method sees the event: a released back
 * key returns false, so the event continues to the input method. Every other key event is sent
 * straight to the view's dispatchKeyEvent, and that result is returned.
 */
package com.melviria;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class RBEditText extends EditText {
    static final String TAG = "rb-app";

    public RBEditText(Context context) {
        super(context);
    }
    public RBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public RBEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RBEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            event.getAction() == KeyEvent.ACTION_UP)
        {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
