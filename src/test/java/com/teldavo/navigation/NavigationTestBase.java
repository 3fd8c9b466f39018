package com.teldavo.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts an app activity that extends CITActivity; screens are the example's layouts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NavigationTestBase {

    public static class AppActivity extends CITActivity {
        /**
         * Count how often each hook runs, so tests can check that the hook fires exactly once.
         */
        int leftOpened, leftClosed;

        @Override
        public void onLeftMenuOpened() {
            leftOpened++;
        }

        @Override
        public void onLeftMenuClosed() {
            leftClosed++;
        }
    }

    protected AppActivity activity;

    @Before
    public void startActivity() {
        // setup() takes the activity through create, start and resume and makes it visible.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Lets a second pass, as on a phone between two taps: what is pending runs and a frame is
     * drawn, which moves a sliding panel on.
     */
    protected void idle() {
        // Also runs the tasks posted with a delay of up to one second, such as animation steps.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a width or height of 0, so this needs a window that has
        // been laid out.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs what the drawn frame posted.
        shadowOf(getMainLooper()).idle();
    }

    protected void push(String layoutname, String addToBackstackName) {
        // Pushes with no fragment, no bundle and no animation.
        activity.push(layoutname, null, null, addToBackstackName, true, false, null);
        idle();
    }

    protected String top() {
        // Throws ClassCastException unless the top screen is a CITFragment.
        return ((CITFragment) activity.getCurrentFragment()).getFragmentLayoutName();
    }

    protected int stackCount() {
        // Counts only the activity's back stack, not the panel or tab child managers.
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }
}
