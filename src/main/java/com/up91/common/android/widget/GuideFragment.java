/*
 * Builds the guide screen in code, without a layout: a centred column holding a text with the
 * app's label over a fixed feature line, and a start button.
 */
package com.up91.common.android.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The first-run guide page: the app's name and what it offers, with a button that tells the
 * hosting activity, as an OnGuideExitListener, that the guide is done.
 */
public class GuideFragment extends Fragment {
    public interface OnGuideExitListener {
        void onGuideExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity serves as the context for every view, so the fragment must be attached when
        // its view is created, which the framework ensures.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF212121);
        text.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager())
                + "\n章节练习 · 真题模考 · 我的收藏");
        root.addView(text);
        Button next = new Button(getActivity());
        // A framework id, so a test can find the button without a project resource.
        next.setId(android.R.id.button1);
        next.setText("开始使用");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is checked at click time; an activity that does not implement the
                // listener makes the click do nothing.
                if (getActivity() instanceof OnGuideExitListener) {
                    ((OnGuideExitListener) getActivity()).onGuideExit();
                }
            }
        });
        root.addView(next);
        return root;
    }
}
