/*
 * Shows a chosen subset of the launcher's installed apps as swipeable pages of icons, each page a
 * SimpleHideCellLayout that reads filteredApps back from this view. A filter method builds
 * filteredApps from the model's full app list and sorts it. layoutPages has to follow, since it
 * derives pageCount from the list size before posting the call that marks data ready. syncPages
 * rebuilds pageCount empty pages and syncPageItems fills one by number; tapping an icon launches
 * its component while touches play a press and release animation.
 */
package com.dorlera.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.Collections;

class SimpleHideAppsView extends PagedView implements View.OnClickListener, View.OnTouchListener {

	public Context context;
	
	ArrayList<AppInfo> filteredApps = new ArrayList<AppInfo>();

	int pageCount;

    /**
     * Cleared when a press animation starts and set again 100 ms after release, so no new press
     * animation starts while one is held.
     */
    private boolean clickEnabled = true;
    
    public SimpleHideAppsView(Context context) {
        this(context, null);
    }

    public SimpleHideAppsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SimpleHideAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.context = context;
        setAlwaysDrawnWithCacheEnabled(false);
    }

	@Override
	public final void syncPageItems(int pageNo, boolean immediate) {
		SimpleHideCellLayout layout = (SimpleHideCellLayout) this.getPageAt(pageNo);
		
		layout.populatePage(pageNo);
	}

	@Override
	public boolean initContentSize() {
		return false;
	}

	@Override
	public void syncPages() {
		removeAllViews();
		LayoutParams lp = new LayoutParams(-1, -1);
		Context context = getContext();

		
		for (int i =0; i < pageCount; i++) {
			SimpleHideCellLayout layout = new SimpleHideCellLayout(context, this);
			addView(layout, lp);
		}
	}
    
    // 根据包名进行过滤
    public final void filterByPackage(ArrayList<String> packageNames) {
        ArrayList<AppInfo> apps = (ArrayList<AppInfo>) LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
        
        if (filteredApps == null)
        	filteredApps = new ArrayList<AppInfo>();
    	else
    		filteredApps.clear();
    	
        // we filter the apps based on their package names
        for (int i=0; i<apps.size(); i++) {
        	// Each app is compared with every listed package, so a package named twice adds its
        	// apps twice.
        	for(int j=0; j<packageNames.size(); j++) {
        		if (apps.get(i).componentName.getPackageName().equals(packageNames.get(j))) {
        			filteredApps.add(apps.get(i));
        		}
        	}
        }
        
        apps.clear();

        if (filteredApps.size() == 0 || filteredApps.isEmpty()) return;
        Collections.sort(filteredApps, LauncherModel.getAppComparator());
    }
    
    public final void filterByComponent(ArrayList<ComponentName> names) {
        ArrayList<AppInfo> apps = (ArrayList<AppInfo>) LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
        
        if (filteredApps == null)
        	filteredApps = new ArrayList<AppInfo>();
    	else
    		filteredApps.clear();
    	
        for (int i=0; i<apps.size(); i++) {
        	// Matching uses ComponentName equality, and each app is added at most once however
        	// often its component appears in names.
        	if (names.contains(apps.get(i).componentName)) {
        		filteredApps.add(apps.get(i));
        	}
        }
        
        apps.clear();
    	if (filteredApps.size() == 0 || filteredApps.isEmpty()) return;
        Collections.sort(filteredApps, LauncherModel.getAppComparator());
    }

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		
		if (tag instanceof AppInfo) {
			AppInfo info = (AppInfo)tag;
			ComponentName comp = info.componentName;
			ComponentUtil.startComponent(getContext(), comp.getPackageName(), comp.getClassName());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Object tag = v.getTag();
		
		if (tag instanceof AppInfo) {
			// The down animation fills after, so the icon stays pressed until the up animation
			// replaces it.
			if (event.getAction() == MotionEvent.ACTION_DOWN && clickEnabled) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_customize_icon_down);
				animation.setFillAfter(true);
				v.startAnimation(animation);
				clickEnabled = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_customize_icon_up);
			        animation.setFillAfter(true);
			        Runnable enable = new Runnable() {
			            public void run() {
			            	enableClick(SimpleHideAppsView.this);
			            }
			        };
			        v.startAnimation(animation);
			        // The flag is reset on the decor view's handler 100 ms later; this needs the
			        // context to be an Activity, and any exception here is swallowed.
			        try {
			        	//100毫秒后恢复点击
				        ((Activity) getContext()).getWindow().getDecorView().getHandler().removeCallbacks(enable);
				        ((Activity) getContext()).getWindow().getDecorView().getHandler().postDelayed(enable, 100);
			        } catch (Exception e) {
			        }
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still sees the tap.
		return false;
	}

	public final void layoutPages() {
		int cols = 4;
		int rows = 3;
		
		final int orientation = this.getResources().getConfiguration().orientation;
		final boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

		Activity activity = (Activity) context;
		Display display = activity.getWindowManager().getDefaultDisplay();  
		DisplayMetrics dm = new DisplayMetrics();   
		display.getMetrics(dm);
		int densityDpi = dm.densityDpi;

		int width = display.getWidth();
		int height = display.getHeight();
		
		double diagonalPixels = Math.sqrt((width * width) + (height * height));
		// Diagonal pixels over density gives inches: 1080 by 1920 at 480 dpi is about 2203 / 480 ≈
		// 4.59, so the larger grid applies.
		float screenSize = (float) diagonalPixels / densityDpi;
		
		if (screenSize < 4.1f) {
			cols = isLandscape ? 4 : 3;
			rows = isLandscape ? 2 : 3;
		} else {
			cols = isLandscape ? 3 : 4;
			rows = isLandscape ? 4 : 3;
		}
		
		// Only cols * rows must agree with the cells per page in SimpleHideCellLayout; 25 apps at
		// 12 per page give ceil(25 / 12) = 3 pages, and an empty list gives none.
		pageCount = (int) FloatMath.ceil(((float)filteredApps.size()) / (cols * rows));
		
		int padding = getResources().getDimensionPixelSize(R.dimen.apps_select_view_padding);
        setPadding(padding, padding, padding, padding);
        setPagePadding(padding);
        
        // Posting defers marking the data ready and refreshing the pages until the current message
        // has finished.
        post(new Runnable() {
			@Override
			public void run() {
				setDataIsReady();
				invalidatePageData();
			}
		});
	}

    static void enableClick(SimpleHideAppsView view) {
        view.clickEnabled = true;
    }
}
