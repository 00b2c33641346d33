/*
 * Shows toasts through one shared Toast kept in a static field. The first call creates and styles
 * it; later calls change its text and duration and show it again, so a new message updates the
 * toast already in use. The post variants hand the work to the main thread's Handler, so they can
 * be called from any thread, while the Now variants run on the calling thread. Every form reduces
 * to text plus a duration, and resource ids are read through the application context from
 * AppUtils, which must be initialized first.
 */
package com.drabedex.module.common.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast封装基类
 *
 */
public class ToastUtils {
    /**
     * Null until the first toast is shown, and null again after cancelToast.
     */
    private static Toast toast;
    /**
     * When true, every show cancels and rebuilds the toast, so the latest text always appears as a
     * fresh toast.
     */
    private static boolean debugMode;

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whatever thread posted
     * them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Toast是否处于debug模式
     * 如果是，则每次点击Toast都会立马看到最新的加在Toast上的文本
     */
    public static void setDebug(boolean debug) {
        ToastUtils.debugMode = debug;
    }


    //==============================================================
    // 显示短时间的toast
    //==============================================================

    public static void showShortToast(final CharSequence text) {
        // Deferred: the toast appears when the main thread next runs this Runnable, not before
        // this method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortToast(@StringRes final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(resId, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortFormat(@StringRes final int resId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(resId, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void showShortFormat(final String format, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(format, Toast.LENGTH_SHORT, args);
            }
        });
    }


    //==============================================================
    // 显示长时间的toast
    //==============================================================

    public static void showLongToast(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(text, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLongToast(@StringRes final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(resId, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLongFormat(@StringRes final int resId, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(resId, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void showLongFormat(final String format, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToastInternal(format, Toast.LENGTH_LONG, args);
            }
        });
    }


    //======================================================================
    //
    // 立刻显示Toast
    //
    //======================================================================

    public static void showShortNow(CharSequence text) {
        // Runs on the calling thread, which should be the main thread, since the toast is created
        // and shown right here.
        showToastInternal(text, Toast.LENGTH_SHORT);
    }

    public static void showShortNow(@StringRes int resId) {
        showToastInternal(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortNow(@StringRes int resId, Object... args) {
        showToastInternal(resId, Toast.LENGTH_SHORT, args);
    }

    /**
     * A call with a String and no further arguments resolves to the CharSequence overload, because
     * Java prefers fixed-arity methods, so such text is shown without formatting.
     */
    public static void showShortNow(String format, Object... args) {
        showToastInternal(format, Toast.LENGTH_SHORT, args);
    }

    public static void showLongNow(CharSequence text) {
        showToastInternal(text, Toast.LENGTH_LONG);
    }

    public static void showLongNow(@StringRes int resId) {
        showToastInternal(resId, Toast.LENGTH_LONG);
    }

    public static void showLongNow(@StringRes int resId, Object... args) {
        showToastInternal(resId, Toast.LENGTH_LONG, args);
    }

    public static void showLongNow(String format, Object... args) {
        showToastInternal(format, Toast.LENGTH_LONG, args);
    }

    //==============================================================
    // toast 内部方法
    //==============================================================

    private static void showToastInternal(@StringRes int resId, int duration) {
        // getText keeps any resource styling until toString flattens it to plain text.
        showToastInternal(AppUtils.getAppContext().getResources().getText(resId).toString(), duration);
    }

    private static void showToastInternal(@StringRes int resId, int duration, Object... args) {
        showToastInternal(String.format(AppUtils.getAppContext().getResources().getString(resId), args), duration);
    }

    private static void showToastInternal(String format, int duration, Object... args) {
        // String.format applies the arguments first, so a format of "%d new" with argument 3 is
        // shown as "3 new".
        showToastInternal(String.format(format, args), duration);
    }

    private static void showToastInternal(CharSequence text, int duration) {
        // Cancelling first empties the field, so the branch below builds a new toast.
        if (debugMode)
            cancelToast();

        if (toast == null) {
            toast = Toast.makeText(AppUtils.getAppContext(), text, duration);
            // Styles the platform toast's message view once: 14sp text, left-aligned and
            // vertically centred, with the toast itself in the screen centre.
            TextView tv = toast.getView().findViewById(android.R.id.message);
            tv.setTextSize(14f);//字体大小
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            toast.setGravity(Gravity.CENTER, 0, 0);//toast位置
        } else {
            toast.setText(text);
            // The existing toast keeps its styling; only its text and duration change.
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes the next show build a new toast.
            toast = null;
        }
    }
}
