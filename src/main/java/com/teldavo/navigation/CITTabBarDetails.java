package com.teldavo.navigation;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * This class is used to store information of a tab bar, This information will be used to make
 * the tab bar and its tabs.
 */
public class CITTabBarDetails {

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show here.
     */
    private ArrayList<TabSpecDetails> listTabSpecDetails;
    /**
     * 0 is a bottom tab bar and 1 a top one.
     */
    private int tabBarAlignment;
    /**
     * Index into listTabSpecDetails; it is not checked against the list size here.
     */
    private int defaultSelectedTab = 0;
    /**
     * True by default.
     */
    private boolean tabsFitToWidth = true;
    private Drawable tabDivider;
    /**
     * Both drawables stay null until they are set.
     */
    private Drawable tabBarStripBackground;

    /**
     * The alignment is not checked; 0 gives a bottom bar and 1 a top bar.
     */
    public CITTabBarDetails(@NonNull ArrayList<TabSpecDetails> listTabSpecDetails, int tabBarAlignment) {
        this.listTabSpecDetails = listTabSpecDetails;
        this.tabBarAlignment = tabBarAlignment;
    }

    //getters and setters
    @NonNull
    public ArrayList<TabSpecDetails> getListTabSpecDetails() {
        // Returns the stored list itself, not a copy.
        return listTabSpecDetails;
    }

    public int getTabBarAlignment() {
        return tabBarAlignment;
    }

    public int getDefaultSelectedTab() {
        return defaultSelectedTab;
    }

    public void setDefaultSelectedTab(int defaultSelectedTab) {
        this.defaultSelectedTab = defaultSelectedTab;
    }

    public boolean isTabsFitToWidth() {
        return tabsFitToWidth;
    }

    public void setTabsFitToWidth(boolean tabsFitToWidth) {
        this.tabsFitToWidth = tabsFitToWidth;
    }

    @Nullable
    public Drawable getTabDivider() {
        return tabDivider;
    }

    public void setTabDivider(@Nullable Drawable tabDivider) {
        this.tabDivider = tabDivider;
    }

    @Nullable
    public Drawable getTabBarStripBackground() {
        return tabBarStripBackground;
    }

    public void setTabBarStripBackground(@Nullable Drawable tabBarStripBackground) {
        this.tabBarStripBackground = tabBarStripBackground;
    }
}
