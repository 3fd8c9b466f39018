/*
 * A generic screen fragment whose layout is chosen at runtime from its arguments. onCreate reads
 * the layout name, screen type and direction from the argument bundle and resolves the name to a
 * layout resource id; onCreateView inflates that layout once and reuses the cached view. onCreate,
 * onViewCreated and onActivityCreated each register the fragment with the hosting CITActivity as
 * left panel, right panel or current fragment, depending on screen type. Lifecycle callbacks keep
 * a status value that the resume queries read, and onCreateAnimation routes animations to
 * overridable transition hooks. As a back-stack listener, the fragment removes itself on its first
 * relevant change and may post one extra pop when the stack shrank.
 */
package com.teldavo.navigation;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CITFragment extends Fragment implements IFragmentDetails, FragmentManager.OnBackStackChangedListener {

    /**
     * Read from the "cit-screen-type" argument: "left-slide-content", "right-slide-content",
     * "cit-tab-content" and empty each get different registration or back-stack handling below.
     */
    private String screenType;
    private String layout;
    private Bundle bundle;
    /**
     * Resource id resolved in onCreate; 0 when the layout name is empty, and getIdentifier also
     * gives 0 when no layout of that name exists.
     */
    private int layoutID;
    /**
     * Cached inflated view, so a fragment that returns from the back stack gets the same view back
     * instead of a new inflation.
     */
    private View v = null;
    private int direction;
    private boolean tabFragment;
    private CITSlidePanelDetails citLeftSlidePanelDetails;
    private CITSlidePanelDetails citRightSlidePanelDetails;
    /**
     * onStop resets this to true whenever it is false, so a false from setShouldCall lasts only
     * until the fragment next stops.
     */
    private boolean shouldCall = true;
    /**
     * Defaults to true. When it is false, pause and resume update status, and a shrinking back
     * stack makes onBackStackChanged post one more pop.
     */
    public boolean addedToStack = true;
    /**
     * Starts at CREATE and is reset to CREATE in every onCreate; the other values come only from
     * the lifecycle callbacks below.
     */
    private @ScreenStatus
    int status = CREATE;
    public static final int CREATE = 0, PAUSE = 1, STOP = 2, RESUME = 3, START = 4;
    /**
     * Wall-clock id assigned in onCreate; onBackStackChanged compares it with the activity's
     * current fragment to decide whether this instance should react.
     */
    private long citFragmentID;

    public void addedToStack(boolean addedToStack) {
        this.addedToStack = addedToStack;
    }

    public boolean isAddedToStack() {
        return addedToStack;
    }

    public boolean isTabFragment() {
        return tabFragment;
    }

    public void setTabFragment(boolean tabFragment) {
        this.tabFragment = tabFragment;
    }



    public void setLeftSlidePanelDetails(@Nullable CITSlidePanelDetails citLeftSlidePanelDetails) {
        this.citLeftSlidePanelDetails = citLeftSlidePanelDetails;
    }



    public void setRightSlidePanelDetails(@Nullable CITSlidePanelDetails citRightSlidePanelDetails) {
        this.citRightSlidePanelDetails = citRightSlidePanelDetails;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    public CITSlidePanelDetails getLeftSlidePanelDetails() {
        return citLeftSlidePanelDetails;
    }

    @Nullable
    public CITSlidePanelDetails getRightSlidePanelDetails() {
        return citRightSlidePanelDetails;
    }

    public boolean shouldCall() {
        return shouldCall;
    }

    /**
     * True only once status has left CREATE and the fragment is not flagged as added to the stack;
     * for example, status STOP with addedToStack false gives true, and any status with
     * addedToStack true gives false.
     */
    public boolean isScreenResumed() {
        if (status != CREATE) {
            if (isAddedToStack()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Narrower than isScreenResumed: true only for a fragment not flagged as added to the stack
     * whose status is STOP or PAUSE. RESUME, START and CREATE all give false.
     */
    public boolean isRFSScreenResumed() {
        if (isAddedToStack()) {

            return false;
        }
        if (!isAddedToStack() && status == STOP) {
            return true;
        }
        if (!isAddedToStack() && status == PAUSE) {
            return true;
        }
        return false;
    }

    public void setShouldCall(boolean shouldCall) {
        this.shouldCall = shouldCall;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment kept on the stack never records PAUSE, and a STOP that is already recorded is
        // not overwritten by a later pause.
        if (!isAddedToStack() && status != STOP) {
            status = PAUSE;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // START is recorded for every fragment, so it replaces a STOP even when addedToStack is
        // true.
        status = START;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has just set START in the usual start-then-resume order, so the STOP guard
        // passes and only the addedToStack flag decides.
        if (!isAddedToStack() && status != STOP)
            status = RESUME;
    }

    @ScreenStatus
    public int getStatus() {
        return status;
    }

    @Override
    public void onStop() {
        super.onStop();
        // isRFSScreenResumed reads STOP, and STOP keeps onPause and onResume from overwriting
        // status until onStart runs again.
        status = STOP;
        if (!shouldCall())
            shouldCall = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        citFragmentID = System.currentTimeMillis();
        status = CREATE;
        // Arguments must be set before the fragment is created, because the bundle is read without
        // a null check.
        bundle = getArguments();
        // The getString overload with a default exists from API 12; on older devices a missing key
        // leaves layout and screenType null instead of empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            layout = bundle.getString("layout_name", "");
            screenType = bundle.getString("cit-screen-type", "");
        } else {
            layout = bundle.getString("layout_name");
            screenType = bundle.getString("cit-screen-type");
        }
        direction = bundle.getInt("direction");
        // An empty or null name gives 0 without a lookup; any other name is resolved against the
        // layout resources of the activity's own package.
        layoutID = CITActivity.isEmpty(layout) ? 0 : getActivity().getResources().getIdentifier(layout, "layout", getActivity().getPackageName());

        // Both slide-content types set the matching side fragment, and every other type, including
        // tab content and empty, becomes the current fragment. The host must be a CITActivity or
        // the cast fails.
        if ("left-slide-content".equalsIgnoreCase(screenType)) {
            ((CITActivity) this.getActivity()).setLeftSideFragment(this);
        } else if ("right-slide-content".equalsIgnoreCase(screenType)) {
            ((CITActivity) this.getActivity()).setRightSideFragment(this);
        } else {
            ((CITActivity) this.getActivity()).setCurrentFragment(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates. layoutID 0 makes inflate throw, so a resolvable layout
        // name is required.
        if (v == null) {
            v = inflater.inflate(layoutID, container, false);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for the popBackStack runnable that onBackStackChanged may post.
        this.citActivity = (CITActivity) this.getActivity();
        // Repeats the onCreate registration. A fragment that returns from the back stack with its
        // instance kept skips onCreate but passes through here, so it becomes the activity's
        // current or side fragment again.
        if ("left-slide-content".equalsIgnoreCase(screenType)) {
            ((CITActivity) this.getActivity()).setLeftSideFragment(this);
        } else if ("right-slide-content".equalsIgnoreCase(screenType)) {
            ((CITActivity) this.getActivity()).setRightSideFragment(this);
        } else {
            ((CITActivity) this.getActivity()).setCurrentFragment(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Same registration once more when the activity is created.
        this.citActivity = (CITActivity) this.getActivity();
        if ("left-slide-content".equalsIgnoreCase(screenType)) {
            ((CITActivity) this.getActivity()).setLeftSideFragment(this);
        } else if ("right-slide-content".equalsIgnoreCase(screenType)) {
            ((CITActivity) this.getActivity()).setRightSideFragment(this);
        } else {
            ((CITActivity) this.getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * Called when the fragment's animation starts; empty here so subclasses can override it.
     */
    protected void onScreenTransitionStart() {
    }

    /**
     * Called when the fragment's animation ends; this default only logs the layout name.
     */
    protected void onScreenTransitionCompleted() {
        Log.e("onTransitionCompleted", getFragmentLayoutName() + "");
    }

    /**
     * One listener shared by every animation this fragment returns, turning animation start and
     * end into the two transition hooks.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            onScreenTransitionStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onScreenTransitionCompleted();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Set to true when onCreateAnimation loads an enter animation or builds the zero-length tab
     * substitute; nothing sets it back to false.
     */
    private boolean animationTransition = false;

    public boolean haveAnimationTransition() {
        return animationTransition;
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment. It is used only to post popBackStack, and the messages it receives are ignored.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };


    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The base implementation's result may be null, and it is kept when neither branch below
        // replaces it.
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);

        // An entering transition with an animation resource (nextAnim not 0) is loaded here so the
        // listener can be attached. Exits and transitions without a resource keep the base result.
        if (enter && nextAnim != 0) {
            animationTransition = true;
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(animationListener);
        }
        // tab content with animations disabled gets a zero-length animation so the listener still fires
        if ("cit-tab-content".equalsIgnoreCase(getFragmentScreenType())) {
            if (CITActivity.disableAnimation) {
                animation = new Animation() {
                };
                animation.setDuration(0);
                animationTransition = true;
                animation.setAnimationListener(animationListener);
            }
        }

        // Any non-null result, including the base one, gets the listener. When the result is null,
        // neither hook runs.
        if (animation != null) {
            animation.setAnimationListener(animationListener);
        }

        return animation;
    }

    /**
     * return fragment layout view
     */
    @Override
    public View getFragmentViewCIT() {
        return v;
    }

    /**
     * return this fragment instance
     *
     * @return Fragment
     */
    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * get current screen layout name
     *
     * @return String layout resources name
     */
    @Override
    public String getFragmentLayoutName() {
        return layout;
    }

    /**
     * return current fragment defined layout id
     *
     * @return int layout resources ID
     */

    @Override
    public int getFragmentLayoutResourceId() {
        return layoutID;
    }

    /**
     * return current screen type
     *
     * @return String
     */
    @Override
    public String getFragmentScreenType() {
        return screenType;
    }

    @Override
    public INavigationCIT getNavigationDetails() {
        // The hosting activity must implement INavigationCIT or the cast throws; a detached
        // fragment gets null.
        return (INavigationCIT) getActivity();
    }

    /**
     * return the id assigned to this instance when it was created
     *
     * @return long
     */
    public long getCitFragmentID() {
        return citFragmentID;
    }

    /**
     * Set in onViewCreated and onActivityCreated, or looked up lazily in onBackStackChanged; the
     * posted popBackStack runnable dereferences it.
     */
    CITActivity citActivity;

    // The fragment manager refuses a pop while it is still running the transaction that called
    // onBackStackChanged, so the extra pop runs right after it.
    private Runnable popBackStack = new Runnable() {
        @Override
        public void run() {
            citActivity.popBackStack();
        }
    };

    @Override
    public void onBackStackChanged() {
        // The listener can fire before the activity reference is cached, so it is looked up here;
        // once the fragment is detached, getActivity gives null and nothing happens.
        if (citActivity == null) {
            citActivity = (CITActivity) getActivity();
        }
        if (citActivity != null) {

            // nowCount is the entry count after the change, and prevCount is the count the
            // activity recorded before it. Tab content swaps in the tab container's own count
            // below.
            int nowCount = citActivity.getFragmentManagerCIT().getBackStackEntryCount();
            int prevCount = citActivity.getSupportFMPrevCount();
            CITFragment citFragment = (CITFragment) citActivity.getCurrentFragment();

            // only the current fragment reacts; when the back stack shrank and it is not kept on the stack, pop it too
            if ("cit-tab-content".equalsIgnoreCase(getFragmentScreenType())) {
                if (citActivity.getTabHost() == null) {
                    return;
                }
                CITTabContainer tabContainer = citActivity.getTabContainer(citActivity.getTabHost().getCurrentTab());
                if (tabContainer != null) {
                    // If the current tab has no container, the activity-level count stays in use.
                    prevCount = tabContainer.getTabFMPrevCount();
                }
                // Worked case: prevCount 3, nowCount 2, this is the current fragment and
                // addedToStack is false, so the listener is removed and one more pop is posted.
                // With nowCount 4 the listener is still removed, but nothing is popped.
                if (prevCount != nowCount && citFragment != null && citFragmentID == citFragment.getCitFragmentID()) {
                    // Removing itself first means this instance reacts to at most one back-stack
                    // change, so the pop it posts does not bring it back here.
                    citActivity.getFragmentManagerCIT().removeOnBackStackChangedListener(this);
                    if (prevCount > nowCount && !addedToStack) {
                        handle.post(popBackStack);
                    }
                }
            } else if (CITActivity.isEmpty(getFragmentScreenType())) {
                // Screens with an empty or null type follow the same rule against the
                // activity-level count. Slide-content types are not handled by this listener.
                if (citActivity.getSupportFMPrevCount() != nowCount && citFragment != null && citFragmentID == citFragment.getCitFragmentID()) {
                    citActivity.getFragmentManagerCIT().removeOnBackStackChangedListener(this);
                    if (citActivity.getSupportFMPrevCount() > nowCount && !addedToStack) {
                        handle.post(popBackStack);
                    }
                }
            }
        }
    }

    /**
     * Lint-only check on status values; with SOURCE retention, the annotation is absent at
     * runtime.
     */
    @IntDef({CREATE, START, PAUSE, RESUME, STOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScreenStatus {

    }
}
