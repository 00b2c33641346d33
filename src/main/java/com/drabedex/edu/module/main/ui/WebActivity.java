/*
 * Shows a web page whose URL and title arrive as the intent extras "loadURL" and "title", with a
 * custom progress bar and a network-error panel that has retry controls. onCreate posts
 * initWebViewTask, which configures the WebView, attaches its clients and starts the load one
 * second later. Progress callbacks drive the bar: below 80 it follows the page, and from 80 one
 * animation runs to 100 and then fades out. When the network check fails or a load error is
 * reported, showFailedProgress hides the WebView, runs the bar to 100 and shows the error panel.
 * The back key walks the WebView history before closing the activity.
 */
package com.drabedex.edu.module.main.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.module.common.util.NetworkUtil;
import com.drabedex.module.common.widget.HProgressBarLoading;

public class WebActivity extends BackBaseActivity {
    WebView webView;
    RelativeLayout webContainer;
    HProgressBarLoading progressBar;
    LinearLayout msgLayout;
    Button resetButton;
    TextView badNetText;

    /**
     * Both are overwritten in onCreate by getStringExtra, which returns null when an extra is
     * absent, so the empty defaults do not survive a missing extra.
     */
    String loadUrl = "", pageTitle = "";
    /**
     * Set while the final 80-to-100 animation is running and cleared when it ends, so later
     * progress callbacks of 80 or more do not start a second animation.
     */
    private boolean progressPending = false;
    /**
     * Runs initWebViewTask after a delay; onDestroy removes the pending task so it cannot run
     * after the WebView is destroyed.
     */
    Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        webContainer = findViewById(R.id.rel_web);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.top_progress);
        msgLayout = findViewById(R.id.lin_msg);
        resetButton = findViewById(R.id.btn_reset);
        badNetText = findViewById(R.id.tv_center_badnet);
    }

    @Override
    public void initData() {
        // Retry: hides the error panel, shows the WebView again (showFailedProgress made it
        // invisible) and reloads the current page.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTitle = getIntent().getStringExtra("title");
        loadUrl = getIntent().getStringExtra("loadURL");
        setTitleText(pageTitle);
        // WebView setup and the first load happen 1000 ms after onCreate, not immediately; leaving
        // within that second cancels them in onDestroy.
        handler.postDelayed(initWebViewTask, 1000);
    }
    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP subresources are blocked on HTTPS pages; older versions
            // keep the WebView default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //与js交互
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);  //允许访问文件
        // 设置此属性，可任意比例缩放到大视图
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);     //适应屏幕
        settings.setSupportZoom(true);              //支持变焦
        settings.setBuiltInZoomControls(true);      //支持缩放
        settings.setDisplayZoomControls(false);
        settings.setDatabaseEnabled(true); //启用数据库存储

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies must be enabled per WebView and only exist from API 21, hence
            // the version check.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        webView.setWebChromeClient(new WebChromeClient() {
            // Called repeatedly during a load, and each call re-checks connectivity, so losing the
            // network mid-load switches to the failure animation.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                boolean isNet = NetworkUtil.isNetAvailable();
                Log.e("====isNet==","======isNet=="+isNet);
                // Both NetworkUtil checks must pass; if either reports no network, the normal
                // progress path is skipped for this callback.
                if (!NetworkUtil.isConnected() || !isNet) {
                    //网络不好
                    showFailedProgress();
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // For example, callbacks of 85, 92 and 100 start only one 3000 ms animation to
                    // 100: the first starts it and sets progressPending, and the rest return early
                    // until onEnd clears the flag.
                    if (newProgress >= 80) {
                        if (progressPending) {
                            //已经加入动画, 无须再添加
                            return;
                        }
                        progressBar.animateProgress(100, 3000, new HProgressBarLoading.OnProgressEndListener() {
                            @Override
                            public void onEnd() {
                                showLoadResult(true);
                                progressPending = false;
                            }
                        });
                        progressPending = true;
                    } else {
                        // Below 80 the bar tracks the WebView's reported progress directly.
                        progressBar.setNormalProgress(newProgress);
                    }
                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with this payment scheme are handed to an external app through ACTION_VIEW
                // instead of being loaded in the WebView.
                if (url != null && url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    // Returns true even when no app resolves the intent, so the WebView never
                    // tries to load this scheme itself and the link silently does nothing.
                    return true;
                }
                // All other URLs keep the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request instead of proceeding, so pages with
                // certificate problems do not load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Same failure path as losing the network: the WebView is hidden and the error
                // panel appears once the bar animation finishes.
                showFailedProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && !title.contains("")) {
                    //修改当前标题
                    setTitleText(title);
                }
            }
        });
        Log.e("======loadURL==","====="+loadUrl);
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.loadUrl(loadUrl);
    }
    private void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history and consumes the key while history exists; on the
        // first page it calls closeActivity and then passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                //返回上个页面
                webView.goBack();
                return true;
            } else {
                //已经最上级页面
                closeActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container and stripped of child views before destroy();
        // the field is nulled afterwards, so nothing may touch webView after onDestroy.
        webContainer.removeView(webView);
        handler.removeCallbacks(initWebViewTask);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * 关闭Activty
     */
    void closeActivity() {
        //关闭当前窗口
        finish();
    }

    /**
     * 显示加载结果, 失败时显示网络错误布局
     */
    private void showLoadResult(boolean success) {
        // Called with true after the 80-to-100 animation and with false after the failure
        // animation; it fills the bar, toggles the error panel and then fades the bar out.
        progressBar.setNormalProgress(100);
        badNetText.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
        msgLayout.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
        // Tapping the error text retries the same way as resetButton; the listener is reattached
        // on every call.
        badNetText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        fadeOutProgress();
    }

    private void fadeOutProgress() {
        // A 1000 ms fade from full to zero opacity, after which the bar is set INVISIBLE so a
        // later load can show it again.
        AnimationSet animationSet = createFadeAnimation(activityContext);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        progressBar.startAnimation(animationSet);
    }

    private AnimationSet createFadeAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        set.addAnimation(animation);
        return set;
    }

    private void showFailedProgress() {
        // The WebView stays hidden until a retry makes it visible; the bar runs 3500 ms to 80 and
        // another 3500 ms to 100 before showLoadResult(false) shows the error panel.
        webView.setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.animateProgress(80, 3500, new HProgressBarLoading.OnProgressEndListener() {
            @Override
            public void onEnd() {
                progressBar.animateProgress(100, 3500, new HProgressBarLoading.OnProgressEndListener() {
                    @Override
                    public void onEnd() {
                        showLoadResult(false);
                    }
                });
            }
        });
    }

    /**
     * 延迟执行初始化WebView的Task
     */
    Runnable initWebViewTask = new Runnable() {
        @Override
        public void run() {
            initWebView();
        }
    };

    /**
     * Downloads are not handled in-app; the download URL goes to whichever activity handles
     * ACTION_VIEW for it, and nothing happens if none resolves.
     */
    private class ExternalDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }
}
