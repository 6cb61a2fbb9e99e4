/*
 * Stores a night-mode flag in the "display" preferences and applies it to a window. Night gives
 * the window a fixed low brightness; day hands brightness back to the system setting. Switching
 * the mode writes the flag first, then runs the same restore path that screens call on their own,
 * so both take their state from what is stored.
 */
package com.nd.up91.common.brightness;

import android.view.Window;
import android.view.WindowManager;

import com.up91.common.android.App;
import com.up91.common.android.helper.SPrefHelper;

/**
 * Night mode: a dimmed window, kept in preferences so that every screen restores it.
 */
public enum BrightnessHelper {
    Instance;

    private static final String PREF_NAME = "display";
    private static final String KEY_NIGHT = "night";
    static final float NIGHT_BRIGHTNESS = 0.1f;

    private SPrefHelper sp() {
        return new SPrefHelper(App.getApp(), PREF_NAME);
    }

    public boolean isNight() {
        return sp().getBoolean(KEY_NIGHT);
    }

    public void adjustBrightnessToDayOrNight(Window window, boolean night) {
        // The flag must be written before restoring, because restoreBrightness reads it back from
        // preferences rather than taking this argument.
        sp().put(KEY_NIGHT, night);
        restoreBrightness(window);
    }

    public void restoreBrightness(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE means no override, so day mode follows the system brightness
        // instead of forcing a level; 0.1f is a tenth of full brightness.
        params.screenBrightness = isNight() ? NIGHT_BRIGHTNESS : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }
}
