/*
 * Drives the settings dialog on the course map and the web page screen under Robolectric. The
 * settings tests open the dialog by its button, then check the stored volume, the service start it
 * triggers, the clipboard, the highlighted time choice and the agreement page intent. The web
 * tests open WebActivity against a page on the test server and idle the main looper, then poke the
 * captured WebView clients and listeners to check title, loading, back handling, downloads and the
 * bad-network view.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.service.PlayBgSoundService;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.module.common.util.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J7 settings dialog and J10 web page screen. */
public class SettingsWebTest extends AppTestCase {

    /**
     * Clicks the settings button and returns the dialog view once it is on top.
     */
    private static View openSettings(CourseActivity activity) {
        activity.findViewById(R.id.lin_btn_sz).performClick();
        waitFor(() -> StudyFlowTest.topDialog(activity) != null);
        return StudyFlowTest.topDialog(activity);
    }

    @Test
    public void volumeIsStoredAndAppliedToTheMusic() {
        CourseActivity activity = CourseMapTest.openCourseMap();
        SeekBar volume = openSettings(activity).findViewById(R.id.seekbar);
        // The seek bar starts at 50 when no volume has been stored yet.
        assertEquals(50, volume.getProgress());
        volume.setProgress(80);
        // setProgress alone does not store anything; the value is saved when tracking stops, so 80
        // is stored as 0.8.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.8f, SharedPrefs.getInstance().getFloat("bg_sound_volume", 0), 0.001);
        Intent last = null;
        // Keeps only the last service start, which must be the VOLUME action that applies the new
        // level.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = started;
        }
        assertEquals(PlayBgSoundService.class.getName(), last.getComponent().getClassName());
        assertEquals(PlayBgSoundService.ACTION_VOLUME, last.getIntExtra("type", 0));
    }

    @Test
    public void supportIdIsCopiedAndTheTimeChoiceIsHighlighted() {
        CourseActivity activity = CourseMapTest.openCourseMap();
        View settings = openSettings(activity);
        // The support button copies the support id to the clipboard.
        settings.findViewById(R.id.btn_kf).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("examplesupport", clipboard.getText().toString());
        settings.findViewById(R.id.btn_zxzh).performClick();
        AccountTest.assertToast("请联系客服...");
        // Choosing the second time option colours its text and swaps its icon to the selected
        // drawable, and the first option keeps the plain colour.
        settings.findViewById(R.id.tv_time2).performClick();
        int chosen = activity.getResources().getColor(R.color.dialog_setting_time_txt_sel);
        int plain = activity.getResources().getColor(R.color.dialog_setting_time_txt);
        assertEquals(chosen, ((TextView) settings.findViewById(R.id.tv_time2)).getCurrentTextColor());
        assertEquals(plain, ((TextView) settings.findViewById(R.id.tv_time1)).getCurrentTextColor());
        assertEquals(R.drawable.btn_dialog_grzy_time_sel,
                shadowOf(((ImageView) settings.findViewById(R.id.iv_time2)).getDrawable()).getCreatedFromResId());
        // The agreement link opens the web screen with a title and a URL as extras.
        settings.findViewById(R.id.tv_btn_yhxy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("用户协议", page.getStringExtra("title"));
        assertEquals("http://m.app.example/about/c/agreement.html", page.getStringExtra("loadURL"));
    }

    /**
     * Builds the web screen with the same extras the settings dialog sends, then idles the looper
     * for a second so the first load runs.
     */
    private static WebActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "用户协议").putExtra("loadURL", server.url() + "/about");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    @Test
    public void pageShowsItsTitleLoadsItsUrlAndGoesBack() {
        WebActivity page = openPage();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server.url() + "/about", shadowOf(webView).getLastLoadedUrl());
        // a secure page loads nothing over plain HTTP
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // Any progress below completion shows the top progress bar.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_progress).getVisibility());
        // Back goes back inside the WebView while it has history, and finishes the screen once it
        // has none.
        shadowOf(webView).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDownloadGoesToTheAppThatOpensItAndNoAppLeavesThePageAsItIs() {
        WebActivity page = openPage();
        WebView webView = page.findViewById(R.id.webView);
        // Makes Robolectric fail activity starts that no installed app can handle, which the first
        // download relies on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String file = server.url() + "/file.zip";
        // With no app for the file yet, the download starts nothing and the screen stays open.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/zip", 3);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertFalse(page.isFinishing());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // Registers a browser that handles the file URL, so the second download is sent to it as a
        // view intent carrying the file URL.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(file)), browser);
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/zip", 3);
        assertEquals(file, shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNetworkShowsTheBadNetworkViewWithRetry() {
        WebActivity page = openPage();
        WebView webView = page.findViewById(R.id.webView);
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a progress update hides the WebView.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        // The bad-network message appears only after a delay, so the looper is idled for eight
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_msg).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_center_badnet).getVisibility());
        // Retry shows the WebView again and hides the message.
        page.findViewById(R.id.btn_reset).performClick();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.lin_msg).getVisibility());
    }
}
