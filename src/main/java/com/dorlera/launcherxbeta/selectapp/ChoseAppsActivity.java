/*
 * Lets the user tick apps from a sorted copy of the launcher's full app list and hands the choice
 * back to the calling activity through setResult. The mode is fixed at launch. When a
 * ";"-separated package string arrives, ticks are kept as package names in mSelectPkgList;
 * otherwise they are kept as ComponentNames in mSelectedApps. The request code carried as an extra
 * decides how the Done button packs the result and which count limits apply. ItemClick, the row
 * binding and the sort all read the same selection, either through isExistComponent or from the
 * two lists directly.
 */
package com.dorlera.launcherxbeta.selectapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChoseAppsActivity extends Activity {
	
	/**
	 * Extra keys shared by the start helpers, which write them, and onCreate, which reads them
	 * back.
	 */
	public static final String BOUND_SELECTED_PKG = "bound_selected_pkg";
	public static final String BOUND_SELECTED_APPS = "bound_selected_apps";
	public static final String BOUND_REQUEST_CODE = "bound_request_code";
	public static final String BOUND_ACTIVITY_TITLE = "bound_activity_title";
	public static final String BOUND_FILTER_APPS = "bound_filter_apps";

    private ListView mAppListView;
    ArrayList<AppInfo> mAllAppList;
    Drawable mDefaultIcon;
    LauncherModel mModel;
    private String mSelectedPkg;
    private int mRequestCode;
    
    ArrayList<ComponentName> mSelectedApps;
    String mFilterApps;
    String mTitle;
    
    private LinearLayout mBtnLayout;
	/**
	 * Key under which the picked apps are returned. Depending on the path it holds a String list,
	 * a ComponentName list or one flattened string.
	 */
	public static final String INTENT_KEY_APPS = "intent_key_apps";

    /**
     * Package mode with the fixed request code 33, so Done answers through setPkgResult. For
     * example, selPkg "com.a;com.b" starts with two packages ticked.
     */
    public static void startChoseAppsActivity(Activity activity, String selPkg, String title) {
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
    	intent.putExtra(BOUND_SELECTED_PKG, selPkg);
        intent.putExtra(BOUND_REQUEST_CODE, 33);
        intent.putExtra(BOUND_ACTIVITY_TITLE, title);
        activity.startActivityForResult(intent, 33);
    }
    
    
    /**
     * Component mode. The list read back in onCreate becomes the working selection that ticks are
     * added to and removed from, and the caller's request code decides the Done path.
     */
    public static void startChoseAppsActivity(Activity activity, ArrayList<ComponentName> selectedApps, String title, int requestCode){
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
    	intent.putParcelableArrayListExtra(BOUND_SELECTED_APPS, selectedApps);
        intent.putExtra(BOUND_REQUEST_CODE, requestCode);
        intent.putExtra(BOUND_ACTIVITY_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
    
    /**
     * filterApps holds package names each followed by ";". Apps whose package appears there are
     * dropped from the list in onCreate.
     */
    public static void startChoseAppsActivity(Activity activity, ArrayList<ComponentName> selectedApps, String filterApps,  String title, int requestCode){
    	Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putParcelableArrayListExtra(BOUND_SELECTED_APPS, selectedApps);
        intent.putExtra(BOUND_FILTER_APPS, filterApps);
        intent.putExtra(BOUND_REQUEST_CODE, requestCode);
        intent.putExtra(BOUND_ACTIVITY_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Row click handler. It reads the AppInfo that getView stored as the row's tag and toggles it
     * in whichever store the mode uses. When neither a package string nor a list was passed, only
     * the checkbox changes.
     */
    public void ItemClick(View view) {
        AppInfo aInfo = (AppInfo) view.getTag();
        AppCompatCheckedTextView labeled = (AppCompatCheckedTextView) view.findViewById(R.id.markNotification);
        String pkg = aInfo.componentName.getPackageName();
        if (!isExistComponent(aInfo.componentName)) {
        	if(mSelectedPkg == null){
        		if(mSelectedApps != null){
        			mSelectedApps.add(aInfo.componentName);
        		}
        	}else{
        		// In package mode the whole package is recorded, so every row of that package
        		// counts as ticked once the rows are rebound.
        		mSelectPkgList.add(pkg);
        	}
            labeled.setChecked(true);
        } else {
            // remove
        	if(mSelectedPkg == null){
        		if(mSelectedApps != null){
        			mSelectedApps.remove(aInfo.componentName);
        		}
        	}else{
        		mSelectPkgList.remove(pkg);
        	}
            labeled.setChecked(false);
        }
    }
    
    /**
     * Working selection in package mode. onCreate seeds it from the package string, and it stays
     * empty in component mode, which lets the sort fall through to mSelectedApps.
     */
    ArrayList<String> mSelectPkgList = new ArrayList<String>();
    /**
     * Returns the package list with RESULT_OK even when it is empty.
     */
    protected final void setPkgResult() {
        Intent pickResult = new Intent();
        pickResult.putStringArrayListExtra(INTENT_KEY_APPS, mSelectPkgList);
        setResult(RESULT_OK, pickResult);
    }

    /**
     * In package mode only the package name is compared, so two activities of one package show the
     * same tick state.
     */
    final boolean isExistComponent(ComponentName component) {
    	if(mSelectedPkg != null){
    		return mSelectPkgList.contains(component.getPackageName());
    	}else if(mSelectedApps != null){
    		return mSelectedApps.contains(component);
    	}else{
    		return false;
    	}
        
    }     
    
    /**
     * Used for codes 34 to 36. It returns the ComponentName list, or RESULT_CANCELED when no list
     * was passed.
     */
    protected final void setResult(){
    	if(mSelectedApps == null){
    		setResult(RESULT_CANCELED);
    	}else{
    		Intent intent = new Intent();
    		intent.putParcelableArrayListExtra(INTENT_KEY_APPS, mSelectedApps);
    		setResult(RESULT_OK, intent);
    	}
    }
    
    /**
     * Codes 17, 200, 201 and 300 get the ComponentName list back under BOUND_SELECTED_APPS. Other
     * codes, such as 51, 68 and 69, get one string under INTENT_KEY_APPS.
     */
    protected final void setAppResult(){
    	if(mSelectedApps == null){
    		setResult(RESULT_CANCELED);
    	}else{
    		String result = "";
            if(mSelectedApps == null){
            	Intent pickResult = new Intent();
                pickResult.putExtra(INTENT_KEY_APPS, result);
                setResult(RESULT_OK, pickResult);
            }else{
                if (mRequestCode == 17
                        || mRequestCode == 200 
                        || mRequestCode == 300
                        || mRequestCode == 201){
                	Intent pickResult = new Intent();
                    pickResult.putParcelableArrayListExtra(BOUND_SELECTED_APPS, mSelectedApps);
                    setResult(RESULT_OK, pickResult);
                }else{
                    // Joins the flattened names, each followed by ";", and skips null entries. For
                    // example, two picks give "com.a/com.a.Main;com.b/com.b.Home;".
                    for (int i = 0; i < mSelectedApps.size(); i++) {
                        ComponentName componentName = mSelectedApps.get(i);
                        if(componentName != null){
                            String str = componentName.flattenToString();
                            result += str + ";";
                        }
                    }
                    Intent pickResult = new Intent();
                    pickResult.putExtra(INTENT_KEY_APPS, result);
                    setResult(RESULT_OK, pickResult);
                }
            }
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        LauncherAppState app = LauncherAppState.getInstance();
        mModel = app.getModel();
        mDefaultIcon = app.getIconCache().getFullResDefaultActivityIcon();
        mSelectedPkg = getIntent().getStringExtra(BOUND_SELECTED_PKG);
        mSelectedApps = getIntent().getParcelableArrayListExtra(BOUND_SELECTED_APPS);
        mFilterApps = getIntent().getStringExtra(BOUND_FILTER_APPS);
        // Without a request code extra, the default of 33 sends Done down the package path.
        mRequestCode = getIntent().getIntExtra(BOUND_REQUEST_CODE , 33);
        mTitle = getIntent().getStringExtra(BOUND_ACTIVITY_TITLE);
        mAppListView = (ListView) findViewById(R.id.appList);
        mBtnLayout = (LinearLayout) findViewById(R.id.button_layout);
        // mSelectPkgList is a field, so it is emptied before being seeded from the intent.
        mSelectPkgList.clear();
        if (mSelectedPkg != null) {
            // String.split drops trailing empty fields, so "com.a;com.b;" yields two entries, not
            // three.
            String[] pkgs = mSelectedPkg.split(";");
            int size = pkgs.length;
            for (int i = 0; i < size; i++) {
                mSelectPkgList.add(pkgs[i]);
            }
        }
        
        mBtnLayout.setVisibility(View.VISIBLE);
        Button doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // A case that returns early skips finish(), so the activity stays open and the
                // user can change the selection.
                switch (mRequestCode) {
                    case 33:
                        setPkgResult();
                        break;
                        
                    case 17:
                    case 200:
                    case 201:
                    case 300:
                        setAppResult();
                    	break;
                   
                    case 51:
                    	// Code 51 allows at most 9 apps. With 10 ticked, the toast shows and
                    	// nothing is returned.
                    	if(mSelectedApps != null && mSelectedApps.size() > 9){
                    		Toast.makeText(ChoseAppsActivity.this, R.string.sidebar_favorite_app_select_limit, Toast.LENGTH_SHORT).show();
                    		return;
                    	}
                        setAppResult();
                        break;
                    case 68:
                    case 69:
                    	 setAppResult();
                    	 break;
                        
                    case 34:
                    case 35:
                    case 36:
                    	// Codes 34 to 36 need at least 2 apps. With no list or a single app, the
                    	// toast shows and the activity stays open.
                    	if(mSelectedApps == null || mSelectedApps.size() < 2){
                    		Toast.makeText(ChoseAppsActivity.this, R.string.new_drawer_folder_limit, Toast.LENGTH_SHORT).show();
                    		return;
                    	}
                    	setResult();
                    	break;
                    // Unknown codes finish without calling setResult, so the caller gets Android's
                    // default RESULT_CANCELED.
                    default:
                        break;
                }
                finish();
            }
        });
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // ArrayList.clone is a shallow copy, so filtering and sorting here leave the model's list
        // order alone while sharing its AppInfo objects.
        mAllAppList = (ArrayList<AppInfo>) mModel.mBgAllAppsList.data.clone();
        if(!TextUtils.isEmpty(mFilterApps) && mAllAppList != null){
	        ArrayList<AppInfo> needRemoveApps = new ArrayList<AppInfo>();
	        for(int i = 0; i < mAllAppList.size(); i++){
	        	AppInfo ai = mAllAppList.get(i);
	        	ComponentName cn = ai.componentName;
	        	if(mFilterApps.contains(cn.getPackageName() + ";")){
	        		needRemoveApps.add(ai);
	        	}
	        }
	        // Matches are removed after the loop, so the list is never changed while it is being
	        // walked by index.
	        mAllAppList.removeAll(needRemoveApps);
	        needRemoveApps.clear();
        }
        
        // Ticked apps go first, then apps ordered by trimmed title under the default-locale
        // Collator, with ComponentName breaking ties. The sort runs once, so ticks made later do
        // not move rows.
        Collections.sort(mAllAppList, new Comparator<AppInfo>() {
            @Override
            public final int compare(AppInfo obj1, AppInfo obj2) {
                if (obj1 == null || obj2 == null) {
                    return 0;
                }
                Collator collator = Collator.getInstance();
                int select1 = 0;
                int select2 = 0;
                
                // The package list is checked first. In component mode it is empty, so membership
                // comes from mSelectedApps.
                if(mSelectPkgList != null && !mSelectPkgList.isEmpty()){
	                if (mSelectPkgList.indexOf(obj1.componentName.getPackageName()) >= 0) {
	                    select1 = 1;
	                }
	                if (mSelectPkgList.indexOf(obj2.componentName.getPackageName()) >= 0) {
	                    select2 = 1;
	                }
                }else if(mSelectedApps != null && !mSelectedApps.isEmpty()){
                	if (mSelectedApps.indexOf(obj1.componentName) >= 0) {
                        select1 = 1;
                    }
                    if (mSelectedApps.indexOf(obj2.componentName) >= 0) {
                        select2 = 1;
                    }
                }
                
                if (select1 != 0 && select2 == 0) {
                    return -1;
                }
                
                if (select2 != 0 && select1 == 0) {
                    return 1;
                }
                
                int compare_to = collator.compare(obj1.title.toString().trim(), obj2.title.toString().trim());
                if (compare_to == 0) {
                    compare_to = obj1.componentName.compareTo(obj2.componentName);
                }
                return compare_to;
            }
        });

        AppListAdapter adapter = new AppListAdapter();
        mAppListView.setAdapter(adapter);
    }

    /**
     * Drops references to the copied list and the icon once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSelectedPkg = null;
        mAllAppList.clear();
        mAllAppList = null;
        mDefaultIcon = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Serves rows from mAllAppList in its sorted order. The item id is the row position.
     */
    final class AppListAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return mAllAppList != null ? mAllAppList.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return mAllAppList != null ? mAllAppList.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                // Recycled row views are reused. Only a new row is inflated.
                v = ChoseAppsActivity.this.getLayoutInflater().inflate(R.layout.app_multi_list_item, parent, false);
            }
            if (mAllAppList != null) {
                AppInfo info = mAllAppList.get(position);
                ImageView notAppIcon = (ImageView) v.findViewById(R.id.iconNotification);
                AppCompatCheckedTextView notMarkImg = (AppCompatCheckedTextView) v.findViewById(R.id.markNotification);
                TextView notAppName = (TextView) v.findViewById(R.id.appNameNotification);
                notAppName.setText(info.title);
                if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                    notAppIcon.setImageBitmap(info.iconBitmap);
                } else {
                    notAppIcon.setImageDrawable(mDefaultIcon);
                }
                // The tick is recomputed on every bind, so a recycled row never carries over the
                // state of the app it showed before.
                notMarkImg.setChecked(isExistComponent(info.componentName));
                // ItemClick reads the row's AppInfo back from this tag.
                v.setTag(info);
            }
            return v;
        }
    }
}
