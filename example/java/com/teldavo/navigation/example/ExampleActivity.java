package com.teldavo.navigation.example;

import android.os.Bundle;
import android.view.View;

import com.teldavo.navigation.CITActivity;
import com.teldavo.navigation.CITNavigationConstants;
import com.teldavo.navigation.CITSlidePanelDetails;
import com.teldavo.navigation.CITTabBarDetails;
import com.teldavo.navigation.TabSpecDetails;

import teldavo.citnavigationlib.R;

import java.util.ArrayList;

/**
 * An app's activity: a bottom tab bar of two tabs and a left slide panel. The Home tab's button
 * pushes a details screen inside that tab.
 */
public class ExampleActivity extends CITActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<TabSpecDetails> tabs = new ArrayList<>();
        TabSpecDetails home = new TabSpecDetails("example_home", null);
        home.setTabBarText(R.string.example_tab_home);
        tabs.add(home);
        TabSpecDetails about = new TabSpecDetails("example_about", null);
        about.setTabBarText(R.string.example_tab_about);
        tabs.add(about);
        // Alignment 0 puts this tab bar at the bottom of the screen.
        pushTabBar(new CITTabBarDetails(tabs, 0), null, true);
        // Side 0 makes this the left panel; 260 is its width in dp, as the slide panel tests use
        // it.
        pushSlidePanel(new CITSlidePanelDetails(0, "example_menu", null, 260));
    }

    // The Home screen's button calls this through android:onClick.
    public void showDetails(View button) {
        // ANIMATION_SLIDE_LEFT brings the details screen in from the right, and a pop slides it
        // back out to the right.
        pushInsideTab("example_details", null, null, "example_home", true, true, CITNavigationConstants.ANIMATION_SLIDE_LEFT);
    }
}
