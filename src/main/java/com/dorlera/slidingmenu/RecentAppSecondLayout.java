/*
 * Shows list entries 6 to 10 as five icon slots numbered 6 to 10, and launches the app in the
 * tapped slot. The constructor inflates the page into this view, sends every slot's clicks to
 * onClick and calls init; setData swaps the list and rebuilds the page. Slot k reads list index
 * k-1, so the page stays empty until the list has at least six entries. Icons come from the
 * launcher icon cache or the package manager. A launch or add request made through onClick is
 * reported to the handler as a message.
 */
package com.dorlera.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

public final class RecentAppSecondLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Elements are cast to ResolveInfo and read from index 5 upward, so the first five entries are
     * never shown here.
     */
    private ArrayList mData;
    private Context mContext;
    private View mParentView;
    private LinearLayout mLayoutApp6;
    private LinearLayout mLayoutApp7;
    private LinearLayout mLayoutApp8;
    private LinearLayout mLayoutApp9;
    private LinearLayout mLayoutApp10;
    /**
     * Add-button slot chosen by init in favourite mode; it is null when the list has fewer than
     * five entries, when it has ten or more, or when favourite mode is off.
     */
    private LinearLayout mLastLayout;
    private ImageView mImageApp6;
    private ImageView mImageApp7;
    private ImageView mImageApp8;
    private ImageView mImageApp9;
    private ImageView mImageApp10;
    /**
     * May be null, in which case sendTargetMessage does nothing.
     */
    private Handler mHandler;
    private boolean isFavLayout;
    /**
     * The launcher's icon cache, consulted before the package manager when loading slot icons.
     */
    IconCache mIconCache;
    
    public RecentAppSecondLayout(Context context, ArrayList data, Handler handler, boolean isFavoriteLayout) {
        super(context);
        mContext = context;
        mData = data;
        isFavLayout = isFavoriteLayout;
        mHandler = handler;
        // Inflating with this view as root attaches the page layout as its child, so the lookups
        // below find its slots.
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentView = layoutInflater.inflate(R.layout.siding_bar_recentapps_childview_second, this);
        mLayoutApp6 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout6);
        mLayoutApp7 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout7);
        mLayoutApp8 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout8);
        mLayoutApp9 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout9);
        mLayoutApp10 = (LinearLayout)mParentView.findViewById(R.id.recent_app_layout10);
        mImageApp6 = (ImageView)mParentView.findViewById(R.id.recent_app_img6);
        mImageApp7 = (ImageView)mParentView.findViewById(R.id.recent_app_img7);
        mImageApp8 = (ImageView)mParentView.findViewById(R.id.recent_app_img8);
        mImageApp9 = (ImageView)mParentView.findViewById(R.id.recent_app_img9);
        mImageApp10 = (ImageView)mParentView.findViewById(R.id.recent_app_img10);
        
        // Registering the listener also makes each slot clickable, so init must run afterwards to
        // switch the empty slots off.
        mLayoutApp6.setOnClickListener(this);
        mLayoutApp7.setOnClickListener(this);
        mLayoutApp8.setOnClickListener(this);
        mLayoutApp9.setOnClickListener(this);
        mLayoutApp10.setOnClickListener(this);
        
        // Fetched before init because getAppIcon uses it on the first fill.
        mIconCache = LauncherAppState.getInstance().getIconCache();
        
        init();
    }
    
    /**
     * Returns the cached icon for info, or loads it through the package manager when the cache has
     * none; exceptions from that load are swallowed. A null info, or a failed load, gives null,
     * which setIcon turns into the default launcher icon.
     */
    private Drawable getAppIcon(ResolveInfo info) {
        Drawable result = null;
        if (info != null) {
            result = mIconCache.getAppIconDrawable(info);
            if (result == null) {
                try {
                    PackageManager pm = mContext.getPackageManager();
                    result = info.loadIcon(pm);
                } catch (Exception e) {
                }
            }
        }
        return result;
    }
    
    /**
     * Rebuilds the five slots from mData after clearing their icons and clickability. Example: a
     * list of seven entries gives n = 7, so slots 6 and 7 show indices 5 and 6, and in favourite
     * mode slot 8 becomes the add button while slots 9 and 10 stay blank and unclickable.
     */
    private void init() {
        setIcon(mImageApp6, null);
        setIcon(mImageApp7, null);
        setIcon(mImageApp8, null);
        setIcon(mImageApp9, null);
        setIcon(mImageApp10, null);
        
        mLayoutApp6.setClickable(false);
        mLayoutApp7.setClickable(false);
        mLayoutApp8.setClickable(false);
        mLayoutApp9.setClickable(false);
        mLayoutApp10.setClickable(false);
        
        int n = 0;
        // mData must be non-null; a longer list is capped at ten entries, the last slot of this
        // page.
        n = mData.size();
        if (n > 10) {
            n = 10;
        }
        
        Drawable drawable = null;
        Resources resources = getResources();
        // Shown in any slot whose icon lookup returns null or holds a recycled bitmap.
        Drawable defaultIcon = resources.getDrawable(R.drawable.ic_launcher);
        
        // Falls through so that every slot from 6 up to n gets its icon
        switch (n) {
            // Entering at case n and falling through to case 6 fills slots 6 to n; any n from 0 to
            // 5 matches no case and leaves the page blank.
            case 10:
                mLayoutApp10.setClickable(true);
                drawable = getAppIcon((ResolveInfo)mData.get(9));
                setIcon(mImageApp10, drawable, defaultIcon);
            case 9:
                mLayoutApp9.setClickable(true);
                drawable =  getAppIcon((ResolveInfo)mData.get(8));
                setIcon(mImageApp9, drawable, defaultIcon);
            case 8:
                mLayoutApp8.setClickable(true);
                drawable = getAppIcon((ResolveInfo)mData.get(7));
                setIcon(mImageApp8, drawable, defaultIcon);
            case 7:
                mLayoutApp7.setClickable(true);
                drawable = getAppIcon((ResolveInfo)mData.get(6));
                setIcon(mImageApp7, drawable, defaultIcon);
            case 6:
                mLayoutApp6.setClickable(true);
                drawable = getAppIcon((ResolveInfo)mData.get(5));
                setIcon(mImageApp6, drawable, defaultIcon);
        }
        
        // The add slot is n+1. For n below 5, n+1 is at most 5 and hits the default branch; for n
        // = 10 the bound check fails. So this page shows an add button only when the list has 5 to
        // 9 entries.
        if (isFavLayout) {
            mLastLayout = null;
            if (n+1 <= 10) {
                switch (n+1) {
                    case 6:
                        mLayoutApp6.setClickable(true);
                        mImageApp6.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp6;
                        break;
                    case 7:
                        mLayoutApp7.setClickable(true);
                        mImageApp7.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp7;
                        break;
                    case 8:
                        mLayoutApp8.setClickable(true);
                        mImageApp8.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp8;
                        break;
                    case 9:
                        mLayoutApp9.setClickable(true);
                        mImageApp9.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp9;
                        break;
                    case 10:
                        mLayoutApp10.setClickable(true);
                        mImageApp10.setBackgroundResource(R.drawable.favorite_app_add);
                        mLastLayout = mLayoutApp10;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * The lint check is suppressed because setBackground, which needs API 16, is only called
     * behind the version check. A null icon clears the background, which init uses to blank the
     * slots.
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
     * Applies icon, or defaultIcon when icon is null or is a BitmapDrawable whose bitmap has been
     * recycled, since a recycled bitmap cannot be drawn. A null imageView is ignored.
     */
    private static void setIcon(ImageView imageView, Drawable icon ,Drawable defaultIcon) {
        if (imageView != null) {
            if (icon == null) {
                setIcon(imageView, defaultIcon);
            } else {
                // Cleared once the default has been applied, so the recycled icon is not set over
                // it.
                boolean isSet = true;
                if (icon instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable)icon).getBitmap();
                    if (b.isRecycled()) {
                        try {
                            setIcon(imageView, defaultIcon);
                        } catch (Exception ex) {
                            setIcon(imageView, defaultIcon);
                        }
                        isSet = false;
                    }
                }
                if (isSet) {
                    setIcon(imageView, icon);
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
     * Replaces the list and rebuilds the slots and the add button from it.
     */
    public final void setData(ArrayList data) {
        mData = data;
        init();
    }

    /**
     * The add-button slot is checked first because it is one of the five slot layouts but has no
     * list entry behind it.
     */
    @Override
    public final void onClick(View v) {
        if (isFavLayout && v == mLastLayout) {
            // From an activity, the app chooser opens with the current favourite components, a
            // title and request code 51; from any other context a broadcast asks for the add and
            // the handler is told.
            if (mContext instanceof Activity) {
                ChoseAppsActivity.startChoseAppsActivity((Activity)mContext, 
                		Utils.getComponentList(PreferenceUtils.getSidebarFavoriteAppPkg(mContext)), 
                		mContext.getString(R.string.sidebar_favorite_app_title),
                		51);
            } else {
                mContext.sendBroadcast(new Intent("com.dorlera.launcher.ACTION_TOUCHER_ADD_FAVORITE_APPS"));
                sendTargetMessage();
            }
        } else {
            // Slot k launches list index k-1, here index 5 for slot 6. An index past the end, or
            // anything thrown by the launch, is caught and ignored; the handler message is then
            // skipped because it follows the launch in the same try block.
            if (v == mLayoutApp6) {
                try {
                    Utils.runActivity(mContext, ((ResolveInfo)mData.get(5)).activityInfo.packageName,
                        ((ResolveInfo)mData.get(5)).activityInfo.name);
                    sendTargetMessage();
                } catch (Exception e) {
                }
            }
            
            if (v == mLayoutApp7) {
                try {
                    Utils.runActivity(mContext,((ResolveInfo)mData.get(6)).activityInfo.packageName,
                        ((ResolveInfo)mData.get(6)).activityInfo.name);
                        sendTargetMessage();
                } catch (Exception e) {
                }
            }
            
            if (v == mLayoutApp8) {
                try {
                    Utils.runActivity(mContext, ((ResolveInfo)mData.get(7)).activityInfo.packageName,
                        ((ResolveInfo)mData.get(7)).activityInfo.name);
                        sendTargetMessage();
                } catch (Exception e) {
                }
            }
            
            if (v == mLayoutApp9) {
                try {
                    Utils.runActivity(mContext, ((ResolveInfo)mData.get(8)).activityInfo.packageName,
                        ((ResolveInfo)mData.get(8)).activityInfo.name);
                        sendTargetMessage();
                } catch (Exception e) {
                }
            }
            
            if (v == mLayoutApp10) {
                try {
                    Utils.runActivity(mContext, ((ResolveInfo)mData.get(9)).activityInfo.packageName,
                        ((ResolveInfo)mData.get(9)).activityInfo.name);
                        sendTargetMessage();
                } catch (Exception e) {
                }
            }
        }
    }

}
