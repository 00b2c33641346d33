/*
 * Drives whole screens and the background music service under Robolectric, reading their state
 * back through views, shadows and reflection. The font-library tests wait for the course cache to
 * fill, then page through it and check the learned colours, the paid-cell guard and the
 * end-of-list toasts. The music tests send action intents straight to PlayBgSoundService, or drain
 * the service starts a screen makes, and check the player's state and volume. The remaining tests
 * open the report form, study pager, birthday dialog and answer-finished dialog and check what
 * each hands on.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.BirthdayDialog;
import com.drabedex.edu.module.main.helper.AnswerFinishedDialog;
import com.drabedex.edu.module.main.helper.AppConstants;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.CharacterEntity;
import com.drabedex.edu.module.main.service.PlayBgSoundService;
import com.drabedex.edu.module.main.ui.FontActivity;
import com.drabedex.edu.module.main.ui.ReporAppActivity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyActivity;
import com.drabedex.edu.module.main.ui.pay.ShopActivity;
import com.drabedex.module.common.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** J4 font library, J12 background music, and the screens nothing links to (J13 to J16). */
public class LibraryMusicTest extends AppTestCase {

    /**
     * Reads the text currently shown by a TextView on the font screen, so assertions can compare
     * plain strings.
     */
    private static String text(FontActivity font, int id) {
        return ((TextView) font.findViewById(id)).getText().toString();
    }

