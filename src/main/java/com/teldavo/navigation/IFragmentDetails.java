package com.teldavo.navigation;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * What a navigation screen tells about itself: its view, layout, screen type and the activity
 * that hosts it.
 */
public interface IFragmentDetails {

    View getFragmentViewCIT();

    Fragment getFragment();

    String getFragmentLayoutName();

    /**
     * The resource id of the layout named by getFragmentLayoutName, for example
     * R.layout.example_home.
     */
    int getFragmentLayoutResourceId();

    /**
     * "cit-tab-content", "left-slide-content", "right-slide-content", or empty for a screen
     * pushed on the activity.
     */
    String getFragmentScreenType();

    /**
     * For a screen pushed on the activity this is the activity itself.
     */
    INavigationCIT getNavigationDetails();
}
