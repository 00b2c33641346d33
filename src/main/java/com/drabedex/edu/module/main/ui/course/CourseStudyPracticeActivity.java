/*
 * Runs the practice step for one word of a level, read with its index from the launching intent.
 * It shows the word's picture and question and spreads the option texts over four views. A tap
 * compares the view's text with the correct option text, reports it, and shows a right or wrong
 * dialog. A task posted for 1500 ms later closes that dialog, lets results show again and
 * reshuffles after a right answer. Next opens the enjoy step, or for a word with no enjoy title or
 * author offers to repeat this word or go on through the look step.
 */
package com.drabedex.edu.module.main.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.helper.ShuffleUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 课程学习-练习
 */
public class CourseStudyPracticeActivity extends BaseActivity {

    // UI 组件
    private ImageView btnBack, btnPre, btnNext, ivLeft, ivAudio;
    private TextView tvQuestion, tvOp1, tvOp2, tvOp3, tvOp4;
    /**
     * Zero-based index of the current word in the level's word list; it is passed on to the next
     * screen either unchanged or plus one.
     */
    private int position;

    // 4选项文本集合（随机化用）
    private List<String> options = new ArrayList<>();
    // 当前正确答案文本
    private String correctAnswer;
    /**
     * Result dialog currently on screen, kept so dismissRunnable can close it; a new one replaces
     * it on each accepted answer.
     */
    private DialogBuilder dialog;
    // 0 表示错误答案， 1表示正确答案， 防止快速点击
    private boolean answerEnabled = true;
    /**
     * Result of the answer that opened the current dialog, read by dismissRunnable to decide
     * whether to reshuffle.
     */
    private int answerResult = 0;
    /**
     * Created with the activity, so posted runnables run on that thread and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * Ends the 1500 ms lock: results may show again, the dialog is closed unless the activity is
     * finishing, and after a right answer the options are reshuffled so the same question comes
     * back with its options in new places.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            answerEnabled = true;
            if (!isFinishing() && dialog != null) {
                dialog.dismiss();
            }
            if (answerResult == 1) {
                shuffleOptions();
            }
        }
    };

    /**
     * Word being practised, taken from the level's list at position in onCreate.
     */
    private CharacterEntity currentWord;
    private LevelEntity level;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study_practice;
    }

    @Override
    public void initViews() {
        btnBack = findViewById(R.id.iv_btn_back);
        btnNext = findViewById(R.id.iv_btn_next);
        btnPre = findViewById(R.id.iv_btn_pre);
        ivLeft = findViewById(R.id.iv_left);
        ivAudio = findViewById(R.id.iv_audio);
        tvQuestion = findViewById(R.id.tv_tm);
        tvOp1 = findViewById(R.id.tv_op1);
        tvOp2 = findViewById(R.id.tv_op2);
        tvOp3 = findViewById(R.id.tv_op3);
        tvOp4 = findViewById(R.id.tv_op4);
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
                // Goes back one step by closing only this screen.
                finish();
            }
        });

        //下一题
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A word with neither enjoy title nor author has no enjoy step, so the word ends
                // here with a choice dialog; otherwise the enjoy screen opens on top with the same
                // level and index.
                String study_enjoy_title = currentWord.getStudy_enjoy_title();
                String study_enjoy_author = currentWord.getStudy_enjoy_author();
                if (StringUtil.isEmpty(study_enjoy_title) && StringUtil.isEmpty(study_enjoy_author)) {
                    // AppInitializer.onEnjoyEnd is called each time the end dialog is about to
                    // show.
                    AppInitializer.onEnjoyEnd();
                    DialogBuilder.create()
                            .setLayoutRes(R.layout.dialog_course_study_enjoy_end)
                            .setViewCallback(new DialogViewCallback() {
                                @Override
                                public void bindView(DialogViewHolder viewHolder, final CommonDialog dialog) {
                                    viewHolder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    viewHolder.setOnClickListener(R.id.ib_no, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // Repeat this word: the four study screens are closed
                                            // and the look step starts again at the same index.
                                            ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                                            ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                                            Intent write = new Intent(activityContext, CourseStudyLookActivity.class);
                                            write.putExtra("item", level);
                                            write.putExtra("pos", position);
                                            startActivity(write);
                                            finish();
                                        }
                                    });
                                    viewHolder.setOnClickListener(R.id.ib_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            LogUtil.d("=====pos==" + position);
                                            // Index 4 is treated as the last word of the stage;
                                            // e.g. from index 2 the look step restarts at index 3,
                                            // but from index 4 every study screen just closes
                                            // after the toast.
                                            if (position == 4) {
                                                ToastUtils.showShortToast("这一阶段已经学习完成...");
                                                ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                                                ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                                                ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                                                ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);
                                                finish();
                                            } else {
                                                position = position + 1;
                                                ActivityStack.getInstance().finishActivity(CourseStudyPracticeActivity.class);
                                                ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                                                ActivityStack.getInstance().finishActivity(CourseStudyLearnActivity.class);
                                                ActivityStack.getInstance().finishActivity(CourseStudyLookActivity.class);

                                                Intent write = new Intent(activityContext, CourseStudyLookActivity.class);
                                                write.putExtra("item", level);
                                                write.putExtra("pos", position);
                                                startActivity(write);
                                                finish();
                                            }

                                        }
                                    });
                                }
                            })
                            .setDimAmount(0.3f)
                            .setAnimStyle(R.style.DialogAnimation)
                            .show(getSupportFragmentManager());

                } else {
                    // This screen is not finished, so returning from the enjoy step comes back
                    // here.
                    Intent write = new Intent(activityContext, CourseStudyEnjoyActivity.class);
                    write.putExtra("item", level);
                    write.putExtra("pos", position);
                    startActivity(write);
                }


            }
        });

        //音频播放
        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //播放图片音频

                if (currentWord != null)
                    AudioPlayer.play(currentWord.getJuzipeiyin());

            }
        });

        //音频播放
        ivAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // nextInt(2) yields 0 or 1, so each of the word's two card audio clips plays about
                // half the time.
                int random = new Random().nextInt(2);
                //播放音频
                if (currentWord != null) {
                    if (random == 0) {
                        AudioPlayer.play(currentWord.getStudy_learn_word_card_zc_audio());
                    } else {
                        AudioPlayer.play(currentWord.getStudy_learn_word_card_zc2_audio());
                    }
                }
            }
        });

        // All four views share checkAnswer, which reads the text the view shows at tap time, so it
        // works whatever order shuffleOptions put the options in.
        tvOp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvOp1);
            }
        });
        tvOp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvOp2);
            }
        });
        tvOp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvOp3);
            }
        });
        tvOp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswer(tvOp4);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are used right after this call, so they must already be bound when it returns.
        super.onCreate(savedInstanceState);
        // A missing pos defaults to 0; the level extra must be present and position must lie
        // within its word list, or the lookup below throws.
        position = getIntent().getIntExtra("pos", 0);
        level = (LevelEntity) getIntent().getSerializableExtra("item");
        currentWord = level.getWords().get(position);
        // Paired with endSession in onDestroy.
        AppInitializer.startSession();

        //显示图片
        ImageLoader.load(currentWord.getGame_pic(), ivLeft);
        //显示题目
        tvQuestion.setText(currentWord.getTigan());
        String op1 = currentWord.getOp1();
        String op2 = currentWord.getOp2();
        String op3 = currentWord.getOp3();
        String op4 = currentWord.getOp4();

        // right is the 1-based number of the correct option; e.g. "3" makes op3's text the answer.
        // The text, not the slot, is kept because the views get reshuffled.
        int right = StringUtil.toInt(currentWord.getRight());
        if (right == 4) {
            correctAnswer = op4;
        } else if (right == 3) {
            correctAnswer = op3;
        } else if (right == 2) {
            correctAnswer = op2;
        } else if (right == 1) {
            correctAnswer = op1;
        }

        // 收集所有选项内容
        options.clear();
        // Empty option texts are left out. shuffleOptions fills the four views only when all four
        // are present.
        if (!StringUtil.isEmpty(op1)) options.add(op1);
        if (!StringUtil.isEmpty(op2)) options.add(op2);
        if (!StringUtil.isEmpty(op3)) options.add(op3);
        if (!StringUtil.isEmpty(op4)) options.add(op4);

        // First layout of the options; with fewer than four non-empty options the views keep what
        // they already show.
        shuffleOptions();
        String study_enjoy_title = currentWord.getStudy_enjoy_title();
        String study_enjoy_author = currentWord.getStudy_enjoy_author();
        // For a word without an enjoy step this is its last screen, so progress is reported and
        // the word is marked learned here, under uid 0 when no user is stored, and the
        // course_level_kc_action broadcast is then sent.
        if (StringUtil.isEmpty(study_enjoy_title) && StringUtil.isEmpty(study_enjoy_author)) {
            VipGoodsUpdater.reportProgress(currentWord.getId(), currentWord.getKecheng_id());
            UserEntity user = LocalStore.getUser();
            if (user != null) {
                GameSettings.markWordLearned(user.getUid(),currentWord.getId(), currentWord.getKecheng_id());
            } else {
                GameSettings.markWordLearned(0,currentWord.getId(), currentWord.getKecheng_id());
            }
            Intent intent = new Intent();
            intent.setAction("course_level_kc_action");
            sendBroadcast(intent);


        }


    }

    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the session opened in onCreate; the pending dismiss task is dropped next so it
        // cannot run after destruction.
        AppInitializer.endSession();
        //移除handler回调
        handler.removeCallbacks(dismissRunnable);

    }


    /**
     * Lays the options out by the indices ShuffleUtil.shuffle(4) returns: view n gets
     * options.get(index[n-1]). With fewer than four options nothing changes, which also keeps
     * those indices inside the list.
     */
    private void shuffleOptions() {
        // 随机打乱选项
        Integer[] index = ShuffleUtil.shuffle(4);
        if (options.size() == 4) {
            tvOp1.setText(options.get(index[0]));
            tvOp2.setText(options.get(index[1]));
            tvOp3.setText(options.get(index[2]));
            tvOp4.setText(options.get(index[3]));
        }

    }

    // 点击选项后校验答案
    private void checkAnswer(TextView tv) {
        // Empty text is ignored. Every other tap is reported through submitAnswer, even during the
        // 1500 ms lock, because the lock is checked only in showResultDialog.
        String selected = tv.getText().toString();
        if (StringUtil.isEmpty(selected)) return;
        VipGoodsUpdater.submitAnswer(currentWord.getId(), currentWord.getKecheng_id(), selected);
        // Compared by text, so after a shuffle the view holding the right text wins wherever it
        // sits.
        if (correctAnswer.equals(selected)) {
            showResultDialog(1);
        } else {
            showResultDialog(0);
        }
    }


    private void showResultDialog(int result) {

        // Only the first answer in a 1500 ms window opens a dialog; answers in between are dropped
        // here.
        if (answerEnabled) {
            answerResult = result;

            answerEnabled = false;
            // The delay is posted before the dialog is built, and dismissRunnable then closes
            // whatever dialog this call stored in the field.
            handler.postDelayed(dismissRunnable, 1500);
            dialog = DialogBuilder.create();
            // Result 1 uses the right layout and hook; any other value counts as wrong.
            if (result == 1) {
                AppInitializer.onRightAnswer();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_right);
            } else {
                AppInitializer.onWrongAnswer();
                dialog.setLayoutRes(R.layout.dialog_leve_answer_wrong);
            }
            // setCancelable(false) keeps the dialog up until dismissRunnable closes it.
            dialog.setDimAmount(0.7f)
                    .setCancelable(false)
                    .setAnimStyle(R.style.DialogAnimation)
                    .show(getSupportFragmentManager());
        }
    }



    /**
     * Asks before leaving; confirming closes the look, learn and write screens and then this one,
     * while cancel only closes the dialog.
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
                ActivityStack.getInstance().finishActivity(CourseStudyWriteActivity.class);
                finish();
            }
        });
        builder.create();
        builder.show();

    }
}
