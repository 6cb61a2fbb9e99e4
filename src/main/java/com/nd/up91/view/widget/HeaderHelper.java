/*
 * Puts a fresh default title view into a header, replacing any existing centre view, and sets its
 * text.
 */
package com.nd.up91.view.widget;

import android.view.LayoutInflater;

public class HeaderHelper {
    public static void setTitle(LayoutInflater inflater, CustomHeaderFragment header, String title) {
        header.setCenterView(new DefaultHeaderViewFactory(inflater).getTitleCenterView());
        header.setCenterText(title);
    }
}
