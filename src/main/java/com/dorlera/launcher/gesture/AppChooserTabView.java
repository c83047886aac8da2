/*
 * Keeps a row of text tabs in step with a ViewPager. Each added tab is inflated into the container
 * and given the next position. A tab click moves the pager to that position, and a page change
 * marks only the matching child as selected. The page value passed with each tab is kept in a
 * list, which the pager adapter reads through a static accessor.
 */
package com.dorlera.launcher.gesture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppChooserTabView {
	private Context context;
	private ViewGroup tabContainer;
	private ViewPager viewPager;
	/**
	 * Maps each inflated tab view to its position, and the click listener looks the position up
	 * here.
	 */
	private Map tabIndices = new HashMap();
	/**
	 * Holds the page values in tab order, so its size is also the number of tabs added so far.
	 */
	private List pageIndices = new ArrayList();

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppChooserTabView.this.viewPager.setCurrentItem(((Integer) AppChooserTabView.this.tabIndices.get(v))
					.intValue());
		}
	};
	private PagerAdapter pagerAdapter = new AppChooserPageAdapter(this);

	public AppChooserTabView(Context context, ViewGroup tabContainer, ViewPager viewPager) {
		this.context = context;
		this.tabContainer = tabContainer;
		this.viewPager = viewPager;
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public final void onPageSelected(int i) {
				// Selects the child whose container index equals the new page index and deselects
				// every other child.
				for (int j = 0; j < AppChooserTabView.this.tabContainer.getChildCount(); j++) {
					AppChooserTabView.this.tabContainer.getChildAt(j).setSelected(j == i);
				}
			}
		});
	}

	/**
	 * Hands the adapter the live list itself, not a copy.
	 */
	static List getPageIndices(AppChooserTabView view) {
		return view.pageIndices;
	}

	public final void addTab(int res, int page) {
		String str = this.context.getString(res);
		View localView = LayoutInflater.from(this.context).inflate(R.layout.tab, this.tabContainer, false);
		((TextView) localView.findViewById(R.id.tab)).setText(str);
		localView.setOnClickListener(this.tabClickListener);

		// This is read before the list grows, so the first tab gets 0 and the second gets 1; a
		// first call of addTab(res, 7) maps tab 0 to page 7.
		int tabIndex = this.pageIndices.size();

		localView.setSelected(this.viewPager.getCurrentItem() == tabIndex);

		this.tabIndices.put(localView, Integer.valueOf(tabIndex));
		this.tabContainer.addView(localView);
		this.pageIndices.add(Integer.valueOf(page));
		// Runs after the list is updated, so the adapter sees the new page count.
		this.pagerAdapter.notifyDataSetChanged();
	}
}
