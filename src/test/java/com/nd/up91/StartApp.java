/*
 * Drives the app from the splash screen step by step: after each screen settles, the next activity
 * it started is built. A finishing child returns its result to the screen that started it, while
 * any other opened screen becomes the current one and is printed.
 */
package com.nd.up91;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * README's start command: starts the app at SplashActivity under Robolectric, follows each screen
 * it opens (handing results back as Android does) until one stays, and prints every screen's views.
 * Not part of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(current);
        // At most ten screens or results are followed, so a loop of screens still ends.
        for (int step = 0; step < 10; step++) {
            settle(current);
            // Taking the intent consumes it, so the next pass only sees activities started later.
            IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
            if (next == null) {
                break;
            }
            Activity opened;
            try {
                opened = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), next.intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle(opened);
            // A negative request code means a plain startActivity, so only a child started for a
            // result hands its result back; the parent then stays current and may start another
            // screen.
            if (opened.isFinishing() && next.requestCode >= 0) {
                shadowOf(current).receiveResult(next.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
            } else {
                current = opened;
                print(current);
            }
        }
    }

    /**
     * Idles the main looper until the activity finishes or starts another one, for at most three
     * seconds, then idles once more so posted work runs.
     */
    private static void settle(Activity activity) {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && !activity.isFinishing()
                && shadowOf(activity).peekNextStartedActivity() == null) {
            // A condition that always holds makes waitFor idle the looper once and return.
            AppTestSupport.waitFor(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        AppTestSupport.waitFor(() -> true);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id have a negative id and are printed without one.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                // An id with no resource entry is printed as its number.
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
