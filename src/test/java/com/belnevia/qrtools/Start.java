/*
 * Launches one activity in Robolectric as a launcher would, prints the visible texts of its view
 * tree depth-first and renders the decor view into a PNG. System properties pick the activity
 * class and its string extras; native graphics mode makes the drawing produce real pixels.
 */
package com.belnevia.qrtools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not part of the test run: starts the app in Robolectric as a
 * launcher would, prints the texts on screen and writes target/start.png.
 * -Dactivity=NAME starts another screen, -Dextras="key=value|key2=value2" adds string extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The cast is unchecked, so a class that is not an Activity is only caught later, when
        // Robolectric tries to build it.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                System.getProperty("activity", MainActivity.class.getName()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // An empty property yields one empty pair, skipped by i > 0; "a=b=c" gives key "a" and
        // value "b=c", and a pair starting with '=' has no key and is skipped.
        for (String pair : System.getProperty("extras", "").split("\\|")) {
            int i = pair.indexOf('=');
            if (i > 0) intent.putExtra(pair.substring(0, i), pair.substring(i + 1));
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted to the main thread so the screen shows its state after those updates.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getSimpleName() + " (" + activity.getTitle() + ")");
        print(root);
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/start.png");
    }

    private static void print(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
