/*
 * Walks the main study screens against the stub web API: the chapter catalog with its bank types
 * and sub-levels, the course's papers, and favourites opened in practice and reading quizzes. It
 * also covers the paged message list, the settings screen's night, full-screen, update and logout
 * actions, the about and web pages, and the guide's exit. Each test sets up the account or data it
 * needs, builds the screen with Robolectric and polls with waitFor for work done off the main
 * looper; expected texts and counts follow the stub's data.
 */
package com.nd.up91.view;

import static com.nd.up91.AppTestSupport.registerAndLogin;
import static com.nd.up91.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.brightness.BrightnessHelper;
import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.catalog.BankTypeFragment;
import com.nd.up91.view.catalog.CatalogFragment;
import com.nd.up91.view.catalog.RootCatalogActivity;
import com.nd.up91.view.paper.PaperInfosActivity;
import com.nd.up91.view.quiz.QuizActivity;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.up91.android.domain.Course;
import com.up91.android.domain.Msg;
import com.up91.android.domain.User;
import com.up91.common.android.view.adapter.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * A new account with the current course activated, which the course screens below start from.
     */
    private static void joinCourse() {
        registerAndLogin();
        Course.activate(Course.getCurrID());
    }

    @Test
    public void chaptersLoadPerBankTypeAndStepIntoSubChapters() {
        joinCourse();
        RootCatalogActivity activity = Robolectric.buildActivity(RootCatalogActivity.class).setup().get();
        // The first level is a fragment tagged level0; the wait covers both its view being created
        // and its two chapters arriving.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("level0").getView() != null
                && ((ListView) activity.getSupportFragmentManager().findFragmentByTag("level0").getView()
                        .findViewById(android.R.id.list)).getCount() == 2);
        ListView top = activity.getSupportFragmentManager().findFragmentByTag("level0").getView().findViewById(android.R.id.list);
        // Rows show the chapter name with its question count.
        assertEquals("第一章 总论（3题）", ((TextView) top.getAdapter().getView(0, null, top)).getText().toString());
        TextView bank = activity.findViewById(R.id.tv_header_right);
        // The header's right text shows the current bank type and also opens the bank-type picker
        // below.
        assertEquals("基础题库", bank.getText().toString());

        shadowOf(top).performItemClick(0);
        // Runs the pending fragment transaction at once, so the next level is in place before the
        // wait.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> {
            View list = activity.findViewById(R.id.area_catalog).findViewById(android.R.id.list);
            // The check against top tells the new sub-level's list apart from the first level's,
            // which also has two rows.
            return list != null && ((ListView) list).getCount() == 2 && list != top;
        });
        // a sub-level that the framework re-creates from its class and arguments keeps its level
        Fragment deeper = activity.getSupportFragmentManager().findFragmentById(R.id.area_catalog);
        // instantiate builds the fragment from only its class name and arguments, as the framework
        // does when it restores fragments, so getLevel returning 1 shows the level is kept in the
        // arguments.
        CatalogFragment again = (CatalogFragment) Fragment.instantiate(activity, deeper.getClass().getName(), deeper.getArguments());
        // commitNow adds and later removes it synchronously, leaving the shown catalog untouched.
        activity.getSupportFragmentManager().beginTransaction().add(again, "again").commitNow();
        assertEquals(1, again.getLevel());
        activity.getSupportFragmentManager().beginTransaction().remove(again).commitNow();

        bank.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bank_type") != null
                && activity.getSupportFragmentManager().findFragmentByTag("bank_type").getView() != null);
        // The bank-type fragment's view is itself the ListView of types.
        BankTypeFragment types = (BankTypeFragment) activity.getSupportFragmentManager().findFragmentByTag("bank_type");
        waitFor(() -> ((ListView) types.getView()).getCount() == 2);
        // Choosing the second type switches the bank; the header and the catalog both reload.
        shadowOf((ListView) types.getView()).performItemClick(1);
        waitFor(() -> "强化题库".contentEquals(bank.getText()));
        waitFor(() -> {
            // The catalog of the new bank has one chapter, marked as its own by the row text.
            ListView list = activity.findViewById(R.id.area_catalog).findViewById(android.R.id.list);
            return list.getCount() == 1 && ((TextView) list.getAdapter().getView(0, null, list)).getText().toString()
                    .startsWith("第一章 总论（强化）");
        });
    }

    @Test
    public void papersOfTheCourseAreListed() {
        joinCourse();
        PaperInfosActivity activity = Robolectric.buildActivity(PaperInfosActivity.class).setup().get();
        ListView papers = activity.findViewById(R.id.lv_papers);
        waitFor(() -> papers.getCount() == 2);
        // Rows show the paper name with its question count.
        assertEquals("2012年会计基础真题（60题）", ((TextView) papers.getAdapter().getView(0, null, papers)).getText().toString());
    }

    private static FavorActivity openFavourites() {
        FavorActivity activity = Robolectric.buildActivity(FavorActivity.class).setup().get();
        // The list is ready once the single favourites group has loaded.
        waitFor(() -> ((ListView) activity.findViewById(android.R.id.list)).getCount() == 1);
        return activity;
    }

    @Test
    public void favouritesOpenAQuizInPracticeAndReadingModes() throws Exception {
        joinCourse();
        // Two questions are favoured before the screen opens, so its first load sees them.
        new AnswerFavorDAO().setFavor(1101, true);
        new AnswerFavorDAO().setFavor(1102, true);
        FavorActivity activity = openFavourites();
        ListView list = activity.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        // Both questions fall in one group, so the one row counts two.
        assertEquals("2题", ((TextView) row.findViewById(R.id.tv_favor_list_item_subtitle)).getText().toString());

        row.findViewById(R.id.btn_favor_list_item_practise).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent practice = shadowOf(activity).getNextStartedActivity();
        // Opening the practice records the group as the recent entry, with a prefix naming
        // favourites.
        assertEquals("收藏：第一节 会计的概念与目标", RecentRecord.loadDispName(activity));
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, practice).setup().get();
        TextView answer = quiz.findViewById(R.id.tv_quiz_answer);
        RadioGroup options = quiz.findViewById(R.id.rg_quiz_options);
        waitFor(() -> options.getChildCount() == 4);
        // In practice mode the answer stays hidden until an option is chosen.
        assertEquals(View.GONE, answer.getVisibility());
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        // The second option is wrong, so checking it reveals a message naming option A as correct.
        assertEquals("回答错误，正确答案：A", answer.getText().toString());

        // dropping the question from favourites tells the list to refresh
        quiz.findViewById(R.id.tv_header_right).performClick();
        // The header label changes once the drop is saved.
        waitFor(() -> "收藏".contentEquals(((TextView) quiz.findViewById(R.id.tv_header_right)).getText()));
        quiz.findViewById(R.id.btn_quiz_next).performClick();
        // Two nexts pass both questions, and moving past the last one finishes the quiz.
        quiz.findViewById(R.id.btn_quiz_next).performClick();
        assertTrue(quiz.isFinishing());
        assertTrue(shadowOf(quiz).getResultIntent().getBooleanExtra(QuizActivity.EXTRA_FAVOR_REFRESH, false));

        // The same row's reading button opens the quiz in reading mode.
        row.findViewById(R.id.btn_favor_list_item_reading).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        QuizActivity reading = Robolectric.buildActivity(QuizActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RadioGroup) reading.findViewById(R.id.rg_quiz_options)).getChildCount() == 4);
        // Reading mode shows the answer at once and disables the options.
        assertEquals("答案：B", ((TextView) reading.findViewById(R.id.tv_quiz_answer)).getText().toString());
        assertFalse(((RadioGroup) reading.findViewById(R.id.rg_quiz_options)).getChildAt(0).isEnabled());
    }

    @Test
    public void messagesPageOnScrollAndRefresh() throws Exception {
        registerAndLogin();
        // The first server page, used to seed the screen with just its first row.
        Page<Msg> first = Msg.getMsgs(0, 10);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("msg_page", new Page<Msg>(first.getItems().subList(0, 1), first.getTotalCount())))
                .setup().get();
        ListView list = activity.findViewById(R.id.lv_msg);
        // Only the single seeded row is shown before any scroll.
        assertEquals(1, list.getCount());

        // Called directly, as the list would call it when a scroll stops.
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // one row of ten loaded gives page 0 again, whose rows are appended
        waitFor(() -> list.getCount() == 4);

        activity.findViewById(R.id.msg_header_refresh).performClick();
        // Refresh replaces the rows with a fresh first page of three, dropping the appended ones.
        waitFor(() -> list.getCount() == 3);
        View row = list.getAdapter().getView(0, null, list);
        // Opening a message marks it read on the server, which the poll below checks.
        row.performClick();
        waitFor(() -> {
            try {
                return Msg.getMsgs(0, 10).getItems().get(0).isHasRead();
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void moreTogglesNightAndFullScreenAndLogsOut() {
        registerAndLogin();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // Night mode is shared state in BrightnessHelper and also dims this window to 0.1.
        more.findViewById(R.id.btn_setting_night_mode).performClick();
        assertTrue(BrightnessHelper.Instance.isNight());
        assertEquals(0.1f, more.getWindow().getAttributes().screenBrightness, 0.001f);
        more.findViewById(R.id.btn_setting_fullscreen_mode).performClick();
        // The full-screen flag is set on this window's attributes.
        assertTrue((more.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // a later screen restores both
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue((about.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Checking for updates shows a dialog titled with the new version the server reports.
        more.findViewById(R.id.tv_setting_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        more.findViewById(R.id.btn_more_logout).performClick();
        // The neutral button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        // The screen finishes once logout is done, leaving a guest user and the login screen
        // started.
        waitFor(more::isFinishing);
        assertTrue(User.isGuest());
        assertTrue(User.UserInfo.isLogout(more));
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutCommunicateAndRecommendShowTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label shows the app version with a v prefix.
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.btn_header_left).performClick();
        // The header's left button leads to the settings screen.
        assertEquals(MoreActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        CommunicateActivity communicate = Robolectric.buildActivity(CommunicateActivity.class).setup().get();
        String url = shadowOf((android.webkit.WebView) communicate.findViewById(R.id.wb_communicate)).getLastLoadedUrl();
        // The page address is the API base from the up91.api.url property plus the app id.
        assertTrue(url, url.startsWith(System.getProperty("up91.api.url") + "/communicate?appid=1579"));
        // a redirect starts a second page before the first finishes; no loading dialog stays up
        android.webkit.WebView web = communicate.findViewById(R.id.wb_communicate);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Two starts and one finish, as with a redirect; the assertion holds only if the second
        // start does not leave an extra dialog showing.
        client.onPageStarted(web, url, null);
        client.onPageStarted(web, url + "&page=2", null);
        client.onPageFinished(web, url + "&page=2");
        // Checks every dialog shown so far, not only the latest.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));

        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        url = shadowOf((android.webkit.WebView) recommend.findViewById(R.id.wb_recommend)).getLastLoadedUrl();
        // Besides the app id, the address names the source platform and sets hideHeader.
        assertEquals(System.getProperty("up91.api.url") + "/recommend?appid=1579&source=android&hideHeader=1", url);
    }

    @Test
    public void guideGoesHomeWhenStartedFromSplash() {
        // from_load marks the guide as opened from the splash screen, which makes its exit go
        // home.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("from_load", true)).setup().get();
        // button1 is the id GuideFragment gives its start button.
        guide.findViewById(android.R.id.button1).performClick();
        assertEquals(com.nd.up91.view.home.HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide closes itself after starting home.
        assertTrue(guide.isFinishing());
    }
}
