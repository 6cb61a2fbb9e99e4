package com.nd.up91.view.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.view.widget.CustomDialogFragment;
import com.up91.common.android.App;

public class HomeQuitConfirmDialog extends CustomDialogFragment implements View.OnClickListener
{
    private Button mBtnOK;
    private Button mBtnCancel;
    private TextView mTvDetail;

    public static HomeQuitConfirmDialog newInstance()
    {
        HomeQuitConfirmDialog fg = new HomeQuitConfirmDialog();
        return fg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dlg_with_btns, container, false);
        mTvDetail = (TextView) v.findViewById(R.id.tv_dlg_content);
        mBtnOK = (Button) v.findViewById(R.id.btn_dlg_1);
        mBtnCancel = (Button) v.findViewById(R.id.btn_dlg_2);
        v.findViewById(R.id.btn_dlg_3).setVisibility(View.GONE);
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mTvDetail.setText(R.string.home_quit);
        mBtnOK.setText(R.string.dlg_btn_OK);
        mBtnCancel.setText(R.string.dlg_btn_cancel);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_dlg_1:
            App.getApplication().exit();
            break;
        case R.id.btn_dlg_2:
            break;
        }

        dismiss();
    }

}
