package com.teldavo.navigation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * The navigation state that screens, tab containers and the tab bar reach through their hosting
 * activity: the current and side fragments, the tab host and its specs, the active fragment
 * manager and the sliding menu.
 */
public interface INavigationCIT {

    /**
     * Null is accepted, so the tab host can be cleared.
     */
    void setTabHost(@Nullable FragmentTabHost fragmentTabHost);

    @Nullable
    FragmentTabHost getTabHost();

    void setCurrentFragment(@NonNull Fragment fragment);

    @NonNull
    Fragment getCurrentFragment();

    void setLeftSideFragment(@NonNull Fragment fragment);

    @Nullable
    Fragment getLeftSideFragment();

    void setRightSideFragment(@NonNull Fragment fragment);

    @Nullable
    Fragment getRightSideFragment();

    /**
     * Never null; screens use it to reach the CITActivity that hosts them.
     */
    @NonNull
    CITActivity getActivityCIT();

    @Nullable
    ArrayList<TabSpecDetails> getListTabSpec();

    /**
     * The getter may give null, but the setter takes only a non-null manager, so once it is set it
     * cannot be cleared.
     */
    @Nullable
    FragmentManager getFragmentManagerCIT();

    void setFragmentManagerCIT(@NonNull FragmentManager fm);

    @Nullable
    SlidingMenu getSlidingMenu();

    @Nullable
    CITLeftSlideContainer getLeftSliderContainer();

    /**
     * Either container may be null, so callers must check before they use it.
     */
    @Nullable
    CITRightSlideContainer getRightSliderContainer();
}
