package com.nd.up91.view.home;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nd.up91.c1579.R;
import com.up91.android.domain.config.Config;
import com.up91.common.android.App;

/**
 * <pre>
 * 课程授权失败提示
 * </pre>
 */
public class OauthCourseFailDlgFragment extends DialogFragment implements View.OnClickListener
{
    private Button mBtnConfirm;
    private Button mBtnExit;
    private static OnPackageDrawOpenListener mOpenListener;

    public interface OnPackageDrawOpenListener {
        public void packageOpenDraw();
    }
    public static OauthCourseFailDlgFragment newInstance(OnPackageDrawOpenListener openListener)
    {
        OauthCourseFailDlgFragment oauthCourseFailDlgFragment = new OauthCourseFailDlgFragment();
        mOpenListener = openListener;
        return oauthCourseFailDlgFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.oauth_fail_dlg, container, false);
        mBtnConfirm = (Button) v.findViewById(R.id.btn_confirm);
        mBtnExit = (Button) v.findViewById(R.id.btn_exit);
        mBtnConfirm.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        if (Config.isTvUniversityVersion()) {
            mBtnConfirm.setText(getString(R.string.tv_oauth_fail_dlg_continue));
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle arg0)
    {
        super.onActivityCreated(arg0);
        this.getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_confirm:
            this.dismiss();
            if (mOpenListener != null) {
                mOpenListener.packageOpenDraw();
            }
            break;
        case R.id.btn_exit:
            App.getApplication().exit();
            break;
        }
    }
}
