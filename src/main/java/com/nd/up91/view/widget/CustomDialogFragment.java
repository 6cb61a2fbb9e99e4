package com.nd.up91.view.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.nd.up91.c1579.R;

/**
 * A dialog without a title, in the app's dialog style.
 */
public class CustomDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.custom_dlg);
    }
}
