/*
 * Robolectric tests of where the splash screen leads at launch. With the current version marked as
 * seen and a network present, it starts LoadLoginActivity with the GUEST account type. On a first
 * run it starts GuideActivity with from_load set and finishes itself. With no active network it
 * shows NetStateAlarmDlgFragment and starts nothing. Each test builds the activity through setup()
 * and reads the next started intent from the activity's shadow.
 */
package com.nd.up91.view;

import static com.nd.up91.AppTestSupport.markVersionSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void onlineStartGoesToGuestLoadLogin() {
        // Without this call the launch counts as a first run and opens the guide instead, as
        // firstRunShowsGuide shows.
        markVersionSeen();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoadLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoadLoginActivity.LoginAccountType.GUEST, next.getSerializableExtra("login_account_type"));
    }

    @Test
    public void firstRunShowsGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_load", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartShowsNetworkAlarm() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device look offline to the splash screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.getSupportFragmentManager().getFragments().get(0) instanceof NetStateAlarmDlgFragment);
        // A null result means no activity was started while the alarm dialog is up.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
