/*
 * Stand-in for the Sina Weibo SDK's sign-in (no registry serves it). With no Weibo client to hand
 * over to, it asks for the Weibo account in a dialog and grants it a fresh token: OK reports
 * access_token, expires_in and uid to the listener, an empty account an error, Cancel a cancel.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

import java.util.UUID;

public class SsoHandler {
    private static final String EXPIRES_IN = "86400";
    private final Activity mActivity;

    public SsoHandler(Activity activity, Weibo weibo) {
        mActivity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final EditText account = new EditText(mActivity);
        account.setId(android.R.id.edit);
        account.setHint("微博帐号");
        new AlertDialog.Builder(mActivity).setTitle("新浪微博授权").setView(account)
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.length() == 0) {
                            listener.onError(new WeiboDialogError("请输入微博帐号"));
                            return;
                        }
                        String token = UUID.randomUUID().toString();
                        Weibo.grant(token, name);
                        Bundle values = new Bundle();
                        values.putString("access_token", token);
                        values.putString("expires_in", EXPIRES_IN);
                        values.putString("uid", name);
                        listener.onComplete(values);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                }).show();
    }

    /** Results of a Weibo client's sign-in; this stand-in signs in without one. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
