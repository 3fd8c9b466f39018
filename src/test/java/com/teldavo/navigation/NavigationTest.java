/*
 * Tests activity-level navigation on the AppActivity that NavigationTestBase starts fresh before
 * each test, covering push, pushButPopIfLoaded, pop, the back button and isEmpty. Each test builds
 * a stack with the base's push helper, then reads it through top() and stackCount(). The helper
 * pushes a stacked screen without animation and runs the main looper. Calls that change the stack
 * are followed by idle() before they are checked, except where pop() is asserted at once.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import teldavo.citnavigationlib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NavigationTest extends NavigationTestBase {

    @Test
    public void startFillsTheContentWithTheContainer() {
        View content = activity.findViewById(android.R.id.content);
        View container = activity.findViewById(R.id.cit_activity_framecontent);
        // The frame that holds pushed screens is expected as a direct child of the window's
        // content view, with the same width and height.
        assertSame(content, container.getParent());
        assertEquals(content.getWidth(), container.getWidth());
        assertEquals(content.getHeight(), container.getHeight());
    }

    @Test
    public void pushShowsTheLayoutWithFragmentBundleNameAndAnimation() {
        push("example_home", null);
        CITFragment details = new CITFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        // The arguments are layout, fragment, bundle, back stack name, two flags and style. The
        // bundle should arrive as the fragment's arguments.
        activity.push("example_details", details, bundle, "example_home", true, true, CITNavigationConstants.ANIMATION_FADE);
        idle();
        assertSame(details, activity.getCurrentFragment());
        assertSame(details.getView(), ((ViewGroup) activity.findViewById(R.id.cit_activity_framecontent)).getChildAt(0));
        assertEquals("value", details.getArguments().getString("key"));
        // Entry 0 comes from the first push, whose name is null, so entry 1 is this push, named
        // after the previous screen.
        assertEquals("example_home", activity.getSupportFragmentManager().getBackStackEntryAt(1).getName());
        assertTrue(details.haveAnimationTransition());
    }

    @Test
    public void pushWithAnUnknownStyleDoesNotAnimate() {
        push("example_home", null);
        CITFragment details = new CITFragment();
        // getAnimation has no case for "spin" and returns null, so the screen gets no transition.
        activity.push("example_details", details, null, "example_home", true, true, "spin");
        idle();
        assertSame(details, activity.getCurrentFragment());
        assertFalse(details.haveAnimationTransition());
    }

    @Test
    public void pushButPopIfLoadedGoesBackToTheLoadedScreen() {
        push("example_home", null);
        push("example_about", "example_home");
        push("example_details", "example_about");
        // The entries are home (null), about (example_home) and details (example_about). With
        // about already loaded, the call pops details' entry instead of pushing, which leaves 2.
        activity.pushButPopIfLoaded("example_about", null, null, "example_details", true, true, false, null);
        idle();
        assertEquals("example_about", top());
        assertEquals(2, stackCount());
    }

    @Test
    public void pushButPopIfLoadedPushesWhenNamedSoOrNotToPop() {
        push("example_home", null);
        push("example_about", "example_home");
        // The first screen is not kept on the stack, so it is pushed again.
        activity.pushButPopIfLoaded("example_home", null, null, "example_about", true, true, false, null);
        idle();
        assertEquals(3, stackCount());
        // Its own name as the back stack name forces a fresh push.
        activity.pushButPopIfLoaded("example_about", null, null, "example_about", true, true, false, null);
        idle();
        assertEquals(4, stackCount());
        // With its first flag false, the call pushes even though example_about is loaded, giving 5
        // entries.
        activity.pushButPopIfLoaded("example_about", null, null, "example_details", false, true, false, null);
        idle();
        assertEquals(5, stackCount());
        assertEquals("example_about", top());
    }

    @Test
    public void backPopsAndTheLastScreenFinishes() {
        push("example_home", null);
        push("example_details", "example_home");
        activity.onBackPressed();
        idle();
        assertEquals("example_home", top());
        assertFalse(activity.isFinishing());
        // With only the first screen's entry left, back finishes the activity instead of popping.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popGoesToANamedEntryOrEmptiesTheStack() {
        push("example_home", null);
        push("example_about", "example_home");
        push("example_details", "example_about");
        // Popping to the entry named example_about removes that entry too. Of three entries it
        // drops the details entry, which leaves about on top with 2.
        activity.pop("example_about");
        assertEquals("example_about", top());
        assertEquals(2, stackCount());
        // With no name, every entry is cleared.
        activity.pop();
        assertEquals(0, stackCount());
    }

    @Test
    public void screenPushedUnstackedMakesBackSkipThePreviousScreen() {
        push("example_home", null);
        push("example_about", "example_home");
        activity.push("example_details", null, null, "example_about", false, false, null);
        idle();
        // Details was pushed with both flags false and has no entry of its own. Back therefore
        // pops about's entry, showing home with 1 entry left.
        activity.onBackPressed();
        idle();
        assertEquals("example_home", top());
        assertEquals(1, stackCount());
    }

    @Test
    public void isEmptyTakesBlankAndNullText() {
        // Blank text and null in any letter case count as empty. Text that holds a character
        // between spaces does not.
        assertTrue(CITActivity.isEmpty(null));
        assertTrue(CITActivity.isEmpty(""));
        assertTrue(CITActivity.isEmpty("  "));
        assertTrue(CITActivity.isEmpty("NuLL"));
        assertFalse(CITActivity.isEmpty(" a "));
    }
}
