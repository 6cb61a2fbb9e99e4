/*
 * Checks the web API for the newest app version and offers a download dialog when the reply's
 * version code is above the installed one. update starts a CheckTask, which posts the app id and
 * platform code in the background and parses the reply as JSON. Back on the UI thread, it compares
 * VersionCode with VersionChecker.getCurrVersion. The silent flag controls the loading indicator,
 * the up-to-date toast and error display, so a silent check shows something only when an update
 * exists.
 */
package com.nd.up91.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nd.up91.view.helper.VersionChecker;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.connect.Params;
import com.up91.common.android.helper.ToastHelper;

import org.json.JSONObject;

/**
 * Asks the web API for the newest version of the app and, when it is newer than this one, offers
 * to download it. A silent check says nothing when there is no update or the check fails.
 */
public class AppUpdateHelper {
    private final Activity mActivity;

    private AppUpdateHelper(Activity activity) {
        mActivity = activity;
    }

    public static AppUpdateHelper getInstance(Activity activity) {
        return new AppUpdateHelper(activity);
    }

    public void update(boolean silent) {
        // The activity must implement ILoading, since the cast supplies the task's loading
        // indicator.
        new CheckTask((ILoading) mActivity, silent).execute();
    }

    private class CheckTask extends SimpleAsyncTask<Void, Void, JSONObject> {
        private final boolean mSilent;

        CheckTask(ILoading loading, boolean silent) {
            // A silent check passes false here, so no loading indicator appears.
            super(loading, !silent);
            mSilent = silent;
        }

        @Override
        protected JSONObject onLoad(Void... params) throws Exception {
            Params query = new Params();
            query.put("appId", Config.APP_ID);
            query.put("platCode", Config.ORIGIN);
            return new JSONObject(UPServer.getServer().doPost("/app/version", query));
        }

        @Override
        protected void onUI(JSONObject version) {
            // The reply can arrive after the user has left the screen; a dialog is not built on a
            // finishing activity.
            if (mActivity.isFinishing()) {
                return;
            }
            // optInt yields 0 when VersionCode is missing, so such a reply counts as not newer; a
            // reply of 12 against an installed 12 also counts as up to date.
            if (version.optInt("VersionCode") <= VersionChecker.getCurrVersion()) {
                if (!mSilent) {
                    ToastHelper.toast(mActivity, "已是最新版本");
                }
                return;
            }
            // Final so that the click listener can use it; ACTION_VIEW hands the link to whatever
            // app handles it.
            final String url = version.optString("Url");
            new AlertDialog.Builder(mActivity).setTitle("发现新版本 " + version.optString("VersionName"))
                    .setMessage(version.optString("Description"))
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }).setNegativeButton("以后再说", null).show();
        }

        @Override
        protected void onHandleError(String errorMsg) {
            if (!mSilent) {
                // Only a non-silent check passes the error to the base handler for display.
                super.onHandleError(errorMsg);
            }
        }
    }
}
