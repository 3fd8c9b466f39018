/*
 * Tests the tab-bar navigation of the inherited test activity. A helper builds a two-tab bar, with
 * Home at index 0 and About at index 1. The tests push that bar and check four things: the tab
 * views, where the bar sits, that each tab keeps its own child back stack, and how root screens
 * are popped or replaced on the shown and hidden tabs. Each helper makes its activity call and
 * then calls idle(), so pending work runs before the assertions read state.
 */
package com.teldavo.navigation;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

import teldavo.citnavigationlib.R;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TabBarTest extends NavigationTestBase {

    /**
     * Two tabs: Home with a text label, About with an icon.
     */
    private CITTabBarDetails tabBar(int alignment, int defaultTab) {
        // The order sets each tab's index: 0 is example_home and 1 is example_about. Calls such as
        // showTab(1) and changeRootViewController(1, ...) depend on this.
        ArrayList<TabSpecDetails> tabs = new ArrayList<>();
        tabs.add(new TabSpecDetails("example_home", null));
        tabs.add(new TabSpecDetails("example_about", null));
        tabs.get(0).setTabBarText(R.string.example_tab_home);
        tabs.get(1).setTabButtonSelector(R.drawable.shadow);
        // The tests pass an alignment of 0 or 1. With 0 they expect the screen inside
        // tabFragmentContainer; with 1 they expect a "top_tabbar" fragment with the screen inside
        // android.R.id.tabcontent.
        CITTabBarDetails details = new CITTabBarDetails(tabs, alignment);
        details.setDefaultSelectedTab(defaultTab);
        return details;
    }

    private void showTabBar(int alignment, int defaultTab) {
        activity.pushTabBar(tabBar(alignment, defaultTab), null, true);
        idle();
    }

    private void showTab(int index) {
        activity.getTabHost().setCurrentTab(index);
        idle();
    }

    private void pushInsideTab(String layoutname, String addToBackStackName) {
        activity.pushInsideTab(layoutname, null, null, addToBackStackName, true, false, null);
        idle();
    }

    /**
     * Only ancestors are checked, not the view itself. The walk stops at the first parent that is
     * not a View, such as the window root, so a detached view gives false.
     */
    private static boolean isInside(View view, int parentId) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).getId() == parentId) return true;
        }
        return false;
    }

    @Test
    public void bottomTabBarShowsItsTabsAndTheDefaultTab() {
        // An alignment of 0 with default tab 1 opens About first, so the top screen must be
        // example_about rather than the first tab.
        showTabBar(0, 1);
        FragmentTabHost tabHost = activity.getTabHost();
        TabWidget tabs = tabHost.getTabWidget();
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
        assertNotNull(((ImageView) tabs.getChildTabViewAt(1).findViewById(android.R.id.icon)).getDrawable());
        assertEquals(1, tabHost.getCurrentTab());
        assertEquals("example_about", top());
        View screen = activity.getCurrentFragment().getView();
        assertTrue(isInside(screen, R.id.tabFragmentContainer));
        assertTrue(screen.isShown());
    }

    @Test
    public void topTabBarShowsItsTabsAboveTheContent() {
        showTabBar(1, 0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("top_tabbar"));
        View screen = activity.getCurrentFragment().getView();
        assertEquals("example_home", top());
        assertTrue(isInside(screen, android.R.id.tabcontent));
        // getLocationInWindow writes x into index 0 and y into index 1. Comparing the y values
        // with tabs[1] < content[1] proves the tab widget starts higher than the screen.
        int[] tabs = new int[2], content = new int[2];
        activity.getTabHost().getTabWidget().getLocationInWindow(tabs);
        screen.getLocationInWindow(content);
        assertTrue(tabs[1] < content[1]);
    }

    @Test
    public void tabBarTakesCustomViewsDividerStripAndWidth() {
        CITTabBarDetails details = tabBar(0, 0);
        View custom = new TextView(activity);
        details.getListTabSpecDetails().get(0).setTabButtonView(custom);
        // Turning fit-to-width off is expected to leave the widget's width at WRAP_CONTENT.
        details.setTabsFitToWidth(false);
        details.setTabDivider(CITActivity.getDrawable(activity, R.drawable.shadowright));
        // assertSame later checks that the strip holds this exact drawable object, not a copy with
        // equal color.
        details.setTabBarStripBackground(new ColorDrawable(0xff0000ff));
        activity.pushTabBar(details, null, true);
        idle();
        TabWidget tabs = activity.getTabHost().getTabWidget();
        assertSame(custom, tabs.getChildTabViewAt(0));
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, tabs.getLayoutParams().width);
        assertSame(details.getTabDivider(), tabs.getDividerDrawable());
        assertSame(details.getTabBarStripBackground(), activity.findViewById(R.id.tabBackground).getBackground());
    }

    @Test
    public void pushTabBarButPopIfLoadedGoesBackToTheTabBar() {
        // Home plus the tab bar gives 2 entries. Pushing details adds a third, and the second
        // pop-if-loaded call returns to the existing bar, so the count drops back to 2 instead of
        // rising to 4.
        push("example_home", null);
        activity.pushTabBarButPopIfLoaded(tabBar(0, 0), "example_home", true, false, null);
        idle();
        assertEquals(2, stackCount());
        push("example_details", "bottom_tabbar");
        activity.pushTabBarButPopIfLoaded(tabBar(0, 0), "example_details", true, false, null);
        idle();
        assertEquals(2, stackCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bottom_tabbar").isResumed());
    }

    @Test
    public void eachTabKeepsItsOwnStack() {
        showTabBar(0, 0);
        pushInsideTab("example_details", "example_home");
        // Switching tabs is expected to leave animations disabled, which the assertion after the
        // switch checks.
        showTab(1);
        assertEquals("example_about", top());
        assertTrue(CITActivity.disableAnimation);
        showTab(0);
        assertEquals("example_details", top());
        // Back first pops inside the current tab, returning to its root and leaving the outer
        // stack at one entry.
        activity.onBackPressed();
        idle();
        assertEquals("example_home", top());
        assertEquals(1, stackCount());
    }

    @Test
    public void pushInsideTabStacksOnTheCurrentTab() {
        showTabBar(0, 0);
        pushInsideTab("example_details", "example_home");
        pushInsideTab("example_about", "example_details");
        View screen = activity.getCurrentFragment().getView();
        assertEquals("example_about", top());
        assertTrue(isInside(screen, R.id.cit_tab_container) && screen.isShown());
        assertEquals(2, activity.getTabContainer(0).getChildFragmentManager().getBackStackEntryCount());
        // example_details is already in tab 0's child stack, so pop-if-loaded goes back to it: the
        // child entry count goes from 2 to 1.
        activity.pushInsideTabButPopIfLoaded("example_details", null, null, "example_about", true, true, false, null);
        idle();
        assertEquals("example_details", top());
        assertEquals(1, activity.getTabContainer(0).getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void screenPushedUnstackedInATabMakesBackSkipThePreviousScreen() {
        showTabBar(0, 0);
        pushInsideTab("example_details", "example_home");
        // The false argument pushes about without a back-stack entry, so tab 0 still holds one
        // entry, for details. Back undoes that entry, lands on example_home and leaves 0 entries.
        activity.pushInsideTab("example_about", null, null, "example_details", false, false, null);
        idle();
        activity.onBackPressed();
        idle();
        assertEquals("example_home", top());
        assertEquals(0, activity.getTabContainer(0).getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void popRootViewControllerPopsTheCurrentTabNowAndAnotherWhenShown() {
        showTabBar(0, 0);
        // Popping the shown tab when nothing was pushed inside it leaves its root in place and the
        // outer stack at 1.
        activity.popRootViewController(0);
        idle();
        assertEquals(1, stackCount());
        assertEquals("example_home", top());
        showTab(1);
        pushInsideTab("example_details", "example_about");
        showTab(0);
        pushInsideTab("example_details", "example_home");
        // No idle() follows, so popping the current tab takes effect at once. Tab 1 is hidden, so
        // its entry count stays at 1 until showTab(1) applies the pop and the count reads 0.
        activity.popRootViewController(0);
        assertEquals("example_home", top());
        activity.popRootViewController(1);
        assertEquals(1, activity.getTabContainer(1).getChildFragmentManager().getBackStackEntryCount());
        showTab(1);
        assertEquals("example_about", top());
        assertEquals(0, activity.getTabContainer(1).getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void changeRootViewControllerChangesTheCurrentTabNowAndAnotherWhenShown() {
        showTabBar(0, 0);
        // The hidden tab 1 is changed first, then the shown tab 0. Only tab 0's new root is
        // visible right away.
        activity.changeRootViewController(1, null, "example_menu", false, null);
        activity.changeRootViewController(0, null, "example_details", false, null);
        idle();
        assertEquals(1, stackCount());
        assertEquals("example_details", top());
        showTab(1);
        assertEquals("example_menu", top());
        showTab(0);
        pushInsideTab("example_about", "example_details");
        activity.changeRootViewController(0, null, "example_home", false, null);
        idle();
        assertEquals("example_home", top());
        activity.changeRootViewController(1, null, "example_details", false, null);
        // Tab 1 has no view while hidden, so the change waits until it is shown. It is also
        // written into the tab spec's layout name, as the final assertion checks.
        assertNull(activity.getTabContainer(1).getView());
        showTab(1);
        assertEquals("example_details", top());
        assertEquals("example_details", activity.getListTabSpec().get(1).getLayoutName());
    }
}
