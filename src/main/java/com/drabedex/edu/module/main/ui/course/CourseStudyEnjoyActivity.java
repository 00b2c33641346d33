/*
 * Shows the enjoy image for one character of a level, picked by the "pos" index from the "item"
 * level extra, and plays its enjoy audio once AppInitializer reports completion. Opening the
 * screen records progress through VipGoodsUpdater and GameSettings and sends a broadcast. The next
 * button opens an end dialog. Its no button restarts the same character at
 * CourseStudyLookActivity, and its ok button moves to the next position, or ends the stage when
 * position is 4. Each exit route first finishes the Practice, Write, Learn and Look activities
 * through ActivityStack.
 */
package com.drabedex.edu.module.main.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.helper.VipGoodsUpdater;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogBuilder;
import com.drabedex.module.common.dialog.DialogViewCallback;
import com.drabedex.module.common.dialog.DialogViewHolder;
import com.drabedex.module.common.base.ActivityStack;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.AppInitializer;
import com.drabedex.module.common.util.AudioPlayer;
import com.drabedex.module.common.util.LogUtil;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.ToastUtils;

public class CourseStudyEnjoyActivity extends BaseActivity {
    ImageView backButton, preButton, nextButton;
    LinearLayout audioLayout;
    ImageView enjoyImage;

    /**
     * Index into level.getWords(); read from the "pos" extra (default 0) and increased by the
     * dialog's ok button before it is passed on.
     */
    private int position;
    private LevelEntity level;
    private CharacterEntity character;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study_enjoy;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_btn_back);
        audioLayout = findViewById(R.id.lin_s);
        nextButton = findViewById(R.id.iv_btn_next);
        preButton = findViewById(R.id.iv_btn_pre);
        enjoyImage = findViewById(R.id.iv_gs);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            // Tapping the audio area replays the current character's enjoy audio; the null check
            // skips it if no character was loaded.
            @Override
            public void onClick(View view) {
                if (null != character) {
                    LogUtil.d("====" + character.getStudy_enjoy_audio());
                    AudioPlayer.play(character.getStudy_enjoy_audio());
                }
            }
        });
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous only closes this screen and returns to whatever activity is below it.
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AppInitializer is paused before the end dialog is shown; onDestroy releases it.
                AppInitializer.pause();
                DialogBuilder.create()
                        .setLayoutRes(R.layout.dialog_course_study_enjoy_end)
                        .setViewCallback(new DialogViewCallback() {
                            @Override
                            public void bindView(DialogViewHolder holder, CommonDialog dialog) {
                                holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                holder.setOnClickListener(R.id.ib_no, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        // Finishing the four earlier course activities before
                                        // starting a fresh CourseStudyLookActivity leaves no
                                        // duplicate screens of this flow on the stack.
                                        ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                                        ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                                        ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                                        ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                                        // The no choice repeats the flow for the same level and
                                        // unchanged position.
                                        Intent intent = new Intent(activityContext, CourseStudyLookActivity.class);
                                        intent.putExtra("item", level);
                                        intent.putExtra("pos", position);
                                        startActivity(intent);
                                        finish();
                                    }
                                });

                                holder.setOnClickListener(R.id.ib_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        LogUtil.d("=====pos==" + position);
                                        // At position 4 the ok choice shows a toast and closes the
                                        // flow without starting another activity; otherwise, for
                                        // example, pos 2 becomes 3 and CourseStudyLookActivity
                                        // opens with pos 3.
                                        if (position == 4) {
                                            ToastUtils.showShortToast("\u8fd9\u4e00\u9636\u6bb5\u5df2\u7ecf\u5b66\u4e60\u5b8c\u6210...");
                                            ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                                            finish();
                                        } else {
                                            position++;
                                            ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                                            Intent intent = new Intent(activityContext, CourseStudyLookActivity.class);
                                            intent.putExtra("item", level);
                                            intent.putExtra("pos", position);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        })
                        .setDimAmount(0.3f)
                        .setAnimStyle(R.style.DialogAnimation)
                        .show(getSupportFragmentManager());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra("pos", 0);
        level = (LevelEntity) getIntent().getSerializableExtra("item");
        // Requires the "item" extra to be present and position to be a valid index into its words
        // list; otherwise this line throws.
        character = level.getWords().get(position);
        // With no enjoy content, the image view is removed from the layout instead of being
        // loaded.
        if (StringUtil.isEmpty(character.getStudy_enjoy_content())) {
            enjoyImage.setVisibility(View.GONE);
        } else {
            ImageLoader.load(character.getStudy_enjoy_content(), enjoyImage);
        }
        // Progress is recorded as soon as the screen opens, before the user chooses anything in
        // the end dialog.
        VipGoodsUpdater.reportProgress(character.getId(), character.getKecheng_id());
        UserEntity user = LocalStore.getUser();
        if (user != null) {
            // Without a stored user, the word is marked learned under uid 0.
            GameSettings.markWordLearned(user.getUid(), character.getId(), character.getKecheng_id());
        } else {
            GameSettings.markWordLearned(0, character.getId(), character.getKecheng_id());
        }
        Intent intent = new Intent();
        // Broadcasts the action "course_level_kc_action" with no extras after the progress update.
        intent.setAction("course_level_kc_action");
        sendBroadcast(intent);

        // The enjoy audio plays automatically in the completion callback of AppInitializer.start
        // instead of directly in onCreate.
        AppInitializer.start(new AppInitializer.CompletionListener() {
            @Override
            public void onComplete() {
                if (null != character) {
                    LogUtil.d("====" + character.getStudy_enjoy_audio());
                    AudioPlayer.play(character.getStudy_enjoy_audio());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases AppInitializer and stops any audio still playing when the screen is destroyed.
        AppInitializer.release();
        AudioPlayer.stop();
    }

    private void showExitDialog() {
        //没学完退出,弹框提示
        AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(activityContext);
        alterDiaglog.setTitle("");
        alterDiaglog.setMessage("\u662f\u5426\u5f53\u524d\u9636\u6bb5\u5b66\u4e60\uff0c\u5982\u679c\u9000\u51fa\u4e86\u8981\u91cd\u65b0\u5b66\u4e60\u54e6~");
        alterDiaglog.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Confirming finishes the four course activities and this one, leaving the study flow
        // entirely; the negative button only dismisses the dialog.
        alterDiaglog.setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                finish();
            }
        });
        alterDiaglog.create();
        alterDiaglog.show();
    }
}
