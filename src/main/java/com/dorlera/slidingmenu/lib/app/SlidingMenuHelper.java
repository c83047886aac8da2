package com.dorlera.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.slidingmenu.BaseContainer;
import com.dorlera.slidingmenu.lib.SlidingMenu;

/**
 * Does the sliding menu work for SlidingFragmentActivity: builds the SlidingMenu, puts it in the
 * content view's place in the window, and keeps the open state across recreation.
 */
public class SlidingMenuHelper {
    private static final String KEY_OPEN = "SlidingMenuHelper.open";
    private final Activity mActivity;
    private SlidingMenu mSlidingMenu;

    public SlidingMenuHelper(Activity activity) {
        mActivity = activity;
    }

    /** Builds the sliding menu; runs in onCreate before any content is set. */
    public void init() {
        mSlidingMenu = new SlidingMenu(mActivity);
    }

    /**
     * Moves the content view, already added to the window, into the sliding menu, which takes its
     * place and its layout params.
     */
    public void attachContent(View content) {
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent == null || parent == mSlidingMenu.mContent) {
            return;
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int index = parent.indexOfChild(content);
        parent.removeView(content);
        if (mSlidingMenu.getParent() != null) {
            ((ViewGroup) mSlidingMenu.getParent()).removeView(mSlidingMenu);
        }
        mSlidingMenu.setContent(content);
        parent.addView(mSlidingMenu, index, params);
    }

    public void setBehindView(View view) {
        mSlidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /** Finds a view in the behind view, or null. */
    public View findViewInMenu(int id) {
        if (mSlidingMenu == null || mSlidingMenu.getMenu() == null) {
            return null;
        }
        return mSlidingMenu.getMenu().findViewById(id);
    }

    /** Back closes an open menu; returns whether the key was used. */
    public boolean handleKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return true;
        }
        return false;
    }

    public void saveState(Bundle outState) {
        outState.putBoolean(KEY_OPEN, mSlidingMenu.isMenuShowing());
    }

    /** Reopens the menu if it was open; waits for the first layout, which sets its width. */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN)) {
            mSlidingMenu.post(new Runnable() {
                @Override
                public void run() {
                    mSlidingMenu.showMenu(false);
                }
            });
        }
    }

    /** Refreshes every sidebar container shown in the behind view. */
    public void refreshContainer() {
        refreshContainers(mSlidingMenu.getMenu());
    }

    private static void refreshContainers(View view) {
        if (view instanceof BaseContainer) {
            ((BaseContainer) view).refreshView();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshContainers(group.getChildAt(i));
            }
        }
    }
}