    @Test
    public void fontLibraryPagesThroughTheCachedCourse() {
        // Waits until level 20 holds its five cached characters, so the screen has the full course
        // to page through: 20 levels of 5 characters make 100 cells, shown 25 per page.
        waitFor(() -> LocalStore.getCharacters(20).size() == 5);
        // Marks one word learned so that cell 1 on the first page takes the learned colour and
        // cell 0 does not.
        GameSettings.markWordLearned(0, 2, 1);
        FontActivity font = Robolectric.setupActivity(FontActivity.class);
        RecyclerView grid = font.findViewById(R.id.recyclerView);
        assertEquals("1-25", text(font, R.id.tv_title));
        assertEquals(25, grid.getAdapter().getItemCount());
        // The first page opens with its first character and that character's words already in the
        // detail area.
        assertEquals("一", text(font, R.id.tv_word));
        assertEquals("一个  一天", text(font, R.id.tv_zc));
        // learned characters in the darker colour
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        int learned = font.getResources().getColor(R.color.gray_33);
        int notYet = font.getResources().getColor(R.color.gray_B3);
        assertEquals(learned, ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(notYet, ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getCurrentTextColor());
        // the first five cells are free, later ones open the shop while unpaid
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Cell 3 is the fourth cell, inside the free five, so clicking it shows its character in
        // the detail area.
        assertEquals("人", text(font, R.id.tv_word));
        waitFor(() -> grid.findViewHolderForAdapterPosition(5) != null);
        // Cell 5 is the sixth cell, the first paid one, so clicking it toasts and starts
        // ShopActivity instead of showing the character.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        AccountTest.assertToast("请您先购买~");
        assertEquals(ShopActivity.class.getName(), shadowOf(font).getNextStartedActivity().getComponent().getClassName());
        // previous and next, with their toasts at the ends
        font.findViewById(R.id.iv_btn_left).performClick();
        AccountTest.assertToast("没有上一页~");
        // Three clicks move the title from 1-25 through 26-50 and 51-75 to 76-100, the last page,
        // and the detail area follows to that page's first character.
        for (int i = 0; i < 3; i++) font.findViewById(R.id.iv_btn_right).performClick();
        assertEquals("76-100", text(font, R.id.tv_title));
        assertEquals("春", text(font, R.id.tv_word));
        // On the last page another click only toasts and leaves the page unchanged.
        font.findViewById(R.id.iv_btn_right).performClick();
        AccountTest.assertToast("没有下一页~");
        assertEquals("76-100", text(font, R.id.tv_title));
    }

    @Test
    public void anEmptyPageHidesTheDetailsAndAFullOneShowsThemAgain() {
        waitFor(() -> LocalStore.getCharacters(20).size() == 5);
        // Empties the cached lists for levels 1 to 5, which are the 25 characters of the first
        // page.
        for (int level = 1; level <= 5; level++) LocalStore.replaceCharacters(level, new ArrayList<CharacterEntity>());
        FontActivity font = Robolectric.setupActivity(FontActivity.class);
        int[] details = {R.id.rel_video, R.id.rel_w, R.id.rel_zc, R.id.lin_s};
        for (int id : details) assertEquals(View.GONE, font.findViewById(id).getVisibility());
        // The second page, 26-50, still holds characters, so the detail sections come back and
        // show its first one.
        font.findViewById(R.id.iv_btn_right).performClick();
        assertEquals("天", text(font, R.id.tv_word));
        for (int id : details) assertEquals(View.VISIBLE, font.findViewById(id).getVisibility());
    }

    /**
     * Reads the service's private field named player by reflection, so renaming that field breaks
     * these tests.
     */
    private static MediaPlayer player(PlayBgSoundService service) {
        return ReflectionHelpers.getField(service, "player");
    }

    private static void send(PlayBgSoundService service, int action) {
        // Puts the action code under the "type" extra and calls onStartCommand directly, skipping
        // startService; the flags are 0 and the start id is 1.
        service.onStartCommand(new Intent().putExtra("type", action), 0, 1);
    }

    @Test
    public void backgroundMusicPlaysPausesStopsAndTakesTheStoredVolume() {
        // Gives every data source a duration of 60000 ms and a preparation delay of 0, so the
        // shadow player can prepare and play any source the service sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayBgSoundService service = Robolectric.buildService(PlayBgSoundService.class).create().get();
        // The volume is stored before PLAY so that the player it creates starts at 0.3.
        SharedPrefs.getInstance().putFloat("bg_sound_volume", 0.3f);
        send(service, PlayBgSoundService.ACTION_PLAY);
        MediaPlayer first = player(service);
        assertTrue(first.isPlaying());
        assertTrue(first.isLooping());
        assertEquals(0.3f, shadowOf(first).getLeftVolume(), 0.001);
        // Changing the stored value does nothing until VOLUME is sent; checking the right channel
        // shows both channels were set.
        SharedPrefs.getInstance().putFloat("bg_sound_volume", 0.7f);
        send(service, PlayBgSoundService.ACTION_VOLUME);
        assertEquals(0.7f, shadowOf(first).getRightVolume(), 0.001);
        send(service, PlayBgSoundService.ACTION_PAUSE);
        assertFalse(first.isPlaying());
        // PLAY after PAUSE resumes the same player rather than creating a new one.
        send(service, PlayBgSoundService.ACTION_PLAY);
        assertTrue(first.isPlaying());
        send(service, PlayBgSoundService.ACTION_STOP);
        assertFalse(first.isPlaying());
        // After STOP, PLAY builds a new player, which the identity check below proves.
        send(service, PlayBgSoundService.ACTION_PLAY);
        assertTrue(player(service).isPlaying());
        assertTrue(player(service) != first);
        MediaPlayer second = player(service);
        // Destroying the service releases the current player, leaving it in the END state.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void screensStartTheMusicOnResumeAndPauseItOnPause() {
        // setup runs create, start and resume; on resume the screen starts the service with PLAY
        // and then VOLUME.
        ActivityController<CourseActivity> course = Robolectric.buildActivity(CourseActivity.class).setup();
        List<Integer> actions = new ArrayList<>();
        course.pause();
        // Drains every service start the application recorded, in order, since setup.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            actions.add(started.getIntExtra("type", 0));
        }
        assertEquals(PlayBgSoundService.ACTION_PLAY, (int) actions.get(0));
        assertEquals(PlayBgSoundService.ACTION_VOLUME, (int) actions.get(1));
        // Only the first two starts and the last one are checked, so any other starts in between
        // do not fail the test; the pause must be last.
        assertEquals(PlayBgSoundService.ACTION_PAUSE, (int) actions.get(actions.size() - 1));
    }

