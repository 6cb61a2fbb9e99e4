/*
 * A dialog telling a guest that a feature needs an account: the positive button starts
 * LoginActivity, and the negative button only dismisses. Because the dialog is built in
 * onCreateDialog, the DialogFragment can rebuild it when the activity is recreated.
 */
package com.nd.up91.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.up91.view.LoginActivity;

/**
 * Tells a guest that the chosen part needs an account, and offers the login screen.
 */
public class PromptLoginDlgFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("该功能需要登录后使用，是否登录？")
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the login screen on top of the host activity, which stays beneath
                        // it.
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }).setNegativeButton("取消", null).create();
    }
}
