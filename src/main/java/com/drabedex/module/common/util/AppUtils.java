package com.drabedex.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

/**
 * App 工具类
 *
 */
public class AppUtils {

    /**
     * Holds the application context, so no activity is retained here.
     */
    private static Context appContext;//applicationContext

    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取ApplicationContext
     *
     * @return ApplicationContext
     */
    public static Context getAppContext() {
        if (appContext != null) return appContext;
        // Every helper that goes through this method fails here until init has run.
        throw new NullPointerException("u should init first");
    }

    /**
     * 获取activity from view.
     *
     * @param view The view.
     * @return activity
     */
    @NonNull
    public static Activity getActivity(@NonNull View view) {
        Context context = view.getContext();
        // Walks the wrapper chain, for example a ContextThemeWrapper around the activity, until it
        // finds an Activity. Throws if the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("View " + view + " is not attached to an Activity");
    }


    /**
     * Reads the field directly, as isDebuggable does, so before init these throw a plain
     * NullPointerException instead of the message above.
     */
    public static String getString(@StringRes int resId) {
        return appContext.getResources().getString(resId);
    }

    /**
     * 应用是否是调试版本
     *
     * @return 是否是调试版本
     */
    public static boolean isDebuggable() {
        if (StringUtil.isBlank(appContext.getPackageName()))
            return false;

        try {
            ApplicationInfo info = appContext.getPackageManager().
                    getApplicationInfo(appContext.getPackageName(), 0);
            // Tests the FLAG_DEBUGGABLE bit of the installed package, which the build's debuggable
            // attribute sets.
            if (info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                return true;
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 添加Fragment
     *
     * @param fragmentManager
     * @param fragment
     * @param frameId
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager,
                                   @NonNull Fragment fragment, int frameId) {
        requireNonNull(fragmentManager);
        requireNonNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commit is asynchronous, and after the host has saved its state it throws
        // IllegalStateException.
        transaction.commit();
    }

    /**
     * Checks that the specified object reference is not {@code null}.
     *
     * @param obj the object reference to check for nullity
     * @param <T> the type of the reference
     * @return {@code obj} if not {@code null}
     * @throws NullPointerException if {@code obj} is {@code null}
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    /**
     * 获得屏幕宽度
     *
     * @param context context
     * @return width
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获得屏幕高度
     *
     * @param context context
     * @return height
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 将dp的单位转换为px
     *
     * @param dpValue 输入dp值
     * @return 返回转换后的px值
     */
    public static float dp2px(Resources resources, float dpValue) {
        float density = resources.getDisplayMetrics().density;
        // Adds 0.5 so that a caller truncating to int gets the nearest value: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, which truncates to 5.
        return (dpValue * density + 0.5f);
    }

    /**
     * 将sp的单位转换为px
     *
     * @param spValue 输入sp值
     * @return 返回转换后的px值
     */
    public static float sp2px(Resources resources, float spValue) {
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
        // No rounding offset here, unlike dp2px: 14sp at scaledDensity 2 gives 28.
        return (spValue * fontScale);
    }

    /**
     * 判读是否是手机号
     *
     * @param context context
     * @param phone   输入手机号
     * @return 是否合法
     */
    public static boolean isValidPhone(Context context, String phone) {
        //验证长度
        boolean lengthValid = isLengthEqual(phone, 11);
        return lengthValid && matchesPhonePattern(phone);
    }

    public static boolean isLengthEqual(String text, int length) {
        // text must not be null. An empty string returns false.
        if (text.isEmpty()) {
            return false;
        }
        return text.length() == length;
    }


    /**
     * 验证手机格式
     */
    private static boolean matchesPhonePattern(String mobile) {
        // Eleven digits: a leading 1, a second digit of 3, 4, 5, 7 or 8, then nine more. matches
        // requires the whole string to fit.
        String telRegex = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(mobile)) return false;
        else return mobile.matches(telRegex);
    }
}
