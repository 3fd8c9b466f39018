package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import teldavo.citnavigationlib.R;

/**
 * Fragment that hosts the right slide panel in its own FrameLayout and keeps the panel's screens on
 * its child fragment manager, the custom fragment or a new CITFragment first.
 */
public class CITRightSlideContainer extends CITFragment {

    /**
     * When null, onViewCreated shows a plain CITFragment as the panel's first screen.
     */
    private CITFragment customRightSlideFragment;
    /**
     * Stays true for the whole life of the fragment, so a view that is created again keeps the
     * child manager's screens.
     */
    private boolean isActivate = false;

    /**
     * Only read the first time the view is created; setting it after that has no effect.
     */
    public void setCustomRightSlideFragment(@Nullable CITFragment customRightSlideFragment) {
        this.customRightSlideFragment = customRightSlideFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.WHITE);
        // The fixed id is the target of every replace() that pushInsideSlidePanel makes here.
        frameLayout.setId(R.id.cit_right_slide_container);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel's first screen is added once and stays under its pushed screens, so
        // popSlidePanelScreen comes back to it.
        if (!isActivate) {
            isActivate = true;
            CITFragment fragment = customRightSlideFragment == null ? new CITFragment() : customRightSlideFragment;
            // The first screen gets the container's right panel details and arguments, so it
            // matches the container.
            fragment.setRightSlidePanelDetails(getRightSlidePanelDetails());
            fragment.setArguments(getArguments());
            // Not added to the back stack, so popSlidePanelScreen can empty the child stack but
            // never remove this screen.
            getChildFragmentManager().beginTransaction().replace(R.id.cit_right_slide_container, fragment, getFragmentLayoutName()).commit();
        }
    }
}
