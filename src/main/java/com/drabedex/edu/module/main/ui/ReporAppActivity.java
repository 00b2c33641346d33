/*
 * A report form screen: initViews binds the back icon, three text fields and a submit button, and
 * initData attaches their click handlers, so it relies on initViews having already run. The back
 * icon closes the screen; submit checks title, content and contact in that order and shows a toast
 * for the outcome.
 */
package com.drabedex.edu.module.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;

public class ReporAppActivity extends BaseActivity {
    private ImageView backImg;
    EditText titleInput;
    EditText contentInput;
    EditText contactInput;
    Button submitBtn;


    @Override
    public int getLayoutId() {
        // The layout must contain back_img, et_1, et_2, et_3 and ok_btn, since findViewById
        // returns null for a missing id and initData would then fail.
        return R.layout.activity_repor_app;
    }

    @Override
    public void initViews() {
        // The listeners set in initData use these fields, so this lookup has to run first or
        // the clicks would hit null views.
        backImg = findViewById(R.id.back_img);
        titleInput = findViewById(R.id.et_1);
        contentInput = findViewById(R.id.et_2);
        contactInput = findViewById(R.id.et_3);
        submitBtn = findViewById(R.id.ok_btn);

    }

    @Override
    public void initData() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without checking the fields, so any typed text is discarded.
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is required; the first empty one gets focus and a hint
                if(StringUtil.isEmpty(titleInput.getText().toString())){
                    titleInput.requestFocus();
                    ToastUtils.showShortToast("请输入举报标题...");
                    // Returning here means only the first missing field is reported; with title
                    // and contact both blank, only the title message shows.
                    return;
                }else if(StringUtil.isEmpty(contentInput.getText().toString())){
                    contentInput.requestFocus();
                    ToastUtils.showShortToast("请输入举报内容...");
                    return;
                }else if(StringUtil.isEmpty(contactInput.getText().toString())){
                    contactInput.requestFocus();
                    ToastUtils.showShortToast("请输入联系人...");
                    return;
                }else {
                    // Reached only when all three fields are non-empty; they are not cleared, so
                    // tapping again shows the same toast.
                    ToastUtils.showShortToast("提交成功，查看进度请联系客服...");

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing beyond the base class setup happens here.
        super.onCreate(savedInstanceState);
    }
}
