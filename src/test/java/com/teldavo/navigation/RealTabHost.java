package com.teldavo.navigation;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabHost and TabSpec fake the tabs and leave out the tab widget that
 * FragmentTabHost works on. These empty shadows take their place (robolectric.properties), so the
 * real classes run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Empty too, so the real TabSpec methods run instead of Robolectric's fake ones.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
