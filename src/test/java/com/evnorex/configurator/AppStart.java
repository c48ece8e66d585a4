/*
 * Runs the app's start path with native graphics. It builds Splash and reads the intent Splash
 * started. It builds that screen with the same intent and drains the main looper. It then walks
 * the decor view to print every visible text and renders the view into a PNG. The screen class is
 * loaded by name from the intent, so whichever screen Splash picks is the one shown.
 */
package com.evnorex.configurator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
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

/**
 * The app's start on its host here, Robolectric (not a test; the README's start command runs it):
 * launches Splash, follows the screen it opens, prints that screen's visible texts and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID; Robolectric leaves it empty.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The ID is filled in only when none is set, so an ID already present is kept.
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5c1e0d2a9b7f3e41");

        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Passing the started intent hands the next screen any extras Splash put on it.
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        // Runs work the screen posted during setup before its view tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screenClass.getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. The quality of 100 passed to compress
        // has no effect on PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    static void printTexts(View view) {
        // A view that is invisible or gone ends the walk for its whole subtree, so no text inside
        // it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
