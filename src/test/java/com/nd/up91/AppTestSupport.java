package com.nd.up91;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nd.up91.view.SplashActivity;
import com.up91.android.domain.User;
import com.up91.common.android.helper.SPrefHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Helpers for tests that run the app against the stubs/ web API. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Marks this version as run before, so that the splash screen skips the first-run guide. */
    public static void markVersionSeen() {
        new SPrefHelper(app(), "app_info").put("Version", 1);
    }

    public static String newName() {
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** Registers a new account on the server and logs in with it; returns its name. */
    public static String registerAndLogin() {
        String name = newName();
        User.register(name, "secret1", "昵称");
        User.login(name, "secret1");
        return name;
    }

    public static Class<?> splash() {
        return SplashActivity.class;
    }
}
