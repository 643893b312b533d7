/*
 * Records the application context in a static field during onCreate for modules to share.
 * getContext() returns null until onCreate has run.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类：创建时记下应用级 Context，供各模块通过 getContext() 取用。
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
