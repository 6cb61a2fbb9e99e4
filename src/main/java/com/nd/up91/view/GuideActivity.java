/*
 * Hosts the guide pages. When the guide fragment reports exit, or back is pressed,
 * moveToTargetActivity closes the screen, opening HomeActivity first only when the intent carries
 * from_load set to true.
 */
package com.nd.up91.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.home.HomeActivity;
import com.up91.common.android.widget.GuideFragment;

public class GuideActivity extends BaseActivity implements GuideFragment.OnGuideExitListener {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_main);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onGuideExit() {
        moveToTargetActivity();
    }

    @Override
    public void onBackPressed() {
        moveToTargetActivity();
        super.onBackPressed();
    }

    // /////////////////////////////////////////////////////////////////////////////
    // end UI
    // /////////////////////////////////////////////////////////////////////////////

    public void moveToTargetActivity() {
        // Defaults to false, so a guide opened from anywhere else just closes and returns to the
        // caller.
        boolean isFromSplash = getIntent().getBooleanExtra("from_load", false);
        if (isFromSplash) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }
}
