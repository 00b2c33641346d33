/*
 * Robolectric tests of the login dialog and of the personal centre reached from the course map's
 * personal centre button. Each test opens the map, taps the button and waits for the dialog
 * fragment. Without a login that fragment is LoginDialog; after AppTestCase.login it is
 * PersonalInfoDialog. The tests drive the real views, check toasts and started Intents, and
 * confirm each change both on screen and in the user stored by LocalStore.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.LoginDialog;
import com.drabedex.edu.module.main.dialog.PersonalInfoDialog;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.ImagePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** J5 login dialog and J6 personal centre, from the course map's personal centre button. */
public class AccountTest extends AppTestCase {

    /**
     * Waits until a fragment of the given type has its view created, so findViewById on that view
     * works, then returns the first fragment of that type.
     */
    static <T extends Fragment> T dialog(CourseActivity activity, Class<T> type) {
        waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) return true;
            }
            return false;
        });
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /**
     * Polls until the latest toast has exactly this text, giving posted work time to run.
     */
    static void assertToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginAsksForTheSmsCodeAndLogsIn() {
        CourseActivity activity = CourseMapTest.openCourseMap();
        activity.findViewById(R.id.lin_btn_grzx).performClick();
        View login = dialog(activity, LoginDialog.class).getView();
        EditText mobile = login.findViewById(R.id.et_mobile);
        EditText code = login.findViewById(R.id.et_code);
        // While the agreement box is unticked, asking for a code is refused before the number is
        // checked.
        login.findViewById(R.id.tv_btn_code).performClick();
        assertToast("请您阅读并同意 用户协议和隐私政策!");
        login.findViewById(R.id.iv_check).performClick();
        // Seven digits, so the length check rejects it.
        mobile.setText("1380000");
        login.findViewById(R.id.tv_btn_code).performClick();
        assertToast("手机号码长度不是11位");
        mobile.setText("13800000031");
        login.findViewById(R.id.tv_btn_code).performClick();
        TextView countdown = login.findViewById(R.id.tv_code);
        // The code button is hidden behind a countdown label that starts at 60s.
        assertEquals("60s", countdown.getText().toString());
        assertToast("发送成功...");
        // Advancing the main looper's clock by sixty seconds runs the countdown out, and the code
        // button is shown again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_btn_code).getVisibility());
        // A two-digit code fails the code check.
        code.setText("12");
        login.findViewById(R.id.btn_login).performClick();
        assertToast("验证号输入有误!");
        // The code the server issued for this number logs in and stores a user with a positive
        // uid, and the dialog then closes.
        code.setText(server.smsCode("13800000031"));
        login.findViewById(R.id.btn_login).performClick();
        assertToast("登录成功...");
        assertTrue(LocalStore.getUser().getUid() > 0);
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoginDialog));
    }

    @Test
    public void privacyBoxIsRequiredToLogInAndTheAgreementOpens() {
        CourseActivity activity = CourseMapTest.openCourseMap();
        activity.findViewById(R.id.lin_btn_grzx).performClick();
        View login = dialog(activity, LoginDialog.class).getView();
        // Two taps tick and then untick the agreement, so login is refused even with a number and
        // a code filled in.
        login.findViewById(R.id.iv_check).performClick();
        login.findViewById(R.id.iv_check).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000032");
        ((EditText) login.findViewById(R.id.et_code)).setText("1234");
        login.findViewById(R.id.btn_login).performClick();
        assertToast("请您阅读并同意 用户协议和隐私政策!");
        // The privacy policy link opens WebActivity with its title and page address as extras.
        login.findViewById(R.id.iv_btn_yszc).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertEquals("http://m.app.example/about/c/privacy.html", page.getStringExtra("loadURL"));
    }

    @Test
    public void personalCentreEditsTheUserOnTheServer() {
        // Logging in first makes the centre button open the personal info dialog instead of the
        // login dialog.
        login("13800000033");
        CourseActivity activity = CourseMapTest.openCourseMap();
        activity.findViewById(R.id.lin_btn_grzx).performClick();
        View centre = dialog(activity, PersonalInfoDialog.class).getView();
        TextView birthday = centre.findViewById(R.id.tv_age);
        // A new user's birthday field shows today's date.
        assertEquals(DateUtils.today(), birthday.getText().toString());
        // gender
        centre.findViewById(R.id.iv_girl).performClick();
        // The tap updates the user on the server: the stored sex becomes "1" and the girl option's
        // check image takes the selected drawable.
        waitFor(() -> "1".equals(LocalStore.getUser().getBaby_sex()));
        assertEquals(R.drawable.btn_grzx_check_sel, shadowOf(((ImageView) centre.findViewById(R.id.iv_check2)).getDrawable()).getCreatedFromResId());
        // nickname
        centre.findViewById(R.id.iv_btn_eidt_name).performClick();
        // The nickname editor is a separate dialog, so the test waits until its text field exists
        // before typing.
        waitFor(() -> StudyFlowTest.topDialog(activity).findViewById(R.id.et_name) != null);
        View nameDialog = StudyFlowTest.topDialog(activity);
        ((EditText) nameDialog.findViewById(R.id.et_name)).setText("小红");
        nameDialog.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> "小红".equals(((TextView) centre.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("小红", LocalStore.getUser().getBaby_nikename());
        // birthday
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 4 shows as 05, both in the field and
        // in the stored birthday.
        picker.updateDate(2018, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2018-05-06".equals(birthday.getText().toString()));
        assertEquals("2018-05-06", LocalStore.getUser().getBaby_birth());
        // log out
        centre.findViewById(R.id.btn_exit).performClick();
        // Logging out clears the stored user at once, before the toast is checked.
        assertNull(LocalStore.getUser());
        assertToast("用户退出成功...");
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        login("13800000034");
        // Storage permissions and mounted external storage let the picker write its files there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CourseActivity activity = CourseMapTest.openCourseMap();
        activity.findViewById(R.id.lin_btn_grzx).performClick();
        View centre = dialog(activity, PersonalInfoDialog.class).getView();
        centre.findViewById(R.id.tv_head).performClick();
        waitFor(() -> StudyFlowTest.topDialog(activity).findViewById(R.id.head_0_btn) != null);
        StudyFlowTest.topDialog(activity).findViewById(R.id.head_0_btn).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        // The first option of the head dialog starts the system album picker.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // the album answers with a picture, the crop screen with its crop
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        writePng(picture);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop screen runs under the test, so the test writes the crop output by hand, at the
        // path ImagePicker derives from its timestamp, before the OK result arrives.
        writePng(new File(ImagePicker.getImagePath("bao_crop_" + ImagePicker.getInstance().timestamp)));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The cropped file is uploaded, and the stored avatar becomes the server's .png address.
        waitFor(() -> LocalStore.getUser().getAvater().endsWith(".png"));
        // the head then shows the uploaded picture, fetched anew, not its placeholder
        ImageView head = centre.findViewById(R.id.iv_head);
        waitFor(() -> {
            Drawable shown = head.getDrawable();
            // Glide may cross-fade from the placeholder, in which case the new image is the
            // transition's second layer.
            return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof GlideDrawable;
        });
    }

    private static void writePng(File file) throws Exception {
        // Creates any missing parent folders, then writes a blank 40 by 40 PNG, which the picker
        // and the upload accept as an image.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
