/*
 * Hosts the favourites list screen: sets its layout, then titles the header fragment found in that
 * layout with the collection string.
 */
package com.nd.up91.view;

import android.os.Bundle;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.widget.CustomHeaderFragment;

public class FavorActivity extends BaseActivity {
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.favor);
    }
    @Override
    protected void initViews() {
        //set header title
        final CustomHeaderFragment header = (CustomHeaderFragment) getFgMan().findFragmentById(R.id.header);
        header.setCenterText(R.string.homePage_collection);
    }
}
