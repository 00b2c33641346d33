/*
 * Finds the launcher activity from the package manager's launch intent instead of naming a class,
 * so it starts whatever the manifest declares. After waiting for the level popup, it walks the
 * decor view and the popup content into a flat text outline and draws both into one ARGB bitmap. A
 * popup that never appears leaves only a printed note, and the outline and picture are still
 * written. NATIVE graphics mode makes draw() paint real pixels into the bitmap.
 */
package com.drabedex.edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The README's start: the manifest's Application, then its launcher activity, as Android starts
 * them, against the app server's stand-in. Prints what the first screen shows and writes
 * target/start-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName plus asSubclass fails fast if the launcher component is not an Activity;
        // setup() runs it through create, start, resume and layout.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        try {
            // waitFor signals a timeout with an AssertionError, which is caught here so that a
            // course that never loads still gives an outline and a picture.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        } catch (AssertionError e) {
            System.out.println("(no level popup: the course did not load)");
        }
        StringBuilder shown = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), shown, "  ");
        View screen = activity.getWindow().getDecorView();
        // The sizes come from the layout done by setup(); a width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            shown.append("Popup:\n");
            describe(popup.getContentView(), shown, "  ");
            View content = popup.getContentView();
            // The popup is not part of the activity's window, so it is drawn onto the same canvas
            // by hand, centred across and a third of the way down: with a 1080 px screen and a 600
            // px popup, the shift is (1080 − 600) / 2 = 240 px.
            canvas.translate((screen.getWidth() - content.getWidth()) / 2f, screen.getHeight() / 3f);
            content.draw(canvas);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            shown.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // The path is relative to the working directory, which under Maven is the module folder,
        // where target/ exists after compilation.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(shown + "Picture: target/start-screen.png");
    }

    /**
     * Depth-first walk that writes non-empty TextView text in quotes and ImageView content
     * descriptions in brackets. A view that is not VISIBLE is skipped together with its subtree.
     * The indent is passed unchanged, so every line has the same indent whatever its depth.
     */
    private static void describe(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append('"').append(((TextView) view).getText()).append("\"\n");
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append(indent).append('[').append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out, indent);
            }
        }
    }
}
