/*
 * Holds the settings used to build one side menu: its mode, layout name, fragment, arguments,
 * width, shadow, fade, swipe and animation options. Callers pass mode, layout, fragment and width
 * to the constructor, change anything else through setters, and the menu code reads the values
 * back through getters. The class performs no validation or conversion.
 */
package com.teldavo.navigation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * This class is used to store information of Side menu, This information will be
 * used to make Side menu.
 */
public class CITSlidePanelDetails {

    /**
     * Set only by the constructor and setSlidePanelType. The setter has no SlidePanelMode
     * annotation, so lint does not check values passed through it.
     */
    @CITNavigationConstants.SlidePanelMode
    private int slidePanelType;
    private String layoutName;
    private CITFragment citFragment;
    private Bundle bundleArguments;
    /**
     * Defaults that hold until a setter runs: shadow width 100, fade 0.5, and swipe, sliding with
     * the action bar and shadow all enabled.
     */
    private int shadowWidth = 100;
    /**
     * The shadow can be given as a resource id or as a Drawable; the two are stored separately,
     * and the id stays 0 until it is set.
     */
    private int shadowDrawableResource;
    private Drawable shadowDrawable;
    private float fadeDegree = .5f;
    /**
     * The only constructor overwrites this value, so the 160 default is replaced by the
     * constructor argument.
     */
    private int slideWidth = 160;
    private boolean swipeEnable = true;
    private boolean slideWithActionBar = true;
    private boolean shadowEnable = true;
    /**
     * Animation constant, 0 until setSideMenuAnimation runs.
     */
    @CITNavigationConstants.SlidePanelAnimation
    private int sideMenuAnimation = 0;

    /**
     * Arguments and shadow settings are not taken here; they stay null or at their defaults until
     * their setters run.
     */
    public CITSlidePanelDetails(@CITNavigationConstants.SlidePanelMode int slidePanelType, @NonNull String layoutName, CITFragment citFragment, int slideWidth) {
        this.slidePanelType = slidePanelType;
        this.layoutName = layoutName;
        this.citFragment = citFragment;
        this.slideWidth = slideWidth;
    }

    //getters and setters
    @CITNavigationConstants.SlidePanelMode
    public int getSlidePanelType() {
        return slidePanelType;
    }

    @DrawableRes
    public int getShadowDrawableResource() {
        return shadowDrawableResource;
    }

    public void setShadowDrawableResource(@DrawableRes int shadowDrawableResource) {
        this.shadowDrawableResource = shadowDrawableResource;
    }

    public float getFadeDegree() {
        return fadeDegree;
    }

    /**
     * The 0.0 to 1.0 range is checked by lint only; any float is stored unchanged.
     */
    public void setFadeDegree(@FloatRange(from = 0.0, to = 1.0) float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSlideWithActionBar() {
        return slideWithActionBar;
    }

    public void setSlideWithActionBar(boolean slideWithActionBar) {
        this.slideWithActionBar = slideWithActionBar;
    }

    @NonNull
    public String getLayoutName() {
        return layoutName;
    }

    public CITFragment getSidePanelFragment() {
        return citFragment;
    }

    /**
     * Null until setBundleArguments is called.
     */
    @Nullable
    public Bundle getBundleArguments() {
        return bundleArguments;
    }

    public void setBundleArguments(@NonNull Bundle bundleArguments) {
        this.bundleArguments = bundleArguments;
    }

    public int getSlideWidth() {
        return slideWidth;
    }

    public void setSlideWidth(int slideWidth) {
        this.slideWidth = slideWidth;
    }


    public Drawable getShadowDrawable() {
        return shadowDrawable;
    }

    public void setShadowDrawable(Drawable shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
    }

    public void setCitFragment(CITFragment citFragment) {
        this.citFragment = citFragment;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public void setSlidePanelType(int slidePanelType) {
        this.slidePanelType = slidePanelType;
    }

    public boolean isShadowEnable() {
        return shadowEnable;
    }

    public void setShadowEnable(boolean shadowEnable) {
        this.shadowEnable = shadowEnable;
    }

    @CITNavigationConstants.SlidePanelAnimation
    public int getSideMenuAnimation() {
        return sideMenuAnimation;
    }

    public void setSideMenuAnimation(@CITNavigationConstants.SlidePanelAnimation int sideMenuAnimation) {
        this.sideMenuAnimation = sideMenuAnimation;
    }
}
