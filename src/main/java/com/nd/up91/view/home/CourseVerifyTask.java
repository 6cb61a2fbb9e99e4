package com.nd.up91.view.home;

import com.nd.up91.view.LoadLoginActivity;
import com.up91.android.domain.Course;
import com.up91.common.android.async.SimpleAsyncTask;

/**
 * After login, checks that the user has joined the current course (which marks it valid) and then
 * lets the login screen finish. A course not joined is shown and still logs in; the home screen
 * then offers the course list.
 */
public class CourseVerifyTask extends SimpleAsyncTask<Void, Void, Boolean> {
    private final LoadLoginActivity mActivity;

    public CourseVerifyTask(LoadLoginActivity activity, boolean showLoading) {
        super(activity, showLoading);
        mActivity = activity;
    }

    @Override
    protected Boolean onLoad(Void... params) {
        return Course.autoVerify();
    }

    @Override
    protected void onUI(Boolean result) {
        finishLogin();
    }

    @Override
    protected void onHandleError(String errorMsg) {
        super.onHandleError(errorMsg);
        finishLogin();
    }

    private void finishLogin() {
        mActivity.setResult(LoadLoginActivity.RESULT_OK);
        mActivity.finish();
    }
}
