/*
 * Runs a single-activity navigation scheme on support-library fragment managers, with three kinds
 * of back stack. Full-screen screens go on the activity's own back stack, tab screens go on a
 * per-tab container's child stack, and side-panel screens go on the child stack of a left or right
 * slide container attached through SlidingMenu. Every push follows the same path: pick a fragment
 * manager, write "layout_name" and a screen-type key into the fragment's arguments, replace a
 * fixed container id, and add a back stack entry named by the caller. The "cit-tab-content" screen
 * type is what getFragmentManagerCIT and popBackStack compare against the current fragment to
 * decide which stack a pop or nested push acts on. A tab bar push must run before the tab methods,
 * which check the tab details and list it stores, and a slide panel push must come before any call
 * that looks up a slide container.
 */
package com.teldavo.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import teldavo.citnavigationlib.R;

import java.util.ArrayList;

public class CITActivity extends AppCompatActivity implements INavigationCIT {
    /**
     * Log tag used by the slide panel error path.
     */
    private String TAG = CITActivity.class.getSimpleName();
    public static boolean LOG_NAVIGATION_LIBRARY = true;
    /**
     * Filled in through the INavigationCIT setters; currentFragment drives animation, stack
     * routing and back handling, and stays null until setCurrentFragment runs.
     */
    private Fragment currentFragment, rightSideFragment, leftSideFragment;
    private FragmentTabHost fragmentTabHost;
    /**
     * Cached result of getFragmentManagerCIT. It is recomputed on each call, except when the
     * current screen is tab content and no tab container is found; then the last stored manager is
     * returned.
     */
    private FragmentManager tabFragmentManager;
    /**
     * Created by the first pushSlidePanel call or injected through setSlideMenu. Once non-null,
     * later pushSlidePanel calls keep its settings and only swap the panel views.
     */
    private SlidingMenu menu;
    /**
     * Taken from the details passed to a tab bar push; while it is null, the tab methods below do
     * nothing.
     */
    private ArrayList<TabSpecDetails> listTabSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity has no layout resource. This white frame with id cit_activity_framecontent
        // is the container that every activity-level push and the tab bar replace into.
        FrameLayout cit_activity_container = new FrameLayout(this);
        cit_activity_container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cit_activity_container.setBackgroundColor(Color.WHITE);
        cit_activity_container.setId(R.id.cit_activity_framecontent);
        setContentView(cit_activity_container);
    }

    // Reference width the slide panel widths are designed against.
    public static int BASE_WIDTH = 320;

    /**
     * Returns the behind offset in pixels: the part of the screen left uncovered when a panel of
     * dpWidth is open. It scales the screen width by the share of BASE_WIDTH that the panel does
     * not use. Example: dpWidth 260 on a 1080 px display gives an offset of 60, then 1080 * 60 /
     * 320 = 202 after integer division, so the panel spans about 878 px. A dpWidth above 320 gives
     * a negative offset.
     */
    public int getPercentage(int dpWidth) {
        int widthOffset = BASE_WIDTH - dpWidth;
        int totalpx = 0;
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13; older versions fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            mDisplay.getSize(size);
            totalpx = size.x;
        } else {
            totalpx = mDisplay.getWidth();
        }
        // Multiplying before dividing keeps precision in integer arithmetic; dividing first would
        // truncate 60 / 320 to 0.
        return (totalpx * widthOffset) / BASE_WIDTH;
    }

    public void setSlideMenu(SlidingMenu menu) {
        this.menu = menu;
    }

    /**
     * Sets up a single panel. Type 0 puts a CITLeftSlideContainer into the primary menu and type 1
     * a CITRightSlideContainer; any other type configures the menu but adds no panel. Each
     * container gets the details object and its side-panel fragment before it is committed under
     * the fixed tag that the lookup methods search for.
     */
    public void pushSlidePanel(final CITSlidePanelDetails citSlidePanelDetails) {
        try {
            // The menu is built and attached only once. Animation, touch mode, shadow, offset and
            // fade therefore come from the first call's details; later calls only change the mode
            // and the menu view.
            if (menu == null) {
                menu = new SlidingMenu(this);
                menu.addDrawerListener(leftMenuHooks);
                if (citSlidePanelDetails.getSideMenuAnimation() != 0) {
                    // Cubic ease-out: t=0 gives 0, t=0.5 gives (-0.5)^3+1 = 0.875, and t=1 gives
                    // 1, so motion is fast at first and slows near the end.
                    Interpolator interp = new Interpolator() {
                        @Override
                        public float getInterpolation(float t) {
                            t -= 1.0f;
                            return t * t * t + 1.0f;
                        }
                    };
                    menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
                        @Override
                        public void transformCanvas(Canvas canvas, float percentOpen) {
                            // Re-reads the animation value on each frame from the first call's
                            // details. Value 3 zooms the panel from 75% to full size, so
                            // percentOpen 0.5 gives 0.875. Value 2 slides it up by its own height
                            // along the ease-out curve. Any other non-zero value leaves the canvas
                            // unchanged.
                            switch (citSlidePanelDetails.getSideMenuAnimation()) {
                                case 3:
                                    float scale = (float) (percentOpen * 0.25 + 0.75);
                                    canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
                                    break;
                                case 2:
                                    canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
                                    break;
                            }
                        }
                    });


                }
                // Full-screen touch mode lets a swipe anywhere on the content open the panel;
                // TOUCHMODE_NONE leaves opening to code.
                menu.setTouchModeAbove(citSlidePanelDetails.isSwipeEnable() ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
                menu.setFadeEnabled(true);
                menu.setShadowWidth(citSlidePanelDetails.getShadowWidth());
                // The drawable from the details is set first, then replaced by the library shadow
                // when shadows are on; any type other than 0 gets the right-facing asset.
                menu.setShadowDrawable(citSlidePanelDetails.getShadowDrawable());
                if (citSlidePanelDetails.isShadowEnable()) {
                    if (citSlidePanelDetails.getSlidePanelType() == 0)
                        menu.setShadowDrawable(R.drawable.shadow);
                    else
                        menu.setShadowDrawable(R.drawable.shadowright);

                }

                menu.setBehindOffset(getPercentage(citSlidePanelDetails.getSlideWidth()));
                menu.setFadeDegree(citSlidePanelDetails.getFadeDegree());
                // SLIDING_WINDOW moves the whole window including the action bar; SLIDING_CONTENT
                // moves only the content below it.
                menu.attachToActivity(this, citSlidePanelDetails.isSlideWithActionBar() ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT, false);
            }

            // A fresh white frame is made on each call and given the panel id. setMenu puts it in
            // the view tree, so the replace below has a container with that id to fill.
            FrameLayout cit_slide_container = new FrameLayout(this);
            cit_slide_container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            cit_slide_container.setBackgroundColor(Color.WHITE);

            if (citSlidePanelDetails.getSlidePanelType() == 0) {
                cit_slide_container.setId(R.id.cit_left_slide_view);
                menu.setMode(SlidingMenu.LEFT);
                menu.setMenu(cit_slide_container);
                Bundle fragmentBundle = new Bundle();
                // These are the same two argument keys that pushInsideSlidePanel writes for
                // screens opened inside the panel.
                fragmentBundle.putString("cit-screen-type", "left-slide-content");
                fragmentBundle.putString("layout_name", citSlidePanelDetails.getLayoutName());
                CITLeftSlideContainer citLeftSlideContainer = new CITLeftSlideContainer();
                citLeftSlideContainer.setCustomLeftSlideFragment(citSlidePanelDetails.getSidePanelFragment());
                citLeftSlideContainer.setLeftSlidePanelDetails(citSlidePanelDetails);
                citLeftSlideContainer.setArguments(fragmentBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.cit_left_slide_view, citLeftSlideContainer, "cit_slide_left_container").commit();
            }
            if (citSlidePanelDetails.getSlidePanelType() == 1) {
                cit_slide_container.setId(R.id.cit_right_slide_view);
                menu.setMode(SlidingMenu.RIGHT);
                menu.setMenu(cit_slide_container);
                Bundle fragmentBundle = new Bundle();
                fragmentBundle.putString("cit-screen-type", "right-slide-content");
                fragmentBundle.putString("layout_name", citSlidePanelDetails.getLayoutName());
                CITRightSlideContainer citRightSlideContainer = new CITRightSlideContainer();
                citRightSlideContainer.setCustomRightSlideFragment(citSlidePanelDetails.getSidePanelFragment());
                citRightSlideContainer.setRightSlidePanelDetails(citSlidePanelDetails);
                citRightSlideContainer.setArguments(fragmentBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.cit_right_slide_view, citRightSlideContainer, "cit_slide_right_container").commit();

            }
        } catch (Exception e) {
            // The error is logged and rethrown unchanged. Only unchecked exceptions can reach this
            // point, which is why the method needs no throws clause.
            Log.e(TAG, "" + e.getMessage());
            throw e;
        }
    }

    /**
     * Sets up both panels in LEFT_RIGHT mode: the left container becomes the primary menu and the
     * right one the secondary menu, under the same fixed tags as the single-panel version. As
     * there, menu settings apply only when the menu does not exist yet.
     */
    public void pushSlidePanel(final CITSlidePanelDetails leftSlidePanelDetails, final CITSlidePanelDetails rightSlidePanelDetails) {
        if (menu == null) {
            menu = new SlidingMenu(this);
            menu.addDrawerListener(leftMenuHooks);
            // Touch mode, offset, fade and attach mode come from the left details only; the right
            // details contribute just animation and shadow.
            menu.setTouchModeAbove(leftSlidePanelDetails.isSwipeEnable() ? SlidingMenu.TOUCHMODE_FULLSCREEN
                    : SlidingMenu.TOUCHMODE_NONE);
            menu.setShadowWidth(leftSlidePanelDetails.getShadowWidth());
            // The right panel's animation wins when both are non-zero. Left 3 and right 2 gives 2
            // for both panels, while left 3 and right 0 keeps 3.
            int animation = 0;
            if (leftSlidePanelDetails.getSideMenuAnimation() != 0) {
                animation = leftSlidePanelDetails.getSideMenuAnimation();
            }
            if (rightSlidePanelDetails.getSideMenuAnimation() != 0) {
                animation = rightSlidePanelDetails.getSideMenuAnimation();
            }
            if (animation != 0) {
                //Create Interpolator
                Interpolator interp = new Interpolator() {
                    @Override
                    public float getInterpolation(float t) {
                        t -= 1.0f;
                        return t * t * t + 1.0f;
                    }
                };
                // Copied to a final local so the anonymous transformer can capture it. Unlike the
                // single-panel version, the value is fixed when the menu is built.
                final int finalAnimation = animation;
                menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
                    @Override
                    public void transformCanvas(Canvas canvas, float percentOpen) {
                        switch (finalAnimation) {
                            case 2:
                                canvas.translate(0, canvas.getHeight()
                                        * (1 - interp.getInterpolation(percentOpen)));
                                break;
                            case 3:
                                float scale = (float) (percentOpen * 0.25 + 0.75);
                                canvas.scale(scale, scale, canvas.getWidth() / 2,
                                        canvas.getHeight() / 2);
                                break;
                        }
                    }

                });
            }

            // The left shadow is applied only when the left details carry type 0.
            if (leftSlidePanelDetails.isShadowEnable()) {
                if (leftSlidePanelDetails.getSlidePanelType() == 0)
                    menu.setShadowDrawable(R.drawable.shadow);
            }

            // When the right shadow is on, its width replaces the left width, and both drawables
            // are set: shadow for the primary panel and shadowright for the secondary one.
            if (rightSlidePanelDetails.isShadowEnable()) {
                menu.setShadowWidth(rightSlidePanelDetails.getShadowWidth());
                if (rightSlidePanelDetails.getSlidePanelType() == 1) {
                    menu.setShadowDrawable(R.drawable.shadow);
                    menu.setSecondaryShadowDrawable(R.drawable.shadowright);
                }
            }

            menu.setBehindOffset(getPercentage(leftSlidePanelDetails.getSlideWidth()));
            menu.setFadeDegree(leftSlidePanelDetails.getFadeDegree());
            menu.attachToActivity(this, leftSlidePanelDetails.isSlideWithActionBar() ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
        }

        // Both panel frames are rebuilt and their fragments replaced on every call, even when the
        // menu already existed.
        FrameLayout cit_slide_container = new FrameLayout(this);
        cit_slide_container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cit_slide_container.setBackgroundColor(Color.WHITE);
        cit_slide_container.setId(R.id.cit_left_slide_view);
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setMenu(cit_slide_container);
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("cit-screen-type", "left-slide-content");
        fragmentBundle.putString("layout_name", leftSlidePanelDetails.getLayoutName());
        CITLeftSlideContainer citLeftSlideContainer = new CITLeftSlideContainer();
        citLeftSlideContainer.setCustomLeftSlideFragment(leftSlidePanelDetails.getSidePanelFragment());
        citLeftSlideContainer.setLeftSlidePanelDetails(leftSlidePanelDetails);
        citLeftSlideContainer.setArguments(fragmentBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.cit_left_slide_view, citLeftSlideContainer, "cit_slide_left_container").commit();


        // The variable is reused for the second frame; the first frame already belongs to the
        // menu.
        cit_slide_container = new FrameLayout(this);
        cit_slide_container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cit_slide_container.setBackgroundColor(Color.WHITE);

        cit_slide_container.setId(R.id.cit_right_slide_view);
        menu.setSecondaryMenu(cit_slide_container);
        fragmentBundle = new Bundle();
        fragmentBundle.putString("cit-screen-type", "right-slide-content");
        fragmentBundle.putString("layout_name", rightSlidePanelDetails.getLayoutName());
        CITRightSlideContainer citRightSlideContainer = new CITRightSlideContainer();
        citRightSlideContainer.setCustomRightSlideFragment(rightSlidePanelDetails.getSidePanelFragment());
        citRightSlideContainer.setRightSlidePanelDetails(rightSlidePanelDetails);
        citRightSlideContainer.setArguments(fragmentBundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.cit_right_slide_view, citRightSlideContainer, "cit_slide_right_container").commit();
    }

    /**
     * Empties the child back stack of one slide container: mode 0 selects the left container and
     * any other value the right. A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
     * popBackStack is asynchronous, so the stack is empty only after pending transactions run. The
     * cast requires the tagged fragment to be a CITFragment.
     */
    public void popSlidePanelScreen(@CITNavigationConstants.SlidePanelMode int slidePanelMode, String fragmentLayoutName) {
        if (slidePanelMode == 0) {
            CITFragment citFragment = (CITFragment) getSupportFragmentManager().findFragmentByTag("cit_slide_left_container");
            if (citFragment != null) {
                FragmentManager fm = citFragment.getChildFragmentManager();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            CITFragment citFragment = (CITFragment) getSupportFragmentManager().findFragmentByTag("cit_slide_right_container");
            if (citFragment != null) {
                FragmentManager fm = citFragment.getChildFragmentManager();
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    // Runs the hooks below as the menu opens and closes the left panel.
    private final DrawerLayout.SimpleDrawerListener leftMenuHooks = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            // Only the left frame's id triggers the hooks, so opening or closing the right panel
            // calls neither of them.
            if (drawerView.getId() == R.id.cit_left_slide_view)
                onLeftMenuOpened();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (drawerView.getId() == R.id.cit_left_slide_view)
                onLeftMenuClosed();
        }
    };

    /**
     * Empty by default; a subclass can override it to react when the left panel has opened.
     */
    public void onLeftMenuOpened() {

    }

    /**
     * Empty counterpart, called when the left panel has closed.
     */
    public void onLeftMenuClosed() {

    }

    /**
     * Shows a screen inside an existing slide panel by replacing the inner container on that
     * panel's child fragment manager. Nothing happens if the panel for slidePanelMode was never
     * pushed. The new fragment inherits the panel details held by the container, so deeper screens
     * share the panel's settings. When isAddedToStackByDefault is false, the top entry is swapped
     * instead of stacked: with entries A then B, pushing C pops B and adds C under B's name,
     * leaving A then C.
     */
    public void pushInsideSlidePanel(@CITNavigationConstants.SlidePanelMode int slidePanelMode, @NonNull String layoutname, @Nullable CITFragment fragment, @Nullable Bundle bundle, @Nullable String addToBackStackName, boolean isAddedToStackByDefault) {
        Fragment mCITSlideContainer = getSupportFragmentManager().findFragmentByTag(0 == slidePanelMode ? "cit_slide_left_container" : "cit_slide_right_container");
        if (null != mCITSlideContainer) {
            CITFragment mCITFragment = (CITFragment) mCITSlideContainer;
            FragmentManager citSlideFragmentManager = mCITSlideContainer.getChildFragmentManager();
            // --------set current Fragment slide panel details in the new Fragment
            if (fragment == null)
                fragment = new CITFragment();
            if (0 == slidePanelMode)
                fragment.setLeftSlidePanelDetails(mCITFragment.getLeftSlidePanelDetails());
            else
                fragment.setRightSlidePanelDetails(mCITFragment.getRightSlidePanelDetails());
            // --------check and set bundle.
            if (bundle == null && fragment.getArguments() != null)
                bundle = fragment.getArguments();
            else if (bundle == null)
                bundle = new Bundle();

            if (slidePanelMode == 0)
                bundle.putString("cit-screen-type", "left-slide-content");
            else
                bundle.putString("cit-screen-type", "right-slide-content");
            bundle.putString("layout_name", layoutname);
            fragment.setArguments(bundle);
            FragmentTransaction ft = citSlideFragmentManager.beginTransaction();
            // The replace targets the inner container inside the slide container's view, not the
            // frame made in pushSlidePanel. The fragment is tagged with layoutname.
            if (slidePanelMode == 0)
                ft.replace(R.id.cit_left_slide_container, fragment, layoutname);
            else
                ft.replace(R.id.cit_right_slide_container, fragment, layoutname);
            fragment.setShouldCall(true);
            if (isAddedToStackByDefault) {
                ft.addToBackStack(addToBackStackName);
            } else {
                // Index of the top entry, or -1 when the panel stack is empty. In that case
                // nothing is renamed, popBackStackImmediate finds nothing to pop, and the entry
                // takes the caller's name.
                int count = citSlideFragmentManager.getBackStackEntryCount() - 1;
                if (count >= 0) {
                    FragmentManager.BackStackEntry backEntry = citSlideFragmentManager
                            .getBackStackEntryAt(count);
                    if (null != backEntry) {
                        // The entry name is used as a tag, which finds a fragment only when the
                        // entry was named after that fragment's tag. On a match, that tag becomes
                        // the new entry's name and the replaced fragment's shouldCall flag is
                        // cleared.
                        CITFragment citFragment = (CITFragment) citSlideFragmentManager.findFragmentByTag(backEntry.getName());
                        if (null != citFragment) {
                            addToBackStackName = citFragment.getTag();
                            citFragment.setShouldCall(false);
                        }
                    }
                }
                // The top entry is popped synchronously before the new transaction commits, so the
                // new entry takes the old one's place.
                citSlideFragmentManager.popBackStackImmediate();
                ft.addToBackStack(addToBackStackName);
            }
            ft.commit();
        }
    }

    /**
     * Treats null, empty, whitespace-only and the text "null" in any case as empty. The "null"
     * test runs on the untrimmed text, so " null " counts as non-empty.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        if (str == null || TextUtils.isEmpty(str.toString().trim()) || "null".equalsIgnoreCase(str.toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pops back to an existing screen instead of pushing a duplicate. With shouldPop set, the
     * activity back stack is scanned from the oldest entry for a name equal to layoutname,
     * ignoring case. The first match triggers pop(layoutname) and ends the call, but only if its
     * fragment is still found by that tag, reports isAddedToStack, and differs from the requested
     * entry name. Otherwise a normal push runs.
     */
    public void pushButPopIfLoaded(@NonNull String layoutname, @Nullable CITFragment fragment, Bundle bundle, String addToBackStackName, boolean shouldPop, boolean isAddedToStackByDefault, boolean isAnimationEnabled, String animationStyle) {
        if (shouldPop) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(i);
                if (layoutname
                        .equalsIgnoreCase(backEntry.getName())) {
                    // findFragmentByTag matches exactly, so an entry that matched only by ignoring
                    // case finds no fragment and the scan continues.
                    CITFragment citFragment = (CITFragment) getSupportFragmentManager().findFragmentByTag(backEntry.getName());
                    if (citFragment != null && citFragment.isAddedToStack()
                            && !layoutname.equalsIgnoreCase(addToBackStackName)) {
                        // pop tries the manager from getFragmentManagerCIT first, and
                        // POP_BACK_STACK_INCLUSIVE removes the matched entry and everything above
                        // it.
                        pop(layoutname);
                        return;
                    }
                }
            }
        }
        push(layoutname, fragment, bundle, addToBackStackName, isAddedToStackByDefault, isAnimationEnabled, animationStyle);
    }

    /**
     * Switching tabs sets the shared static flag that turns animation off. pushInsideTab, the back
     * key, and push with a screen already showing clear it again.
     */
    public void onTabChanged(String tabId) {
        Log.e("onTabChanged", tabId);
        disableAnimation = true;
    }

    /**
     * Tab-level counterpart of pushButPopIfLoaded. The scan covers the stack chosen by
     * getFragmentManagerCIT: the current tab's child stack when the current fragment is tab
     * content, the activity stack otherwise. A miss falls through to pushInsideTab.
     */
    public void pushInsideTabButPopIfLoaded(@NonNull String layoutname, @Nullable CITFragment fragment, Bundle bundle, String addToBackStackName, boolean shouldPop, boolean isAddedToStackByDefault, boolean isAnimationEnabled, @CITNavigationConstants.NavigationAnimation String animationStyle) {
        FragmentManager fm = getFragmentManagerCIT();
        if (shouldPop && fm != null) {
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(i);
                if (layoutname
                        .equalsIgnoreCase(backEntry.getName())) {
                    CITFragment citFragment = (CITFragment) fm.findFragmentByTag(backEntry.getName());
                    if (citFragment != null && citFragment.isAddedToStack()
                            && !layoutname.equalsIgnoreCase(addToBackStackName)) {
                        pop(layoutname);
                        return;
                    }
                }
            }
        }
        pushInsideTab(layoutname, fragment, bundle, addToBackStackName, isAddedToStackByDefault, isAnimationEnabled, animationStyle);
    }

    /**
     * Returns the tab at index to its root. A tab that is not showing gets a
     * "popToRootViewController" request recorded through updateTabSpecDetailsMap. The showing tab
     * is cleared at once with pop(null), which removes every entry of the stack
     * getFragmentManagerCIT picks. index must be a valid position in the tab list, because get
     * runs before the container check.
     */
    public void popRootViewController(int index) {
        if (null != getTabHost() && tabBarDetails != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
            CITTabContainer citTabContainer = getTabContainer(index);
            TabSpecDetails currentRootTabDetails = getListTabSpec().get(index);
            if (null != citTabContainer) {
                if (getTabHost().getCurrentTab() != index) {
                    citTabContainer.updateTabSpecDetailsMap("popToRootViewController", currentRootTabDetails);
                } else if (citTabContainer.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    pop(null);
                }
            }
        }
    }

    /**
     * Finds the container fragment for a tab. The tab bar fragment is looked up as "top_tabbar"
     * when the alignment is 1 and "bottom_tabbar" otherwise; its child manager is then searched
     * for "cit_tab_container_" plus the index. Returns null before any tab bar push, when either
     * fragment is missing, or when the found fragment is not a CITTabContainer. isInstance is
     * false for null, so a missing child needs no separate check.
     */
    @Nullable
    public CITTabContainer getTabContainer(int index) {
        if (tabBarDetails != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
            String tabTag = tabBarDetails.getTabBarAlignment() == 1 ? "top_tabbar" : "bottom_tabbar";
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTag);
            if (null != fragment) {
                Fragment mContainer = fragment.getChildFragmentManager().findFragmentByTag("cit_tab_container_" + index);
                if (CITTabContainer.class.isInstance(mContainer)) {
                    return (CITTabContainer) mContainer;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the root screen of tab index. The tab spec's layout name and fragment are changed
     * first, even when no container is found. A hidden tab gets the change recorded in its
     * container. The showing tab has its stack emptied, and the new root is pushed inside the tab
     * with the old root's name as the entry name and isAddedToStackByDefault false.
     */
    public void changeRootViewController(int index, @Nullable CITFragment fragment, @NonNull String layoutname, boolean isAnimationEnabled, @CITNavigationConstants.NavigationAnimation String animationStyle) {
        if (null != getTabHost() && tabBarDetails != null && !tabBarDetails.getListTabSpecDetails().isEmpty()) {
            CITTabContainer citTabContainer = getTabContainer(index);
            TabSpecDetails currentRootTabDetails = tabBarDetails.getListTabSpecDetails().get(index);
            String existingTopScreenName = currentRootTabDetails.getLayoutName();
            currentRootTabDetails.setLayoutName(layoutname);
            if (fragment == null)
                fragment = new CITFragment();
            currentRootTabDetails.setFragment(fragment);
            if (null != citTabContainer) {
                if (getTabHost().getCurrentTab() != index) {
                    citTabContainer.updateTabSpecDetailsMap("changeRootViewController", currentRootTabDetails);
                } else {
                    if (citTabContainer.getChildFragmentManager().getBackStackEntryCount() > 0)
                        pop(null);
                    pushInsideTab(layoutname, fragment, null, existingTopScreenName, false, isAnimationEnabled, animationStyle);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Back stack size expected once the last activity-level push commits: the count before it plus
     * one, so pushing onto 2 entries stores 3. Commit runs later, so the count is read beforehand
     * and adjusted.
     */
    private int supportFMPrevCount;

    public int getSupportFMPrevCount() {
        return supportFMPrevCount;
    }

    /**
     * Replaces the activity frame with a screen and tags the fragment with layoutname. After the
     * first screen, the back stack entry is named addToBackstackName. The first screen, pushed
     * when no fragment is current, gets an unnamed entry and is marked as not added to the stack.
     * When a screen is already showing and isAddedToStackByDefault is false, that screen is marked
     * not added and registered as a back stack listener on the activity manager after the commit.
     */
    public void push(@NonNull String layoutname, @Nullable CITFragment fragment, @Nullable Bundle bundle, @Nullable String addToBackstackName, boolean isAddedToStackByDefault, boolean isAnimationEnabled, @CITNavigationConstants.NavigationAnimation String animationStyle) {
        try {
            supportFMPrevCount = getSupportFragmentManager().getBackStackEntryCount() + 1;
            if (fragment == null)
                fragment = new CITFragment();
            // --------check and set bundle.
            if (bundle == null && fragment.getArguments() != null)
                bundle = fragment.getArguments();
            else if (bundle == null)
                bundle = new Bundle();
            // Both keys hold the layout name. Here "cit-normal-content" is written where tab and
            // panel pushes write "cit-screen-type".
            bundle.putString("layout_name", layoutname);
            bundle.putString("cit-normal-content", layoutname);
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            CITFragment citFragment = (CITFragment) getCurrentFragment();
            // Entries named after a tab bar tag never animate, whatever the caller passed.
            if ("bottom_tabbar".equalsIgnoreCase(addToBackstackName) || "top_tabbar".equalsIgnoreCase(addToBackstackName)) {
                isAnimationEnabled = false;
            }
            if (null != citFragment)
                disableAnimation = false;
            if (isAnimationEnabled) {
                // The four resource ids go to enter, exit, pop enter and pop exit in that order; a
                // null array leaves the default transitions.
                int animationList[] = CITNavigationConstants.getAnimation(animationStyle);
                if (null != animationList) {
                    ft.setCustomAnimations(animationList[0], animationList[1], animationList[2], animationList[3]);
                }
            }
            ft.replace(R.id.cit_activity_framecontent, fragment, layoutname);
            fragment.setShouldCall(true);
            // The first screen's entry is unnamed, and popBackStack finishes the activity instead
            // of popping it while it is the only entry, so the white frame is never left empty by
            // the back key.
            if (citFragment == null) {
                ft.addToBackStack(null);
                fragment.addedToStack(false);
            } else {
                ft.addToBackStack(addToBackstackName);
            }
            ft.commit();
            // Requires an earlier entry: with prevCount 1, meaning the stack was empty before this
            // push, nothing is registered. A listener is added on each qualifying push and is not
            // removed here.
            if (supportFMPrevCount > 1 && citFragment != null && !isAddedToStackByDefault) {
                citFragment.addedToStack(false);
                getSupportFragmentManager().addOnBackStackChangedListener(citFragment);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * The back key first closes an open side panel and stops there; a screen is popped only when
     * both panels are closed.
     */
    @Override
    public void onBackPressed() {
        disableAnimation = false;
        boolean isSlideMenuOpen = false;
        if (null != getSlidingMenu()) {
            // Read before toggling, because toggle changes what isMenuShowing reports.
            isSlideMenuOpen = getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing();
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle(true);
            } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().toggle(true);
            }
        }
        if (!isSlideMenuOpen) {
            popBackStack();
        }
    }

    /**
     * Pops the current tab's child stack when the current fragment reports "cit-tab-content" and
     * that stack has entries. Otherwise it pops the activity stack, finishing the activity when
     * exactly one entry remains. Example: a tab stack with 2 entries loses its top one, while an
     * empty tab stack falls through to the activity stack.
     */
    public void popBackStack() {
        String fragmentScreenType = "";
        if (IFragmentDetails.class.isInstance(getCurrentFragment())) {
            IFragmentDetails iFragmentDetails = (IFragmentDetails) getCurrentFragment();
            fragmentScreenType = iFragmentDetails.getFragmentScreenType();
        }

        boolean isPopDone = false;
        if ("cit-tab-content".equalsIgnoreCase(fragmentScreenType) && getFragmentManagerCIT() != null) {
            // The count check comes first, so no pop is attempted on an empty tab stack; the
            // result is true only if an entry was removed.
            isPopDone = (getFragmentManagerCIT().getBackStackEntryCount() > 0) && getFragmentManagerCIT().popBackStackImmediate();
        }

        if (isPopDone) {
            return;
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                finish();
            else
                getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * The theme-aware overload exists from API 21; older versions use the deprecated
     * single-argument call.
     */
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getResources().getDrawable(id, context.getTheme());
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Shows the tab bar fragment in the activity frame with no animation. It is tagged
     * "bottom_tabbar" for alignment 0 and "top_tabbar" otherwise, and the default tab index goes
     * in its arguments. The details and tab list are stored on the activity, where the tab methods
     * read them. The entry joins the back stack only when isAddedToStackByDefault is true.
     */
    public void pushTabBar(CITTabBarDetails tabBarDetails, @Nullable String addToBackstackName, boolean isAddedToStackByDefault) {
        Bundle bundle = new Bundle();
        CITTabFragment tabFragment = new CITTabFragment();
        tabFragment.setTabBarDetails(tabBarDetails);
        this.tabBarDetails = tabBarDetails;
        this.listTabSpec = tabBarDetails.getListTabSpecDetails();
        String layoutname = tabBarDetails.getTabBarAlignment() == 0 ? "bottom_tabbar" : "top_tabbar";
        bundle.putString("layout_name", layoutname);
        bundle.putInt("default-selected-tab-index", tabBarDetails.getDefaultSelectedTab());
        tabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (!isEmpty(layoutname)) {
            ft.replace(R.id.cit_activity_framecontent, tabFragment, layoutname);
        } else {
            ft.replace(R.id.cit_activity_framecontent, tabFragment);
        }
        if (isAddedToStackByDefault) {
            ft.addToBackStack(addToBackstackName);
        }
        ft.commit();
    }

    /**
     * Any open side panel is toggled shut before finish is called.
     */
    public void exitFromApplication() {
        if (null != getSlidingMenu()) {
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle(true);
            } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().toggle(true);
            }
        }
        finish();
    }

    /**
     * Like pushTabBar, but first scans the activity back stack for an entry named after the tab
     * bar tag, ignoring case. On a match it pops back through that entry and pushes nothing.
     * Otherwise it pushes the tab bar with optional animation, following push's rules for the
     * first screen and the back stack listener.
     */
    public void pushTabBarButPopIfLoaded(CITTabBarDetails tabBarDetails, @Nullable String addToBackstackName, boolean isAddedToStackByDefault, boolean isAnimationEnabled, @CITNavigationConstants.NavigationAnimation String animationStyle) {
        // Updated before the scan, so it changes even when the call ends in a pop.
        supportFMPrevCount = getSupportFragmentManager().getBackStackEntryCount() + 1;
        String layoutname = tabBarDetails.getTabBarAlignment() == 0 ? "bottom_tabbar" : "top_tabbar";
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            if (layoutname
                    .equalsIgnoreCase(backEntry.getName())) {
                pop(layoutname);
                return;
            }
        }
        Bundle bundle = new Bundle();
        CITTabFragment tabFragment = new CITTabFragment();
        tabFragment.setTabBarDetails(tabBarDetails);
        this.tabBarDetails = tabBarDetails;
        this.listTabSpec = tabBarDetails.getListTabSpecDetails();
        bundle.putString("layout_name", layoutname);
        bundle.putInt("default-selected-tab-index", tabBarDetails.getDefaultSelectedTab());
        tabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        CITFragment citFragment = (CITFragment) getCurrentFragment();
        if (isAnimationEnabled) {
            int animationList[] = CITNavigationConstants.getAnimation(animationStyle);
            if (null != animationList) {
                ft.setCustomAnimations(animationList[0], animationList[1], animationList[2], animationList[3]);
            }
        }
        if (!isEmpty(layoutname)) {
            ft.replace(R.id.cit_activity_framecontent, tabFragment, layoutname);
        } else {
            ft.replace(R.id.cit_activity_framecontent, tabFragment);
        }
        if (citFragment == null) {
            ft.addToBackStack(null);
            tabFragment.addedToStack(false);
        } else {
            ft.addToBackStack(addToBackstackName);
        }
        ft.commit();
        if (supportFMPrevCount > 1 && citFragment != null && !isAddedToStackByDefault) {
            citFragment.addedToStack(false);
            getSupportFragmentManager().addOnBackStackChangedListener(citFragment);
        }
    }

    private CITTabBarDetails tabBarDetails;
    public static boolean disableAnimation = false;

    /**
     * Pushes a screen onto the showing tab's stack. The manager is the current tab container's
     * child manager, or getFragmentManagerCIT when no container is found. Nothing happens without
     * a tab host, a non-empty tab list and a manager. The chosen manager is stored as the cached
     * one after the commit, so later pops without a findable container still reach this stack.
     */
    public void pushInsideTab(@NonNull String layoutname, @Nullable Fragment fragment, Bundle bundle, @Nullable String addToBackStackName, boolean isAddedToStackByDefault, boolean isAnimationEnabled, String animationStyle) {
        try {
            if (null != getTabHost() && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
                CITTabContainer citTabContainer = getTabContainer(getTabHost().getCurrentTab());
                FragmentManager citNestedFM = getFragmentManagerCIT();
                if (null != citTabContainer) {
                    citNestedFM = citTabContainer.getChildFragmentManager();
                }
                if (citNestedFM != null) {
                    if (null != citTabContainer)
                        citTabContainer.setTabFMPrevCount(citNestedFM.getBackStackEntryCount() + 1);
                    if (fragment == null)
                        fragment = new CITFragment();
                    // --------check and set bundle.
                    if (bundle == null && fragment.getArguments() != null)
                        bundle = fragment.getArguments();
                    else if (bundle == null)
                        bundle = new Bundle();
                    bundle.putString("layout_name", layoutname);
                    // The same value that popBackStack and getFragmentManagerCIT compare with the
                    // current fragment's screen type.
                    bundle.putString("cit-screen-type", "cit-tab-content");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = citNestedFM.beginTransaction();
                    disableAnimation = false;
                    if (isAnimationEnabled) {
                        int animationList[] = CITNavigationConstants.getAnimation(animationStyle);
                        if (null != animationList) {
                            ft.setCustomAnimations(animationList[0], animationList[1], animationList[2], animationList[3]);
                        }
                    }
                    ft.replace(R.id.cit_tab_container, fragment, layoutname);

                    CITFragment citFragment = null;
                    if (CITFragment.class.isInstance(getCurrentFragment())) {
                        citFragment = (CITFragment) getCurrentFragment();
                        // The showing screen is marked not added before the commit when
                        // isAddedToStackByDefault is false. The check after the commit repeats the
                        // mark and also registers the screen as a listener if the tab already had
                        // entries.
                        if (!isAddedToStackByDefault)
                            citFragment.addedToStack(false);
                    }
                    // The first entry on a tab stack is unnamed, as in push; later entries take
                    // the caller's name.
                    if (citNestedFM.getBackStackEntryCount() == 0)
                        ft.addToBackStack(null);
                    else
                        ft.addToBackStack(addToBackStackName);

                    ft.commit();
                    if (null != citTabContainer && citTabContainer.getTabFMPrevCount() > 1 && citFragment != null && !isAddedToStackByDefault) {
                        citFragment.addedToStack(false);
                        citNestedFM.addOnBackStackChangedListener(citFragment);
                    }
                    setFragmentManagerCIT(citNestedFM);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Pops back through the named entry, inclusive, on the manager from getFragmentManagerCIT.
     * popBackStackImmediate returns false when no entry has that name or nothing was popped, and
     * the same pop then runs on the activity manager. A null name with POP_BACK_STACK_INCLUSIVE
     * removes every entry of the stack it runs on.
     */
    public void pop(@Nullable String addToBackstackName) {
        boolean isPopDone = false;
        if (null != getFragmentManagerCIT()) {
            isPopDone = getFragmentManagerCIT().popBackStackImmediate(addToBackstackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (!isPopDone) {
            getSupportFragmentManager().popBackStackImmediate(addToBackstackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Clears every entry on the activity stack and leaves any tab stack alone.
     */
    public void pop() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void setTabHost(@Nullable FragmentTabHost fragmentTabHost) {
        this.fragmentTabHost = fragmentTabHost;
    }

    @Nullable
    @Override
    public FragmentTabHost getTabHost() {
        return fragmentTabHost;
    }

    @Override
    public void setCurrentFragment(@NonNull Fragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    public void setRightSideFragment(@NonNull Fragment fragment) {
        this.rightSideFragment = fragment;
    }

    @Override
    public void setLeftSideFragment(@NonNull Fragment fragment) {
        this.leftSideFragment = fragment;
    }

    @Nullable
    @Override
    public Fragment getRightSideFragment() {
        return rightSideFragment;
    }

    @Nullable
    @Override
    public Fragment getLeftSideFragment() {
        return leftSideFragment;
    }

    @NonNull
    @Override
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @NonNull
    @Override
    public CITActivity getActivityCIT() {
        return this;
    }

    @Nullable
    @Override
    public ArrayList<TabSpecDetails> getListTabSpec() {
        return listTabSpec;
    }

    /**
     * Chooses the manager that nested pushes and pops act on. A current fragment that reports
     * "cit-tab-content" with a selected tab gets that tab container's child manager; any other
     * screen type gets the activity manager. If a tab-content screen has no findable container,
     * the value cached by an earlier call or setFragmentManagerCIT is returned, and it may be
     * null.
     */
    @Nullable
    @Override
    public FragmentManager getFragmentManagerCIT() {
        String fragmentScreenType = "";
        if (IFragmentDetails.class.isInstance(getCurrentFragment())) {
            IFragmentDetails iFragmentDetails = (IFragmentDetails) getCurrentFragment();
            fragmentScreenType = iFragmentDetails.getFragmentScreenType();
        }
        if ("cit-tab-content".equalsIgnoreCase(fragmentScreenType)) {
            if (getTabHost() != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
                int currentTab = getTabHost().getCurrentTab();
                // getCurrentTab reports -1 when no tab is selected.
                if (currentTab != -1) {
                    CITTabContainer citTabContainer = getTabContainer(currentTab);
                    if (citTabContainer != null) {
                        tabFragmentManager = citTabContainer.getChildFragmentManager();
                    }
                }
            }
        } else {
            tabFragmentManager = getSupportFragmentManager();
        }
        return tabFragmentManager;
    }

    /**
     * Replaces the stored spec for one tab. -1 is ignored and a null list leaves nothing to
     * update; any other index must be in range, as ArrayList.set requires.
     */
    protected void updateTabChildTabManager(int index, TabSpecDetails tabSpecDetails) {
        if (listTabSpec != null && index != -1) {
            listTabSpec.set(index, tabSpecDetails);
        }
    }

    @Override
    public void setFragmentManagerCIT(@NonNull FragmentManager fm) {
        this.tabFragmentManager = fm;
    }

    @Nullable
    @Override
    public SlidingMenu getSlidingMenu() {
        return menu;
    }

    @Nullable
    @Override
    public CITLeftSlideContainer getLeftSliderContainer() {
        // Looks up the container by the tag pushSlidePanel committed it under. It is null before
        // the first panel push or before that commit has executed.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("cit_slide_left_container");
        if (null != fragment) {
            return (CITLeftSlideContainer) fragment;
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public CITRightSlideContainer getRightSliderContainer() {
        // Same lookup for the right container and its tag; the cast requires the tagged fragment
        // to be a CITRightSlideContainer.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("cit_slide_right_container");
        if (null != fragment) {
            return (CITRightSlideContainer) fragment;
        } else {
            return null;
        }
    }
}
