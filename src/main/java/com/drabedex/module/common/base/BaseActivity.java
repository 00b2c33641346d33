/*
 * Base screen for the app's activities. onCreate makes the window full screen and sets the
 * subclass layout from getLayoutId. It then registers the activity with ActivityStack, applies the
 * immersive bar settings, builds the shared loading dialog and calls initViews and initData in
 * that order. The BaseView methods show loading, toasts and errors through that dialog and
 * ToastUtils. getResources pins the font scale to the default, so the system font size does not
 * change text sizes; onResume and onPause drive analytics and the background sound.
 */
package com.drabedex.module.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.drabedex.module.common.util.PreferenceUtil;
import com.drabedex.module.common.util.SharedPrefs;
import com.drabedex.module.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    //自定义LoadingDialog
    private LoadingDialog loadingDialog;

    public final String logTag = "====tag==";

    public boolean ready = false;
    public Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏设置：隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // loadingDialog is created before initViews and initData, so they may call showLoading or
        // hideLoading.
        setContentView(getLayoutId());
        activityContext = this;
        // Paired with the pop in onDestroy, so each push of this activity is matched by a pop of
        // the same instance.
        ActivityStack.getInstance().push(this);
        setupWindow();//窗口设置
        //自定义LoadingDialog
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("加载中...");
        // The subclass hooks run last, after the layout, window setup and dialog exist, so they
        // can look up views and show the loading dialog.
        initViews();
        initData();


    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // getResources is called here for its side effect: it resets a changed font scale before
        // the new configuration is passed on.
        if(newConfig.fontScale!=1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public Resources getResources()//重写getResources方法，限制app系统字体大小改变
    {
        Resources res = super.getResources();
        // Any scale other than 1 is reset through a default Configuration. With a system scale of
        // 1.3, a 14sp text would be sized as 14 × 1.3 = 18.2; after the reset it is sized as 14
        // again.
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    private void setupWindow() {
        // 半透明导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below Lollipop only the navigation bar is made translucent; the system UI flags
            // below apply only from Lollipop on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // >=5.0 设置状态栏和导航栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hides both bars and lets the layout extend beneath them. In sticky immersive mode
            // the bars reappear only briefly after an edge swipe.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Drawing the bar backgrounds is required for setStatusBarColor and
            // setNavigationBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //沉侵式状态栏和虚拟按键 暴力实现
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P the window may lay out into the display cutout area along the short
            // edges.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(attributes);
        // The hide flags are applied again each time the window gains focus, since a dialog or
        // another window taking focus can bring the bars back; on focus loss nothing changes.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Analytics session tracking runs only once the stored is_first_um_init value is nonzero;
       // onPause checks the same value, so resume and pause calls stay paired.
       if( SharedPrefs.getInstance().getInt("is_first_um_init")!=0)
           MobclickAgent.onResume(this);

        // Background sound is started on every resume with the saved volume, or 0.5 when none is
        // stored, and paused again in onPause.
        PreferenceUtil.startBgSound();
        PreferenceUtil.setBgVolume(SharedPrefs.getInstance().getFloat("bg_sound_volume", 0.5f));
    }
    @Override
    public void onPause() {
        super.onPause();
        if( SharedPrefs.getInstance().getInt("is_first_um_init")!=0)
            MobclickAgent.onPause(this);
        PreferenceUtil.pauseBgSound();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from ActivityStack, undoing the push in onCreate.
        ActivityStack.getInstance().pop(this);
    }

    public abstract void initViews();

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.close();
    }

    public abstract void initData();

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void showToast(String msg) {
        ToastUtils.showShortNow(msg);
    }

    @Override
    public void showLoadError() {
        // Shows a fixed loading-error text at once, on the calling thread, through
        // ToastUtils.showShortNow.
        ToastUtils.showShortNow("加载错误...");
    }

    /**
     * Does nothing by default; a subclass can override it to show an empty state.
     */
    @Override
    public void showEmpty() {

    }


    @Override
    public Context getContext() {
        // Satisfies BaseView.getContext with the activity itself, so whoever holds the view gets
        // an Activity context.
        return this;
    }
}
