/*
 * Receives the result of a Tencent open API authorization and turns a granted access token into a
 * stored third-party login. The context must be an Activity, and LoginActivity and
 * RegisterActivity get special handling. A progress dialog is shown and the open id is fetched
 * asynchronously. Its callback returns to the UI thread to save the credentials and continue
 * login, or to report failure. An error extra is shown as a toast.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.up91.android.domain.User;
import com.up91.common.android.helper.L;
import com.up91.common.android.helper.ToastHelper;

public class QQAuthHelper extends BroadcastReceiver{
	
	public static final String S_OPEN_PATH = "_self";
	public static final String S_SCOPE = "get_info,get_user_info,get_user_profile," +
			"add_share,add_topic,list_album,upload_pic,add_album";
	public static final String QQ_USERINFO_URL = "https://graph.qq.com/user/get_user_info";
	private static final String TAG = "AuthReceiver";
	public static final int PROGRESS = 0;
	/**
	 * Source value stored with the credentials to mark them as coming from this provider.
	 */
	public static final int QQ_SOURCE=20;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle exts = intent.getExtras();
		final String access_token = exts.getString("access_token");
		final String expires_in = exts.getString("expires_in");
		final String error_ret = exts.getString("error");
		final String error_des = exts.getString("error_description");
		L.i(TAG, String.format("expires_in:%s", expires_in));
		
		// Throws ClassCastException if the receiver is registered with a context that is not an
		// Activity.
		final Activity activity=(Activity) context;
		if(access_token!=null){
			if(activity instanceof LoginActivity)((LoginActivity)activity).showDialog();
			else if(activity instanceof RegisterActivity) ((RegisterActivity)activity).showDialog();
			
			TencentOpenAPI.openid(access_token, new Callback() {
				@Override
				public void onSuccess(final Object obj) {
					// The callback is not assumed to run on the UI thread, so dialog and activity
					// calls are posted back to it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String openId=((OpenId)obj).getOpenId();
							// Credentials are written first so they are in place when
							// thirdAccountLogin runs.
							User.UserInfo.write(activity, openId, access_token, QQ_SOURCE, true);
							if(activity instanceof LoginActivity){
								((LoginActivity)activity).dismissDialog();
								((LoginActivity)activity).thirdAccountLogin();
							}else if(activity instanceof RegisterActivity){
								((RegisterActivity)activity).dismissDialog();
								((RegisterActivity)activity).thirdAccountLogin();
							}
						}
					});
				}
				
				@Override
				public void onFail(int ret, String msg) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastHelper.toast(activity, "OPEN_ID获取失败，导致授权失败");
							if(activity instanceof LoginActivity){
								((LoginActivity)activity).dismissDialog();
							}else if(activity instanceof RegisterActivity){
								((RegisterActivity)activity).dismissDialog();
							}
						}
					});
				}
			});
		}
		// Checked separately from the token, so an intent carrying both also shows the error
		// toast.
		if(error_ret!=null){
			ToastHelper.toast(activity, "授权失败\n错误码: " + error_ret +  "\n错误信息: " + error_des);
		}
	}
}
