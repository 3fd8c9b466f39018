package com.teldavo.navigation.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.teldavo.navigation.CITFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the example: starts ExampleActivity, writes a screenshot of its window
 * to target/example.png and prints the layout name of the screen on top.
 * Run it with: mvn -q test -Dtest=ExampleLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    @Test
    public void launch() throws Exception {
        // setup() creates, starts, resumes and shows the activity, so the decor view has a size
        // before it is drawn.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Fragment commits are posted to the main looper; without this the first screens are not
        // in place for the screenshot or getCurrentFragment.
        shadowOf(getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes this draw real pixels into the
        // bitmap.
        window.draw(new Canvas(screenshot));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cast fails unless the screen on top is a CITFragment.
        System.out.println("Top screen: " + ((CITFragment) activity.getCurrentFragment()).getFragmentLayoutName());
    }
}
