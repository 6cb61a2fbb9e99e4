/*
 * Runs a third-party OAuth login in the background and reports the outcome back to the
 * LoadLoginActivity that started it. onLoad reads the stored third-party credentials (source, user
 * key, access token), rejects them if any is missing, and otherwise asks User.login for an
 * AccessTokenStates value. onUI branches on that value. A null value saves the account and hands
 * off to branchLogin. UNBINDED fetches the nickname from the matching platform and then opens
 * registration, while INVALID cancels and finishes the activity. mSource, mUserKey and
 * mAccessToken are filled in onLoad and read later in onUI and the platform callbacks, so onLoad
 * must have run first.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.up91.c1579.R;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;
import com.up91.android.domain.AccountShare;
import com.up91.android.domain.User;
import com.up91.android.domain.User.UserInfo;
import com.up91.android.domain.User.UserInfo.AccessTokenStates;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.exception.NullDataException;
import com.up91.common.android.helper.ToastHelper;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:第三方授权登录任务，并把最终的状态回调到LoadLoginActivity
 */
public class ThirdOauthLoginTask extends
		SimpleAsyncTask<Object, User, AccessTokenStates> {

	private LoadLoginActivity mLoadLoginActivity;
	private Context mContext;
	private String mUserKey;
	private String mAccessToken;
	private String mNickName;
	private int mSource;

	/**
	 * The loading object must itself be a LoadLoginActivity, because it is cast first to Context
	 * and then to LoadLoginActivity; any other ILoading fails here with a ClassCastException.
	 */
	public ThirdOauthLoginTask(ILoading loading, boolean isShowLoading) {
		super(loading, false);
		mContext = (Context) loading;
		mLoadLoginActivity = (LoadLoginActivity) mContext;
	}

	@Override
	protected AccessTokenStates onLoad(Object... params) throws Exception {
		// The third-login flag is cleared before the attempt; only the null-state branch of onUI
		// sets it back to true.
		UserInfo.setIsThirdLogin(mContext, false);
		UserInfo userinfo = UserInfo.loadThirdOauthInfos(mContext);
		mSource = userinfo.source;
		mUserKey = userinfo.userKey;
		mAccessToken = userinfo.accessToken;
		
		// A source of 0 or an empty key or token means no usable stored credentials, so the load
		// ends with the login-fail message and User.login is never called.
		if (mSource == 0 || TextUtils.isEmpty(mUserKey)
				|| TextUtils.isEmpty(mAccessToken)) {
			throw new NullDataException(mContext.getString(R.string.oauth_login_fail));
		} else {
			AccessTokenStates thirdLoginStates = User.login(mContext, mSource, mUserKey, mAccessToken);
			if (thirdLoginStates == AccessTokenStates.UNBINDED) {
				switch (mSource) {
				default:
					break;
				}
			}

			return thirdLoginStates;
		}
	}

	@Override
	protected void onUI(AccessTokenStates thirdLoginStates) {
		if (thirdLoginStates != null) {
			switch (thirdLoginStates) {
			case UNBINDED:// 如果登录提示未绑定
				UserInfo.setIsThirdLogin(mContext, false);
				switch (mSource) {
				// For Sina, the nickname comes from a Weibo statuses call. IO and Weibo errors
				// only show a toast, so registration does not open from those paths.
				case SinaOauthListener.SINA_SOURCE:
					// 根据access_token和好access_token_secret获取新浪用户的昵称信息,避免再次登录时没有昵称

					StatusesAPI api = new StatusesAPI(
							AccessTokenKeeper.readAccessToken(mContext));
					api.getNickName(mAccessToken, mUserKey,
							new RequestListener() {

								@Override
								public void onIOException(IOException e) {
									ToastHelper
											.toast(mContext, e.getMessage());
								}

								@Override
								public void onError(WeiboException e) {
									ToastHelper
											.toast(mContext, e.getMessage());
								}

								@Override
								public void onComplete(String response) {
									System.out.println(response);
									try {
										JSONObject result = new JSONObject(response);
										// optString returns an empty string when screen_name is
										// absent, so mNickName is never null here and
										// navi2Register always proceeds.
										mNickName = result.optString("screen_name");
										navi2Register();
									} catch (JSONException e) {
										ToastHelper.toast(mContext,
												"新浪用户昵称解析异常");
									}
								}
							});
					break;
				// A QQ account takes the nickname from the Tencent user-info call.
				case QQAuthHelper.QQ_SOURCE:
					final Activity activity = (Activity) mContext;
					TencentOpenAPI.userInfo(mAccessToken, Config.QQ_APP_KEY,
							mUserKey, new Callback() {

								@Override
								public void onSuccess(final Object obj) {
									// 回调函数不在UI线程
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												String response = obj.toString();
												// Takes the text after the first colon of the
												// response's first line; for example
												// "nickname:Tom\nother" gives "Tom". A first line
												// without a colon throws, and the catch falls back
												// to an empty nickname.
												mNickName = response
														.split("\n")[0]
														.split(":")[1];
											} catch (Exception e) {
												mNickName = "";
											}
											navi2Register();
										}
									});
								}

								// Unlike the Sina errors, a failure here still opens registration,
								// with an empty nickname after the toast.
								@Override
								public void onFail(int ret, String msg) {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											ToastHelper
													.toast(mContext,
															mContext.getString(R.string.register_nickname_fail));
											mNickName = "";
											navi2Register();
										}
									});

								}
							});
					break;
				default:
					break;
				}
				break;
			// INVALID shows the state's own message, then ends the login activity with
			// RESULT_CANCELED.
			case INVALID:
				UserInfo.setIsThirdLogin(mContext, false);
				ToastHelper.toastLong(mContext, thirdLoginStates.msg);
				mLoadLoginActivity.setResult(Activity.RESULT_CANCELED);
				mLoadLoginActivity.finish();
				break;
			default:
				break;
			}
		} else {
			// A null state marks a completed third-party login, saves mSource, mUserKey and
			// mAccessToken through AccountShare, and lets branchLogin pick the next screen.
			UserInfo.changeLogout(mContext, false);
			UserInfo.setIsThirdLogin(mContext, true);
			AccountShare.onSaveAccount(mSource, mUserKey,
					mAccessToken);// 保存第三方平台账号
			mLoadLoginActivity.branchLogin();
		}
	}

	// 跳转到注册界面
	private void navi2Register() {
		// Each callback that calls this sets mNickName to a non-null value first. The login
		// activity is finished with RESULT_OK before RegisterActivity is started from the same
		// context, carrying THIRD_PARTY_LOGIN and the nickname.
		if (mNickName != null) {
			mLoadLoginActivity.setResult(Activity.RESULT_OK);
			mLoadLoginActivity.finish();
			Intent intent = new Intent();
			intent.setClass(mContext, RegisterActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("login_account_type", LoadLoginActivity.LoginAccountType.THIRD_PARTY_LOGIN);
			bundle.putString(RegisterActivity.KEY_NICK_NAME, mNickName);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	/**
	 * After the base error handling, the login activity is always closed with RESULT_CANCELED, so
	 * a failed load never leaves it open.
	 */
	@Override
	protected void onHandleError(String errorMsg) {
		super.onHandleError(errorMsg);
		mLoadLoginActivity.setResult(Activity.RESULT_CANCELED);
		mLoadLoginActivity.finish();
	}
}
