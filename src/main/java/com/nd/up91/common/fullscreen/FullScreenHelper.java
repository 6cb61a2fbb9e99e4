/*
 * Toggles FLAG_FULLSCREEN on a window and remembers the choice in the same "display" preferences
 * that the brightness flag uses. A toggle takes the new state from the window's current flags,
 * stores it, then applies it through restoreFullScreen. Any screen can call restoreFullScreen to
 * match the stored state.
 */
package com.nd.up91.common.fullscreen;

import android.view.Window;
import android.view.WindowManager;

import com.up91.common.android.App;
import com.up91.common.android.helper.SPrefHelper;

/**
 * Full screen (no status bar), kept in preferences so that every screen restores it.
 */
public enum FullScreenHelper {
    Instance;

    private static final String PREF_NAME = "display";
    private static final String KEY_FULL_SCREEN = "fullScreen";

    private SPrefHelper sp() {
        return new SPrefHelper(App.getApp(), PREF_NAME);
    }

    public boolean isCurrWindowFullScreen(Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public void toggleFullScreenStateThenRemember(Window window) {
        // The stored value is the inverse of the window's present flag, not of the stored one: a
        // window now in full screen stores false, so the restore that follows clears the flag.
        sp().put(KEY_FULL_SCREEN, !isCurrWindowFullScreen(window));
        restoreFullScreen(window);
    }

    public void restoreFullScreen(Window window) {
        if (sp().getBoolean(KEY_FULL_SCREEN)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
