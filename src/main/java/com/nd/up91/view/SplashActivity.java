/*
 * Picks the first real screen after the splash. It refreshes network state and, outside debug
 * mode, shows a retry dialog when there is no connection. Otherwise, or on retry, getStart sends a
 * new app version to the guide, or opens a login screen chosen from saved user info with request
 * code 2. On RESULT_OK from that request the app goes home; on RESULT_CANCELED the TV build exits
 * and other builds enter home as a generated guest.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.view.LoadLoginActivity.LoginAccountType;
import com.nd.up91.view.helper.VersionChecker;
import com.nd.up91.view.home.HomeActivity;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.User;
import com.up91.android.domain.User.UserInfo;
import com.up91.android.domain.config.Config;
import com.up91.common.android.App;
import com.up91.common.android.connect.ConnectionType;
import com.up91.common.android.connect.NetUtil;
import com.up91.common.android.helper.SPrefHelper;
import com.up91.common.android.helper.ToastHelper;

/**
 * 闪屏页面
 * 
 * 检查网络和新版本后，跳转到登录页面(自动登录/游客登录)，登录结果返回后进入主页。
 */
public class SplashActivity extends FragmentActivity {

    private static final String PREF_APP_INFO = "app_info";
    private static final String PREF_VERSION_KEY = "Version";
    private ImageView mIVlogo;
    /**
     * A retry from the offline dialog reruns getStart directly, without checking the network
     * again.
     */
    private NetStateAlarmDlgFragment.RenewLoginListener mRenewLoginListener = new NetStateAlarmDlgFragment.RenewLoginListener() {
        @Override
        public void renewLogin() {
            getStart();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //根据不同的版本使用不同的闪屏
        if (Config.isTvUniversityVersion()) {
            setContentView(R.layout.splash_tv_layout);
        } else {
            setContentView(R.layout.splash_layout);
        }
        //umeng 在线参数更新
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.onError(this);
        //获取当前的网络状况
        NetUtil.setCurrAPNType(getApplicationContext());
        NetUtil.setCurrConnectionType(getApplicationContext());
        // Debug mode skips the connection check entirely.
        if (App.isDebugMode()) {
            getStart();
        } else {
            if (NetUtil.getCurrConnectionType().equals(ConnectionType.NONE)) {
                // 无网络不允许登录
                NetStateAlarmDlgFragment.newInstance(mRenewLoginListener).show(getSupportFragmentManager(), null);
            } else {
                getStart();
            }
        }
    }

    /**
     * 判断是不是新版本：新版本更新版本号后进入引导页，否则进入加载页面
     */
    private void getStart() {
        // The guide path finishes the splash immediately and never reaches onActivityResult here.
        if (VersionChecker.isNewVersion()) {
            updateCurrVersion();
            startActivity(new Intent(this, GuideActivity.class).putExtra("from_load", true));
            finish();
        } else {
            navi2Main();
        }
    }

    /**
     * 更新版本号
     */
    private void updateCurrVersion() {
        int currVersion = VersionChecker.getCurrVersion();
        // Stored under PREF_VERSION_KEY in the PREF_APP_INFO preferences.
        new SPrefHelper(getApplication(), PREF_APP_INFO).put(PREF_VERSION_KEY, currVersion);
    }

    /**
     * 选择不同的加载页面
     */
    private void navi2Main() {
        Intent intent = new Intent();
        UserInfo info = User.read(SplashActivity.this);
        if (Config.isTvUniversityVersion()) {
            // TV build: auto login needs saved info, the auto-login flag set and no logout flag;
            // otherwise the plain LoginActivity opens.
            if ((info != null && UserInfo.isAutoLogin(this)) && !UserInfo.isLogout(this)) {
                intent.setClass(getApplicationContext(), LoadLoginActivity.class);
                intent.putExtra("login_account_type", LoginAccountType.ND_UP);
                intent.putExtra("username", info.username);
                intent.putExtra("password", info.password);
            } else {
                intent.setClass(getApplicationContext(), LoginActivity.class);
            }
        } else {
            try {
                TimeDuration.onEventBegin(SplashActivity.this, UMengConst.Duration.AUTO_LOGIN);
                intent.setClass(getApplication(), LoadLoginActivity.class);
                // Third-party auto login is checked first and needs no saved username. Saved ND_UP
                // credentials come next, and anything else starts as GUEST.
                if (UserInfo.isAutoLogin(this) && UserInfo.isThirdLogin(this)) {
                    intent.putExtra("login_account_type", LoginAccountType.THIRD_PARTY_LOGIN);
                } else if (info != null && UserInfo.isAutoLogin(this)) {
                    intent.putExtra("login_account_type", LoginAccountType.ND_UP);
                    intent.putExtra("username", info.username);
                    intent.putExtra("password", info.password);
                } else {
                    intent.putExtra("login_account_type", LoginAccountType.GUEST);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both builds use request code 2, which onActivityResult checks.
        startActivityForResult(intent, 2);
    }

    /**
     * RESULT_OK：登录成功，进入主页
     * RESULT_CANCELED：TV版直接退出，否则以游客身份进入主页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes other than OK and CANCELED leave the splash open.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                startActivity(homeIntent);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (Config.isTvUniversityVersion()) {
                    finish();
                } else {
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    TimeDuration.onEventBegin(this, UMengConst.Duration.GUEST_LOGIN);
                    // The guest user is generated before HomeActivity starts.
                    User.generateGuestUser();
                    ToastHelper.toast(this, getString(R.string.login_as_guest));
                    startActivity(homeIntent);
                    finish();
                }
            }
        }
    }
}
