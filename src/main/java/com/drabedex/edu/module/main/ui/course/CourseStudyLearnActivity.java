/*
 * Shows one word of a level as two tappable image cards, a picture and a character, and each card
 * opens a dialog with a larger image and audio buttons. onCreate reads the level and word index
 * from the intent, picks the current word and loads both card images. initData wires the buttons.
 * Prev closes this screen. Next opens the writing screen for the same word. Back asks for
 * confirmation before closing both this screen and the video screen. AppInitializer.init in
 * onCreate is paired with AppInitializer.destroy and AudioPlayer.release in onDestroy, so audio
 * started from the dialogs ends with the activity.
 */
package com.drabedex.edu.module.main.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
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

public class CourseStudyLearnActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView characterButton;
    private ImageView pictureButton;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * Level passed in under the "item" extra, kept so it can be forwarded unchanged to the writing
     * screen.
     */
    private LevelEntity level;
    /**
     * Index into level.getWords() of the shown word; it is 0 when the "pos" extra is missing.
     */
    private int position;
    /**
     * Word at position, set once in onCreate; both dialogs read its image and audio getters when
     * they are shown or tapped.
     */
    private CharacterEntity currentWord;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study_learn;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_btn_back);
        pictureButton = findViewById(R.id.iv_btn_kp);
        characterButton = findViewById(R.id.iv_btn_wz);
        prevButton = findViewById(R.id.iv_btn_pre);
        nextButton = findViewById(R.id.iv_btn_next);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this activity, so the user returns to whatever is below it in the
                // back stack, such as the video screen that launched it.
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same level and position on, so the writing screen works on the same
                // word; this screen stays in the stack beneath it.
                Intent i = new Intent(activityContext, CourseStudyWriteActivity.class);
                i.putExtra("item", level);
                i.putExtra("pos", position);
                startActivity(i);
            }
        });
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.create()
                        .setLayoutRes(R.layout.dialog_study_learn_kp)
                        .setViewCallback(new DialogViewCallback() {
                            @Override
                            public void bindView(DialogViewHolder holder, CommonDialog dialog) {
                                holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                ImageView iv_kp = holder.getView(R.id.iv_kp);
                                // The dialog's large image is the same getZika_zheng picture that
                                // onCreate loaded onto pictureButton.
                                ImageLoader.load(currentWord.getZika_zheng(),iv_kp);
                                holder.setOnClickListener(R.id.iv_kp, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the large picture plays the word's getJuzipeiyin
                                        // audio through the static AudioPlayer, which onDestroy
                                        // releases.
                                        if (currentWord != null) {
                                            AudioPlayer.play(currentWord.getJuzipeiyin());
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
        characterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog setup as the picture card, but with the character layout, which has
                // three audio triggers: the image itself and the iv_btn_zc1 and iv_btn_zc2
                // buttons, each mapped to its own audio getter.
                DialogBuilder.create()
                        .setLayoutRes(R.layout.dialog_study_learn_zk)
                        .setViewCallback(new DialogViewCallback() {
                            @Override
                            public void bindView(DialogViewHolder holder, CommonDialog dialog) {
                                holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                ImageView iv_zk = holder.getView(R.id.iv_zk);
                                // Shows the same getZika_fan image that onCreate loaded onto
                                // characterButton.
                                ImageLoader.load(currentWord.getZika_fan(),iv_zk);
                                holder.setOnClickListener(R.id.iv_zk, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentWord != null) {
                                            AudioPlayer.play(currentWord.getStudy_learn_card_audio());
                                        }
                                    }
                                });
                                holder.setOnClickListener(R.id.iv_btn_zc1, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentWord != null) {
                                            AudioPlayer.play(currentWord.getStudy_learn_word_card_zc_audio());
                                        }
                                    }
                                });
                                holder.setOnClickListener(R.id.iv_btn_zc2, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentWord != null) {
                                            AudioPlayer.play(currentWord.getStudy_learn_word_card_zc2_audio());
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
        // Both extras are read before anything uses them. The level must be present, and position
        // must be a valid index into its word list, or get() throws. With no "pos" extra the first
        // word is used.
        position = getIntent().getIntExtra("pos", 0);
        level = (LevelEntity) getIntent().getSerializableExtra("item");
        currentWord = level.getWords().get(position);
        LogUtil.d("===="+currentWord.getZika_zheng()+"=="+currentWord.getZika_fan());
        // These loads write into the buttons, so the views must already be bound when
        // super.onCreate returns.
        ImageLoader.load(currentWord.getZika_zheng(),pictureButton);
        ImageLoader.load(currentWord.getZika_fan(),characterButton);
        // Started here and torn down in onDestroy; keep the two calls paired.
        AppInitializer.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the init from onCreate and releases the static AudioPlayer, stopping any audio a
        // dialog started.
        AppInitializer.destroy();
        AudioPlayer.release();
    }

    /**
     * Confirmation before leaving the learning stage. Cancel only dismisses the dialog. Exit
     * closes this screen and the video screen together.
     */
    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activityContext);
        dialog.setTitle("提示");
        dialog.setMessage("是否当前阶段学习，如果退出了要重新学习哦~");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishes CourseStudyLookActivity through ActivityStack before finishing itself,
                // so exiting does not land back on the video screen.
                ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                finish();
            }
        });
        dialog.create();
        dialog.show();
    }

}
