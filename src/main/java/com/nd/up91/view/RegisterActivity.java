/*
 * Collects a username, password and nickname, then registers a new account on a background task.
 * When the screen is opened for a third-party account, the task also binds the stored third-party
 * info to the new account. Launch extras set mAccountType, and a nickname extra switches the
 * screen to bind mode. The register button is enabled only while the password passes validation.
 * On success the task saves the credentials, sets the current User and shows
 * RegisterSuccessDlgFragment, whose confirm callback opens LoadLoginActivity with request code 2;
 * a RESULT_OK for that request finishes this screen.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.view.LoadLoginActivity.LoginAccountType;
import com.nd.up91.view.RegisterSuccessDlgFragment.RegisterConfirmListener;
import com.nd.up91.view.helper.Validator;
import com.nd.up91.view.widget.CustomEditText;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.DefaultHeaderViewFactory;
import com.tencent.tauth.TAuthView;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;
import com.up91.android.domain.User.UserInfo;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 用户名注册页面
 * 
 * @note 用户注册流程： 
 * 1.注册合法性验证 
 * 2.注册    
 * 3.绑定(如果是第三方账号)   
 * 4.保存用户名/密码   
 * 5.转登录页登录
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the nickname, used both when reading launch extras and when forwarding the
     * nickname to BindActivity.
     */
    public static final String KEY_NICK_NAME = "nick_name";
    /**
     * RegisterTask switches on this value, and the success dialog uses it to choose which login
     * extras to send.
     */
    private LoginAccountType mAccountType; //注册的账号类型。（易题库账号注册/第三方账号绑定）
    /**
     * Non-null only when the launch intent carried KEY_NICK_NAME; navi2Bind does nothing while it
     * is null.
     */
    private String mNickName; //易题库账号昵称

    //views
    private CustomHeaderFragment mFgHeader; //标题栏（公用）
    private Button mBtnRegister; //注册按钮
    private EditText mEdtUseName; //用户名输入框
    private EditText mEdtPassword; //密码输入框
    private EditText mEdtNickName; //昵称输入框
    private TextView mTvOauthInfo; //第三方登录提示控件
    private View mOauthArea; //新浪qq登录控件容器
    private View mBindArea; //绑定易题库控件容器
    private TextView mTvSinaOauth; //用户第三方oauth登录按钮
    private TextView mTvQQOauth;
    /**
     * Kept so onActivityResult can hand the SSO result back to it; it stays null until the Sina
     * button is first pressed.
     */
    private SsoHandler mSsoHandler; //新浪sso控件回调管理器
    /**
     * Non-null exactly while the QQ broadcast receiver is registered; registerQQReceivers and
     * unRegisterQQReceivers use it as the registration flag.
     */
    private QQAuthHelper mQqOauthReceiver;
    private ProgressDialog mProgressDialog; //注册进度框
    /**
     * Replaced on each check call; RegisterTask reads its getResult() as the error message after a
     * failed check.
     */
    private Validator mValidator; //用户输入合法性（用户名，密码，昵称）验证

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register);
    }

    /**
     * This writes to mEdtNickName, mBtnRegister and the other view fields, so initViews must have
     * run before it.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {

        if (getIntent() != null) {
            //获得登录账号类型
            mAccountType = (LoginAccountType) getIntent().getSerializableExtra("login_account_type");
            // A nickname extra means bind mode: the nickname is prefilled, the button label
            // changes, the OAuth area is hidden and the bind area is shown.
            mNickName = getIntent().getStringExtra(RegisterActivity.KEY_NICK_NAME);
            if (mNickName != null) {
                //绑定注册
                mEdtNickName.setText(mNickName);
                mBtnRegister.setText(getString(R.string.register_regist_bind));
                mTvOauthInfo.setVisibility(View.GONE);
                mOauthArea.setVisibility(View.GONE);
                mBindArea.setVisibility(View.VISIBLE);
                mFgHeader.setCenterText("成为91帐号用户");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 任意点击取消QQ授权接收
        unRegisterQQReceivers();
        // The QQ case registers a new receiver right after the unregister above, so pressing QQ
        // twice leaves a single fresh receiver.
        switch (v.getId()) {
            case R.id.register_btn_register:
                //易题库注册
                register();
                break;
            case R.id.bind_area:
                //绑定易题库
                navi2Bind();
                break;
            case R.id.register_tv_sina_oauth:
                //新浪授权
                sinaOauth();
                break;
            case R.id.register_tv_qq_oauth:
                // QQ
                qqOauth();
                break;
            default:
                break;
        }

    }

    /**
     * Acts only in bind mode; it hands the nickname to BindActivity and finishes, so pressing back
     * does not return here.
     */
    private void navi2Bind() {
        if (mNickName != null) {
            Intent intent = new Intent();
            intent.setClass(this, BindActivity.class);
            intent.putExtra(RegisterActivity.KEY_NICK_NAME, mNickName);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initViews() {
        mBtnRegister = (Button) findViewById(R.id.register_btn_register);
        // Each input is the EditText inside its CustomEditText wrapper, so text watchers and
        // getText work on the inner field.
        mEdtUseName = ((CustomEditText) findViewById(R.id.register_input_username)).getEditText();
        mEdtPassword = ((CustomEditText) findViewById(R.id.register_input_password)).getEditText();
        mEdtNickName = ((CustomEditText) findViewById(R.id.register_input_nickname)).getEditText();
        mFgHeader = (CustomHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.register_header);

        DefaultHeaderViewFactory headerViewFactory = new DefaultHeaderViewFactory(getLayoutInflater());
        mFgHeader.setCenterView(headerViewFactory.getTitleCenterView());
        mFgHeader.setCenterText("注    册");

        mBindArea = findViewById(R.id.bind_area);
        mTvOauthInfo = (TextView) findViewById(R.id.register_tv_oauth);
        mOauthArea = findViewById(R.id.oauth_area);
        mTvSinaOauth = (TextView) findViewById(R.id.register_tv_sina_oauth);
        mTvQQOauth = (TextView) findViewById(R.id.register_tv_qq_oauth);
        registerListener();
    }

    private void registerListener() {
        mBtnRegister.setOnClickListener(this);
        mBindArea.setOnClickListener(this);
        mTvSinaOauth.setOnClickListener(this);
        mTvQQOauth.setOnClickListener(this);
        // This local Validator is separate from mValidator, which check replaces on each
        // registration attempt.
        final Validator validator = new Validator();
        // 初始化注册button为灰色
        mBtnRegister.setEnabled(false);
        // 实时监听，根据密码合法性控制注册button的有效性
        mEdtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only on an invalid-to-valid change and disabled only on a
                // valid-to-invalid change, so typing within a valid password does not toggle it.
                // Username and nickname are checked only when register runs.
                if (validator.validatePassword(String.valueOf(s)) && !mBtnRegister.isEnabled()) {
                    mBtnRegister.setEnabled(true);
                } else if (!validator.validatePassword(String.valueOf(s)) && mBtnRegister.isEnabled()) {
                    mBtnRegister.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void register() {
        // All three fields are trimmed before sending, so a password typed with leading or
        // trailing spaces is registered without them.
        String userName = mEdtUseName.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();
        String nickname = mEdtNickName.getText().toString().trim();

        // Validation happens inside the task's onLoad; the activity is the ILoading target, with
        // loading shown.
        new RegisterTask(this, true).execute(userName, password, nickname);
    }

    /*
     * 通知登录页，第三方登录成功
     */
    public void thirdAccountLogin() {
        // Uses request code 2, the code on which onActivityResult finishes for RESULT_OK.
        // SinaOauthListener calls this after a valid authorization.
        Intent intent = new Intent(this, LoadLoginActivity.class);
        intent.putExtra("login_account_type", LoginAccountType.THIRD_PARTY_LOGIN);
        startActivityForResult(intent, 2);
    }

    /*
     * 新浪授权
     */
    private void sinaOauth() {
        MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_SINA);
        Weibo weibo = Weibo.getInstance(Config.SINA_WEIBO_APP_KEY, Config.SINA_CALLBACK_URI);
        // The authorization result arrives through SinaOauthListener; the handler is kept in
        // mSsoHandler so onActivityResult can forward results to it.
        mSsoHandler = new SsoHandler(this, weibo);
        mSsoHandler.authorize(new SinaOauthListener(this));
    }

    /*
     * QQ授权
     */
    private void qqOauth() {
        // The receiver is registered before the auth screen starts, so a broadcast with that
        // action sent while it is open is caught.
        registerQQReceivers();
        Intent intent = new Intent(this, TAuthView.class);
        intent.putExtra("client_id", Config.QQ_APP_KEY);
        intent.putExtra("scope", QQAuthHelper.S_SCOPE);
        intent.putExtra("target", QQAuthHelper.S_OPEN_PATH);
        intent.putExtra("callback", Config.QQ_CALLBACK_URI);
        startActivity(intent);
    }

    private void registerQQReceivers() {
        // Guards against registering twice; a second press reuses the existing receiver.
        if (mQqOauthReceiver == null) {
            mQqOauthReceiver = new QQAuthHelper();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.tencent.auth.BROWSER");
            registerReceiver(mQqOauthReceiver, filter);
        }
    }

    public void unRegisterQQReceivers() {
        // The null check lets both onClick and onDestroy call this without unregistering twice;
        // clearing the field lets the next QQ press register again.
        if (mQqOauthReceiver != null) {
            unregisterReceiver(mQqOauthReceiver);
            mQqOauthReceiver = null;
        }
    }

    private boolean check(String username, String password, String nickName) {

        // Because of short-circuit evaluation, later validators are not run once one field fails.
        mValidator = new Validator();
        //当三个条件都满足是，返回true。否则返回false。
        return mValidator.validateUsername(username) && mValidator.validatePassword(password)
                && mValidator.validateNickName(nickName);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no receiver stays attached to the destroyed activity.
        unRegisterQQReceivers();
        super.onDestroy();
    }

    public void showDialog() {
        // Created once and reused; a touch outside the dialog does not dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 2 with RESULT_OK means login finished from this screen. The SSO forwarding below
        // still runs for every result.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
        // sso 授权回调
        // 重要：发起SSO登陆的Activity必须重写onActivityResult
        if (mSsoHandler != null) {
            // Passes every result, whatever its request code, to the Sina handler once that
            // handler exists.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, UMengConst.USER_REGISTER_ROLLBACK);
        super.onBackPressed();
    }

    /**
     * 注册任务。第三方账号时注册后再绑定(User.bind)，否则只注册。
     */
    private class RegisterTask extends SimpleAsyncTask<String, Integer, User> {

        /**
         * Kept from onLoad so that onUI saves and forwards the same trimmed credentials.
         */
        private String userName;
        private String passWord;

        public RegisterTask(ILoading context, boolean showLoading) {
            super(context, showLoading);
        }

        @Override
        protected User onLoad(String... params) throws Exception {
            // params must hold username, password and nickname in that order, as register passes
            // them.
            userName = params[0];
            passWord = params[1];
            String nickName = params[2];
            // An invalid field aborts with an IllegalArgumentException carrying mValidator's
            // message, before User.register is called.
            User user = null;
            // 验证
            if (!check(userName, passWord, nickName))
                throw new IllegalArgumentException(mValidator.getResult());
            // Any account type other than these two leaves user null.
            switch (mAccountType) {
                case THIRD_PARTY_LOGIN:
                    MobclickAgent.onEvent(RegisterActivity.this, UMengConst.USER_LOGIN_LOGIN);
                    // 注册
                    User.register(userName, passWord, nickName);
                    // 绑定
                    UserInfo userInfo = UserInfo.loadThirdOauthInfos(RegisterActivity.this);
                    // Registration must succeed first; bind then links the saved third-party
                    // source, key and token to the new account. Its User becomes the task's
                    // result, and the return value of register is discarded in this branch.
                    user = User.bind(userName, passWord, userInfo.source, userInfo.userKey, userInfo.accessToken);
                    // Sets the third-party flag that SplashActivity checks when choosing
                    // third-party auto login.
                    UserInfo.setIsThirdLogin(getBaseContext(), true);
                    break;
                case ND_UP:
                    MobclickAgent.onEvent(RegisterActivity.this, UMengConst.USER_REGISTER_REGISTER);
                    user = User.register(userName, passWord, nickName);
                    break;
                default:
                    break;
            }
            return user;
        }

        @Override
        protected void onUI(User result) {
            MobclickAgent.onEvent(RegisterActivity.this, UMengConst.USER_REGISTER_SUCCESS);
            // Clears the logout flag, which SplashActivity checks for auto login on the TV build,
            // then saves the typed credentials.
            UserInfo.changeLogout(RegisterActivity.this, false);
            //注册成功的保存用户名密码结果
            UserInfo.write(RegisterActivity.this, userName, passWord, true, true);
            // This local userName shadows the field and comes from the returned User, so the
            // dialog and login screen show that name while the saved credentials use the typed
            // one.
            final String userName = result.getUserName();
            User.setUser(result);
            final RegisterConfirmListener confirmListener = new RegisterSuccessDlgFragment.RegisterConfirmListener() {
                @Override
                public void confirm(Activity activity) {
                    Intent intent = new Intent(activity, LoadLoginActivity.class);
                    intent.putExtra("username", userName);
                    // Only ND_UP passes the password; third-party login gets the username and
                    // account type only.
                    if (mAccountType == LoginAccountType.ND_UP) {
                        intent.putExtra("login_account_type", LoginAccountType.ND_UP);
                        intent.putExtra("password", passWord);
                    } else if (mAccountType == LoginAccountType.THIRD_PARTY_LOGIN) {
                        intent.putExtra("login_account_type", LoginAccountType.THIRD_PARTY_LOGIN);
                    }
                    ToastHelper.toast(activity, "注册成功!您的帐号为：" + userName);
                    // Started from the dialog's current activity with request code 2; in this
                    // activity, a RESULT_OK for that code finishes it in onActivityResult.
                    activity.startActivityForResult(intent, 2);
                }
            };
            // The listener takes the activity as a parameter at click time instead of capturing
            // this one.
            RegisterSuccessDlgFragment.newInstance(confirmListener, userName).show(getFgMan(), null);
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
        }

    }
}
