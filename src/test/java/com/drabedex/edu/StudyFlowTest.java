/*
 * Walks one character through the look, learn, write, practice and enjoy screens the way a user
 * would. Robolectric records started activities instead of launching them, so next takes each
 * recorded intent, checks its class and builds that screen by hand, and extras pass from screen to
 * screen as on a device. topDialog finds the newest dialog fragment, including ones nested in
 * child managers; assertPlaying reads AudioPlayer's static player. Progress is confirmed through
 * answers on the test server, GameSettings pending flags and the course map popup's border
 * drawable.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyEnjoyActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyLearnActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyLookActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyPracticeActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyWriteActivity;
import com.drabedex.module.common.util.AudioPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** J3: the study flow of one character, step by step, as a user goes through it. */
public class StudyFlowTest extends AppTestCase {

    /** Opens level 1's popup on the course map and taps its character n. */
    static Intent studyIntent(CourseActivity map, int n) {
        CourseMapTest.popupCharacter(n).performClick();
        // The map only records the intent; the caller builds the study screen from it.
        return shadowOf(map).getNextStartedActivity();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the previous screen started a different class, before anything is built from
        // the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the dialog shown last, nested ones included; null when none shows. */
    static View topDialog(AppCompatActivity activity) {
        return topDialog(activity.getSupportFragmentManager().getFragments());
    }

    /**
     * Depth-first over fragments in order; a later match, or a match in a child manager, replaces
     * earlier ones, so the deepest dialog in the last branch wins. Child managers are read only
     * for added fragments.
     */
    private static View topDialog(List<Fragment> fragments) {
        View top = null;
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) top = fragment.getView();
            View child = fragment.isAdded() ? topDialog(fragment.getChildFragmentManager().getFragments()) : null;
            if (child != null) top = child;
        }
        return top;
    }

    private static String dialogText(AppCompatActivity activity) {
        // Assumes the dialog's root is a ViewGroup whose first child is the TextView that holds
        // the verdict.
        return ((TextView) ((ViewGroup) topDialog(activity)).getChildAt(0)).getText().toString();
    }

    static void assertPlaying(String path) {
        // Reflection on the field named player, so renaming it in AudioPlayer breaks this helper;
        // the expected source is the server's base URL plus the path.
        MediaPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "player");
        assertEquals(DataSource.toDataSource(server.url() + path), shadowOf(player).getDataSource());
    }

    @Test
    public void oneCharacterFromVideoToStory() {
        // Every media source gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UserEntity user = login("13800000021");
        CourseActivity map = CourseMapTest.openCourseMap();
        // look: the video plays; at its end, replay and next show
        CourseStudyLookActivity look = Robolectric.buildActivity(CourseStudyLookActivity.class, studyIntent(map, 0)).setup().get();
        VideoView video = look.findViewById(R.id.videoPlayer);
        // The video path holds id 5, the same id that the practice answer later sends as word_id.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/5/study_look_video.mp4"));
        assertEquals(View.GONE, look.findViewById(R.id.iv_btn_next).getVisibility());
        // Fires the completion listener by hand, since Robolectric's VideoView never plays to its
        // end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, look.findViewById(R.id.iv_btn_refresh).getVisibility());
        look.findViewById(R.id.iv_btn_next).performClick();
        // learn: the two cards and their dialogs with audio
        CourseStudyLearnActivity learn = next(look, CourseStudyLearnActivity.class);
        learn.findViewById(R.id.iv_btn_wz).performClick();
        waitFor(() -> topDialog(learn) != null);
        topDialog(learn).findViewById(R.id.iv_btn_zc1).performClick();
        assertPlaying("/media/5/study_learn_word_card_zc_audio.mp3");
        learn.findViewById(R.id.iv_btn_next).performClick();
        // write: the stroke image; audio on tap
        CourseStudyWriteActivity write = next(learn, CourseStudyWriteActivity.class);
        write.findViewById(R.id.iv_write).performClick();
        assertPlaying("/media/5/study_learn_card_audio.mp3");
        write.findViewById(R.id.iv_btn_next).performClick();
        // practice: question, four options, the right answer, each answer sent
        CourseStudyPracticeActivity practice = next(write, CourseStudyPracticeActivity.class);
        assertEquals("哪个是“口”？", ((TextView) practice.findViewById(R.id.tv_tm)).getText().toString());
        HashSet<String> options = new HashSet<>();
        TextView right = null;
        // The options come shuffled, so the right one is found by its text; the wrong one is op1,
        // or op2 when op1 is right.
        for (int id : new int[]{R.id.tv_op1, R.id.tv_op2, R.id.tv_op3, R.id.tv_op4}) {
            TextView option = practice.findViewById(id);
            options.add(option.getText().toString());
            if (option.getText().toString().equals("口")) right = option;
        }
        assertEquals(new HashSet<>(Arrays.asList("口", "一", "二", "三")), options);
        TextView wrong = practice.findViewById(right.getId() == R.id.tv_op1 ? R.id.tv_op2 : R.id.tv_op1);
        wrong.performClick();
        waitFor(() -> topDialog(practice) != null);
        assertEquals("✗ 答错了", dialogText(practice));
        // Each verdict dialog closes by itself; waiting for null keeps the second verdict from
        // being read off the first dialog.
        waitFor(() -> topDialog(practice) == null);
        right.performClick();
        waitFor(() -> topDialog(practice) != null);
        assertEquals("✓ 答对了！", dialogText(practice));
        waitFor(() -> topDialog(practice) == null);
        // Answers reach the server asynchronously, so the test waits until the last one is 口
        // rather than checking a count.
        waitFor(() -> server.answers().size() > 0 && "口".equals(lastAnswer().get("answer")));
        assertEquals(5, ((Number) lastAnswer().get("word_id")).intValue());
        practice.findViewById(R.id.iv_btn_next).performClick();
        // enjoy: the story; the character counts as learned and the progress is sent
        CourseStudyEnjoyActivity enjoy = next(practice, CourseStudyEnjoyActivity.class);
        // Reaching enjoy has already cleared the pending flag for word 5.
        assertFalse(GameSettings.isWordPending(user.getUid(), 5, 1));
        assertPlaying("/media/5/study_enjoy_audio.mp3");
        ImageView border = CourseMapTest.popup().getContentView().findViewById(R.id.iv_hz_bord1);
        // getCreatedFromResId tells which resource the border drawable came from; it switches to
        // the selected one once progress is handled.
        waitFor(() -> shadowOf(border.getDrawable()).getCreatedFromResId() == R.drawable.bg_font_hz_sel);
        // the end dialog goes on to the next character and closes the flow's screens
        enjoy.findViewById(R.id.iv_btn_next).performClick();
        waitFor(() -> topDialog(enjoy) != null);
        topDialog(enjoy).findViewById(R.id.ib_ok).performClick();
        // ib_ok starts the character at pos 1 and finishes all five screens of the flow.
        Intent nextCharacter = shadowOf(enjoy).getNextStartedActivity();
        assertEquals(1, nextCharacter.getIntExtra("pos", -1));
        for (Activity screen : new Activity[]{look, learn, write, practice, enjoy}) {
            assertTrue(screen.isFinishing());
        }
    }

    private static Map<String, Object> lastAnswer() {
        return server.answers().get(server.answers().size() - 1);
    }

    @Test
    public void characterWithoutStoryEndsAtPracticeAndTheFifthClosesTheStage() {
        CourseActivity map = CourseMapTest.openCourseMap();
        // 一 (listorder 2) has no story: practice marks it learned and ends with the end dialog
        CourseStudyPracticeActivity practice = Robolectric.buildActivity(CourseStudyPracticeActivity.class, studyIntent(map, 1)).setup().get();
        // No one is logged in, so the pending flag is checked under uid 0; opening practice has
        // already cleared it.
        assertFalse(GameSettings.isWordPending(0, 1, 1));
        practice.findViewById(R.id.iv_btn_next).performClick();
        waitFor(() -> topDialog(practice) != null);
        assertNotNull(topDialog(practice).findViewById(R.id.ib_no));
        topDialog(practice).findViewById(R.id.ib_no).performClick();
        // The no button of the end dialog also gives an intent with pos 1.
        assertEquals(1, shadowOf(practice).getNextStartedActivity().getIntExtra("pos", -1));
        // the fifth character's end closes the stage
        CourseStudyEnjoyActivity enjoy = Robolectric.buildActivity(CourseStudyEnjoyActivity.class, studyIntent(map, 4)).setup().get();
        enjoy.findViewById(R.id.iv_btn_next).performClick();
        waitFor(() -> topDialog(enjoy) != null);
        topDialog(enjoy).findViewById(R.id.ib_ok).performClick();
        assertNull(shadowOf(enjoy).getNextStartedActivity());
        assertTrue(enjoy.isFinishing());
        waitFor(() -> "这一阶段已经学习完成...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exitConfirmationClosesTheFlowsScreens() {
        CourseActivity map = CourseMapTest.openCourseMap();
        // One intent builds all three screens, so they count as one flow when exit is confirmed.
        Intent intent = studyIntent(map, 0);
        CourseStudyLookActivity look = Robolectric.buildActivity(CourseStudyLookActivity.class, intent).setup().get();
        CourseStudyLearnActivity learn = Robolectric.buildActivity(CourseStudyLearnActivity.class, intent).setup().get();
        CourseStudyWriteActivity write = Robolectric.buildActivity(CourseStudyWriteActivity.class, intent).setup().get();
        write.findViewById(R.id.iv_btn_back).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the button before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(write.isFinishing());
        write.findViewById(R.id.iv_btn_back).performClick();
        // Confirming finishes look, learn and write, but not the map.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(look.isFinishing() && learn.isFinishing() && write.isFinishing());
        assertFalse(map.isFinishing());
    }
}
