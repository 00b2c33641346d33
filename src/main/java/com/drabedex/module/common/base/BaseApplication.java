/*
 * Application base that, when the process starts, keeps a static reference to itself for
 * getInstance. It also sets up logging, gives AppUtils the application context and opens the
 * shared preferences file.
 */
package com.drabedex.module.common.base;

import android.app.Application;
import android.content.Context;

import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.SharedPrefs;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * 项目应用Application基类
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init("pattern").logLevel(LogLevel.FULL);
        AppUtils.init(this);
        initPreferences();
    }


    protected void initPreferences() {
        // The preferences file is named after the package plus _preference; a subclass may
        // override this method to change it.
        SharedPrefs.init(getApplicationContext(), getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
    }


}
