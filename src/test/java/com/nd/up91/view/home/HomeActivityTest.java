/*
 * Robolectric tests of HomeActivity, first for a registered user and then for a guest, set up
 * through the app's test support helpers. The tests look up dialog fragments by type in the
 * support fragment manager and click their buttons. They then check the course list, the dashboard
 * labels, the activities started, the message counter, the update dialog, and a quit path that
 * finishes the activity and kills the process. Each condition checked after the activity starts,
 * rather than right away, goes through waitFor.
 */
package com.nd.up91.view.home;

import static com.nd.up91.AppTestSupport.registerAndLogin;
import static com.nd.up91.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.view.catalog.RootCatalogActivity;
import com.nd.up91.view.paper.PaperInfosActivity;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Returns the first attached fragment of the given type, or null when none is attached, so
     * callers can poll for a dialog to appear.
     */
    private static <T extends Fragment> T findFragment(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void userWhoHasNotJoinedIsOfferedTheCourseListAndJoins() {
        registerAndLogin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A user who has joined no course gets the course-authorization failure dialog, and its
        // confirm button brings up the course list.
        waitFor(() -> findFragment(home, OauthCourseFailDlgFragment.class) != null);
        OauthCourseFailDlgFragment fail = findFragment(home, OauthCourseFailDlgFragment.class);
        fail.getView().findViewById(R.id.btn_confirm).performClick();

        ListView courses = home.findViewById(R.id.lv_course);
        assertEquals(View.VISIBLE, courses.getVisibility());
        // The registered test account is offered exactly one course.
        assertEquals(1, courses.getAdapter().getCount());
        shadowOf(courses).performItemClick(0);
        // Picking the course must make the current course valid before the list hides and the
        // dashboard shows that course's entries.
        waitFor(() -> User.getUser().isCurCourseValid());
        waitFor(() -> courses.getVisibility() == View.GONE);
        assertEquals("会计从业资格·会计基础", Course.getCurrName());
        assertEquals("章节练习", ((TextView) home.findViewById(R.id.area_dashboard_spec)).getText().toString());
        assertEquals("真题模考", ((TextView) home.findViewById(R.id.area_dashboard_exam)).getText().toString());

        home.findViewById(R.id.area_dashboard_spec).performClick();
        // Each click starts one activity, and the intents are read back in the order they were
        // started.
        assertEquals(RootCatalogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.area_dashboard_exam).performClick();
        assertEquals(PaperInfosActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadMessagesAreCountedAndNewerVersionOffered() {
        registerAndLogin();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView counter = home.findViewById(R.id.tv_home_msg_counter);
        waitFor(() -> counter.getVisibility() == View.VISIBLE);
        assertEquals("3", counter.getText().toString());
        // The update offer is a showing AlertDialog titled with the newer version, searched among
        // all dialogs Robolectric has recorded.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "发现新版本 2.0".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())) && d.isShowing()));
    }

    @Test
    public void guestIsAskedToLogInAndQuitDialogExits() {
        User.generateGuestUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment fragment = findFragment(home, HomeFragment.class);
        View spec = home.findViewById(R.id.area_dashboard_spec);
        // The click is repeated on each poll until the login prompt fragment is attached.
        waitFor(() -> {
            spec.performClick();
            return findFragment(home, PromptLoginDlgFragment.class) != null;
        });

        // Pressing back on the home screen asks for confirmation through HomeQuitConfirmDialog
        // rather than closing at once.
        home.onBackPressed();
        waitFor(() -> findFragment(home, HomeQuitConfirmDialog.class) != null);
        findFragment(home, HomeQuitConfirmDialog.class).getView().findViewById(R.id.btn_dlg_1).performClick();
        assertTrue(home.isFinishing());
        // The home fragment is still attached as the activity finishes, and ShadowProcess records
        // that the app's own process was killed.
        assertTrue(fragment.isAdded());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
