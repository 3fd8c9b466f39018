/*
 * Tests the slide panels that pushSlidePanel sets up around the activity content. The panels are
 * read back through the SlidingMenu and the left and right container fragments. Each panel comes
 * from panel(), where side 0 is left and 1 is right, with a dpWidth of 260. Tests cover opening
 * each side, panel settings, back and exit while a panel is open, stacking screens inside the left
 * panel and AppActivity's counts of the left hooks.
 */
package com.teldavo.navigation;

import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;

import teldavo.citnavigationlib.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SlidePanelTest extends NavigationTestBase {

    /**
     * The third constructor argument is left null in every test.
     */
    private static CITSlidePanelDetails panel(int side, String layoutName) {
        return new CITSlidePanelDetails(side, layoutName, null, 260);
    }

    private SlidingMenu menu() {
        return activity.getSlidingMenu();
    }

    private void toggle() {
        // The toggle is animated, so state is read only after idle() has let frames move the
        // panel.
        menu().toggle(true);
        idle();
    }

    /**
     * The left container stacks the panel's screens on its child manager, so this back stack count
     * is the number of screens pushed into the panel. The first screen is not counted.
     */
    private FragmentManager leftPanelScreens() {
        return activity.getLeftSliderContainer().getChildFragmentManager();
    }

    private String leftTop() {
        // The left side fragment tracks the panel's top screen, so its layout name tells which
        // panel screen shows.
        return ((CITFragment) activity.getLeftSideFragment()).getFragmentLayoutName();
    }

    @Test
    public void leftPanelShowsItsLayoutAndOpensAndCloses() {
        push("example_home", null);
        activity.pushSlidePanel(panel(0, "example_menu"));
        idle();
        assertEquals("example_menu", leftTop());
        View screen = activity.getLeftSideFragment().getView();
        toggle();
        assertTrue(menu().isMenuShowing());
        assertTrue(screen.isShown());
        // A right edge past 0 means part of the left panel view lies on screen.
        assertTrue(activity.findViewById(R.id.cit_left_slide_view).getRight() > 0);
        toggle();
        assertFalse(menu().isMenuShowing());
        // Opening and closing the panel leaves the activity's own top screen untouched.
        assertEquals("example_home", top());
    }

    @Test
    public void rightPanelOpensOnTheRight() {
        activity.pushSlidePanel(panel(1, "example_menu"));
        idle();
        toggle();
        assertTrue(menu().isMenuShowing());
        assertEquals("example_menu", ((CITFragment) activity.getRightSideFragment()).getFragmentLayoutName());
        View panel = activity.findViewById(R.id.cit_right_slide_view);
        // The right panel's right edge meets the menu's width, so it sits against the right side.
        assertEquals(menu().getWidth(), panel.getRight());
        assertTrue(activity.getRightSideFragment().getView().isShown());
    }

    @Test
    public void panelSettingsTakeEffect() {
        CITSlidePanelDetails details = panel(0, "example_menu");
        details.setSwipeEnable(false);
        details.setSlideWithActionBar(false);
        activity.pushSlidePanel(details);
        idle();
        View panel = activity.findViewById(R.id.cit_left_slide_view);
        // dpWidth 260 leaves (width * 60) / 320 px of the content in sight.
        int width = menu().getWidth();
        assertEquals(width * 60 / 320, activity.getPercentage(260));
        // For a menu 480 px wide, 480 * 60 / 320 = 90 px of content stays in sight, and the panel
        // is 390 px wide.
        assertEquals(width - width * 60 / 320, panel.getWidth());
        // With swiping off, the drawer stays locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, menu().getDrawerLockMode(panel));
        // Sliding the content only keeps the action bar out of the menu.
        assertSame(activity.findViewById(android.R.id.content), menu().getParent());
    }

    @Test
    public void bothPanelsAtOnce() {
        push("example_home", null);
        // Both sides are set up in one call.
        activity.pushSlidePanel(panel(0, "example_menu"), panel(1, "example_about"));
        idle();
        assertEquals("example_menu", leftTop());
        assertEquals("example_about", ((CITFragment) activity.getRightSideFragment()).getFragmentLayoutName());
        menu().openDrawer(Gravity.RIGHT);
        idle();
        assertTrue(menu().isSecondaryMenuShowing());
        // With the right panel open, back only closes it, so the activity neither finishes nor
        // pops and keeps 1 entry.
        activity.onBackPressed();
        idle();
        assertFalse(menu().isSecondaryMenuShowing());
        assertFalse(activity.isFinishing());
        assertEquals(1, stackCount());
    }

    @Test
    public void backClosesAnOpenPanelBeforeItPops() {
        push("example_home", null);
        push("example_details", "example_home");
        activity.pushSlidePanel(panel(0, "example_menu"));
        idle();
        toggle();
        // The first back only closes the open left panel and leaves both entries. The second back
        // pops one.
        activity.onBackPressed();
        idle();
        assertFalse(menu().isMenuShowing());
        assertEquals(2, stackCount());
        activity.onBackPressed();
        idle();
        assertEquals(1, stackCount());
    }

    @Test
    public void pushInsideSlidePanelStacksOrReplacesTheTop() {
        activity.pushSlidePanel(panel(0, "example_menu"));
        idle();
        // With its flag true, the push adds an entry to the panel's stack.
        activity.pushInsideSlidePanel(0, "example_details", null, null, "example_menu", true);
        idle();
        assertEquals("example_details", leftTop());
        assertEquals(1, leftPanelScreens().getBackStackEntryCount());
        // With its flag false, the new screen replaces the top. The count stays at 1, and the new
        // screen's view is still attached to the window.
        activity.pushInsideSlidePanel(0, "example_about", null, null, "example_details", false);
        idle();
        assertEquals("example_about", leftTop());
        assertEquals(1, leftPanelScreens().getBackStackEntryCount());
        assertTrue(activity.getLeftSideFragment().getView().isAttachedToWindow());
    }

    @Test
    public void popSlidePanelScreenGoesBackToThePanelRoot() {
        activity.pushSlidePanel(panel(0, "example_menu"));
        idle();
        activity.pushInsideSlidePanel(0, "example_details", null, null, "example_menu", true);
        activity.pushInsideSlidePanel(0, "example_about", null, null, "example_details", true);
        idle();
        // The panel's first screen was added without a back stack entry, so popping to
        // example_menu empties the stack and shows it again.
        activity.popSlidePanelScreen(0, "example_menu");
        idle();
        assertEquals(0, leftPanelScreens().getBackStackEntryCount());
        assertEquals("example_menu", leftTop());
    }

    @Test
    public void leftPanelRunsItsOpenAndCloseHooks() {
        activity.pushSlidePanel(panel(0, "example_menu"), panel(1, "example_about"));
        idle();
        // Each left open and close runs its hook once. Opening and closing the right drawer leaves
        // both counts at 1.
        toggle();
        assertEquals(1, activity.leftOpened);
        toggle();
        assertEquals(1, activity.leftClosed);
        menu().openDrawer(Gravity.RIGHT);
        idle();
        menu().closeDrawer(Gravity.RIGHT);
        idle();
        assertEquals(1, activity.leftOpened);
        assertEquals(1, activity.leftClosed);
    }

    @Test
    public void exitFromApplicationClosesTheOpenPanelAndFinishes() {
        activity.pushSlidePanel(panel(0, "example_menu"));
        idle();
        toggle();
        // Exiting while the panel is open closes the panel and finishes the activity.
        activity.exitFromApplication();
        idle();
        assertFalse(menu().isMenuShowing());
        assertTrue(activity.isFinishing());
    }
}
