package com.nd.up91.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.common.update.AppUpdateHelper;
import com.up91.android.domain.config.Config;

public class HomeActivity extends BaseActivity
{
    private CourseSelectFragment mFgCourseSelector;
    private HomeFragment mFgHome;
    private RecentRecFragment mFgRecentRec;

    @Override
    protected void onBaseCreate(Bundle savedInstantState)
    {
        setContentView(R.layout.nhome);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat)
    {
        mFgCourseSelector.registerOnExpandChangedListener(mFgHome);
        mFgCourseSelector.registerOnExpandChangedListener(mFgRecentRec);
        mFgCourseSelector.registerCourseChangedListener(mFgRecentRec);

        //初始化时更新APP
        AppUpdateHelper.getInstance(this).update(true);
        LoadCourseTask.doLoad();
    }

    @Override
    protected void initViews()
    {
        final View placeHolder = this.findViewById(R.id.area_placeholder);
        mFgCourseSelector = (CourseSelectFragment) this.getSupportFragmentManager().findFragmentById(R.id.area_course_select);
        mFgRecentRec = (RecentRecFragment) this.getSupportFragmentManager().findFragmentById(R.id.area_dashboard_recentrec);
        mFgHome = (HomeFragment) this.getSupportFragmentManager().findFragmentById(R.id.area_home);
        // Runs after the home view is laid out, so the selector height is known
        mFgHome.getView().post(new Runnable() {
            @Override
            public void run()
            {
                mFgHome.setUnTouchable();
                int height = mFgCourseSelector.returnHeight();
                placeHolder.getLayoutParams().height = height;
                if (Config.isTvUniversityVersion()) {
                    mFgCourseSelector.initTrade();
                } else {
                    mFgCourseSelector.initCourse();
                }
            }
        });

        TimeDuration.onEventBegin(this, UMengConst.Duration.AUTO_LOGIN);
        TimeDuration.onEventBegin(this, UMengConst.Duration.GUEST_LOGIN);
        TimeDuration.onEventBegin(this, UMengConst.Duration.BUTTON_LOGIN);
    }

    public void doQueryBankType(boolean showProgress, boolean isLoadNewCourse)
    {
        mFgHome.doQueryBankType(showProgress, isLoadNewCourse);
    }

    @Override
    public void onBackPressed()
    {
        HomeQuitConfirmDialog.newInstance().show(this.getSupportFragmentManager(), null);
    }

    public CourseSelectFragment getCourseSelector()
    {
        return mFgCourseSelector;
    }

}
