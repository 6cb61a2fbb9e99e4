/*
 * Shows a login screen where the user enters an account and password or picks Sina Weibo or QQ
 * authorization; the sign-in itself is handed to LoadLoginActivity, started for result with
 * request code 2. initViews wires views and listeners, prefills the username and disables the
 * login button, and the password TextWatcher then enables or disables it through the Validator.
 * When Config reports the TV university version, onAfterCreate hides registration and third-party
 * login, enables the button and removes the watcher, so navigateToLogin accepts any input. A QQ
 * broadcast receiver is registered only when QQ login starts and is unregistered on every click
 * and on destroy. A successful login result closes this screen with RESULT_OK.
 */
package com.nd.up91.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.view.constant.BundleKey;
import com.nd.up91.view.helper.Validator;
import com.nd.up91.view.widget.CustomEditText;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.DefaultHeaderViewFactory;
import com.nd.up91.view.widget.HeaderHelper;
import com.tencent.tauth.TAuthView;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.helper.ToastHelper;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Button mBtnLogin;
    private CustomEditText mCetUsername;
    private EditText mEdtUsername;
    private CustomEditText mCetPassword;
    private EditText mEdtPassword;
    private TextView mTvSinaOauth;
    private TextView mTvQQOauth;
    private CustomHeaderFragment mFgHeader;
    private TextView mTvRegister;
    /**
     * Replaced on each Sina authorization and stays null until the first one; it is kept so
     * onActivityResult can pass results back to the SSO flow.
     */
    private SsoHandler mSsoHandler;
    /**
     * Non-null exactly while the QQ receiver is registered, so both the register and unregister
     * methods use it as their guard.
     */
    private QQAuthHelper mQqOauthReceiver;
    private ProgressDialog mProgressDialog;
    private Validator mValidator;
    /**
     * Left null when the launching intent has no extras; it is read only to prefill the username.
     */
    private Bundle mBundle;
    /**
     * Trimmed username and password, captured again on each login attempt.
     */
    private String mUsername;
    private String mPwd;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login);
    }

    @Override
    protected void initViews() {
        // Extras are copied only when present, so later reads must check mBundle for null.
        if(getIntent().getExtras() != null) {
            mBundle = getIntent().getExtras();
        }

        mCetUsername = (CustomEditText) findViewById(R.id.login_input_username);
        mEdtUsername = mCetUsername.getEditText();
        mCetPassword = (CustomEditText) findViewById(R.id.login_input_password);
        mEdtPassword = mCetPassword.getEditText();
        mBtnLogin = (Button) findViewById(R.id.login_btn_login);
        mFgHeader = (CustomHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.login_header);
        // The factory builds the right-hand header view that holds the register text; attaching it
        // to the header fragment fills the slot that onAfterCreate may later clear.
        DefaultHeaderViewFactory headerViewFactory = new DefaultHeaderViewFactory(getLayoutInflater());
        HeaderHelper.setTitle(getLayoutInflater(), mFgHeader, "登    录");
        View rv = headerViewFactory.getRView();
        mTvRegister = (TextView) rv.findViewById(R.id.tv_header_right);
        mFgHeader.setRightView(rv);
        mTvRegister.setText("注册");
        mTvSinaOauth = (TextView) findViewById(R.id.login_tv_sina_oauth);
        mTvQQOauth = (TextView) findViewById(R.id.login_tv_qq_oauth);

        // Listeners are attached before the username is prefilled, but only the password field has
        // the watcher, so setting the username text does not change the button state.
        registerListener();

        // Order matters: a name passed in the LOGIN_FAIL_ACCOUNT_NAME extra is set afterwards and
        // so replaces the last-login name.
        final String lastLoginUserName = User.UserInfo.getLastLoginUserName(this);
        if (lastLoginUserName != null) {
            mEdtUsername.setText(lastLoginUserName);
        }

        // 添加传递而来的用户名
        if (mBundle != null && mBundle.getString(BundleKey.LOGIN_FAIL_ACCOUNT_NAME) != null) {
            mEdtUsername.setText(mBundle.getString(BundleKey.LOGIN_FAIL_ACCOUNT_NAME));
        }

        // Starts disabled even when fields are prefilled; onTextChanged on the password enables it
        // once the Validator accepts the text.
        mBtnLogin.setEnabled(false);
    }


    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        // The TV university changes below undo defaults from initViews: the button becomes enabled
        // and loses its password watcher, leaving navigateToLogin's version branch to accept
        // whatever was typed.
        super.onAfterCreate(savedInstanceStat);
        // 工学版
        if (Config.isTvUniversityVersion()){
            // 修改账号提示名
            mCetUsername.setTipName(getString(R.string.tv_university_login_account));

            //隐藏和注销"注册"按钮
            mFgHeader.setRightView(null);

            // 第三方认证区域隐藏
            LinearLayout oauth_area = (LinearLayout) findViewById(R.id.oauth_area);
            oauth_area.setVisibility(View.GONE);

            //设置loginButton可点击
            mBtnLogin.setEnabled(true);

            // 移除EdityText监听事件
            mEdtPassword.removeTextChangedListener(this);

            // “第三方登录”提示语TextView隐藏
            TextView tv_oauth_tip = (TextView) findViewById(R.id.login_tv_oauth);
            tv_oauth_tip.setVisibility(View.GONE);

            // 清空EditText的hint属性
            mEdtUsername.setHint("");
            mEdtPassword.setHint("");
        }
    }

    @Override
    public void onClick(View v) {
        // Each click first drops any pending QQ receiver, so an unfinished QQ flow does not
        // outlive a new action; qqOauth registers a fresh receiver when QQ is chosen again.
        unRegisterQQReceivers();
        switch (v.getId()) {
            case R.id.tv_header_right:
                register();
                break;
            case R.id.login_btn_login:
                navigateToLogin();
                break;
            case R.id.login_tv_sina_oauth:
                sinaOauth();
                break;
            case R.id.login_tv_qq_oauth:
                qqOauth();
                break;
            default:
                break;
        }
    }

    /**
     * The receiver is registered before TAuthView starts so a com.tencent.auth.BROWSER broadcast
     * can reach QQAuthHelper; client id, scope, target and callback come from Config and
     * QQAuthHelper constants.
     */
    private void qqOauth() {
        MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_QQ);
        registerQQReceivers();
        Intent intent = new Intent(this, TAuthView.class);
        intent.putExtra("client_id", Config.QQ_APP_KEY);
        intent.putExtra("scope", QQAuthHelper.S_SCOPE);
        intent.putExtra("target", QQAuthHelper.S_OPEN_PATH);
        intent.putExtra("callback", Config.QQ_CALLBACK_URI);
        startActivity(intent);
    }

    /**
     * The null check limits registration to one receiver, however often this runs.
     */
    private void registerQQReceivers() {
        if (mQqOauthReceiver == null) {
            mQqOauthReceiver = new QQAuthHelper();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.auth.BROWSER");
            registerReceiver(mQqOauthReceiver, filter);
        }
    }

    /**
     * Nulling the field after unregistering turns later calls into no-ops, which matters because
     * both onClick and onDestroy call this and Android throws when unregistering a receiver that
     * is not registered.
     */
    public void unRegisterQQReceivers() {
        if (mQqOauthReceiver != null) {
            unregisterReceiver(mQqOauthReceiver);
            mQqOauthReceiver = null;
        }
    }

    /**
     * Each call builds a new SsoHandler over the shared Weibo instance; it must be stored because
     * the SSO result comes back through onActivityResult.
     */
    private void sinaOauth() {
        MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_SINA);
        Weibo weibo = Weibo.getInstance(Config.SINA_WEIBO_APP_KEY, Config.SINA_CALLBACK_URI);
        mSsoHandler = new SsoHandler(this, weibo);
        mSsoHandler.authorize(new SinaOauthListener(this));
    }

    /**
     * register account
     */
    private void register() {
        // Opens registration with the ND_UP account type and finishes this screen, so it does not
        // stay beneath the registration screen.
        MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_REGISTER);
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("login_account_type", LoadLoginActivity.LoginAccountType.ND_UP);
        startActivity(intent);
        finish();
    }

    /**
     * All four clickable views route to onClick; the Validator is created here, before the watcher
     * is added, so it exists by the first onTextChanged.
     */
    private void registerListener() {
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvSinaOauth.setOnClickListener(this);
        mTvQQOauth.setOnClickListener(this);
        mValidator = new Validator();
        mEdtPassword.addTextChangedListener(this);
    }

    /**
     * Uses request code 2 like a password login, so onActivityResult closes this screen on success
     * either way.
     */
    public void thirdAccountLogin() {
        Intent intent = new Intent(this, LoadLoginActivity.class);
        intent.putExtra("login_account_type", LoadLoginActivity.LoginAccountType.THIRD_PARTY_LOGIN);
        startActivityForResult(intent, 2);
    }

    /**
     * Login
     */
    public void navigateToLogin() {
        // Both values are trimmed, so surrounding spaces are dropped before the length checks and
        // before the values are sent.
        mUsername = mEdtUsername.getText().toString().trim();
        mPwd = mEdtPassword.getText().toString().trim();

        // 如果是工学版,跳过判断,直接登录
        if (Config.isTvUniversityVersion()){
            MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_LOGIN);
            Intent intent = new Intent(this, LoadLoginActivity.class);
            intent.putExtra("login_account_type", LoadLoginActivity.LoginAccountType.ND_UP);
            intent.putExtra("username", mUsername);
            intent.putExtra("password", mPwd);
            startActivityForResult(intent, 2);
        } else if ((mUsername.length() > 0) && (mPwd.length() >= 6)) {
            MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_LOGIN);
            TimeDuration.onEventBegin(this, UMengConst.Duration.BUTTON_LOGIN);
            Intent intent = new Intent(this, LoadLoginActivity.class);
            intent.putExtra("login_account_type", LoadLoginActivity.LoginAccountType.ND_UP);
            intent.putExtra("username", mUsername);
            intent.putExtra("password", mPwd);
            startActivityForResult(intent, 2);
        } else {
            // Only the first failing rule is reported: an empty username is checked before a short
            // password, and focus moves to the field at fault.
            if (mUsername.length() < 1) {
                ToastHelper.toast(this, "请输入帐号");
                mEdtUsername.requestFocus();
            } else if (mPwd.length() < 6) {
                ToastHelper.toast(this, "密码长度应大于六位");
                mEdtPassword.requestFocus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so the receiver does not outlive the activity.
        unRegisterQQReceivers();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_ROLLBACK);
        super.onBackPressed();
    }

    /**
     * The dialog is created once and reused, and the isShowing check stops repeated calls from
     * showing it again.
     */
    public void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Does nothing before showDialog has run or when the dialog is already hidden.
     */
    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 with RESULT_OK means LoadLoginActivity signed in, so this screen passes
        // RESULT_OK to its own caller and closes.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        // Every result, code 2 included, also goes to the Sina SSO handler once one exists, so the
        // SSO flow receives the result of the activity it launched.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is toggled only when the password's validity and the button state disagree,
        // so typing that keeps the same validity makes no setEnabled calls; the username is
        // checked only later, in navigateToLogin.
        if (mValidator.validatePassword(String.valueOf(s)) && !mBtnLogin.isEnabled()) {
            mBtnLogin.setEnabled(true);
        } else if (!mValidator.validatePassword(String.valueOf(s)) && mBtnLogin.isEnabled()) {
            mBtnLogin.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
