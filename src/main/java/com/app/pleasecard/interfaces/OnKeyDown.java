package com.app.pleasecard.interfaces;

import android.view.KeyEvent;

/**
 * Key presses offered by the host activity. Returning true consumes the event.
 */
public interface OnKeyDown {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
