/*
 * Wraps a NewView and a GestureView, both created in the constructor, and gives the service one
 * place to show, hide, update or remove them. Show and hide first check the NewView's isShow, so
 * repeated calls do nothing extra. The NewView gets a back-reference to this object.
 * sendHideOverlay broadcasts the same hide action that SwitchService's receiver handles.
 */
package com.dorlera.sidebar;

import android.content.Context;
import android.content.Intent;

import com.dorlera.sidebar.ui.GestureView;
import com.dorlera.sidebar.ui.NewView;

public final class SidebarOverlay {
    private Context mContext;
    private NewView mNewView;
    private GestureView mGestureView;
    private SidebarSetting mSidebarSetting;

    public SidebarOverlay(Context context) {
	mContext = context;
	// Creates the shared SidebarSetting singleton here if no caller has done so yet.
	mSidebarSetting = SidebarSetting.getInstance(mContext);
	mNewView = new NewView(mContext);
	mNewView.setSidebarOverlay(this);
	mGestureView = new GestureView(mContext);
    }

    public final void hideNewView() {
	if (this.mNewView.isShow()) {
	    this.mNewView.hideNewView();
	}
    }

    /**
     * Removes by the given preference key; the no-argument removeGestureView below takes no key.
     */
    public final void removeGestureView(String key) {
	mGestureView.removeView(key);
    }

    public final void showNewView() {
	if (mNewView.isShow()) {
	    return;
	}
	mNewView.show();
    }

    public final boolean isShowNewView() {
	return mNewView.isShow();
    }

    public final void removeGestureView() {
	mGestureView.removeGestureView();
    }

    public final GestureView getGestureView() {
	return mGestureView;
    }

    /**
     * Only views currently showing are updated, for example after a configuration change.
     */
    public final void updateView() {
	if (mNewView.isShow()) {
	    mNewView.updateView();
	}
	if (mGestureView.isShow()) {
	    mGestureView.updateView();
	}
    }

    public final void sendHideOverlay() {
	Intent mHideIntent = new Intent(SwitchService.ACTION_HIDE_OVERLAY);
	mContext.sendBroadcast(mHideIntent);
    }
}
