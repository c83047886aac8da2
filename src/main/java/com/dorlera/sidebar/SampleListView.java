/*
 * Builds a list whose rows are a fixed set of sidebar container views, created once in the
 * constructor and served to SlidingMenuBaseAdapter through the static accessors. The first four
 * containers share one handler. Any of them can send message 4097 to it, and the handler turns
 * that message into a hide-overlay broadcast. refresh() walks the same list and asks each
 * container to refresh itself.
 */
package com.dorlera.sidebar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.slidingmenu.BaseContainer;
import com.dorlera.slidingmenu.CleanupToolView;
import com.dorlera.slidingmenu.ConfigAppContainerView;
import com.dorlera.slidingmenu.FavoriteAppContainerView;
import com.dorlera.slidingmenu.RecentAppsContainerView;
import com.dorlera.slidingmenu.ShortcutContainerView;

import java.util.ArrayList;
import java.util.List;

public class SampleListView extends ListView {
	private List containers;
	FavoriteAppContainerView favoriteView;

	private Context context;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this view,
	 * so messages from the containers are handled on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				// Containers ask for the sidebar overlay to be hidden
				case 4097: {
					Intent intent = new Intent("com.dorlera.launcher.toucher.ACTION_HIDE_OVERLAY");
					context.sendBroadcast(intent);
					break;
				}
				default:
					break;
			}
			super.handleMessage(message);
		}
	};

	public SampleListView(Context context) {
		this(context, null);
	}

	public SampleListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The order of the adds fixes the row order: shortcuts, config apps, recent apps, favorites,
	 * then cleanup at positions 0 to 4. favoriteView is also kept in its own field. The cleanup
	 * view gets no handler, so it cannot send the hide message.
	 */
	public SampleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.containers = new ArrayList();
		this.favoriteView = new FavoriteAppContainerView(this.context, handler);
		ShortcutContainerView shortcutView = new ShortcutContainerView(this.context, handler);
		this.containers.add(shortcutView);
		ConfigAppContainerView configAppView = new ConfigAppContainerView(this.context, handler);
		this.containers.add(configAppView);
		RecentAppsContainerView recentAppsView = new RecentAppsContainerView(this.context, handler);
		this.containers.add(recentAppsView);
		this.containers.add(this.favoriteView);
		
		CleanupToolView cleanupView = new CleanupToolView(this.context);
		// The same dimension pads the top and the bottom of the cleanup row.
		cleanupView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.sidebar_clean_padding), 0, getResources().getDimensionPixelOffset(R.dimen.sidebar_clean_padding));
		this.containers.add(cleanupView);
		
		// The adapter is set only after the list is filled, because it reads the list's size and
		// elements directly.
		ListAdapter adapter = new SlidingMenuBaseAdapter(this);
		setAdapter(adapter);
	}

	/**
	 * Package-level accessor used by the adapter to inflate rows.
	 */
	static Context getContext(SampleListView view) {
		return view.context;
	}

	static List getContainers(SampleListView view) {
		return view.containers;
	}

	public final void refresh() {
		if (containers != null) {
			// The unchecked cast means each element must be a BaseContainer, or the loop throws
			// ClassCastException.
			for (BaseContainer container: (List<BaseContainer>) containers) {
				container.refresh();
			}
		}
	}
}
