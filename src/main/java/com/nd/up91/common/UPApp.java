/*
 * Application class that stores itself in a static field, sets up shared configuration, course,
 * server and user state in the App base class's afterCreate hook, and clears that state in
 * beforeExit.
 */
package com.nd.up91.common;

import android.content.Intent;

import com.nd.up91.view.SplashActivity;
import com.up91.android.connect.OnHandleHeaderParamsListenerImpl;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.Catalog;
import com.up91.android.domain.Course;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.App;
import com.up91.common.android.sdcard.SdCardStatus;

import java.io.File;

public class UPApp extends App {
    private static UPApp sApp;

    /**
     * Returns null until afterCreate has run.
     */
    public static UPApp getInstance() {
        return sApp;
    }

    @Override
    protected void afterCreate() {
        sApp = (UPApp)getApp();
        // Passes the cache directory path with a trailing file separator appended.
        Config.init(getCacheDir().getPath() + File.separator, this);
        Course.init(this);
        OnHandleHeaderParamsListenerImpl.init(this);
        UPServer.init();
        User.generateGuestUser();
        SdCardStatus.init(this);
    }

    @Override
    protected void beforeExit() {
        User.clearCurrUser();
        // reset unauthorises the server, clears the bank type and puts the catalog scope back to
        // NEW.
        reset();
        Course.reset();
    }

    @Deprecated
    public final void logout() {
        exit();
        reset();
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
    }
    
    public void reset() {
        UPServer.getServer().unauthorize();
        ModuleType.clearBankType();
        Catalog.sCurrScope = Catalog.CatalogScope.NEW;
    }
}
