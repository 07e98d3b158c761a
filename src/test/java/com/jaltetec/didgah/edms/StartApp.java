/*
 * Runs the app end to end as a launcher would and reports the screen it ends on. After sign-in it
 * takes the package's launch intent, builds each activity with the intent that started it, and
 * follows the intents until a screen starts nothing more. It then keeps the main looper busy for
 * three seconds so server answers arrive, prints every visible non-empty text in the last screen's
 * view tree, and draws that tree into target/start.png. Native graphics mode is set so that
 * drawing yields real pixels.
 */
package com.jaltetec.didgah.edms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn test -Dtest=StartApp): plays the host's part. With the stand-in server on 127.0.0.1
 * and the account signed in, it fires the launcher intent, follows to the screen that opens, prints its visible texts
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        standIn.signIn();
        // The launch intent names the launcher activity; the loop below ends when a screen starts
        // nothing, so activity holds the last screen built.
        Intent intent = standIn.app.getPackageManager().getLaunchIntentForPackage(standIn.app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // Each intent's component class is loaded by name and checked to be an Activity before
            // it is built with that intent.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // The condition depends only on time, so this always drains the looper for the full three
        // seconds, well inside waitFor's 20 second limit.
        long end = System.currentTimeMillis() + 3000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // Bitmap size comes from the decor view as laid out by setup; the file path is relative to
        // the working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk in child order; isShown is false when the view or any ancestor is not
     * visible, so a hidden subtree is skipped whole. Buttons are TextViews too, so their labels
     * print.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
