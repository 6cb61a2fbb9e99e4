/*
 * Exercises the login screens against the stub web API: guest and saved-account logins through
 * LoadLoginActivity, the password form's checks, and registration with its success dialog
 * surviving re-creation. It also covers QQ and Weibo third-party logins, which first open
 * registration for an unbound account and succeed once it is bound. Activities are built one at a
 * time with Robolectric; a test takes the intent a screen started and builds the next screen from
 * it, and waitFor idles the main looper until background work shows its result.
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
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;

import com.nd.up91.c1579.R;
import com.nd.up91.view.widget.CustomEditText;
import com.tencent.tauth.TAuthView;
import com.up91.android.domain.User;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Builds the extras LoadLoginActivity is started with: the account type, and the name and
     * password, which stay null for a guest.
     */
    private static Intent loadLogin(LoadLoginActivity.LoginAccountType type, String name, String password) {
        return new Intent().putExtra("login_account_type", type).putExtra("username", name).putExtra("password", password);
    }

    @Test
    public void guestLoadLoginFinishesOk() {
        LoadLoginActivity activity = Robolectric.buildActivity(LoadLoginActivity.class,
                loadLogin(LoadLoginActivity.LoginAccountType.GUEST, null, null)).setup().get();
        // No wait comes first: the guest login has finished by the time setup returns.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(User.isGuest());
    }

    @Test
    public void autoLoginWithSavedAccountLogsIn() {
        // With external storage reported as mounted, the check below shows the shared account is
        // still kept in private storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = registerAndLogin();
        // Resets the current user to a guest, so the login below is a real change of user.
        User.generateGuestUser();
        LoadLoginActivity activity = Robolectric.buildActivity(LoadLoginActivity.class,
                loadLogin(LoadLoginActivity.LoginAccountType.ND_UP, name, "secret1")).setup().get();
        // The activity finishes only after the login's result arrives, so the looper is idled
        // until then.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(name, User.getUser().getUserName());
        // The name is also kept as the last login, read back with the activity as context.
        assertEquals(name, User.UserInfo.getLastLoginUserName(activity));
        // the shared account, with its password hash, stays in the app's private storage
        String shared = "data/android/com.up91.android/userAccount";
        assertTrue(new File(activity.getFilesDir(), shared).isFile());
        assertFalse(new File(Environment.getExternalStorageDirectory(), shared).exists());
    }

    @Test
    public void wrongPasswordReachesTheTaskErrorPath() {
        // A real account, so only the password is wrong.
        String name = registerAndLogin();
        LoadLoginActivity activity = Robolectric.buildActivity(LoadLoginActivity.class,
                loadLogin(LoadLoginActivity.LoginAccountType.ND_UP, name, "wrong12")).setup().get();
        waitFor(activity::isFinishing);
        // A failed login still finishes the activity, but with a cancelled result and a toast with
        // the error text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginRefusesEmptyNameAndStartsLoadLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = ((CustomEditText) login.findViewById(R.id.login_input_username)).getEditText();
        EditText password = ((CustomEditText) login.findViewById(R.id.login_input_password)).getEditText();
        Button button = login.findViewById(R.id.login_btn_login);
        // An empty name with a valid password: the button is enabled, so the refusal comes from
        // the click's own check.
        username.setText("");
        password.setText("secret1");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
        // Nothing was started; reading the queue also empties it, so the later read sees only the
        // second click.
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        username.setText("someone");
        button.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoadLoginActivity.class.getName(), next.getComponent().getClassName());
        // The typed name travels to LoadLoginActivity as an extra.
        assertEquals("someone", next.getStringExtra("username"));
    }

    @Test
    public void registerShowsSuccessDialog() {
        // The controller is kept so the activity can be re-created below.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("login_account_type", LoadLoginActivity.LoginAccountType.ND_UP)).setup();
        RegisterActivity register = controller.get();
        String name = com.nd.up91.AppTestSupport.newName();
        ((CustomEditText) register.findViewById(R.id.register_input_username)).getEditText().setText(name);
        ((CustomEditText) register.findViewById(R.id.register_input_password)).getEditText().setText("secret1");
        ((CustomEditText) register.findViewById(R.id.register_input_nickname)).getEditText().setText("新人");
        register.findViewById(R.id.register_btn_register).performClick();
        // Registration runs off the main looper; the wait ends once the manager holds more than
        // one fragment, and the next line checks that one of them is the success dialog.
        waitFor(() -> register.getSupportFragmentManager().getFragments().size() > 1);
        assertTrue(register.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RegisterSuccessDlgFragment));
        // Logging in with the new account checks that the nickname was stored on the server.
        User.login(name, "secret1");
        assertEquals("新人", User.getUser().getNickName());

        // the screen is re-created under the dialog; its confirm goes on from the new screen, and
        // the dialog then holds on to neither
        RegisterActivity again = controller.recreate().get();
        // The dialog is looked up in the new activity's manager, where recreate restored it.
        RegisterSuccessDlgFragment dialog = (RegisterSuccessDlgFragment) again.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof RegisterSuccessDlgFragment).findFirst().get();
        dialog.getView().findViewById(R.id.register_dlg_confirm).performClick();
        // The start is recorded on the new activity, showing the confirm went to the current
        // screen rather than the destroyed one.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LoadLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("username"));
        assertEquals(null, RegisterSuccessDlgFragment.getConfirmListener());
    }

    /** Runs a third-party LoadLoginActivity started by the given screen, and returns it once done. */
    private static LoadLoginActivity runThirdLogin(Activity from) {
        // Taking the intent removes it from the queue, so each call handles a fresh start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoadLoginActivity.class.getName(), next.getComponent().getClassName());
        LoadLoginActivity load = Robolectric.buildActivity(LoadLoginActivity.class, next).setup().get();
        // The third-party login finishes only after its background work, so the looper is idled
        // until then.
        waitFor(load::isFinishing);
        return load;
    }

    /**
     * Clicks a TAuthView button and hands its broadcast to the login screen's QQAuthHelper with the
     * screen as context, as Android does for a receiver the activity registered (Robolectric hands
     * the base context instead, which the helper can't cast).
     */
    private static void clickAndDeliver(LoginActivity login, TAuthView view, int buttonId) {
        // Unregistering first leaves the manual onReceive below as the only delivery of the
        // broadcast.
        login.unRegisterQQReceivers();
        view.findViewById(buttonId).performClick();
        java.util.List<Intent> sent = shadowOf(login.getApplication()).getBroadcastIntents();
        // The newest broadcast is the one the click just sent.
        new QQAuthHelper().onReceive(login, sent.get(sent.size() - 1));
    }

    @Test
    public void qqLoginRegistersBindsThenLogsIn() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // The QQ entry starts the TAuthView activity for authorisation.
        login.findViewById(R.id.login_tv_qq_oauth).performClick();
        Intent auth = shadowOf(login).getNextStartedActivity();
        assertEquals(TAuthView.class.getName(), auth.getComponent().getClassName());
        TAuthView view = Robolectric.buildActivity(TAuthView.class, auth).setup().get();
        // The account typed next becomes the QQ identity and, below, the nickname offered to
        // registration.
        String account = com.nd.up91.AppTestSupport.newName();
        ((EditText) view.findViewById(android.R.id.edit)).setText(account);
        // button1 confirms the authorisation; qqCancelShowsTheError uses button2 to cancel.
        clickAndDeliver(login, view, android.R.id.button1);
        // peek leaves the intent queued for runThirdLogin to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // not bound yet: the login ends and registration opens with the QQ nickname
        LoadLoginActivity load = runThirdLogin(login);
        Intent register = shadowOf(load).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(account, register.getStringExtra("nick_name"));

        // an existing account binds the QQ account; the next third-party login goes through
        String name = registerAndLogin();
        // The bind form takes the name and password of the account just registered.
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        ((CustomEditText) bind.findViewById(R.id.bind_input_username)).getEditText().setText(name);
        ((CustomEditText) bind.findViewById(R.id.bind_input_password)).getEditText().setText("secret1");
        bind.findViewById(R.id.bind_btn_bind).performClick();
        // Binding ends by starting another third-party LoadLoginActivity, taken below.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        LoadLoginActivity second = runThirdLogin(bind);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The QQ identity now logs in as the bound account, not a new one.
        assertEquals(name, User.getUser().getUserName());
        // The login is recorded as third-party.
        assertTrue(User.UserInfo.isThirdLogin(bind));
    }

    @Test
    public void qqCancelShowsTheError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_qq_oauth).performClick();
        TAuthView view = Robolectric.buildActivity(TAuthView.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // button2 cancels the authorisation, whose error reaches the user as a toast.
        clickAndDeliver(login, view, android.R.id.button2);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // contains rather than equals: only the cancel code in the text is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("user_cancel"));
    }

    @Test
    public void sinaLoginOfBoundAccountLogsIn() {
        // The account made here is bound to the Weibo identity further down.
        String name = registerAndLogin();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_sina_oauth).performClick();
        // The Weibo entry asks for an account in a dialog instead of opening another screen.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String account = com.nd.up91.AppTestSupport.newName();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(account);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // the first login finds the account unbound and opens registration with the Weibo name
        LoadLoginActivity load = runThirdLogin(login);
        assertEquals(account, shadowOf(load).getNextStartedActivity().getStringExtra("nick_name"));
        // The third-party details saved by the unbound login are read back and bound directly
        // through the API, without the bind screen.
        User.UserInfo info = User.UserInfo.loadThirdOauthInfos(login);
        User.bind(name, "secret1", info.source, info.userKey, info.accessToken);

        // Runs the third-party login again with the saved details.
        login.thirdAccountLogin();
        // Peeked before runThirdLogin takes it, so the same intent can be handed back as the
        // result below.
        Intent secondIntent = shadowOf(login).peekNextStartedActivity();
        LoadLoginActivity second = runThirdLogin(login);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertFalse(User.isGuest());
        assertEquals(name, User.getUser().getUserName());
        // the login screen closes on that result, back to the home screen that opened it
        shadowOf(login).receiveResult(secondIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void sinaCancelAndEmptyAccountReachTheirBranches() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_sina_oauth).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling the dialog shows a toast but starts nothing; the next click reopens the
        // dialog.
        waitFor(() -> "退出授权".equals(ShadowToast.getTextOfLatestToast()));

        login.findViewById(R.id.login_tv_sina_oauth).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming with the field left empty is refused with a toast, before any screen starts.
        waitFor(() -> "请输入微博帐号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
