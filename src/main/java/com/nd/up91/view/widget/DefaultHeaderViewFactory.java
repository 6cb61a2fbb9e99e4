package com.nd.up91.view.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.nd.up91.c1579.R;

/**
 * Builds the usual views of a CustomHeaderFragment: the centred title and the right-hand text.
 */
public class DefaultHeaderViewFactory {
    private final LayoutInflater mInflater;

    public DefaultHeaderViewFactory(LayoutInflater inflater) {
        mInflater = inflater;
    }

    public View getTitleCenterView() {
        return mInflater.inflate(R.layout.header_title, null);
    }

    /** A view holding the TextView tv_header_right. */
    public View getRView() {
        return mInflater.inflate(R.layout.header_right, null);
    }
}
