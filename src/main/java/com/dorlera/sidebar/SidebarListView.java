/*
 * A ListView whose rows are a fixed set of container views, built once in the constructor:
 * shortcuts, configured apps, recent apps, favourites and a cleanup tool. The inner adapter moves
 * each container into an inflated row whenever a row is requested. All containers except the
 * cleanup tool share one Handler. That Handler turns message 4097 into the hide-overlay broadcast,
 * which SwitchService's receiver handles. refreshView passes a refresh on to every container in
 * row order.
 */
package com.dorlera.sidebar;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class SidebarListView extends ListView {
	private Context mContext;
	private List<BaseContainer> mViewList;
	FavoriteAppContainerView mFavAppContainer;

	public SidebarListView(Context context) {
		this(context, null);
	}

	public SidebarListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SidebarListView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		// initial context
		this.mContext = context;
		// initial the data list
		this.mViewList = new ArrayList<BaseContainer>();
		// mHandler is a field initialiser, and Java runs those after super() and before this body,
		// so the containers get a non-null handler.
		mFavAppContainer = new FavoriteAppContainerView(mContext, mHandler);
		this.mViewList.add(new ShortcutContainerView(mContext, mHandler));
		this.mViewList.add(new ConfigAppContainerView(mContext, mHandler));
		this.mViewList.add(new RecentAppsContainerView(mContext, mHandler));
		// The order of the adds fixes the row order, with favourites at position 3. The favourites
		// container is also kept in mFavAppContainer for direct access.
		this.mViewList.add(mFavAppContainer);
		CleanupToolView ctv =  new CleanupToolView(mContext);
		// The same dimension is used for top and bottom padding, so the cleanup row is padded
		// evenly above and below.
		ctv.setPadding(0 ,  getResources().getDimensionPixelOffset( R.dimen.sidebar_clean_padding) , 0, getResources().getDimensionPixelOffset(R.dimen.sidebar_clean_padding));
		this.mViewList.add(ctv);
		
		// add the adapter
		this.setAdapter(new SlidingMenuBaseAdapter());
	}

	/**
	 * The row count, row order and items all come straight from mViewList, and each row's id is
	 * simply its position.
	 */
	public final class SlidingMenuBaseAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return mViewList.size();
		}

		@Override
		public final Object getItem(int position) {
			return mViewList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only a fresh row is inflated from the list-item
			// layout.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.slidingmenu_list_item, null);
			}

			try {
				BaseContainer container = mViewList.get(position);
				((ViewGroup) convertView).removeAllViews();
				// A view can have only one parent, so the container's previous row is emptied
				// before it is added here; otherwise addView would throw. Any exception is
				// swallowed and the row is returned unchanged.
				if (container.getParent() != null) {
					((ViewGroup) container.getParent()).removeAllViews();
				}
				((ViewGroup) convertView).addView(container);
			} catch (Exception e) {

			}
			return convertView;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 4097 is the only code acted on; every message still reaches the base handler
			// afterwards.
			switch (msg.what) {
			case 4097:
				// ask the sidebar service to hide the overlay
				Intent mHideIntent = new Intent(SwitchService.ACTION_HIDE_OVERLAY);
				mContext.sendBroadcast(mHideIntent);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	public final void refreshView() {
		// Each container's own refreshView is called in list order.
		if (mViewList != null) {
			for (int i = 0; i < mViewList.size(); i++) {
				mViewList.get(i).refreshView();
			}
		}
	}
}
