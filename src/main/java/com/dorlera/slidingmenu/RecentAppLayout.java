/*
 * Shows up to five apps from a list of ResolveInfo entries as a row of tappable icon slots, and
 * launches the app in the tapped slot. The constructor inflates the row into this view, finds the
 * five slot layouts and their image views, sends every slot's clicks to onClick and then calls
 * init; setData swaps the list and calls init again. init blanks every slot, then fills slot k
 * from list index k-1 with an icon from the launcher icon cache or the package manager. In
 * favourite mode it also turns the first empty slot into an add button. A launch or add request
 * made through onClick is reported to the handler as a message.
 */
package com.dorlera.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.IconCache;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.selectapp.ChoseAppsActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

import java.util.ArrayList;

public final class RecentAppLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Raw list whose elements are cast to ResolveInfo; slot k reads index k-1, and entries past
     * index 4 are never shown here. It is stored as passed in.
     */
    private ArrayList mData;
    private Context mContext;
    /**
     * When true, init turns the slot right after the last filled one into an add-favourites
     * button, and onClick treats that slot specially.
     */
    private boolean isFavLayout;
    private View mParentView;
    private LinearLayout mLayoutApp1;
    private LinearLayout mLayoutApp2;
    private LinearLayout mLayoutApp3;
    private LinearLayout mLayoutApp4;
    private LinearLayout mLayoutApp5;
    /**
     * The add-button slot chosen by init in favourite mode; it is null when all five slots are
     * filled or when favourite mode is off, since it is then never assigned.
     */
    private LinearLayout mLastLayout;
    private ImageView mImageApp1;
    private ImageView mImageApp2;
    private ImageView mImageApp3;
    private ImageView mImageApp4;
    private ImageView mImageApp5;
    /**
     * May be null, in which case sendTargetMessage does nothing.
     */
    private Handler mHandler;
    /**
     * The launcher's icon cache, consulted before the package manager when loading slot icons.
     */
    IconCache mIconCache;
    
    public RecentAppLayout(Context context, ArrayList data, Handler handler, boolean isFavoriteLayout) {
        super(context);
        mContext = context;
        mData = data;
        isFavLayout = isFavoriteLayout;
        mHandler = handler;
        // Inflating with this view as root attaches the layout as its child and returns this view,
        // so the findViewById calls below search the inflated slots.
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentView = layoutInflater.inflate(R.layout.siding_bar_recentapps_childview_first, this);
        mLayoutApp1 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout1);
        mLayoutApp2 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout2);
        mLayoutApp3 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout3);
        mLayoutApp4 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout4);
        mLayoutApp5 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout5);
        mImageApp1 = (ImageView)mParentView.findViewById(R.id.recent_app_img1);
        mImageApp2 = (ImageView)mParentView.findViewById(R.id.recent_app_img2);
        mImageApp3 = (ImageView)mParentView.findViewById(R.id.recent_app_img3);
        mImageApp4 = (ImageView)mParentView.findViewById(R.id.recent_app_img4);
        mImageApp5 = (ImageView)mParentView.findViewById(R.id.recent_app_img5);
        
        // setOnClickListener also makes each slot clickable, so init must run afterwards to switch
        // the empty slots off again.
        mLayoutApp5.setOnClickListener(this);
        mLayoutApp4.setOnClickListener(this);
        mLayoutApp3.setOnClickListener(this);
        mLayoutApp2.setOnClickListener(this);
        mLayoutApp1.setOnClickListener(this);
        
        // Fetched before init because getIcon uses it on the first fill.
        mIconCache = LauncherAppState.getInstance().getIconCache();
        
        init();
    }
    
    /**
     * Returns the cached icon for info, or loads it through the package manager when the cache has
     * none; any exception from that load is swallowed and null is returned, as it is for a null
     * info. A null result makes setIcon fall back to the default launcher icon.
     */
    private Drawable getIcon(ResolveInfo info) {
        Drawable iconDrawable = null;
        if (info != null) {
            iconDrawable = mIconCache.getAppIconDrawable(info);
            if (iconDrawable == null) {
                try {
                    PackageManager packageManager = mContext.getPackageManager();
                    iconDrawable = info.loadIcon(packageManager);
                } catch (Exception e) {
                }
                
            }
        }
        return iconDrawable;
    }
    
    /**
     * Rebuilds all five slots from mData. Every slot is first cleared and made unclickable so
     * icons and add buttons from an earlier list do not linger after setData. Example: a list of
     * three entries gives n = 3, slots 1 to 3 show indices 0 to 2, and in favourite mode slot 4
     * becomes the add button while slot 5 stays blank and unclickable.
     */
    private void init() {
        setIcon(mImageApp5, null);
        setIcon(mImageApp4, null);
        setIcon(mImageApp3, null);
        setIcon(mImageApp2, null);
        setIcon(mImageApp1, null);
        
        mLayoutApp5.setClickable(false);
        mLayoutApp4.setClickable(false);
        mLayoutApp3.setClickable(false);
        mLayoutApp2.setClickable(false);
        mLayoutApp1.setClickable(false);
        
        int n = 0;
        // mData must be non-null; a longer list is capped so only its first five entries are
        // shown.
        n = mData.size();
        if (n > 5) {
            n = 5;
        }
        
        Drawable drawable = null;
        Resources resources = getResources();
        // Shown in any slot whose icon lookup returns null or whose icon fails to apply.
        Drawable defaultIcon = resources.getDrawable(R.drawable.ic_launcher);

        // Falls through so that every slot up to n gets its icon
        switch (n) {
            // With n = 2, control enters at case 2 and falls into case 1, filling slots 2 and 1
            // from indices 1 and 0; n = 0 matches no case and leaves every slot blank.
            case 5:
                mLayoutApp5.setClickable(true);
                drawable = getIcon((ResolveInfo)mData.get(4));
                setIcon(mImageApp5, drawable, defaultIcon);
            case 4:
                mLayoutApp4.setClickable(true);
                drawable = getIcon((ResolveInfo)mData.get(3));
                setIcon(mImageApp4, drawable, defaultIcon);
            case 3:
                mLayoutApp3.setClickable(true);
                drawable = getIcon((ResolveInfo)mData.get(2));
                setIcon(mImageApp3, drawable, defaultIcon);
            case 2:
                mLayoutApp2.setClickable(true);
                drawable = getIcon((ResolveInfo)mData.get(1));
                setIcon(mImageApp2, drawable, defaultIcon);
            case 1:
                mLayoutApp1.setClickable(true);
                drawable = getIcon((ResolveInfo)mData.get(0));
                setIcon(mImageApp1, drawable, defaultIcon);
        }
        
        // The add slot is n+1. When the list fills all five slots, n+1 is 6, no slot is marked and
        // mLastLayout stays null, so no add button is shown.
        if (isFavLayout) {
            // Reset on every init so a slot marked for an earlier list is no longer treated as the
            // add button.
            mLastLayout = null;
            if (n+1 <= 5) {
                switch (n+1) {
                    // With an empty list n+1 is 1, so the first slot becomes the add button.
                    case 1:
                        mLayoutApp1.setClickable(true);
                        mImageApp1.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp1;
    
                        break;
                    case 2:
                        mLayoutApp2.setClickable(true);
                        mImageApp2.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp2;
                        break;
                    case 3:
                        mLayoutApp3.setClickable(true);
                        mImageApp3.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp3;
                        break;
                    case 4:
                        mLayoutApp4.setClickable(true);
                        mImageApp4.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp4;
                        break;
                    case 5:
                        mLayoutApp5.setClickable(true);
                        mImageApp5.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp5;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * The lint check is suppressed because setBackground, which needs API 16, is only called
     * behind the runtime version check; older versions use setBackgroundDrawable. A null icon
     * clears the background, which init uses to blank the slots.
     */
    @SuppressLint("NewApi")
    private static void setIcon(ImageView imageView, Drawable icon) {
        if (imageView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                imageView.setBackground(icon);
            } else {
                imageView.setBackgroundDrawable(icon);
            }
        }
    }
    
    /**
     * Applies icon, or defaultIcon when icon is null or applying it throws; a null imageView is
     * ignored.
     */
    private static void setIcon(ImageView imageView, Drawable icon ,Drawable defaultIcon) {
        if (imageView != null) {
            if (icon == null) {
                setIcon(imageView, defaultIcon);
            } else {
                try {
                    setIcon(imageView, icon);
                } catch (Exception e) {
                    setIcon(imageView, defaultIcon);
                }
            }
        }
    }
    
    /**
     * Notifies the handler with message code 4097 after a launch or an add request; nothing is
     * sent when no handler was given.
     */
    private void sendTargetMessage() {
        if (mHandler != null) {
            Message m = mHandler.obtainMessage(4097);
            m.sendToTarget();
        }
    }
    
    /**
     * Replaces the list and rebuilds every slot and the add button from it.
     */
    public final void setData(ArrayList data) {
        mData = data;
        init();
    }

    @Override
    public final void onClick(View v) {
        if (isFavLayout && v == mLastLayout) {
            // From an activity, the app chooser is started with the current favourite components,
            // a title and request code 51.
            if (mContext instanceof Activity) {
                ChoseAppsActivity.startChoseAppsActivity((Activity)mContext, Utils.getComponentList(PreferenceUtils.getSidebarFavoriteAppPkg(mContext)),
                        mContext.getString(R.string.sidebar_favorite_app_title), 51);
            } else {
                // Without an activity to start from, the add request goes out as a broadcast and
                // the handler is notified.
                mContext.sendBroadcast(new Intent("com.dorlera.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS"));
                sendTargetMessage();
            }
        } else {
            // Slot k launches the component at list index k-1. Any exception, such as an index
            // past the end of the list or anything thrown by the launch, is swallowed; the handler
            // message is then skipped because it comes after the launch in the same try block.
            if (v == mLayoutApp1) {
                try {
                    Utils.runActivity(mContext, ((ResolveInfo)mData.get(0)).activityInfo.packageName,
                                        ((ResolveInfo)mData.get(0)).activityInfo.name);
                    sendTargetMessage();
                } catch (Exception e) {
                }
              }
        
                if (v == mLayoutApp2) {
                    try {
                        Utils.runActivity(
                                mContext, ((ResolveInfo)mData.get(1)).activityInfo.packageName,
                                    ((ResolveInfo)mData.get(1)).activityInfo.name);
                        sendTargetMessage();
                    } catch (Exception e) {
                    }
                }
                
                if (v == mLayoutApp3) {
                    try {
                        Utils.runActivity(mContext, ((ResolveInfo)mData.get(2)).activityInfo.packageName,
                                ((ResolveInfo)mData.get(2)).activityInfo.name);
                        sendTargetMessage();
                    } catch (Exception e) {
                    }
                }
                
                if (v == mLayoutApp4) {
                    try {
                        Utils.runActivity(mContext, ((ResolveInfo)mData.get(3)).activityInfo.packageName,
                            ((ResolveInfo)mData.get(3)).activityInfo.name);
                        sendTargetMessage();
                    } catch (Exception e) {
                        
                    }
                }
                
                if (v == mLayoutApp5) {
                    try {
                        Utils.runActivity(mContext, ((ResolveInfo)mData.get(4)).activityInfo.packageName,
                                ((ResolveInfo)mData.get(4)).activityInfo.name);
                        sendTargetMessage();
                    } catch (Exception e) {
                        
                    }
                }
        }
    }
}
