/*
 * Checks what a single CITFragment screen reports once the activity pushes it. The tests cover its
 * IFragmentDetails values, its status and resumed flags, its transition hooks and the arrays that
 * CITNavigationConstants.getAnimation returns. TransitionScreen counts each hook call, so a test
 * can push it with an animation and read the counts after idle().
 */
package com.teldavo.navigation;

import org.junit.Test;

import teldavo.citnavigationlib.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ScreenTest extends NavigationTestBase {

    public static class TransitionScreen extends CITFragment {
        int started, completed;

        @Override
        protected void onScreenTransitionStart() {
            started++;
        }

        @Override
        protected void onScreenTransitionCompleted() {
            completed++;
        }
    }

    @Test
    public void screenTellsItsDetails() {
        push("example_home", null);
        IFragmentDetails home = (IFragmentDetails) activity.getCurrentFragment();
        assertEquals("example_home", home.getFragmentLayoutName());
        assertEquals(R.layout.example_home, home.getFragmentLayoutResourceId());
        // The screen was pushed on the activity rather than into a tab or panel, so its screen
        // type is empty.
        assertEquals("", home.getFragmentScreenType());
        assertSame(home.getFragment().getView(), home.getFragmentViewCIT());
        // The navigation state the screen hands back is the hosting activity itself.
        assertSame(activity, home.getNavigationDetails());
    }

    @Test
    public void statusMarksResumedOnlyTheScreensNotKeptOnTheStack() {
        push("example_home", null);
        CITFragment home = (CITFragment) activity.getCurrentFragment();
        // Pushed alone, home is RESUME and counts as resumed, but isRFSScreenResumed is false.
        assertEquals(CITFragment.RESUME, home.getStatus());
        assertTrue(home.isScreenResumed());
        assertFalse(home.isRFSScreenResumed());
        push("example_about", "example_home");
        CITFragment about = (CITFragment) activity.getCurrentFragment();
        // Once about covers it, home moves to STOP and isRFSScreenResumed turns true.
        assertEquals(CITFragment.STOP, home.getStatus());
        assertTrue(home.isRFSScreenResumed());
        // A screen kept on the stack records START and never counts as resumed.
        assertEquals(CITFragment.START, about.getStatus());
        assertFalse(about.isScreenResumed());
        assertFalse(about.isRFSScreenResumed());
    }

    @Test
    public void animatedPushRunsTheTransitionCallbacks() {
        push("example_home", null);
        TransitionScreen screen = new TransitionScreen();
        activity.push("example_details", screen, null, "example_home", true, true, CITNavigationConstants.ANIMATION_SLIDE_LEFT);
        idle();
        // One animated push and one idle() fire each hook exactly once.
        assertEquals(1, screen.started);
        assertEquals(1, screen.completed);
    }

    @Test
    public void getAnimationGivesAStyleFourAnimationsOrNull() {
        // Slide-left gives enter, exit, pop enter and pop exit in that order, while empty and
        // unknown styles give null.
        assertArrayEquals(new int[]{R.anim.cit_slide_in_right, R.anim.cit_slide_out_left, R.anim.cit_slide_in_left, R.anim.cit_slide_out_right},
                CITNavigationConstants.getAnimation(CITNavigationConstants.ANIMATION_SLIDE_LEFT));
        assertNull(CITNavigationConstants.getAnimation(""));
        assertNull(CITNavigationConstants.getAnimation("spin"));
    }
}
