/*
 * Gives every fragment-based screen one fixed creation sequence: onCreate registers the activity
 * with the UPApp application, caches the support fragment and loader managers, builds the Loading
 * helper, then runs the subclass hooks in order. Each resume restores the window's brightness and
 * full-screen state and reports to Umeng analytics, and each pause reports to Umeng again. As its
 * ILoading implementation, the activity returns the Loading built at creation and itself as the
 * dialog context.
 */
package com.nd.up91.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;

import com.nd.up91.common.brightness.BrightnessHelper;
import com.nd.up91.common.fullscreen.FullScreenHelper;
import com.umeng.analytics.MobclickAgent;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.Loading;

// 创建顺序：onBeforeCreate() -> onBaseCreate() -> initViews() -> setFieldValues() -> onAfterCreate()
public abstract class BaseActivity extends FragmentActivity implements ILoading {

    /**
     * These three fields are set in onCreate before any hook runs, so subclass hooks can rely on
     * the getters below; before onCreate they are null.
     */
    private FragmentManager mFgMan;
    private LoaderManager mLoaderMan;
    private Loading mLoading;

    /**
     * {@inheritDoc}
     */
    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Casts the Application, so the manifest must declare UPApp or a subclass; any other class
        // throws ClassCastException here.
        UPApp app = (UPApp)getApplication();
        app.registActivity(this);

        mFgMan = getSupportFragmentManager();
        mLoaderMan = getSupportLoaderManager();
        // initLoading is public and can be overridden, but it runs before onBeforeCreate, so an
        // override must not depend on state the hooks set.
        mLoading = initLoading();

        // Hooks run in this exact order; onCreate is final, so subclasses change behaviour only
        // through these hooks.
        onBeforeCreate(savedInstanceState);
        onBaseCreate(savedInstanceState);
        initViews();
        setFieldValues();
        onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so the window state is reapplied each time
        // the activity returns to the foreground.
        BrightnessHelper.Instance.restoreBrightness(getWindow());
        FullScreenHelper.Instance.restoreFullScreen(getWindow());
    
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Paired with the onResume call so Umeng sees matching resume and pause events.
        MobclickAgent.onPause(this);
    }

    /**
     * 构造Loading对象
     *
     * @return
     */
    @Override
    public Loading initLoading() {
        return new Loading(this);
    }

    /**
     * 获取Loading对象
     *
     * @return
     */
    @Override
    public Loading getLoading() {
        return mLoading;
    }

    /**
     * 构造Context对象，用户展示等待框Dialog
     *
     * @return
     */
    @Override
    public Context getLoadingContext() {
        return this;
    }

    public FragmentManager getFgMan() {
        return mFgMan;
    }

    public LoaderManager getLoaderMan() {
        return mLoaderMan;
    }

    /**
     * 子类根据需要重写
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    /**
     * 子类必须构造此方法，在其中进行新视图的构造和显示
     *
     * @param savedInstanceState
     */
    abstract protected void onBaseCreate(Bundle savedInstanceState);

    /**
     * 子类根据需要重写
     */
    protected void onAfterCreate(Bundle savedInstanceStat) {
    }

    /**
     * 初始化视图对象
     */
    abstract protected void initViews();

    /**
     * 通过设置所有视图对象的属性值方法，将Model中的对象展示到视图中
     */
    protected void setFieldValues() {
    }
}
