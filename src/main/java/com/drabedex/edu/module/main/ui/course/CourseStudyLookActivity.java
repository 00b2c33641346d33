/*
 * Plays the video for one word of a level and, when it ends, offers a replay, a move on to the
 * learning screen, or exit. onCreate reads the level and index from the intent and records the
 * level in GameSettings under the stored user's uid, or 0 when there is no user. It then shows the
 * word's picture as a backdrop, copies a bundled asset into app storage if it is missing, and
 * starts playback. While the video plays only the player is visible. The completion callback hides
 * the player and shows the backdrop and buttons, and replay reverses this. Pause, resume and
 * destroy are forwarded to the player.
 */
package com.drabedex.edu.module.main.ui.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.LogUtil;
import com.drabedex.module.common.util.PreferenceUtil;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.video.QbSimpleVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CourseStudyLookActivity extends BaseActivity {
    private ImageView backButton;
    private ImageView refreshButton;
    private ImageView nextButton;
    private QbSimpleVideoPlayer videoPlayer;
    private LevelEntity level;
    private int position;
    /**
     * URL of the current word's video, set in onCreate and reused by the replay button.
     */
    private String videoUrl = "";
    private ImageView videoBackground;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study_look;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_btn_back);
        refreshButton = findViewById(R.id.iv_btn_refresh);
        nextButton = findViewById(R.id.iv_btn_next);
        videoPlayer = findViewById(R.id.videoPlayer);
        videoBackground = findViewById(R.id.iv_video_bg);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the completion callback: hides the backdrop and buttons so only the
                // player is visible during replay.
                videoPlayer.setVisibility(View.VISIBLE);
                videoBackground.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                playVideo(videoUrl);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the same level and position on. This activity stays in the stack, so the
                // learning screen's prev button returns here, and its exit finishes this one
                // through ActivityStack.
                Intent i = new Intent(activityContext, CourseStudyLearnActivity.class);
                i.putExtra("item", level);
                i.putExtra("pos", position);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra("pos", 0);
        level = (LevelEntity) getIntent().getSerializableExtra("item");
        UserEntity user = LocalStore.getUser();
        if (user != null) {
            // Saves the level against the user's uid; with no stored user it is saved under uid 0.
            GameSettings.setGameLevel(user.getUid(), level.getId());
        } else {
            GameSettings.setGameLevel(0, level.getId());
        }
        ImageLoader.load(level.getWords().get(position).getZika_pic(),videoBackground);
        // Copies wanjia.mp4 into a video folder under the app's external Downloads directory, only
        // when it is not already there. The video played below comes from the word, not from this
        // file.
        copyAssetIfAbsent(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/video", "wanjia.mp4");
        videoUrl=level.getWords().get(position).getStudy_look_video();
        LogUtil.d(videoUrl);
        playVideo(videoUrl);
        videoPlayer.setVideoCallBack(new VideoCallBack() {
            @Override
            public void videoAutoComplete() {
                videoPlayer.setVisibility(View.GONE);
                videoBackground.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void videoPrepareing() {

            }

            @Override
            public void videoPlaying() {

            }

            @Override
            public void videoPause() {

            }

            @Override
            public void videoBufferingStart() {

            }

            @Override
            public void videoError() {

            }

            @Override
            public void videoNormal() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceUtil.flush();
        // The player follows the activity lifecycle: it is paused in onPause and resumed here.
        videoPlayer.onVideoResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
    }

    /**
     * Releases any current playback before setting up the URL, so each call, including replay,
     * prepares the player afresh.
     */
    void playVideo(String url) {
        videoPlayer.release();
        videoPlayer.setUp(url, true, null, "");
        videoPlayer.startPlayLogic();
    }

    /**
     * Copies an asset to dstDir/assetFile only if that file does not exist, creating dstDir first.
     * Returns true when the file already existed or the copy finished, and false on any
     * IOException, including a missing asset.
     */
    public Boolean copyAssetIfAbsent(String dstDir, String assetFile) {
        try {
            File file = new File(dstDir + "/" + assetFile);
            if (!file.exists()) {
                try (InputStream in = activityContext.getAssets().open(assetFile)) {
                    // do copy
                    File dst = new File(dstDir);
                    if (!dst.exists()) {
                        dst.mkdirs();
                    }
                    try (FileOutputStream fos = new FileOutputStream(dstDir + "/" + assetFile)) {
                        byte[] buffer = new byte[1024];
                        int size = 0;
                        // read returns -1 at end of stream, which ends the loop; a 2500-byte asset
                        // is written as 1024, 1024 and 452 bytes.
                        while ((size = in.read(buffer)) > 0) {
                            fos.write(buffer, 0, size);
                        }
                        fos.flush();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unlike the learning screen's dialog, confirming here finishes only this activity.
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
                finish();
            }
        });
        dialog.create();
        dialog.show();
    }
}
