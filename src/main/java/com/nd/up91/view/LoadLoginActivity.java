/*
 * Splash screen that plays a frame animation while signing in by the account type in the
 * "login_account_type" extra. Third-party sign-in runs ThirdOauthLoginTask, own accounts run
 * LoginTask with the username and password extras, and guests get a generated guest user.
 * Successful paths reach navi2Home, which runs CourseVerifyTask for a signed-in user with a
 * current course and otherwise sets RESULT_OK and finishes; BindActivity closes itself on that
 * result.
 */
package com.nd.up91.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.home.CourseVerifyTask;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;

/**
 * Description: 加载启动页面 <br/>
 */
public class LoadLoginActivity extends BaseActivity {

    private AnimationDrawable mAnimation;
    private ImageView mAnimView;

    private ImageView mIVlogo;

    public enum LoginAccountType {
        THIRD_PARTY_LOGIN,
        ND_UP,
        GUEST;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The drawable is re-read from the view background; stopping a running animation first
        // makes start() replay it from the first frame instead of doing nothing.
        mAnimation = (AnimationDrawable) mAnimView.getBackground();
        if (mAnimation.isRunning()) {
            mAnimation.stop();
        }
        mAnimation.start();
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // 电大版使用专用布局
        if(Config.isTvUniversityVersion()){
            setContentView(R.layout.splash_tv_layout);
        }else{
            setContentView(R.layout.splash_layout);
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        Intent intent = getIntent();
        if (intent != null) {
            // The enum travels as a Serializable extra; BindActivity sends THIRD_PARTY_LOGIN.
            LoginAccountType accountType = (LoginAccountType) intent.getSerializableExtra("login_account_type");
            switch (accountType) {
                case THIRD_PARTY_LOGIN:
                    // 第三方登录流程
                    new ThirdOauthLoginTask(this, false).execute();
                    break;
                case ND_UP:
                    // 注册用户自己登录流程
                    mUserName = getIntent().getStringExtra("username");
                    mPassword = getIntent().getStringExtra("password");

                    new LoginTask(this, true).execute(mUserName, mPassword);
                    break;
                case GUEST:
                    // 访客登录流程
                    User.generateGuestUser();
                    navi2Home();
                    break;
            }
        }
    }

    @Override
    protected void initViews() {
        mAnimView = (ImageView) findViewById(R.id.splash_frame_anim);
        mAnimation = (AnimationDrawable) mAnimView.getBackground();
    }

    private String mUserName;
    private String mPassword;

    private class LoginTask extends SimpleAsyncTask<String, Integer, User> {

        public LoginTask(ILoading loading, boolean showLoading) {
            super(loading, false);
        }

        @Override
        protected User onLoad(String... params) throws Exception {
            final String username = params[0];
            final String password = params[1];
            final User user = User.login(username, password);
            return user;
        }

        @Override
        protected void onUI(User user) {
            // Clears the logged-out flag and the third-party flag before saving the credentials,
            // so this session counts as an own-account login.
            User.UserInfo.changeLogout(LoadLoginActivity.this, false);
            // set login flag
            User.UserInfo.setIsThirdLogin(getBaseContext(), false);
            // save user info to local
            User.UserInfo.write(LoadLoginActivity.this, mUserName, mPassword, true, true);
            branchLogin();
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            // A failed login reports RESULT_CANCELED and closes the splash, so a caller waiting on
            // RESULT_OK stays open.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAnimation.start();
    }

    public void navi2Home() {
        // 如果是访客，直接进入，无需检测
        if (!User.isGuest() && Course.getCurrID() != 0) {
            new CourseVerifyTask(this, false).execute();
        }
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void branchLogin() {
        User.UserInfo.changeLogout(LoadLoginActivity.this, false);
        navi2Home();
    }

}
