/*
 * Launches the app's launcher activity under Robolectric with native graphics and a paused main
 * looper, then lets that looper run three simulated seconds of queued and delayed work. It then
 * lays the window out at a fixed size chosen by the requested orientation and draws one frame into
 * a bitmap, which is written as a PNG. Finally it walks the visible view tree depth-first and
 * prints each text or content description.
 */
package com.hk.quaralia.android.games.contractrummyfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The README's start command: runs the launcher activity in Robolectric, saves target/screen.png and prints the texts on screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {
    @Test
    public void start() throws Exception {
        // The device's ANDROID_ID, which Robolectric leaves unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The intent matches a home-screen launch, so the activity receives ACTION_MAIN with
        // CATEGORY_LAUNCHER as it would on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start, resume and makes the window visible, so the decor view
        // exists afterwards.
        Activity activity = Robolectric.buildActivity(ContractRummyActivity.class, launch).setup().get();
        // With the looper paused, posted and delayed tasks run only when the test idles it; three
        // simulated seconds let startup delays finish before the frame is taken.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // The window in the orientation the activity asks for.
        boolean portrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Portrait gives 480x800; any other requested orientation, unspecified included, gives
        // 800x480.
        int width = portrait ? 480 : 800, height = portrait ? 800 : 480;
        // EXACTLY forces the decor view to the chosen size instead of Robolectric's default
        // display size.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout must follow measure so that every child has a position and size before draw.
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        print(root);
    }

    /**
     * Pre-order walk: an INVISIBLE or GONE view prunes its whole subtree, and a TextView with
     * empty text falls through to its content description.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("text: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
