/*
 * Robolectric tests of the course map: opening it on the level list, the popup of a level's five
 * characters, the marker on the last-studied level, and the lock that sends unpaid levels to the
 * shop. openCourseMap is shared with other tests. It builds CourseActivity and waits until the
 * level popup is showing, and that popup then serves all popupCharacter and popupLock lookups.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabedex.edu.literacy.LiteracyApplication;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.LevelEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseStudyLookActivity;
import com.drabedex.edu.module.main.ui.pay.ShopActivity;
import com.drabedex.module.common.util.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1 start and J2 level popup. */
public class CourseMapTest extends AppTestCase {

    static CourseActivity openCourseMap() {
        CourseActivity activity = Robolectric.setupActivity(CourseActivity.class);
        waitFor(() -> popup() != null && popup().isShowing());
        return activity;
    }

    static PopupWindow popup() {
        // Always the most recently shown popup window in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static TextView popupCharacter(int n) {
        // n runs from 0 to 4 for the five slots in order; any other value throws.
        return popup().getContentView().findViewById(new int[]{R.id.tv_txt1, R.id.tv_txt2, R.id.tv_txt3, R.id.tv_txt4, R.id.tv_txt5}[n]);
    }

    static View popupLock(int n) {
        return popup().getContentView().findViewById(new int[]{R.id.iv_lock1, R.id.iv_lock2, R.id.iv_lock3, R.id.iv_lock4, R.id.iv_lock5}[n]);
    }

    @Test
    public void startShowsTheTwentyLevelsAndOpensLevelOne() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiteracyApplication);
        CourseActivity activity = openCourseMap();
        // A star inside lin_20 shows that the map has twenty level entries.
        assertNotNull(activity.findViewById(R.id.lin_20).findViewById(R.id.iv_star));
        // level 1's characters in listorder, none locked
        assertEquals("口一二三人", "" + popupCharacter(0).getText() + popupCharacter(1).getText()
                + popupCharacter(2).getText() + popupCharacter(3).getText() + popupCharacter(4).getText());
        assertEquals(View.GONE, popupLock(0).getVisibility());
        // the Application cached the course the font library reads
        waitFor(() -> LocalStore.getCharacters(20).size() == 5);
    }

    @Test
    public void theLevelLastStudiedIsMarked() {
        // Records level 3 as last studied; the map marks it with the selected star while the other
        // levels keep the plain one.
        GameSettings.setGameLevel(0, 3);
        CourseActivity activity = openCourseMap();
        ImageView star3 = activity.findViewById(R.id.lin_3).findViewById(R.id.iv_star);
        ImageView star2 = activity.findViewById(R.id.lin_2).findViewById(R.id.iv_star);
        assertEquals(R.drawable.icon_kc_p_sel, shadowOf(star3.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_kc_p, shadowOf(star2.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aListOfFewerLevelsMarksTheLevelsItHas() {
        // Waits for the Application's course fetch first, so the one-time reply below answers the
        // map's request rather than that earlier one.
        waitFor(() -> LocalStore.getCharacters(20).size() == 5);
        // A single-level course, encoded the way the server replies.
        server.replyOnce("app/shizi/kecheng_list", 200, StringUtil.encrypt("{\"code\":0,\"data\":[{\"id\":1,\"words\":[]}]}"));
        GameSettings.setGameLevel(0, 1);
        CourseActivity activity = openCourseMap();
        ImageView star1 = activity.findViewById(R.id.lin_1).findViewById(R.id.iv_star);
        assertEquals(R.drawable.icon_kc_p_sel, shadowOf(star1.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unpaidLevelsAreLockedAndOpenTheShop() {
        CourseActivity activity = openCourseMap();
        activity.findViewById(R.id.lin_2).performClick();
        // Level 2 is locked for a user who has not paid, and its first character opens the shop
        // instead of the study flow.
        assertEquals(View.VISIBLE, popupLock(0).getVisibility());
        assertEquals("大", popupCharacter(1).getText().toString());
        popupCharacter(0).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // level 1 opens the study flow at the character tapped
        activity.findViewById(R.id.lin_1).performClick();
        popupCharacter(2).performClick();
        Intent study = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseStudyLookActivity.class.getName(), study.getComponent().getClassName());
        // The tapped slot's position and the level itself travel as extras.
        assertEquals(2, study.getIntExtra("pos", -1));
        LevelEntity level = (LevelEntity) study.getSerializableExtra("item");
        assertEquals("二", level.getWords().get(2).getCharacter());
    }

    @Test
    public void paidUserOpensEveryLevel() {
        UserEntity user = login("13800000011");
        // Marks this user as paid, so even level 7 shows no lock.
        GameSettings.markGamePaid(user.getUid());
        CourseActivity activity = openCourseMap();
        activity.findViewById(R.id.lin_7).performClick();
        assertEquals(View.GONE, popupLock(0).getVisibility());
        popupCharacter(0).performClick();
        assertEquals(CourseStudyLookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