    @Test
    public void reportFormAsksForEachFieldInTurn() {
        ReporAppActivity report = Robolectric.setupActivity(ReporAppActivity.class);
        String[] toasts = {"请输入举报标题...", "请输入举报内容...", "请输入联系人..."};
        int[] fields = {R.id.et_1, R.id.et_2, R.id.et_3};
        // Each submit with a field still empty toasts for the first empty field in order and
        // focuses it; filling that field moves the next submit on to the following one.
        for (int i = 0; i < 3; i++) {
            report.findViewById(R.id.ok_btn).performClick();
            AccountTest.assertToast(toasts[i]);
            assertTrue(report.findViewById(fields[i]).hasFocus());
            ((EditText) report.findViewById(fields[i])).setText("内容" + i);
        }
        // With all three fields filled, submit shows the success toast.
        report.findViewById(R.id.ok_btn).performClick();
        AccountTest.assertToast("提交成功，查看进度请联系客服...");
    }

    @Test
    public void studyPagerHasThreePages() {
        CourseStudyActivity study = Robolectric.setupActivity(CourseStudyActivity.class);
        ViewPager pager = study.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager starts on page 0; two steps move it to pages 1 and 2, each of whose fragment
        // views is a TextView showing one character.
        for (String page : new String[]{"写", "学"}) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // The condition is already true, so the call serves only for whatever settling waitFor
            // does before it checks.
            waitFor(() -> true);
            // Indexing the fragment list by the current item relies on the fragments being listed
            // in page order.
            TextView shown = (TextView) ((Fragment) study.getSupportFragmentManager().getFragments().get(pager.getCurrentItem())).getView();
            assertEquals(page, shown.getText().toString());
        }
    }

    @Test
    public void birthdayDialogHandsOnThePickedMonth() {
        CourseActivity host = Robolectric.setupActivity(CourseActivity.class);
        // The dialog opens on the month it is given, here "2020-05".
        BirthdayDialog dialog = BirthdayDialog.newInstance("2020-05");
        List<String> picked = new ArrayList<>();
        dialog.setListener(picked::add);
        dialog.show(host.getSupportFragmentManager());
        waitFor(() -> dialog.getView() != null);
        assertEquals("2020-05", ((TextView) dialog.getView().findViewById(R.id.tv_date)).getText().toString());
        DatePicker picker = dialog.getView().findViewById(R.id.date_picker);
        // DatePicker months count from zero, so May reads as 4.
        assertEquals(4, picker.getMonth());
        // Month 10 counted from zero is November, so OK hands "2019-11" to the listener, in
        // year-month form.
        picker.updateDate(2019, 10, 1);
        dialog.getView().findViewById(R.id.tv_btn_ok).performClick();
        assertEquals("2019-11", picked.get(0));
        // An empty start string still opens the dialog; cancel is checked only for closing it.
        BirthdayDialog cancelled = BirthdayDialog.newInstance("");
        cancelled.show(host.getSupportFragmentManager());
        waitFor(() -> cancelled.getView() != null);
        cancelled.getView().findViewById(R.id.tv_btn_no).performClick();
        // Dismissal happens asynchronously, so the test waits until the fragment is no longer
        // added.
        waitFor(() -> !cancelled.isAdded());
    }

    @Test
    public void answerFinishedDialogClosesItsScreenAndTellsTheGameIsOver() {
        CourseActivity host = Robolectric.setupActivity(CourseActivity.class);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, since the dialog is shown from that fragment's
        // child fragment manager.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "game").commitNow();
        AnswerFinishedDialog.showAnswerFinishedDialog(host, fragment);
        waitFor(() -> StudyFlowTest.topDialog(host) != null);
        // back is no way out: the dialog and its screen stay
        Dialog dialog = ((DialogFragment) fragment.getChildFragmentManager().getFragments().get(0)).getDialog();
        // A full back press is sent, key down then key up, and the looper is idled so that any
        // dismissal would run before the checks.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(host.isFinishing());
        // Only OK closes things: it finishes the host screen, and the last broadcast sent must be
        // the game-finished action.
        StudyFlowTest.topDialog(host).findViewById(R.id.btn_ok).performClick();
        assertTrue(host.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(AppConstants.GAME_FINISHED_ACTION, sent.get(sent.size() - 1).getAction());
    }
}
