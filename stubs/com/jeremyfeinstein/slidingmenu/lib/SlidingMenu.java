/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * here serves. It holds only the members that CITActivity calls and leaves the sliding, dragging
 * and scrim to the support library's DrawerLayout: the menu is the drawer on the side the mode
 * names, the secondary menu the right drawer.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends DrawerLayout {

    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0, SLIDING_CONTENT = 1;

    /**
     * Transforms the canvas a panel draws on; percentOpen runs from 0 (closed) to 1 (open).
     */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private int mode = LEFT;
    private View menu, secondaryMenu;
    private CanvasTransformer transformer;
    private Drawable shadow, secondaryShadow;
    private int shadowWidth, behindOffset;
    private boolean fadeEnabled = true;
    private float fadeDegree;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * TOUCHMODE_NONE locks the panels against swipes; they still open and close by toggle.
     */
    public void setTouchModeAbove(int touchMode) {
        setDrawerLockMode(touchMode == TOUCHMODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        setFadeDegree(fadeDegree);
    }

    /**
     * How dark the content grows under a fully open panel, 0 to 1.
     */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
        setScrimColor(fadeEnabled ? Color.argb(Math.round(fadeDegree * 255), 0, 0, 0) : Color.TRANSPARENT);
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }

    public void setShadowDrawable(Drawable shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadow = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * How much of the content, in pixels, stays in sight beside an open panel.
     */
    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
        requestLayout();
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        attachToActivity(activity, slideStyle, false);
    }

    /**
     * Moves the window's content (SLIDING_WINDOW, the action bar with it) or the activity's
     * content below the action bar (SLIDING_CONTENT) into this layout. The overlay flag keeps
     * that layout as the theme sets it.
     */
    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        // Unlike the library, this stub ignores actionbarOverlay, takes any style other than
        // SLIDING_WINDOW as SLIDING_CONTENT, and does not refuse a second attach; the library
        // throws for a bad style and for a menu that is already attached.
        ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW ? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content));
        View content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * LEFT or LEFT_RIGHT puts the menu on the left, RIGHT on the right.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMenu(View menu) {
        this.menu = putPanel(this.menu, menu, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void setSecondaryMenu(View secondaryMenu) {
        this.secondaryMenu = putPanel(this.secondaryMenu, secondaryMenu, Gravity.RIGHT);
    }

    private View putPanel(View old, View panel, int gravity) {
        if (old != null) {
            removeView(old);
        }
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return panel;
    }

    public boolean isMenuShowing() {
        return menu != null && isDrawerOpen(menu);
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && isDrawerOpen(secondaryMenu);
    }

    /**
     * Closes the open panel, or opens the menu when none is open.
     */
    public void toggle(boolean animate) {
        if (isSecondaryMenuShowing()) {
            closeDrawer(secondaryMenu, animate);
        } else if (isMenuShowing()) {
            closeDrawer(menu, animate);
        } else if (menu != null) {
            openDrawer(menu, animate);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (View panel : new View[]{menu, secondaryMenu}) {
            if (panel != null) {
                panel.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != menu && child != secondaryMenu || child.getWidth() == 0) {
            return super.drawChild(canvas, child, drawingTime);
        }
        boolean left = ((LayoutParams) child.getLayoutParams()).gravity == Gravity.LEFT;
        float percentOpen = (left ? child.getRight() : getWidth() - child.getLeft()) / (float) child.getWidth();
        int saveCount = canvas.save();
        if (transformer != null) {
            transformer.transformCanvas(canvas, percentOpen);
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        Drawable panelShadow = child == menu ? shadow : secondaryShadow;
        if (panelShadow != null && percentOpen > 0) {
            int edge = left ? child.getRight() : child.getLeft() - shadowWidth;
            panelShadow.setBounds(edge, child.getTop(), edge + shadowWidth, child.getBottom());
            panelShadow.draw(canvas);
        }
        return result;
    }
}
