/*
 * A fragment that hosts one tab's screen stack inside a white, full-size FrameLayout, using its
 * child fragment manager. On its first onViewCreated it finds its TabSpecDetails by the tab index
 * from its arguments, puts a CITFragment with that tab's layout into the frame, and hands the
 * child manager to the activity. Tab changes queued through updateTabSpecDetailsMap are applied in
 * onResume, either as a pop back to the tab's root or as a replacement of the root screen. It also
 * stores the back-stack count that CITFragment compares against to detect pops inside the tab.
 */
package com.teldavo.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import teldavo.citnavigationlib.R;

import java.util.LinkedHashMap;

public class CITTabContainer extends Fragment {

    /**
     * Set in the first onViewCreated, which runs before onResume in the lifecycle; both change
     * branches in onResume dereference it.
     */
    private INavigationCIT navigationCIT;
    /**
     * tabIndex comes from "cit-tab-index" (-1 when missing, which skips setup), and
     * selectedTabIndex comes from "default-selected-tab-index" (0 when missing).
     */
    private int tabIndex, selectedTabIndex;
    private FrameLayout frameLayout;
    /**
     * Pending changes keyed by property; a second put under the same key replaces the first. Each
     * onResume handles one entry, and the pop-to-root key wins over a root change.
     */
    private LinkedHashMap<String, TabSpecDetails> changeTabMap = new LinkedHashMap<>();
    /**
     * This tab's back-stack count as last stored by callers; CITFragment compares it with the live
     * count to tell a pop from a push.
     */
    private int tabFMPrevCount;

    public int getTabFMPrevCount() {
        return tabFMPrevCount;
    }

    public void setTabFMPrevCount(int tabFMPrevCount) {
        this.tabFMPrevCount = tabFMPrevCount;
    }

