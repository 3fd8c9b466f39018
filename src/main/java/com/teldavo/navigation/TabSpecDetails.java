package com.teldavo.navigation;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * This class is used to store information of one tab: its root screen and how its tab button
 * looks.
 */
public class TabSpecDetails {

    /**
     * The tab is identified by this layout name; the example passes "example_home" to
     * pushInsideTab to reach its tab.
     */
    private String layoutName;
    private Fragment fragment;
    private Bundle bundleArguments;
    private FragmentManager childFragmentManager;
    /**
     * 0 means no text and no icon; a custom tab view wins over both.
     */
    @StringRes
    private int tabBarText;
    @DrawableRes
    private int tabButtonSelector;
    private View tabButtonView;

    /**
     * A null fragment is replaced by a new CITFragment when the tab is first shown.
     */
    public TabSpecDetails(@NonNull String layoutName, @Nullable Fragment fragment) {
        this.layoutName = layoutName;
        this.fragment = fragment;
    }

    //getters and setters
    @NonNull
    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(@NonNull String layoutName) {
        this.layoutName = layoutName;
    }

    @Nullable
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(@Nullable Fragment fragment) {
        this.fragment = fragment;
    }

    @Nullable
    public Bundle getBundleArguments() {
        return bundleArguments;
    }

    public void setBundleArguments(@Nullable Bundle bundleArguments) {
        this.bundleArguments = bundleArguments;
    }

    /**
     * Set by CITTabContainer to the manager that holds this tab's stack.
     */
    public void setChildFragmentManager(@NonNull FragmentManager childFragmentManager) {
        this.childFragmentManager = childFragmentManager;
    }

    @StringRes
    public int getTabBarText() {
        return tabBarText;
    }

    /**
     * Takes a string resource id such as R.string.example_tab_home, not the text itself.
     */
    public void setTabBarText(@StringRes int tabBarText) {
        this.tabBarText = tabBarText;
    }

    @DrawableRes
    public int getTabButtonSelector() {
        return tabButtonSelector;
    }

    /**
     * A selector drawable gives the tab button a different look for each state, such as selected.
     */
    public void setTabButtonSelector(@DrawableRes int tabButtonSelector) {
        this.tabButtonSelector = tabButtonSelector;
    }

    @Nullable
    public View getTabButtonView() {
        return tabButtonView;
    }

    public void setTabButtonView(@Nullable View tabButtonView) {
        this.tabButtonView = tabButtonView;
    }
}
