/*
 * Shows the writing step for one word: the level and word index come from the launching intent,
 * the stroke-order animation is loaded into the image view, and tapping that view plays the word's
 * card audio. The same audio plays when AppInitializer reports completion through the listener set
 * in onCreate. Next opens the practice step with the same level and index and keeps this screen
 * below it. Previous closes only this screen, and back asks before closing the look and learn
 * screens and this one.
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
import com.drabedex.module.common.base.ActivityStack;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.AppInitializer;
import com.drabedex.module.common.util.AudioPlayer;

/**
 * 课程学习-写字
 */
public class CourseStudyWriteActivity extends BaseActivity {

    // UI 组件
    private ImageView btnBack, btnPre, btnNext, ivWrite;
    /**
     * Zero-based index into the level's word list, passed unchanged to the practice step.
     */
    private int position;

    private CharacterEntity currentWord;
    private LevelEntity level;


    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study_write;
    }

    @Override
    public void initViews() {

        btnBack = findViewById(R.id.iv_btn_back);
        btnNext = findViewById(R.id.iv_btn_next);
        btnPre = findViewById(R.id.iv_btn_pre);
        ivWrite = findViewById(R.id.iv_write);


    }

    @Override
    public void initData() {

        //返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        //上一题
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //下一题
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen is not finished, so the practice step's previous button returns
                // here.
                Intent write = new Intent(activityContext, CourseStudyPracticeActivity.class);
                write.putExtra("item", level);
                write.putExtra("pos", position);
                startActivity(write);


            }
        });

        //音频播放
        ivWrite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //播放音频
                if (currentWord != null) {
                    AudioPlayer.play(currentWord.getStudy_learn_card_audio());
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing pos defaults to 0; the level extra must be present and the index must lie
        // within its word list, or the lookup below throws.
        position = getIntent().getIntExtra("pos", 0);
        level = (LevelEntity) getIntent().getSerializableExtra("item");
        currentWord = level.getWords().get(position);

        //显示笔顺动图
        ImageLoader.load(currentWord.getBishundonghua(), ivWrite);
        // The listener replays the same card audio as a tap on the image, skipping it while no
        // word is set.
        AppInitializer.setCompletionListener(new AppInitializer.CompletionListener() {
            @Override
            public void onComplete() {
                if (currentWord != null) {
                    AudioPlayer.play(currentWord.getStudy_learn_card_audio());
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the AppInitializer session when this screen is destroyed.
        AppInitializer.endSession();

    }


    /**
     * Confirming closes the look and learn screens and then this one; cancel only closes the
     * dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle("提示");
        builder.setMessage("是否当前阶段学习，如果退出了要重新学习哦~");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                finish();
            }
        });
        builder.create();
        builder.show();

    }


}
