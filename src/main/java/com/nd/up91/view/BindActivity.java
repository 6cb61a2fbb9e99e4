/*
 * Links a third-party sign-in to an existing account. The user types a username and password, and
 * the bind button stays enabled only while the password passes Validator. On a click, the trimmed
 * values are checked and BindThirdAccountTask sends them with the stored third-party source, key
 * and token to User.bind in the background. On a non-null result the credentials are saved, the
 * third-party flag is set and LoadLoginActivity is started with request code 2. A RESULT_OK from
 * it closes this screen.
 */
package com.nd.up91.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.view.helper.Validator;
import com.nd.up91.view.widget.CustomEditText;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.HeaderHelper;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;

public class BindActivity extends BaseActivity implements View.OnClickListener {

    private CustomHeaderFragment mFgHeader;

    /**
     * The plain EditTexts are taken from the CustomEditText wrappers, so listeners and reads go to
     * the inner fields.
     */
    private EditText mEdtUsername, mEdtPassword;

    private Button mBtnBind;

    // 绑定密码和用户名
    private String mPwd, mUsername;

    private CustomEditText mCetUsername, mCetPassword;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bind);
    }

    @Override
    protected void initViews() {
        mCetUsername = (CustomEditText) findViewById(R.id.bind_input_username);
        mEdtUsername = mCetUsername.getEditText();

        mCetPassword = (CustomEditText) findViewById(R.id.bind_input_password);
        mEdtPassword = mCetPassword.getEditText();

        mBtnBind = (Button) findViewById(R.id.bind_btn_bind);

        mFgHeader = (CustomHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.login_header);
        HeaderHelper.setTitle(getLayoutInflater(), mFgHeader, getString(R.string.bind_title));

        mBtnBind.setOnClickListener(this);

        final Validator validator = new Validator();
        // Starts disabled so the button cannot be pressed before a valid password has been typed.
        mBtnBind.setEnabled(false);
        mEdtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is re-validated on every change, and the enabled state is
                // only flipped when it differs from the result.
                if (validator.validatePassword(String.valueOf(s)) && !mBtnBind.isEnabled()) {
                    mBtnBind.setEnabled(true);
                }
                else if (!validator.validatePassword(String.valueOf(s)) && mBtnBind.isEnabled()) {
                    mBtnBind.setEnabled(false);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn_bind:
                bind();
                break;
        }
    }

    private void bind() {
        mUsername = mEdtUsername.getText().toString().trim();
        mPwd = mEdtPassword.getText().toString().trim();
        // Both values are trimmed first, so "  abc12 " becomes "abc12" with length 5, fails the
        // length test and gives the password toast with focus moved to that field.
        if (mUsername.length() > 0 && mPwd.length() >= 6) {
            // 统计绑定事件
            MobclickAgent.onEvent(this, UMengConst.USER_LOGIN_BIND);
            // The stored third-party info supplies source, user key and token; the argument order
            // here must match the indexes read in onLoad.
            User.UserInfo userInfo = User.UserInfo.loadThirdOauthInfos(this);
            new BindThirdAccountTask(this, true).execute(mUsername, mPwd, userInfo.source, userInfo.userKey, userInfo.accessToken);
        }
        else {
            if (mUsername.length() < 1) {
                ToastHelper.toast(this, "请输入帐号");
                mEdtUsername.requestFocus();
            } else if (mPwd.length() < 6) {
                ToastHelper.toast(this, "密码长度应大于六位");
                mEdtPassword.requestFocus();
            }
        }

    }

    private void doLoadLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoadLoginActivity.class);
        intent.putExtra("login_account_type", LoadLoginActivity.LoginAccountType.THIRD_PARTY_LOGIN);
        // Request code 2 is the one onActivityResult checks before closing this screen.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other result leaves the screen open so the user can try again.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private class BindThirdAccountTask extends SimpleAsyncTask<Object, Void, User> {
        public BindThirdAccountTask(ILoading loading, boolean showLoading) {
            super(loading, showLoading);
        }

        /**
         * Kept on the task so onUI can save the same credentials that were sent.
         */
        private String userName;
        private String passWord;

        @Override
        protected User onLoad(Object... params) throws Exception {
            userName = (String) params[0];
            passWord = (String) params[1];
            // Position 2 must hold a boxed Integer, or this cast fails inside the background load.
            int source = (Integer) params[2];
            String userKey = (String) params[3];
            String accessToken = (String) params[4];
            return User.bind(userName, passWord, source, userKey, accessToken);
        }

        @Override
        protected void onUI(User result) {
            // A null result changes nothing and the screen stays as it is.
            if (result != null) {
                // Credentials and the third-party flag are stored before the login screen is
                // started.
                User.UserInfo.write(BindActivity.this, userName, passWord, true, true);

                User.UserInfo.setIsThirdLogin(BindActivity.this.getBaseContext(), true);
                doLoadLogin();
            }
        }
    }

}
