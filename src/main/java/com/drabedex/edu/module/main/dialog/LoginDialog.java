/*
 * Runs phone-number login with an SMS code inside a dialog. bindView wires the close, agreement,
 * privacy-consent, send-code and login controls. UserPresenter performs the requests and reports
 * back through the LoginView methods; it is created and attached in onActivityCreated and detached
 * in onDestroy. Neither the send button nor the login button proceeds until consent is given and
 * the number is 11 characters long. Sending starts a 60-second countdown that swaps the send
 * button for a counter, and a successful login stores the user, notifies the listener and closes
 * the dialog.
 */
package com.drabedex.edu.module.main.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.UserPresenter;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.view.LoginView;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogBuilder;
import com.drabedex.module.common.dialog.DialogViewCallback;
import com.drabedex.module.common.dialog.DialogViewHolder;
import com.drabedex.module.common.util.AppUtils;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;

public class LoginDialog extends CommonDialog implements LoginView {
    private OnLoggedInListener loginListener;
    private EditText mobileInput, codeInput;
    private TextView countdownView, sendCodeView;
    private Button loginButton;
    private UserPresenter presenter;
    private ImageView checkImage;

    /**
     * These hold the last values read from the inputs; each button reads them again before use.
     */
    private String mobile = "";
    private String code = "";

    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * dialog; the countdown updates views from it.
     */
    private Handler handler = new Handler();
    /**
     * In milliseconds, as postDelayed takes them; 60 ticks of 1000 ms make the one-minute
     * countdown.
     */
    private int countdownInterval = 1000; //倒计时的间隔
    private int countdownSeconds = 60; //倒计时的秒数

    public void setLoginListener(OnLoggedInListener loginListener) {
        this.loginListener = loginListener;
    }

    public static LoginDialog newInstance() {
        LoginDialog dialog = new LoginDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    public void bindView(DialogViewHolder holder, final CommonDialog dialog) {
        //关闭
        holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        checkImage = holder.getView(R.id.iv_check);
        sendCodeView = holder.getView(R.id.tv_btn_code);
        countdownView = holder.getView(R.id.tv_code);
        mobileInput = holder.getView(R.id.et_mobile);
        codeInput = holder.getView(R.id.et_code);
        loginButton = holder.getView(R.id.btn_login);

        TextView loginProtocolText = holder.getView(R.id.iv_btn_yhxy);
        TextView loginPrivacyText = holder.getView(R.id.iv_btn_yszc);
        loginProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("loadURL", "http://m.app.example/about/c/agreement.html");
                startActivity(intent);
            }
        });
        loginPrivacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("loadURL", "http://m.app.example/about/c/privacy.html");
                startActivity(intent);
            }
        });

        //同意协议隐私
        if (GameSettings.isAppPrivacyPending()) {
            checkImage.setImageResource(R.drawable.icon_login_check);
        } else {
            checkImage.setImageResource(R.drawable.icon_login_check_sel);
        }
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameSettings.isAppPrivacyPending()) {
                    checkImage.setImageResource(R.drawable.icon_login_check_sel);
                    GameSettings.setAppPrivacyState(100);
                } else {
                    checkImage.setImageResource(R.drawable.icon_login_check);
                    GameSettings.setAppPrivacyState(0);
                }
            }
        });

        //获取验证码按钮
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameSettings.isAppPrivacyPending()) {
                    ToastUtils.showShortToast("请您阅读并同意 用户协议和隐私政策!");
                    return;
                }
                mobile = mobileInput.getText().toString();
                // The number must be exactly 11 characters long by AppUtils.isLengthEqual;
                // otherwise focus returns to the field and no request is sent.
                if (!AppUtils.isLengthEqual(mobile, 11)) {
                    ToastUtils.showShortToast("手机号码长度不是11位");
                    mobileInput.requestFocus();
                    return;
                }
                //显示倒计时
                sendCodeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                // Removing a pending tick first keeps a second send from running two countdowns at
                // once, which would drop the counter two seconds per tick.
                if (handler != null && countdownRunnable != null) {
                    handler.removeCallbacks(countdownRunnable);
                }
                countdownSeconds = 60;
                countdownView.setText(countdownSeconds + "s");
                handler.postDelayed(countdownRunnable, countdownInterval);

                // The countdown starts before the request, so it runs whatever the outcome;
                // showToken or showError then reports the result.
                presenter.loadUserToken(mobile);
            }
        });
        //登陆
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameSettings.isAppPrivacyPending()) {
                    ToastUtils.showShortToast("请您阅读并同意 用户协议和隐私政策!");
                    return;
                }
                mobile = mobileInput.getText().toString();
                if (!AppUtils.isLengthEqual(mobile, 11)) {
                    ToastUtils.showShortToast("手机号码长度不是11位");
                    mobileInput.requestFocus();
                    return;
                }
                code = codeInput.getText().toString();
                // Codes shorter than 4 characters are rejected before the request; longer ones are
                // passed on as typed.
                if (code.length() < 4) {
                    ToastUtils.showShortToast("验证号输入有误!");
                    codeInput.requestFocus();
                    return;
                }
                presenter.login(mobile, code);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The click handlers call presenter, so they depend on this having run before the first
        // tap.
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks, so the runnable cannot touch views after the dialog is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
        presenter.detachView();
    }


    /**
     * Shows a second dialog from the dialog_login_enter layout as a child of this one. It focuses
     * that dialog's mobile field when bound, with 0.3 dimming and the DialogAnimation style.
     */
    private void showEnterDialog() {
        final DialogBuilder builder = DialogBuilder.create();
        builder.setLayoutRes(R.layout.dialog_login_enter)
                .setViewCallback(new DialogViewCallback() {
                    @Override
                    public void bindView(DialogViewHolder holder, CommonDialog dialog) {
                        holder.getView(R.id.et_mobile).requestFocus();
                    }
                })
                .setDimAmount(0.3f)
                .setAnimStyle(R.style.DialogAnimation)
                .show(getChildFragmentManager());
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void showToken(String vcode) {
        // An empty or null code from the presenter shows nothing. A non-empty value only triggers
        // the sent message; the code itself is not used.
        if (!StringUtil.isEmpty(vcode)) {
            ToastUtils.showShortToast("发送成功...");
        }
    }

    @Override
    public void showUser(UserEntity user) {
        // A null user is ignored, and the dialog stays open.
        if (user != null) {
            LocalStore.saveUser(user);
            ToastUtils.showShortToast("登录成功...");
            // The user is passed to LocalStore before the listener is notified and before the
            // dialog closes.
            if (loginListener != null) {
                loginListener.onLoggedIn();
            }
            dismiss();
        }
    }

    public void onRequestStart() {}

    @Override
    public void onRequestFinished() {}

    @Override
    public void showNetworkError() {}

    public void onRequestCancel() {}

    /**
     * Each tick reposts itself first, then decrements and shows the count. When the count reaches
     * 0, the tick just posted is removed and the send button returns. Starting from 60, the labels
     * run from 59s down to 0s, one per second.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, countdownInterval);
            --countdownSeconds;
            countdownView.setText(countdownSeconds + "s");
            if (countdownSeconds == 0) {
                handler.removeCallbacks(countdownRunnable);
                sendCodeView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        }
    };

    public interface OnLoggedInListener {
        public void onLoggedIn();
    }
}
