/*
 * Drawer search view that fills a grid of app icons from the launcher's app list. getContentLayout
 * must run before searchApps, since it stores the result layout that searchApps resizes and
 * refills. Empty text shows up to eight recently installed apps under a visible header. Other text
 * matches titles, or package names after a "!" prefix, and hides the header. Both paths size the
 * grid to the current device profile's column count.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppDrawerSearchView extends DrawerSearchView implements View.OnLongClickListener{
	private AppSearchResultLayout mLayout;
	
	public AppDrawerSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 @Override
	 public final ViewGroup getContentLayout(){
		 // The layout is built for the launcher's apps view and kept in mLayout, which searchApps
		 // depends on.
		 mLayout =  AppSearchResultLayout.getInstance(mLauncher.mAppsCustomizeContent);
		 
         int pading = DensityUtils.getPixelFromInt(8);
         mLayout.setPadding(pading, pading, pading, pading);
         LauncherAppState app = LauncherAppState.getInstance();
         DeviceProfile grid = app.initDynamicGrid(mLauncher, true);
         // The grid starts with one row, and searchApps later changes the row count to fit its
         // results.
         mLayout.setCellCount(grid.allAppsNumCols, 1);
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.MATCH_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT);
         mLayout.setLayoutParams(layoutParams);
         return mLayout;
	 }
	
	
	@Override
	public final void searchApps(String text){
		ArrayList<AppInfo> allApps = mLauncher.mAppsCustomizeContent.mApps;
        List<ItemInfo> filtered = new ArrayList<ItemInfo>();
        Comparator<ItemInfo> comparator ;
        if (TextUtils.isEmpty(text)){//未输入时显示最近安装的应用
        	mStartTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);//一个星期
       	 	
            long endTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1);//一天
            long currentlyTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(5);//5分钟

            int i = 0;
            while (i < mLauncher.mAppsCustomizeContent.mApps.size()) {
                final ItemInfo info = mLauncher.mAppsCustomizeContent.mApps.get(i);
                if (info instanceof AppInfo) {
                	// An app is kept when it was installed no more than five minutes in the future
                	// and less than seven days ago. For example, an app installed three days ago
                	// is kept, while one installed ten days ago is not.
                	if (((AppInfo) info).firstInstallTime > currentlyTime) {
                    } else {
                        if (((AppInfo) info).firstInstallTime > currentlyTime) {
                        } else if (((AppInfo) info).firstInstallTime > mStartTime) {
                            filtered.add(info);
                        } else {
                            if (((AppInfo) info).firstInstallTime > endTime) {
                                filtered.add(info);
                            }
                        }
                    }
                }

                i++;
            }
        	comparator = gTitleComporator;
        	if (mHeader.getVisibility() != View.VISIBLE) {
                mHeader.setVisibility(View.VISIBLE);
            }
        }else {
        	 // pack and sys are computed before the "!" is stripped, so "!sys" is not treated as
        	 // the system keyword.
        	 boolean pack = text.contains(".");
             boolean prefixed = text.startsWith("!");
             boolean sys = "system".equals(text) || "sys".equals(text);
             if (prefixed) {
                 text = text.substring(1);
             }
             for (AppInfo info : allApps) {
                 boolean add = false;
                 // A "!" prefix switches matching from titles to package names, so a prefixed
                 // query never matches on title.
                 if (prefixed) {
                     // 包名匹配仅在非系统搜索且含"."时进行
                     if (!sys && pack) {
                         String packageName = info.componentName.getPackageName();
                         if (packageName != null && packageName.toString().toLowerCase()
                                 .contains(text)) {
                             add = true;
                         }
                     }
                 } else {
                     CharSequence cs = info.title;
                     if (cs != null) {
                         if (cs.toString().toLowerCase().contains(text)) {
                             add = true;
                         }
                     }
                 }
                 if (add) {
                     filtered.add(info);
                 }
             }
             
        	comparator = gTitleComporator1;
        	if (mHeader.getVisibility() != View.GONE) {
                mHeader.setVisibility(View.GONE);
            }
        }
        
        
        Collections.sort(filtered,comparator);
        
        // Only the recent-apps list is cut to its first eight sorted entries; typed searches
        // return every match.
        if (TextUtils.isEmpty(text)) {
            if(filtered.size() > 8){
            	 filtered = new ArrayList<ItemInfo>(filtered.subList(0,8));
            }
        }
        
        LauncherAppState app = LauncherAppState.getInstance();
        DeviceProfile grid = app.initDynamicGrid(mLauncher, true);
        int perLineCount = grid.allAppsNumCols;
        
        int listSize = filtered.size();
        // The row count is the number of results divided by the number of columns, rounded up and
        // at least one. For example, 10 results in 4 columns give 2.5, which rounds up to 3 rows,
        // and 0 results give 1 row.
        float lines = (float) listSize / perLineCount;
        int nowLineCount = (int) lines;
        if (lines - nowLineCount > 0) {
            nowLineCount++;
        }
        
        if (nowLineCount <= 0) {
        	nowLineCount = 1;
        }
        
		mLayout.setCellCount(perLineCount, nowLineCount);
		
		// Old icons are hidden before the new list is set. If setApps or showApps throws, the
		// exception is dropped and showApps may not have run.
		mLayout.hideApps();

		try {
			mLayout.setApps((ArrayList<ItemInfo>) filtered);
			mLayout.showApps();
		} catch (Exception e) {
		}
	}

	
	
	/**
	 * Both fields refer to the launcher's title comparator, one held statically and one per
	 * instance, so both search paths sort the same way.
	 */
	private static Comparator<ItemInfo> gTitleComporator =  AppsCustomizePagedView.gTitleComporator;
	private Comparator<ItemInfo> gTitleComporator1 =  AppsCustomizePagedView.gTitleComporator;

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long click without any further action.
		return true;
	}
	
	@Override
	public void setLauncher(Launcher launcher) {
		super.setLauncher(launcher);
        // 0xFFF7F7F7 is an opaque light grey in ARGB.
        mSearchbarBackground.setCircularRevealColor(0xFFF7F7F7);
	}
	

}
