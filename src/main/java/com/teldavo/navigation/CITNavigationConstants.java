package com.teldavo.navigation;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import teldavo.citnavigationlib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values the navigation calls take: slide panel sides and animations, pending tab changes and
 * screen transition styles.
 */
public final class CITNavigationConstants {

    /**
     * getAnimation handles only these three strings; any other style, such as "spin", gives no
     * animation.
     */
    public static final String ANIMATION_SLIDE_LEFT = "slide_left";
    public static final String ANIMATION_SLIDE_UP = "slide_up";
    public static final String ANIMATION_FADE = "fade";

    /**
     * 0 is the left panel and 1 the right.
     */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SlidePanelMode {
    }

    /**
     * 0 no animation, 2 slide up, 3 zoom.
     */
    @IntDef({0, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SlidePanelAnimation {
    }

    /**
     * Keys of the tab changes that CITTabContainer applies when its tab is shown.
     */
    @StringDef({"popToRootViewController", "changeRootViewController"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeTabProperty {
    }

    /**
     * Keep this list the same as the cases in getAnimation.
     */
    @StringDef({ANIMATION_SLIDE_LEFT, ANIMATION_SLIDE_UP, ANIMATION_FADE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavigationAnimation {
    }

    /**
     * Returns the enter, exit, pop enter and pop exit animations of a style, in the order that
     * FragmentTransaction.setCustomAnimations takes them, or null for an empty or unknown style.
     */
    @Nullable
    public static int[] getAnimation(@Nullable String animationStyle) {
        // A switch on a null String throws NullPointerException, so null is treated as the empty
        // style.
        switch (animationStyle == null ? "" : animationStyle) {
            case ANIMATION_SLIDE_LEFT:
                // New screen comes in from the right while the old one leaves to the left; a pop
                // reverses both.
                return new int[]{R.anim.cit_slide_in_right, R.anim.cit_slide_out_left, R.anim.cit_slide_in_left, R.anim.cit_slide_out_right};
            case ANIMATION_SLIDE_UP:
                // New screen rises from the bottom over the fading old one; on a pop the old one
                // fades back in while the top slides down.
                return new int[]{R.anim.cit_slide_in_bottom, R.anim.cit_fade_out, R.anim.cit_fade_in, R.anim.cit_slide_out_bottom};
            case ANIMATION_FADE:
                return new int[]{R.anim.cit_fade_in, R.anim.cit_fade_out, R.anim.cit_fade_in, R.anim.cit_fade_out};
            default:
                // Each call above builds a new array, so a caller may change the one it gets.
                return null;
        }
    }
}
