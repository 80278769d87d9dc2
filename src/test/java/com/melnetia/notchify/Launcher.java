/*
 * A single JUnit test that starts the app as the launcher would and writes what it shows to
 * standard output and to a PNG file. The print helper walks the decor view tree depth first, so
 * each child follows its parent indented by two more spaces.
 */
package com.melnetia.notchify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * The app's start under Robolectric, its host here: starts the activity of the launcher intent
 * that the manifest declares, as Android's launcher does, prints the screen's views and draws the
 * screen into target/screen.png. Run by: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, which
        // fails at getComponent; asSubclass throws ClassCastException if the component is not an
        // Activity.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the decor view is laid
        // out and has a real size before it is drawn below.
        Activity activity = Robolectric.buildActivity(main, intent).setup().get();
        System.out.println("Started " + intent.getComponent().flattenToShortString() + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // createBitmap throws if the decor view still has a width or height of 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // Only ids whose top byte is 0x7f, the app's own resources, are named; framework ids,
        // generated ids and NO_ID (-1) print without a name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and EditTexts extend TextView, so their text is printed too.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
