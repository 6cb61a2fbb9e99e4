package com.nd.up91.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.up91.android.domain.config.Config;

/**
 * Description:关于 <br/>
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private CustomHeaderFragment mFgHeader;

    private TextView mContentTV;

    private TextView mTVCopyRight, mTVContact, mTVVersion;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {

    }

    @Override
    protected void initViews() {

        // The header fragment is looked up in the layout set by onBaseCreate, so this only works
        // after setContentView has run.
        mFgHeader = (CustomHeaderFragment) getFgMan().findFragmentById(R.id.about_header);

        mFgHeader.setCenterText(R.string.setting_about);
        mFgHeader.setRightText(R.string.setting_home);
        mFgHeader.setDefaultRightListener(this);
        mFgHeader.setDefaultLeftListener(this);

        mContentTV = (TextView) findViewById(R.id.txtContent_about);
        // Html.fromHtml turns the markup in the string resource into styled spans; the
        // LinkMovementMethod set next is what makes links in it respond to taps.
        mContentTV.setText(Html.fromHtml(getString(R.string.dlg_AboutMessage)));
        mContentTV.setMovementMethod(LinkMovementMethod.getInstance());

        mTVCopyRight = (TextView) findViewById(R.id.txt_about_coptright);
        mTVContact = (TextView) findViewById(R.id.txt_about_contact);
        mTVVersion = (TextView) findViewById(R.id.tv_about_version);

        // 取得包管理
        PackageManager pm = this.getPackageManager();
        // 获取包名
        String packageName = this.getPackageName();
        // Starts empty so that, if the package lookup fails, the label reads just "v" instead of
        // "vnull".
        String ver = "";
        try {
            // Flag 0 asks for no optional package data; only the manifest version name is read.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTVVersion.setText("v" + ver);

        // 电视大学版处理
        if (Config.isTvUniversityVersion()) {
            // These overwrite the default texts set above, so this block must stay after them.
            mContentTV.setText(Html.fromHtml(getString(R.string.dlg_tv_AboutMessage)));
            mTVCopyRight.setText(getString(R.string.tv_organ_name1));
            mTVContact.setText(getString(R.string.tv_organ_name2));
        }
    }

    @Override
    public void onClick(View v) {
        // Both header listeners point here; only the left button opens MoreActivity, and every
        // other id falls through, so every click ends with finish().
        switch (v.getId()) {
            case R.id.btn_header_left:
                Intent intent = new Intent(this, MoreActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        finish();
    }
}
