/*
 * A sticky service that owns the sidebar overlay and drives it through broadcasts. onCreate gets
 * the settings singleton, builds the overlay, and registers a receiver for five overlay actions
 * plus shutdown. It then loads settings and listens to the default shared preferences, so each
 * change reloads settings and removes the gesture view for the changed key. onDestroy undoes the
 * registrations. The static isStartService flag is true from the end of onCreate until onDestroy,
 * and configuration changes only update views while it is set.
 */
package com.dorlera.sidebar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class SwitchService extends Service {
	private SidebarOverlay mSidebarOverlay;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener;
	private SidebarSetting mSidebarSetting;
	private SidebarActionReceiver mSidebarActionReceiver;
	/**
	 * Constant ACTION_SHOW_OVERLAY
	 */
	public static final String ACTION_SHOW_OVERLAY = "com.dorlera.launcher.toucher.ACTION_SHOW_OVERLAY";

	/**
	 * Constant ACTION_HIDE_OVERLAY
	 */
	public static final String ACTION_HIDE_OVERLAY = "com.dorlera.launcher.toucher.ACTION_HIDE_OVERLAY";

	/**
	 * Constant ACTION_HANDLE_HIDE
	 */
	public static final String ACTION_HANDLE_HIDE = "com.dorlera.launcher.toucher.ACTION_HANDLE_HIDE";

	/**
	 * Constant ACTION_HANDLE_SHOW
	 */
	public static final String ACTION_HANDLE_SHOW = "com.dorlera.launcher.toucher.ACTION_HANDLE_SHOW";

	/**
	 * Constant ACTION_TOGGLE_OVERLAY
	 */
	public static final String ACTION_TOGGLE_OVERLAY = "com.dorlera.launcher.toucher.ACTION_TOGGLE_OVERLAY";

	/**
	 * Static, so other components can check through isStartSwitchService whether the service is
	 * running without binding to it.
	 */
	private static boolean isStartService = false;

	/**
	 * Inner Class SidebarActionReceiver.
	 */
	private class SidebarActionReceiver extends BroadcastReceiver {
		private SidebarActionReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Show and hide act only when the panel is in the opposite state, so duplicate
				// broadcasts do nothing.
				if (ACTION_SHOW_OVERLAY.equals(action)) {
					if (mSidebarOverlay.isShowNewView()) {
						// none
					} else {
						showNewView();
					}
				} else if (ACTION_HIDE_OVERLAY.equals(action)) {
					if (mSidebarOverlay.isShowNewView()) {
						hideNewView();
					} else {
						// none
					}
				} else if (ACTION_HANDLE_SHOW.equals(action)) {
					// Showing the handle respects mDragHandleEnable; hiding always removes it.
					if (mSidebarSetting.mDragHandleEnable) {
						mSidebarOverlay.getGestureView().addGestureView();
					} else {
						// none
					}
				} else if (ACTION_HANDLE_HIDE.equals(action)) {
					mSidebarOverlay.getGestureView().removeGestureView();
				} else if (ACTION_TOGGLE_OVERLAY.equals(action)) {
					// Toggle chooses hide or show from the panel's current state.
					if (mSidebarOverlay.isShowNewView()) {
						hideNewView();
					} else {
						showNewView();
					}
				} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
				}
			} catch (Exception e) {
				// IGNORE
			}
		}

		private void showNewView() {
			mSidebarOverlay.showNewView();
		}

		private void hideNewView() {
			mSidebarOverlay.hideNewView();
		}
	}

	public static boolean isStartSwitchService() {
		return isStartService;
	}

	/**
	 * Reloads the preference-backed settings into the shared singleton, then removes the gesture
	 * view for the given key; at startup the key is null.
	 */
	public final void init(final Context context, String key) {
		mSidebarSetting.initInfo(context);
		mSidebarOverlay.removeGestureView(key);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mSidebarSetting = SidebarSetting.getInstance(this);
		mSidebarOverlay = new SidebarOverlay(this);
		mSidebarActionReceiver = new SidebarActionReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SHOW_OVERLAY);
		intentFilter.addAction(ACTION_HIDE_OVERLAY);
		intentFilter.addAction(ACTION_HANDLE_HIDE);
		intentFilter.addAction(ACTION_HANDLE_SHOW);
		intentFilter.addAction(ACTION_TOGGLE_OVERLAY);
		intentFilter.addAction(Intent.ACTION_SHUTDOWN);
		this.registerReceiver(mSidebarActionReceiver, intentFilter);

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Runs once before the listener is registered, so settings are loaded at start even if no
		// preference ever changes.
		init(this, null);
		// The field keeps a strong reference to the listener; SharedPreferences holds listeners
		// only weakly, so a listener kept nowhere else could be collected.
		mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
				// Fires for every key in the default preferences, not only sidebar keys, and each
				// time reloads all settings.
				init(SwitchService.this, key);
			}
		};
		mSharedPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
		// Set last, after setup, so onConfigurationChanged only updates views once the overlay
		// exists.
		isStartService = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver first so no broadcast reaches the overlay while it is being
		// torn down.
		unregisterReceiver(mSidebarActionReceiver);
		mSidebarOverlay.removeGestureView();
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
		isStartService = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again.
		return START_STICKY;

	}

	// --- update configuration---///
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Updates the showing views, for example after a rotation, but only while the service is
		// marked as started.
		if (isStartService) {
			mSidebarOverlay.updateView();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service; it is only started.
		return null;
	}
}
