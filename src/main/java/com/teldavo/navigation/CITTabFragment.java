/*
 * Inflates a top or bottom tab-bar layout once, fills its FragmentTabHost with one CITTabContainer
 * tab per TabSpecDetails, and reports tab switches to the hosting CITActivity by layout name.
 * Lifecycle callbacks keep a status value that isScreenResumed combines with the public
 * addedToStack flag. setTabBarDetails must be called before onCreateView, because both
 * onCreateView and initilizeTabBar read citTabBarDetails. The activity must implement
 * INavigationCIT. When there is at least one tab, the fragment's arguments must also be set, since
 * they are read for the default tab index.
 */
package com.teldavo.navigation;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import teldavo.citnavigationlib.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Fragment hosting a {@link FragmentTabHost} whose tabs are built from {@link CITTabBarDetails}.
 */
public class CITTabFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned on every onCreate, so a recreated instance gets a new millisecond timestamp.
        citFragmentID = System.currentTimeMillis();
        status = CREATE;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CREATE, PAUSE, STOP, RESUME})
    public  @interface ScreenStatus {}
    public static final int CREATE=0;
    public static final int PAUSE=1;
    public static final int STOP=2;
    public static final int RESUME=3;
    private @ScreenStatus int status=CREATE;

    @Override
    public void onResume() {
        super.onResume();
        status = RESUME;
    }

    @Override
    public void onPause() {
        super.onPause();
        status = PAUSE;
    }

    private long citFragmentID;

    /**
     * True only while the fragment is resumed and not flagged as on the stack.
     */
    public boolean isScreenResumed(){
        // With the default addedToStack of true, this returns false even while resumed, until
        // addedToStack(false) has been called.
        if(status==RESUME){
            if(isAddedToStack()){
                return false;
            }else{
                return true;
            }
        }else{
            return false;
        }
    }

    public long getCitFragmentID() {
        return citFragmentID;
    }

    /**
     * Defaults to true, which keeps isScreenResumed false until a caller clears it.
     */
    public boolean addedToStack = true;

    public void addedToStack(boolean addedToStack) {
        this.addedToStack = addedToStack;
    }

    public boolean isAddedToStack() {
        return addedToStack;
    }

    private Bundle bundle;
    private View view;
    private CITTabBarDetails citTabBarDetails;

    public void setTabBarDetails(@NonNull CITTabBarDetails citTabBarDetails) {
        this.citTabBarDetails = citTabBarDetails;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls, so the tab host is set up and
        // tabs are added only once per instance.
        if (view == null) {
            // alignment 0 = bottom tab bar
            if (citTabBarDetails.getTabBarAlignment() == 0) {
                // Any alignment value other than 0 falls through to the top layout.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_tabbar, container, false);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.top_tabbar, container, false);
            }
            initilizeTabBar(view);
        }
        return view;
    }

    /**
     * Tab tags have the form "cit_tab_container_<i>". The prefix is stripped and the remaining
     * digits index the activity's tab spec list: "cit_tab_container_2" gives index 2, and that
     * entry's layout name is passed to onTabChanged. Any exception, such as an index past the list
     * end, is only logged.
     */
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            try {
                if (CITActivity.class.isInstance(getActivity())) {
                    CITActivity citActivity = (CITActivity) getActivity();
                    if (tabId.contains("cit_tab_container_")) {
                        tabId = tabId.replace("cit_tab_container_", "");
                    }
                    // Non-numeric remainders are ignored, so tags not built by initilizeTabBar
                    // never reach parseInt.
                    if(!CITActivity.isEmpty(tabId) && TextUtils.isDigitsOnly(tabId)){
                        int tabIndex = Integer.parseInt(tabId);
                        if (citActivity.getListTabSpec() != null) {
                            citActivity.onTabChanged(citActivity.getListTabSpec().get(tabIndex).getLayoutName());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("onTabChanged", "" + e.getMessage());
            }
        }
    };

    public void initilizeTabBar(View view) {
        // Throws a ClassCastException here unless the activity implements INavigationCIT.
        FragmentTabHost mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);

        INavigationCIT navigationCIT = (INavigationCIT) getActivity();
        int tabContainerId = R.id.tabFragmentContainer;
        // alignment 1 = top tab bar
        if (citTabBarDetails.getTabBarAlignment() == 1) {
            tabContainerId = android.R.id.tabcontent;
        }
        // setup must run before any addTab call, since FragmentTabHost needs the child fragment
        // manager and container id to attach tab fragments.
        mTabHost.setup(navigationCIT.getActivityCIT(), getChildFragmentManager(), tabContainerId);
        mTabHost.setOnTabChangedListener(tabChangeListener);

        ArrayList<TabSpecDetails> listTabSpecDetails = citTabBarDetails.getListTabSpecDetails();
        int i = 0;

        // The cast assumes the TabWidget sits inside a LinearLayout in both inflated layouts.
        LinearLayout.LayoutParams tabWidgetParams = (LinearLayout.LayoutParams) mTabHost.getTabWidget().getLayoutParams();
        tabWidgetParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (citTabBarDetails.isTabsFitToWidth()) {
            tabWidgetParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // The bottom bar wraps its height and is centred horizontally. A top bar keeps whatever
        // height and gravity its layout gives.
        if (citTabBarDetails.getTabBarAlignment() == 0) {
            tabWidgetParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            tabWidgetParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        mTabHost.getTabWidget().setLayoutParams(tabWidgetParams);
        mTabHost.getTabWidget().setDividerDrawable(citTabBarDetails.getTabDivider());
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        if (!listTabSpecDetails.isEmpty()) {
            for (TabSpecDetails tabSpecDetails : listTabSpecDetails) {
                Bundle bundleTspec = tabSpecDetails.getBundleArguments();
                if (bundleTspec == null) {
                    bundleTspec = new Bundle();
                }
                // Every tab receives the same default index, so each CITTabContainer knows which
                // tab starts selected.
                int selected_tab_index = getArguments().getInt("default-selected-tab-index", 0);
                bundleTspec.putString("layout_name", tabSpecDetails.getLayoutName());
                bundleTspec.putString("cit-screen-type", "cit-tab-content");
                bundleTspec.putInt("default-selected-tab-index", selected_tab_index);
                // The counter matches the numeric tag suffix built below, which lets the change
                // listener map a tag back to this list position.
                bundleTspec.putInt("cit-tab-index", i);

                String tabBarText = "";
                // A resource id of 0 means no text, and getString is skipped.
                if (tabSpecDetails.getTabBarText() != 0) {
                    tabBarText = (CITActivity.isEmpty(getString(tabSpecDetails.getTabBarText()))) ? "" : getString(tabSpecDetails.getTabBarText());
                }

                Drawable tabBarDrawable = null;
                if (tabSpecDetails.getTabButtonSelector() != 0) {
                    tabBarDrawable = CITActivity.getDrawable(navigationCIT.getActivityCIT(), tabSpecDetails.getTabButtonSelector());
                }

                TabHost.TabSpec tabSpec = mTabHost.newTabSpec("cit_tab_container_" + i);

                // The indicator is chosen in this order: custom view, text with icon, text only,
                // then icon only. If none is available, no indicator is set.
                if (tabSpecDetails.getTabButtonView() != null) {
                    tabSpec.setIndicator(tabSpecDetails.getTabButtonView());
                } else if (!TextUtils.isEmpty(tabBarText) && tabBarDrawable != null) {
                    tabSpec.setIndicator(tabBarText, tabBarDrawable);
                } else if (!TextUtils.isEmpty(tabBarText)) {
                    tabSpec.setIndicator(tabBarText);
                } else if (tabBarDrawable != null) {
                    tabSpec.setIndicator("", tabBarDrawable);
                }
                // Each tab's fragment is a CITTabContainer created with this bundle, so it
                // receives the layout name and tab index.
                mTabHost.addTab(tabSpec, CITTabContainer.class, bundleTspec);
                i++;
            }
            // Called only after every tab has been added, so the stored index refers to an
            // existing tab.
            mTabHost.setCurrentTab(getArguments().getInt("default-selected-tab-index", 0));
            if (citTabBarDetails.getTabBarStripBackground() != null) {
                View vLinear = view.findViewById(R.id.tabBackground);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vLinear.setBackground(citTabBarDetails.getTabBarStripBackground());
                } else {
                    vLinear.setBackgroundDrawable(citTabBarDetails.getTabBarStripBackground());
                }
            }
            // The child fragment manager is handed over only when tabs exist. The tab host is
            // passed in either case.
            navigationCIT.setFragmentManagerCIT(getChildFragmentManager());
        }
        navigationCIT.setTabHost(mTabHost);
    }

    /**
     * Does nothing. It satisfies the back-stack listener interface.
     */
    @Override
    public void onBackStackChanged() {

    }
}
