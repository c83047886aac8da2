/*
 * Lets the user pick the action for a launcher gesture from tabbed lists: built-in launcher
 * actions, launchable apps, shortcut-creating activities, and installed widgets, with the widget
 * tab added only when flingGesture is 3 or 4. The static starters pass a preference key and a
 * gesture code through the Intent, and keep the calling Launcher in a static field. With code 0
 * the choice is written to shared preferences under the key. With codes 3 and 4 it is pushed into
 * the swipe-up or swipe-down fields of the launcher's GestureSettingDialog. Shortcut picks go
 * through a child activity and come back in onActivityResult. Accepted picks end in setResultData,
 * which updates the Workspace gesture flags and finishes the activity.
 */
package com.dorlera.launcherxbeta.gesture;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.DeviceProfile;
import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.GestureSettingDialog;
import com.dorlera.launcherxbeta.ItemInfo;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.Utilities;
import com.dorlera.launcherxbeta.Workspace;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppChooserActivity extends Activity {
	/**
	 * Intent extra keys written by the static starters and read back in onCreate, so both sides
	 * must use the same names.
	 */
	private static String PREFERENCE_KEY = "preference_key";
	private static String FLING_GESTURE = "fling_gesture";
	private static String FOLDER_INFO = "folder_info";
  
    /**
     * Gesture slot this session edits: 0 saves to shared preferences under preferenceKey, while 3
     * and 4 fill the swipe-up and swipe-down fields of the dialog. Any other value skips both
     * branches of the click switches.
     */
    private int flingGesture; 
    /**
     * Preference being set. It is null when the activity is started with only a gesture code, and
     * then setResultData changes no flags.
     */
    private String preferenceKey;
    
    private ListView mAppsList;
    private ListView mShortcutList;
    private ListView mGunnerShortcutList;
    private ListView mWidgetList;

    private AppChooserAdapter mAppsAdapter;
    private AppChooserAdapter mShortcutAdapter;
    private AppChooserAdapter mGunnerShortcutAdapter;
    private AppChooserAdapter mWidgetAdapter;
    
    /**
     * Request code for the shortcut-creation child activity. onActivityResult ignores results that
     * carry any other code.
     */
    private static int mRequestCode = 1;
    
    private Context mContext;
    /**
     * Static so the new activity instance can reach the caller's mGestureSettingDialog. It is only
     * assigned when the starter is a Launcher, so it keeps whatever Launcher last started a
     * chooser. While it is null, picks for codes 3 and 4 are not delivered.
     */
    private static Launcher mLauncher = null;
    
    /**
     * Gesture-code entry point with no preference key, used for the dialog-driven swipe slots.
     */
    public static void startAppChooserActivity (Activity launcher,int flingGesture) {
        startAppChooserActivity(launcher, null, flingGesture);
    }
    /**
     * Same as the gesture-code entry, but also sets the FOLDER_INFO extra when the item is a
     * FolderInfo.
     */
    public static void startAppChooserActivity (Activity launcher,int flingGesture, final ItemInfo itemInfo) {
        startAppChooserActivity(launcher, null, flingGesture, itemInfo);
    }
    
    /**
     * Preference-key entry point. Gesture code 0 makes every pick save to shared preferences.
     */
    public static void startAppChooserActivity(Activity launcher, String  key) {
        startAppChooserActivity(launcher, key, 0);
    }
    
    private static void startAppChooserActivity (Activity launcher, String key, int flingGesture) {
        if (launcher instanceof Launcher) {
            mLauncher = (Launcher) launcher;
        }
        Intent i = new Intent(launcher, AppChooserActivity.class);
        i.putExtra(FLING_GESTURE, flingGesture);
        if (key != null) {
            i.putExtra(PREFERENCE_KEY, key);
        }
        launcher.startActivity(i);
    }
    
    private static void startAppChooserActivity (Activity launcher, String key, int flingGesture, ItemInfo itemInfo) {
        if (launcher instanceof Launcher) {
            mLauncher = (Launcher) launcher;
        }
       
        Intent i = new Intent(launcher, AppChooserActivity.class);
        i.putExtra(FLING_GESTURE, flingGesture);
        if (key != null) {
            i.putExtra(PREFERENCE_KEY, key);
        }  
        if (itemInfo instanceof FolderInfo) 
        {
            i.putExtra(FOLDER_INFO, true);
        }
        launcher.startActivity(i);
    }
    
    
    /**
     * Delivers a non-widget pick to the dialog with no URI. gestureSetting is the action code: 6
     * for an app, 7 for a shortcut, or a built-in value from the gunner list.
     */
    static void startAppChooserActivity (GestureSettingDialog gestureSettingDialog, int gestureSetting,String string, CharSequence title, int flingGesture) {
        startAppChooserActivity(gestureSettingDialog, gestureSetting, string, null, title, flingGesture);
    }
            
    /**
     * Code 3 fills the swipe-up fields and code 4 the swipe-down fields; other codes change
     * nothing. A null value or URI is stored as "null_string", so the dialog never holds null. A
     * title sets the label text directly; without one, the dialog derives the label from the
     * action code. The widget flag is cleared because this is not a widget pick.
     */
    private static void startAppChooserActivity (GestureSettingDialog gestureSettingDialog, int gestureSetting, String string, String string2, CharSequence title, int flingGesture) {
        switch (flingGesture) {
        case 3: 
        	gestureSettingDialog.mSwipeUpStateValue = gestureSetting;
        	
	        	if (string!=null){
	        		gestureSettingDialog.mSwipeUpValue = string;
	            }
	            else {
	            	gestureSettingDialog.mSwipeUpValue = "null_string";
	        	}  
	        	if (string2!=null){
	        		gestureSettingDialog.mSwipeUpUri = string2;
	            }
	            else {
	            	gestureSettingDialog.mSwipeUpUri = "null_string";
	        	}  
	        	if (title!=null){
	        		gestureSettingDialog.setSwipeUpText(title);
	        	}else{
	        		gestureSettingDialog.setSwipeUpValue(gestureSetting);
	        	}
	        	gestureSettingDialog.bWidgetUp = false;
        	break;
        	
        case 4: 
        	gestureSettingDialog.mSwipeDownStateValue = gestureSetting;
        	 
        	if (string!=null){
        		gestureSettingDialog.mSwipeDownValue = string;
            }
            else {
            	gestureSettingDialog.mSwipeDownValue = "null_string";
        	}  
        	if (string2!=null){
        		gestureSettingDialog.mSwipeDownUri = string2;
            }
            else {
            	gestureSettingDialog.mSwipeDownUri = "null_string";
        	}  
        	if (title!=null){
        		gestureSettingDialog.setSwipeDownText(title);
        	}else{
        		gestureSettingDialog.setSwipeDownValue(gestureSetting);
        	}
        	gestureSettingDialog.bWidgetDown = false;
        	break;
        }
    }
    
    /**
     * Widget counterpart of the dialog update. The URI is set to the "null_string_widget" marker
     * and the widget flag is set, which lets the dialog tell a widget from an app, since both use
     * action code 6.
     */
    static void setWidget (GestureSettingDialog gestureSettingDialog, int gestureSetting, String string, CharSequence title , int flingGesture) {
        switch (flingGesture) {
        case 3: 
        	gestureSettingDialog.mSwipeUpStateValue = gestureSetting;
        	
	        	if (string!=null){
	        		gestureSettingDialog.mSwipeUpValue = string;
	            }
	            else {
	            	gestureSettingDialog.mSwipeUpValue = "null_string";
	        	}  
        	gestureSettingDialog.mSwipeUpUri = "null_string_widget";
	        	if (title!=null){
	        		gestureSettingDialog.setSwipeUpText(title);
	        	}else{
	        		gestureSettingDialog.setSwipeUpValue(gestureSetting);
	        	}
	        	gestureSettingDialog.bWidgetUp = true;
        	break;
        case 4: 
        	gestureSettingDialog.mSwipeDownStateValue = gestureSetting;
	        	if (string!=null){
	        		gestureSettingDialog.mSwipeDownValue = string;
	            }
	            else {
	            	gestureSettingDialog.mSwipeDownValue = "null_string";
	        	}  
        	gestureSettingDialog.mSwipeDownUri = "null_string_widget";
	        	if (title!=null){
	        		gestureSettingDialog.setSwipeDownText(title);
	        	}else{
	        		gestureSettingDialog.setSwipeDownValue(gestureSetting);
	        	}
	        	gestureSettingDialog.bWidgetDown = true;
        	break;
        }
    }
    
    /**
     * Turns Workspace gesture flags on or off for the gesture family of preferenceKey, then
     * finishes. When bIsTrue is true the gesture now has an action, so its family flag is set.
     * When it is false, the default entry was chosen, and the flag stays on only if the paired
     * gesture still has a nonzero stored value. For example, resetting swipe down while swipe up
     * is stored as 6 leaves mGestureSwipe true.
     */
    private void setResultData (boolean bIsTrue) {
        if (preferenceKey != null)
        {
            if (bIsTrue) {
                if (preferenceKey.equals("preference_gesture_swipe_down")
                       || preferenceKey.equals("preference_gesture_swipe_up")) {
                    Workspace.mGestureSwipe = true;
                } else
                    if (preferenceKey.equals("preference_gesture_pinch_in")
                           || preferenceKey.equals("preference_gesture_pinch_out")) {
                        Workspace.mPinchFlag = true;
                    } else 
                    if (preferenceKey.equals("preference_gesture_swipe_up_two_fingers")
                           || preferenceKey.equals("preference_gesture_swipe_down_two_fingers")) {
                        Workspace.mTwoFingerFlag = true;
                    } else
                    if (preferenceKey.equals("preference_gesture_rotate_ccw")
                           || preferenceKey.equals("preference_gesture_rotate_cw")) {
                        Workspace.mRotateFlag = true;
                    } else
                    if (preferenceKey.equals("preference_gesture_double_tap")) {
                        Workspace.mGestureDoubleTap = true;
                    } 
            } else {
                // Each branch checks the opposite gesture of the pair, because the two gestures
                // share one flag.
                if (preferenceKey.equals("preference_gesture_swipe_down")) {
                    if (PreferenceUtils.getGestureSwipeUpInt(mContext) == 0) {
                        Workspace.mGestureSwipe = false;
                    } else
                        Workspace.mGestureSwipe = true;
                } else if (preferenceKey.equals("preference_gesture_swipe_up")) {
                    if (PreferenceUtils.getGestureSwipeDownInt(mContext) == 0) {
                        Workspace.mGestureSwipe = false;
                    } else
                        Workspace.mGestureSwipe = true;
                } else if (preferenceKey.equals("preference_gesture_pinch_in")) {
                    if (PreferenceUtils.getGesturePinchOutInt(mContext) == 0) {
                        Workspace.mPinchFlag = false;
                    } else
                        Workspace.mPinchFlag = true;
                } else if (preferenceKey.equals("preference_gesture_pinch_out")) {
                    if (PreferenceUtils.getGesturePinchInInt(mContext) == 0) {
                        Workspace.mPinchFlag = false;
                    } else
                        Workspace.mPinchFlag = true;
                } else if (preferenceKey.equals("preference_gesture_double_tap")) {
                    // Double tap has no partner gesture, so resetting it always clears its flag.
                    Workspace.mGestureDoubleTap = false;
                } else if (preferenceKey.equals("preference_gesture_swipe_up_two_fingers")) {
                    if (PreferenceUtils.getGestureSwipeDownTwoFingersInt(mContext) == 0) {
                        Workspace.mTwoFingerFlag = false;
                    } else
                        Workspace.mTwoFingerFlag = true;
                } else if (preferenceKey.equals("preference_gesture_swipe_down_two_fingers")) {
                    if (PreferenceUtils.getGestureSwipeUpTwoFingersInt(mContext) == 0) {
                        Workspace.mTwoFingerFlag = false;
                    } else
                        Workspace.mTwoFingerFlag = true;
                } else if (preferenceKey.equals("preference_gesture_rotate_ccw")) {
                    if (PreferenceUtils.getGestureRotateCWInt(mContext) == 0) {
                        Workspace.mRotateFlag = false;
                    } else
                        Workspace.mRotateFlag = true;
                } else if (preferenceKey.equals("preference_gesture_rotate_cw")) {
                    if (PreferenceUtils.getGestureRotateCCWInt(mContext) == 0) {
                        Workspace.mRotateFlag = false;
                    } else
                        Workspace.mRotateFlag = true;
                }
                
            }
        } 
        // Reached whether or not a key was set, so every caller of this method closes the chooser.
        finish();
    }

    /**
     * Receives the result of a shortcut-creation activity launched from the shortcuts tab.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestCode) {
            // On a cancelled result the chooser stays open so the user can pick again.
            if (resultCode != RESULT_OK) {
                return;
            }
            
            // A successful result without data still counts as a completed pick.
            if (data == null) {
                setResultData(true);
            }
            else {
                // Standard shortcut extras: the intent to launch and its display name.
                Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                if (intent == null) {
                    setResultData(true);
                    return;
                }
	            // Puts the title inside the intent so it survives the intent's conversion to a URI
	            // string.
	            intent.putExtra("shortcut_extra_name", title);
                switch (flingGesture) {
                // Code 0 stores the URI as the preference's shortcut intent and marks the
                // preference with action code "7" for a shortcut.
                case 0:
                    PreferenceUtils.setShortcutIntent(mContext, preferenceKey, intent.toURI()); 
                    PreferenceUtils.setStringValue(AppChooserActivity.this, preferenceKey, "7");
                    break;
                case 3:
                case 4:
                    if (mLauncher != null) {
                        // Code 7 with the URI passed as the second string; the value string is
                        // null, so it is stored as "null_string".
                        startAppChooserActivity(mLauncher.mGestureSettingDialog,7,null,intent.toURI(),title,flingGesture);
                    }
                    break;
                }
            
                setResultData(true);
            }
       }
    }
    
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing extra defaults to 0, which makes the preference-saving path the default.
        flingGesture = getIntent().getIntExtra(FLING_GESTURE, 0);
        preferenceKey = getIntent().getStringExtra(PREFERENCE_KEY);
        getIntent().getBooleanExtra(FOLDER_INFO, false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_app_chooser, null);
        
        ViewGroup tabs = (ViewGroup) view.findViewById(R.id.dialog_tabs);
        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Converts 16dp into pixels for the gap between pager pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        // Tabs are registered in this order: built-in actions, apps, shortcuts, and then widgets
        // only for the two swipe slots.
        AppChooserTabHelper helper = new AppChooserTabHelper(this, tabs, pager);
        helper.setData(R.string.shortcut_gunner_actions, R.id.gunner_shortcuts_list);
        helper.setData(R.string.group_applications, R.id.apps_list);
        helper.setData(R.string.group_shortcuts, R.id.shortcuts_list);
	        if (flingGesture == 4 ||
	        		flingGesture == 3) {
	        	helper.setData(R.string.group_widget_swipe, R.id.widget_list);
	        }
        mGunnerShortcutList = (ListView) view.findViewById(R.id.gunner_shortcuts_list);
        mGunnerShortcutList.setDivider(null);
        mGunnerShortcutList.setDividerHeight(0);
        // Handles clicks on built-in launcher actions. The first row is the default entry.
        mGunnerShortcutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
            	boolean res = false;
               	int shortcutValue = 0;
                // The default row has id -1 from getItemId. Picking it stores 0 and passes false,
                // so setResultData recomputes the flag from the partner gesture.
                if (id == -1 && position == 0)
                {
                	shortcutValue = 0;
                	res = false;
                }
                else
                {
                	// The offset skips the default row. With isEmptyItem set, list position 3 maps
                	// to mAppInfoList index 2.
                	int index = -1;
                	if (mGunnerShortcutAdapter.isEmptyItem) {
                		index = 1;
                	} else 
                		index = 0;
                		
                	shortcutValue = mGunnerShortcutAdapter.mAppInfoList.get(position - index).shortcutValue;
                	// A shortcutValue of -1 leaves the chooser open without saving anything.
                	if (shortcutValue == -1)
                		return;
                	res = true;
                }
        		switch (flingGesture) {
        		case 0:
            	    SharedPreferences pPref = PreferenceManager.getDefaultSharedPreferences(mContext);
    				// commit writes synchronously, before finish runs.
    				pPref.edit().putString(preferenceKey, String.valueOf(shortcutValue)).commit();
        			break;
            	    case 4:
            	    case 3:
                	    if (mLauncher != null) {
                    		startAppChooserActivity(mLauncher.mGestureSettingDialog, shortcutValue, null, null, flingGesture);
                    	}
                   	break;
                }
                setResultData(res);
            }
        });
        
        mAppsList = (ListView) view.findViewById(R.id.apps_list);
        mAppsList.setDivider(null);
        mAppsList.setDividerHeight(0);
        mAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles app picks. The apps adapter has no default row, so the offset resolves to 0.
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
        		int index = -1;
        		AppInfo appInfo = null;
        		String strAppName="";
            	if (mAppsAdapter.isEmptyItem) {
            		index = 1;
            	} else 
            		index = 0;
                   	 appInfo = mAppsAdapter.mAppInfoList.get(position - index);
                   	 // stored as "package;class;title;"
                   	 if (appInfo!=null)
                   		 strAppName = appInfo.componentName.getPackageName() + ";" + appInfo.componentName.getClassName() + ";" + appInfo.title + ";";
                   	if (strAppName=="")
                		   return;
                   	 if (strAppName == null) {
                         setResultData(true);
                         return;
                     } 
                     switch (flingGesture) {
                     case 0:
                 	    SharedPreferences pPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        				// Stores action code "6" for an app launch. The packed package, class and
        				// title go under the preference key plus "_string".
        				pPref.edit().putString(preferenceKey, String.valueOf(6)).commit();
        				PreferenceUtils.setAppName(AppChooserActivity.this, strAppName, preferenceKey + "_string");	 
        			break;
            	    case 4:
            	    case 3:
                	    if (mLauncher != null) {
                	    	startAppChooserActivity(mLauncher.mGestureSettingDialog, 6, strAppName, appInfo.title, flingGesture);
                    	}
                    	break;
                     }
                     setResultData(true);
            }
        });
        
        mShortcutList = (ListView) view.findViewById(R.id.shortcuts_list);
        mShortcutList.setDivider(null);
        mShortcutList.setDividerHeight(0);
        mShortcutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shortcut adapter has no default row, so position indexes mAppInfoList
                // directly. It builds an explicit ACTION_CREATE_SHORTCUT intent, and the child
                // activity answers in onActivityResult.
                startActivityForResult(mShortcutAdapter.getIntent(position), mRequestCode);

            }
        });

        mWidgetList = (ListView) view.findViewById(R.id.widget_list);
        mWidgetList.setDivider(null);
        mWidgetList.setDividerHeight(0);
        mWidgetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Handles widget picks with the same offset and packing as the apps list.
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
        		int index = -1;
        		AppInfo appInfo = null;
        		String strAppName="";
            	if (mWidgetAdapter.isEmptyItem) {
            		index = 1;
            	} else 
            		index = 0;
                   	 appInfo = mWidgetAdapter.mAppInfoList.get(position - index);
                   	 if (appInfo!=null)
                   		 strAppName = appInfo.componentName.getPackageName() + ";" + appInfo.componentName.getClassName() + ";" + appInfo.title + ";";
                   	if (strAppName=="")
                		   return;
                   	 if (strAppName == null) {
                         setResultData(true);
                         return;
                     } 
                     // Only the swipe slots handle widgets, which matches the widget tab being
                     // added only for codes 3 and 4.
                     switch (flingGesture) {
            	    	case 4:
            	    	case 3:
                	    	if (mLauncher != null){
                	    		setWidget(mLauncher.mGestureSettingDialog, 6, strAppName, appInfo.title, flingGesture);
                	    	}
                    	break;
                     }
                     setResultData(true);
            }
        });
        
        // Adapters are created once per activity instance, when all four are still null.
        if (mGunnerShortcutAdapter == null && mAppsAdapter == null  &&
                mShortcutAdapter == null && mWidgetAdapter == null) {
            // Built-in actions adapter: no query intent, and a default row first.
            mGunnerShortcutAdapter = new AppChooserAdapter(null, true, false);
            // Apps adapter: bHasApp makes it clone the launcher model's all-apps list instead of
            // querying, so the launcher intent is only kept for getIntent.
            mAppsAdapter = new AppChooserAdapter(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), false, true);
            // Shortcuts adapter: lists the activities that answer ACTION_CREATE_SHORTCUT, sorted
            // by title.
            mShortcutAdapter = new AppChooserAdapter(new Intent(Intent.ACTION_CREATE_SHORTCUT).addCategory(Intent.CATEGORY_DEFAULT), false, false);
            mWidgetAdapter = new AppChooserAdapter(null, false, false, true);
        } 
        if (mGunnerShortcutAdapter != null && mGunnerShortcutList != null && 
        		mAppsAdapter != null && mAppsList != null &&
        		mShortcutAdapter != null &&  mShortcutList != null &&
        		mWidgetAdapter != null && mWidgetList != null ) {
        	mGunnerShortcutList.setAdapter(mGunnerShortcutAdapter);
            mAppsList.setAdapter(mAppsAdapter);
            mShortcutList.setAdapter(mShortcutAdapter);
            mWidgetList.setAdapter(mWidgetAdapter);
           
        }
        // The view is shown only after every list has its listener and adapter.
        setContentView(view);
  
    }
    
    /**
     * List adapter over AppInfo entries. When isEmptyItem is set, a synthetic "default" row sits
     * at position 0, and every accessor subtracts one from the position to reach mAppInfoList.
     */
    final class AppChooserAdapter extends BaseAdapter {

        private Intent mIntent;
        private PackageManager mPackageManager;
        private boolean isEmptyItem;
		/**
		 * The device grid caps the widget spans shown in titles.
		 */
		LauncherAppState app = LauncherAppState.getInstance();
		DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();
		
        public ArrayList <AppInfo> mAppInfoList;

        AppChooserAdapter(Intent intent, boolean isDefaultApp, boolean bHasApp) {
        	this(intent, isDefaultApp, bHasApp, false);
        }
        
        /**
         * mAppInfoList is filled from exactly one source: installed widget providers, the cloned
         * model app list, queried activities, or the fixed built-in actions.
         */
        public AppChooserAdapter(Intent intent, boolean isDefaultApp, boolean bHasApp, boolean bHasWidget) {
            mIntent = intent;
            mPackageManager = mContext.getPackageManager();
            isEmptyItem = isDefaultApp;
            mAppInfoList = new ArrayList<AppInfo>();
            if (bHasWidget) {
                  AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(AppChooserActivity.this);
           	   List <AppWidgetProviderInfo> providers = mAppWidgetManager.getInstalledProviders();
           	   for (int i = 0; i < providers.size(); i++) {
           	  	   AppWidgetProviderInfo info = providers.get(i) ;
           	  	   // Minimum span for each widget, capped to the grid. For example, a 5 x 2
           	  	   // minimum on a 4-column grid is titled "(4 x 2)".
           	  	   float[] minSpan = Launcher.getSpanForWidget(AppChooserActivity.this, info);
           	  	   // span shown in the title, capped to the grid size
           	  	   int minSpanX = Math.min((int) minSpan [ 0 ], (int) grid.numColumns);
                   int minSpanY = Math.min((int) minSpan [ 1 ], (int) grid.numRows);
           	  	   // A provider whose icon or entry fails to build is skipped, and the exception
           	  	   // is swallowed so the remaining widgets still list.
           	  	   try {
                             AppInfo appInfo = new AppInfo();
                             appInfo.iconBitmap = Utilities.createIconBitmap(mPackageManager.getDrawable(info.provider.getPackageName(), info.icon, null), mContext);
                             appInfo.title = info.label+"("+minSpanX+" x "+minSpanY+")";
                             appInfo.componentName = new ComponentName(info.provider.getPackageName(), info.provider.getClassName());
                             mAppInfoList.add(appInfo);
                         } catch (Exception ne) {
                         }
           	  	  
           	   }
            // Returning here keeps the widget list from also getting app or built-in entries.
            return;
         }
        
            if (!isDefaultApp) {
            	if (!bHasApp) {
                    List appList = mPackageManager.queryIntentActivities(intent, 0);
                    for (int i = 0; i < appList.size(); ++i) {
                    	ResolveInfo resolveInfo = (ResolveInfo) appList.get(i);
                    	AppInfo appInfo = new AppInfo();
                    	appInfo.iconBitmap = Utilities.createIconBitmap(resolveInfo.loadIcon(mPackageManager), mContext);
                    	appInfo.title = resolveInfo.loadLabel(mPackageManager);
                    	appInfo.componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    	mAppInfoList.add(appInfo);
                    }
                    // Sorted by title with String.compareTo, which is case-sensitive, so uppercase
                    // titles come before lowercase ones.
                    Collections.sort(mAppInfoList, new Comparator<AppInfo>() {
                        @Override
                        public final  int compare(AppInfo s1, AppInfo s2) {
                            return s1.title.toString().compareTo(s2.title.toString());
                        }
                    });
                
                } else {
                	// ArrayList.clone gives the adapter its own list object, but the AppInfo
                	// elements are shared with the model.
                	mAppInfoList = (ArrayList<AppInfo>)LauncherAppState.getInstance().getModel().mBgAllAppsList.data.clone();
                }
            } else {
            	// Built-in actions in display order. The third argument is the action code that
            	// the gunner click handler saves for the gesture.
            	setAppInfoData(R.drawable.all_apps_button_icon, R.string.shortcut_appdrawer, 4);
                setAppInfoData(R.drawable.gunner_action_system_setting, R.string.shortcut_system_settings, 2);
                setAppInfoData(R.drawable.gunner_action_edit_mode, R.string.shortcut_edit_mode, 8);
                setAppInfoData(R.drawable.gunner_action_toggle_notification_bar, R.string.shortcut_toggle_notificationbar, 10);
                setAppInfoData(R.drawable.gunner_action_expand_notification_bar, R.string.shortcut_expand_notificationbar, 1);
                setAppInfoData(R.drawable.gunner_action_recent_apps, R.string.shortcut_recent_apps, 9);
                setAppInfoData(R.drawable.gunner_action_default_screen, R.string.shortcut_default_page, 5);
                setAppInfoData(R.drawable.gunner_action_search, R.string.shortcut_search, 11);
                setAppInfoData(R.drawable.gunner_action_voice, R.string.shortcut_voice, 12);
                setAppInfoData(R.drawable.gunner_setting, R.string.shortcut_settings, 3);
            }
        }

        /**
         * Creates one built-in entry from resources and sets its shortcutValue; it has no
         * component name.
         */
        private void setAppInfoData(int drawableID, int stringID, int shortcutValue) {
            AppInfo appInfo = new AppInfo();
            appInfo.iconBitmap = Utilities.createIconBitmap(mContext.getResources().getDrawable(drawableID), mContext);
            appInfo.title = mContext.getResources().getString(stringID);
            appInfo.shortcutValue = shortcutValue;
            mAppInfoList.add(appInfo);
        }

        /**
         * Returns null for the default row. Otherwise it copies the query intent and targets it at
         * the row's component.
         */
        public final Intent getIntent(int position) {
        	if (isEmptyItem && position == 0) return null;
        	Intent intent = new Intent(mIntent);
            intent.setComponent(mAppInfoList.get(position - (isEmptyItem ? 1 : 0)).componentName);
            return intent;
        }

        @Override
        public final int getCount() {
            // The count includes the synthetic default row when there is one.
            return mAppInfoList.size() + (isEmptyItem ? 1 : 0);
        }

        @Override
        public final Object getItem(int position) {
        	if (isEmptyItem && position == 0) return null;
            return mAppInfoList.get(position - (isEmptyItem ? 1 : 0));
        }

        @Override
        public final long getItemId(int position) {
        	// An id of -1 marks the default row, which the gunner click handler checks for.
        	if (isEmptyItem && position == 0) return -1;
        	// Falls back to the position when the entry's component name can't be hashed.
        	try {
        		return mAppInfoList.get(position - (isEmptyItem ? 1 : 0)).componentName.hashCode();
        	} catch (Exception ne) {
        		return position;
        	}
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Reuses a recycled row when one is given, and inflates a new one only otherwise.
            if (row == null) {
                row = LayoutInflater.from(mContext).inflate(R.layout.list_item_intent, parent, false);
            }
            
        	// The icon is cleared explicitly because a recycled row may still show an earlier
        	// app's icon.
        	if (isEmptyItem && position == 0) {
            	 
                final TextView label = (TextView) row.findViewById(android.R.id.text1);
                label.setText(mContext.getString(R.string.pref_guesture_action_default));
                final ImageView ivIcon_null = (ImageView) row.findViewById(android.R.id.icon);
                ivIcon_null.setImageDrawable(null);
            }
        	
        	else{
              	 
        		AppInfo appInfo = mAppInfoList.get(position - (isEmptyItem ? 1 : 0));
                final TextView label = (TextView) row.findViewById(android.R.id.text1);
                label.setText(appInfo.title);
                final ImageView ivIcon = (ImageView) row.findViewById(android.R.id.icon);
                // Wraps the entry's prepared bitmap for the row's ImageView.
                ivIcon.setImageDrawable(new BitmapDrawable(appInfo.iconBitmap));
        	}
            return row;
        }
    }
}
