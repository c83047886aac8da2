/*
 * Sidebar panel that shows the user's favourite apps in a two-page ViewPager. Initialisation reads
 * the favourite package string from preferences and turns it into an app list through Utils. It
 * hands the same list to both page layouts behind a SlidePagerAdapter. refreshView reads the
 * preference again and pushes the new list into both pages without rebuilding the adapter.
 */
package com.dorlera.slidingmenu;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import java.util.ArrayList;

public class FavoriteAppContainerView extends BaseContainer
{

	private ViewPager mRecentAppViewPager;
	private SlidePagerAdapter mAdapter;
	private ArrayList<LinearLayout> mData;
	private Context mContext;
	private ArrayList mFavAppList;
	private String mFavAppPkgs = "";
	/**
	 * Null when the view is built from XML attributes; passed to both page layouts.
	 */
	private Handler mHandler;
	RecentAppLayout mRecentAppLayout;
	RecentAppSecondLayout mRecentAppSecondLayout;


	public FavoriteAppContainerView(Context context, Handler handler)
	{
		super(context);
		mHandler = handler;
		init(context);
	}

	public FavoriteAppContainerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sidingmenu_recentapps_viewpager, this);

		TextView tw = (TextView) findViewById(R.id.text_title);
		tw.setText(R.string.sidebar_favorite_app_title);
		// A clickable title with an empty listener absorbs taps, so they do not reach its parent.
		tw.setClickable(true);
		tw.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		mRecentAppViewPager = (ViewPager) findViewById(R.id.recentapps_viewpager);
		if (mData == null)
			mData = new ArrayList<LinearLayout>();
		mData.clear();
		mFavAppPkgs = PreferenceUtils.getSidebarFavoriteAppPkg(mContext);
		mFavAppList = Utils.getFavoriteAppList(mContext, mFavAppPkgs);
		mData = new ArrayList<LinearLayout>();
		// Both pages get the same list and handler, so refreshData must update them together.
		mRecentAppLayout = new RecentAppLayout(mContext, mFavAppList, mHandler, true);
		mRecentAppSecondLayout = new RecentAppSecondLayout(mContext, mFavAppList, mHandler, true);
		mData.add(mRecentAppLayout);
		mData.add(mRecentAppSecondLayout);
		mAdapter = new SlidePagerAdapter(mData);
		
		mRecentAppViewPager.setAdapter(mAdapter);
	}

	@Override
	public final void refreshView()
	{
		refreshData();
		super.refreshView();
	}

	final void refreshData()
	{
		// Reads the preference again on each call, so changes made elsewhere show on the next
		// refresh.
		mFavAppPkgs = PreferenceUtils.getSidebarFavoriteAppPkg(mContext);
		mFavAppList = Utils.getFavoriteAppList(mContext, mFavAppPkgs);
		mRecentAppLayout.setData(mFavAppList);
		mRecentAppSecondLayout.setData(mFavAppList);
	}
}
