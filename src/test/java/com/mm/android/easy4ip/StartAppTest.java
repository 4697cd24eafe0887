/*
 * Starts the app from its launcher intent with the storage permissions granted, and follows each
 * activity started while the paused main looper is advanced in half-second steps. show then prints
 * the visible texts of the resulting screen and draws it into a 480 x 800 PNG. The test expects a
 * fresh install to end on the login screen.
 */
package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does: the Application named in the manifest, the launcher
 * activity, the main looper. Also the README's start command: it prints the activity on screen
 * with its visible texts and saves a picture of it in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartAppTest {

    /** Launches the manifest's launcher activity and follows the activities it starts for the given time. */
    public static Activity launch(long millis) {
        // Permissions are granted before the launcher activity starts, so its permission checks
        // already see them.
        Application app = RuntimeEnvironment.getApplication();
        // The user taps Allow on the storage permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launcher);
        Activity current = start(launcher);
        // Each pass idles 500 ms, so millis = 4000 gives passes at 0, 500 … 4000: nine passes,
        // 4500 ms in all.
        for (long waited = 0; waited <= millis; waited += 500) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Only one started intent is taken per pass, and a second one waits for the next pass;
            // the previous activity is left as it is.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = start(next);
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one explicitly.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints the activity's visible texts and saves its picture. */
    public static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        // Texts are collected from the view tree as it stands, before the forced measure and
        // layout below.
        collectTexts(root, texts);
        System.out.println("On screen: " + activity.getClass().getName() + texts);
        // Exact 480 x 800 specs and the matching layout make the decor view fill the bitmap of the
        // same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Drawing real pixels relies on the NATIVE graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing, so the stream can open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so none of its texts is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A text prints in brackets; a hint prints, in parentheses, only when the text is
            // empty.
            if (text != null && text.length() > 0) {
                texts.append("\n  [").append(text).append("]");
            } else if (hint != null && hint.length() > 0) {
                texts.append("\n  (").append(hint).append(")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void freshInstallStartsAtLoginScreen() throws Exception {
        // Four seconds of looper time let the launcher's activities hand over to the login screen.
        Activity screen = launch(Duration.ofSeconds(4).toMillis());
        show(screen, new File("target/screen.png"));
        assertEquals("com.mm.android.easy4ip.login.ui.UserLoginActivity", screen.getClass().getName());
    }
}