    public void updateTabSpecDetailsMap(@CITNavigationConstants.ChangeTabProperty String changeTabProperty, TabSpecDetails newTabSpecification) {
        this.changeTabMap.put(changeTabProperty, newTabSpecification);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set, since the bundle is read without a null check.
        this.tabIndex = bundle.getInt("cit-tab-index", -1);
        this.selectedTabIndex = bundle.getInt("default-selected-tab-index", 0);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // With animations disabled globally, a zero-length animation makes tab switches appear
        // instantly.
        if (CITActivity.disableAnimation) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused. Its fixed id R.id.cit_tab_container is the target of every child
        // transaction in this class.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(getActivity());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.setBackgroundColor(Color.WHITE);
            frameLayout.setId(R.id.cit_tab_container);

        }
        return frameLayout;
    }

    /**
     * Keeps the root screen from being added twice, since onViewCreated runs again each time the
     * cached frame is re-attached.
     */
    private boolean isActivate = false;
    private TabSpecDetails tabSpecDetails;

    @Override
    public void onResume() {
        super.onResume();
        final CITActivity citActivity = (CITActivity) getActivity();
        // Handling a queued change sets the global animation flag to true, and nothing in this
        // class sets it back.
        if (changeTabMap != null && !changeTabMap.isEmpty() && citActivity != null) {
            CITActivity.disableAnimation = true;
            // Falls back to the activity's tab list when setup did not fill tabSpecDetails;
            // tabIndex must then be a valid position in that list.
            if (this.tabSpecDetails == null && citActivity.getListTabSpec() != null && !citActivity.getListTabSpec().isEmpty())
                this.tabSpecDetails = citActivity.getListTabSpec().get(tabIndex);
            if (changeTabMap.containsKey("popToRootViewController")) {
                if (this.tabSpecDetails != null) {
                    // The request is consumed only when tabSpecDetails exists; otherwise it stays
                    // queued for a later resume.
                    changeTabMap.remove("popToRootViewController");

                    // Each stacked fragment stops listening first, so popping it does not run its
                    // own extra-pop logic in onBackStackChanged.
                    int size = getChildFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < size; i++) {
                        FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(i);

                        CITFragment citFragment = (CITFragment) getChildFragmentManager().findFragmentByTag(entry.getName());
                        if (citFragment != null) {
                            getChildFragmentManager().removeOnBackStackChangedListener(citFragment);
                        }
                    }
                    if (size > 0)
                        citActivity.pop(null);
                    // The activity's record for this tab is refreshed with the child manager.
                    this.tabSpecDetails.setChildFragmentManager(getChildFragmentManager());
                    navigationCIT.getActivityCIT().updateTabChildTabManager(tabIndex, this.tabSpecDetails);

                }
            } else if (changeTabMap.containsKey("changeRootViewController")) {
                TabSpecDetails newRootTabSpecDetails = changeTabMap.get("changeRootViewController");
                // The request is consumed before the null check, so a null value clears it without
                // changing anything.
                changeTabMap.remove("changeRootViewController");
                if (newRootTabSpecDetails != null) {
                    int size = getChildFragmentManager().getBackStackEntryCount();
                    for (int i = 0; i < size; i++) {
                        FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(i);
                        CITFragment citFragment = (CITFragment) getChildFragmentManager().findFragmentByTag(entry.getName());
                        if (citFragment != null) {
                            // Worked case with three entries: the fragment at index 1 is marked
                            // addedToStack false and kept as the only listener, so its
                            // onBackStackChanged may post one more pop; the fragments at 0 and 2
                            // stop listening. Removing before adding avoids registering it twice.
                            if (i == 1) {

                                citFragment.addedToStack(false);
                                getChildFragmentManager().removeOnBackStackChangedListener(citFragment);
                                getChildFragmentManager().addOnBackStackChangedListener(citFragment);

                            } else {
                                getChildFragmentManager().removeOnBackStackChangedListener(citFragment);
                            }
                        }
                    }
                    if (size > 0)
                        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    CITFragment fragment = (CITFragment) newRootTabSpecDetails.getFragment();
                    // Arguments come from the old tab spec first, then from the new fragment's own
                    // arguments, else a new Bundle. Layout name and screen type are then
                    // overwritten in whichever bundle is used.
                    Bundle bundleArguments = this.tabSpecDetails.getBundleArguments();

                    // A spec without a fragment gets a plain CITFragment, which inflates the
                    // layout named in its arguments.
                    if (fragment == null) {
                        fragment = new CITFragment();
                    }
                    if (bundleArguments == null && fragment.getArguments() != null) {
                        bundleArguments = fragment.getArguments();
                    } else if (bundleArguments == null) {
                        bundleArguments = new Bundle();
                    }

                    bundleArguments.putString("layout_name", newRootTabSpecDetails.getLayoutName());
                    bundleArguments.putString("cit-screen-type", "cit-tab-content");
                    fragment.setArguments(bundleArguments);
                    newRootTabSpecDetails.setFragment(fragment);
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // Tagged with the layout name; the loops above find fragments by using
                    // back-stack entry names as tags.
                    ft.replace(R.id.cit_tab_container, fragment, newRootTabSpecDetails.getLayoutName());
                    // commit is asynchronous, so the new root is in place only after the manager
                    // runs its pending transactions.
                    ft.commit();
                    this.tabSpecDetails = newRootTabSpecDetails;
                    this.tabSpecDetails.setChildFragmentManager(getChildFragmentManager());
                    navigationCIT.getActivityCIT().updateTabChildTabManager(tabIndex, this.tabSpecDetails);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isActivate) {
            isActivate = true;
            navigationCIT = (INavigationCIT) getActivity();
            // Setup needs the activity, its tab list and a tab index; otherwise nothing is added,
            // and isActivate still stays true.
            if (navigationCIT != null && navigationCIT.getListTabSpec() != null && tabIndex != -1) {
                tabSpecDetails = navigationCIT.getListTabSpec().get(tabIndex);


                Fragment fragment = tabSpecDetails.getFragment();
                String layout = tabSpecDetails.getLayoutName();
                Bundle bundle = getArguments();
                // The container's own argument bundle is passed on to the child, so the child also
                // sees "cit-tab-index" and any other tab arguments.
                bundle.putString("cit-screen-type", "cit-tab-content");
                bundle.putString("layout_name", layout);
                if (fragment == null) {
                    fragment = new CITFragment();
                }
                fragment.setArguments(bundle);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Added without a back-stack entry, so the inclusive pop in onResume leaves this
                // root in place.
                ft.replace(R.id.cit_tab_container, fragment, layout);
                ft.commit();
                tabSpecDetails.setChildFragmentManager(getChildFragmentManager());

                navigationCIT.getActivityCIT().updateTabChildTabManager(tabIndex, tabSpecDetails);


                // Only the tab selected by default is made the activity's current fragment during
                // setup.
                if (selectedTabIndex == tabIndex) {
                    navigationCIT.setCurrentFragment(fragment);
                }

            }


        }
    }


}
