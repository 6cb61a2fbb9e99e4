/*
 * Inflates the header layout and holds its three parts. The left button finishes the host activity
 * unless another listener replaces it. The centre and right areas each hold at most one view,
 * swapped in by the setters. A listener given to setDefaultRightListener is attached to the
 * current right view and to any right view set later. The setters use views found in onCreateView,
 * so they work only after the fragment's view exists. setCenterText and setRightText create the
 * default title or right-text view when the current one does not fit.
 */
package com.nd.up91.view.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.c1579.R;

/**
 * The header bar of a screen: a left button that closes the screen unless told otherwise, a
 * centred title and a right-hand view.
 */
public class CustomHeaderFragment extends Fragment {
    private ViewGroup mAreaCenter;
    private ViewGroup mAreaRight;
    private View mBtnLeft;
    private View mCenterView;
    private View mRightView;
    private View.OnClickListener mRightListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.header, container, false);
        mAreaCenter = (ViewGroup) v.findViewById(R.id.area_header_center);
        mAreaRight = (ViewGroup) v.findViewById(R.id.area_header_right);
        mBtnLeft = v.findViewById(R.id.btn_header_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default left action closes the host screen, so QuizActivity's overridden
                // finish also runs from here.
                getActivity().finish();
            }
        });
        return v;
    }

    public void setDefaultLeftListener(View.OnClickListener listener) {
        // This replaces the default finish behaviour entirely.
        mBtnLeft.setOnClickListener(listener);
    }

    public void setDefaultRightListener(View.OnClickListener listener) {
        // The listener is stored so that setRightView can attach it to right views added later.
        mRightListener = listener;
        if (mRightView != null) {
            mRightView.setOnClickListener(listener);
        }
    }

    public void setCenterView(View view) {
        // Clearing the area first keeps a single centre view; passing null just empties it.
        mAreaCenter.removeAllViews();
        mCenterView = view;
        if (view != null) {
            mAreaCenter.addView(view);
        }
    }

    public void setCenterText(String text) {
        // A new title view is made only when the centre isn't already a TextView, so a custom
        // centre view is replaced, and the cast below needs the header_title root to be a
        // TextView.
        if (!(mCenterView instanceof TextView)) {
            setCenterView(new DefaultHeaderViewFactory(getLayoutInflater()).getTitleCenterView());
        }
        ((TextView) mCenterView).setText(text);
    }

    public void setCenterText(int resId) {
        setCenterText(getString(resId));
    }

    public void setRightView(View view) {
        mAreaRight.removeAllViews();
        mRightView = view;
        if (view != null) {
            mAreaRight.addView(view);
            // The remembered listener goes on the new view's root, not on any child TextView.
            if (mRightListener != null) {
                view.setOnClickListener(mRightListener);
            }
        }
    }

    public void setRightView(int layoutId) {
        // Inflating against mAreaRight gives the view that area's layout params without attaching
        // it; setRightView then adds it.
        setRightView(getLayoutInflater().inflate(layoutId, mAreaRight, false));
    }

    public View getRightView() {
        return mRightView;
    }

    public void setRightText(int resId) {
        // The right view is replaced only when it lacks a tv_header_right; a view from
        // DefaultHeaderViewFactory.getRView already has one.
        if (mRightView == null || mRightView.findViewById(R.id.tv_header_right) == null) {
            setRightView(new DefaultHeaderViewFactory(getLayoutInflater()).getRView());
        }
        ((TextView) mRightView.findViewById(R.id.tv_header_right)).setText(resId);
    }
}
