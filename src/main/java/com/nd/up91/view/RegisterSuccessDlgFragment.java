/*
 * Shows a dialog that cannot be cancelled, naming the registered account with the name drawn in
 * blue, and runs a confirm callback when its button is pressed. newInstance stores the listener
 * and name in static fields rather than fragment arguments, so every instance shares them and they
 * outlive recreation of the fragment. The button calls the listener with the current host
 * activity, clears the listener, then dismisses the dialog.
 */
package com.nd.up91.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.c1579.R;

/**
 * 用户注册成功提示
 */
public class RegisterSuccessDlgFragment extends DialogFragment implements View.OnClickListener {

    private TextView mContent; //注册成功信息
    private Button mBtnConfirm; //“知道了”按钮
    /**
     * Static, so newInstance must run before the view is created; the most recent call wins.
     */
    private static String mEmailAddress; //注册的帐号
    private static RegisterConfirmListener mConfirmListener; //“知道了”事件回调接口

    public interface RegisterConfirmListener {
        /** activity is the screen that shows the dialog now, a re-created one in place of the first. */
        void confirm(Activity activity);
    }

    /* 工厂Api */
    public static RegisterSuccessDlgFragment newInstance(RegisterConfirmListener listener, String emailAddress) {
        RegisterSuccessDlgFragment dlg = new RegisterSuccessDlgFragment();
        setConfirmListener(listener);
        mEmailAddress = emailAddress;
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.register_dlg, container, false);
        mContent = (TextView) v.findViewById(R.id.register_dlg_content);
        mBtnConfirm = (Button) v.findViewById(R.id.register_dlg_confirm);
        mBtnConfirm.setOnClickListener(this);
        //注册成功提示信息，帐号部分高亮显示
        String template = getString(R.string.register_dlg_content);
        String content = String.format(template, mEmailAddress);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The highlight starts at the first % in the template. For a template "X %s Y", start is
        // 2, and a 5-character name gives end 7, covering exactly the inserted name.
        int start = template.indexOf("%");
        int end = start + mEmailAddress.length();
        style.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mContent.setText(style);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_dlg_confirm:
                //知道了按钮
                mConfirmListener.confirm(getActivity());
                // Cleared after the call so the static field stops holding the listener once the
                // dialog has been used.
                setConfirmListener(null);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Neither back nor an outside touch closes the dialog; only the button does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    public static RegisterConfirmListener getConfirmListener() {
        return mConfirmListener;
    }

    public static void setConfirmListener(RegisterConfirmListener mConfirmListener) {
        RegisterSuccessDlgFragment.mConfirmListener = mConfirmListener;
    }

}
