/*
 * Stand-in for the Tencent QQ open API SDK's sign-in page (no registry serves it). It asks for the
 * QQ account, grants it a fresh token and broadcasts the result as the SDK does:
 * "com.tencent.auth.BROWSER" with access_token and expires_in, or with error and
 * error_description when the user cancels or types nothing.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class TAuthView extends Activity {
    public static final String ACTION = "com.tencent.auth.BROWSER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint("QQ帐号");
        Button grant = new Button(this);
        grant.setId(android.R.id.button1);
        grant.setText("授权");
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("取消");
        root.addView(account);
        root.addView(grant);
        root.addView(cancel);
        setContentView(root);
        grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = account.getText().toString().trim();
                Intent result = new Intent(ACTION);
                if (name.length() == 0) {
                    result.putExtra("error", "invalid_request");
                    result.putExtra("error_description", "请输入QQ帐号");
                } else {
                    String token = UUID.randomUUID().toString();
                    TencentOpenAPI.grant(token, name);
                    result.putExtra("access_token", token);
                    result.putExtra("expires_in", "7776000");
                }
                finishWith(result);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(new Intent(ACTION).putExtra("error", "user_cancel").putExtra("error_description", "用户取消授权"));
            }
        });
    }

    private void finishWith(Intent result) {
        result.setPackage(getPackageName());
        sendBroadcast(result);
        finish();
    }
}
