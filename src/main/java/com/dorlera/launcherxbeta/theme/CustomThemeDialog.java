/*
 * Builds and shows a dialog that lists icon themes: two built-in entries (unless excluded), then
 * installed packages found through five launcher-theme intent queries. Tapping a row dismisses the
 * dialog and passes the chosen entry to the caller's listener. A menu view in the dialog opens a
 * popup with a reset action. That action asks for confirmation, clears custom icons, then either
 * kills the process after a delay when the context is a Launcher or toggles a preference flag
 * otherwise. setLocalThemeExclude only matters if called before setCustomThemeList, which also
 * sets the context and inflater that showMenu and the adapter depend on.
 */
package com.dorlera.launcherxbeta.theme;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.CustomThemeUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for keys and touches on the popup's root view, so that view can close the popup on back
 * or on a touch outside its bounds.
 */
@SuppressLint("ResourceAsColor")
public final class CustomThemeDialog implements View.OnKeyListener, View.OnTouchListener {

    /**
     * Null until setCustomThemeList runs; showMenu and the adapter both read it, so that method
     * must come first.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    private AlertDialog mDialog;
    /**
     * 0 puts the two built-in themes at the top of the list; 1, set by setLocalThemeExclude,
     * leaves them out.
     */
    private int mLocalTheme = 0;
    /**
     * Root view of the theme dialog; showMenu also uses it as the parent and position reference
     * for the popup.
     */
    View dialogTheme;
    View menu;
    /**
     * Replaced on every showMenu call, after hideMenu has dismissed the previous popup.
     */
    private PopupWindow mMenuWindow;
    private View mMenuGroup;

    public CustomThemeDialog() {
    }

    /**
     * Linear scan that returns true if any entry has an equal package name; TextUtils.equals also
     * counts two null names as equal. It is called once per candidate, so building the list costs
     * time quadratic in its size.
     */
    private boolean isExistTheme(ArrayList<CustomThemeData> themeList, CustomThemeData data) {
        boolean flag = false;

        for (int i = 0; i < themeList.size(); i++) {
            if (TextUtils.equals(themeList.get(i).getPackageName(), data.getPackageName())) {
                flag = true;
            }
        }

        return flag;
    }


    /**
     * Has no effect on a dialog that is already built, and nothing sets the flag back to 0.
     */
    public final void setLocalThemeExclude() {
        mLocalTheme = 1;
    }

    /**
     * Collects entries in a fixed order: built-ins, then four more intent queries. Only the later
     * queries are checked against the list by package name, so the first query's results always go
     * in as found. Builds the dialog from that list and shows it.
     */
    public final void setCustomThemeList(Context context, final ICustomThemeSelectListener listener) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PackageManager packageManager = mContext.getPackageManager();
        Resources res = mContext.getResources();

        Intent intent = new Intent("com.gau.go.launcherex.theme");
        List<ResolveInfo> currentAppList = packageManager.queryIntentActivities(intent, 0);

        int count = currentAppList.size();
        // Only an initial capacity; the later queries can add more entries and the list grows to
        // hold them.
        final ArrayList<CustomThemeData> themeList = new ArrayList<CustomThemeData>(count+3);

        // Get the local Theme Resource and insert ThemeList which is the top of the list 获取原生主题资源 并插入队列顶部
        if (mLocalTheme == 0) {
            Drawable localThemePreview = res.getDrawable(R.drawable.ic_launcher_home);
            themeList.add(new CustomThemeData(localThemePreview, mContext.getString(R.string.native_theme), mContext.getString(R.string.native_theme_package_name)));
            Drawable localThemePreview_android_l = res.getDrawable(R.drawable.ic_theme_lollipop);
            themeList.add(new CustomThemeData(localThemePreview_android_l, mContext.getString(R.string.android_l_theme), mContext.getString(R.string.android_l_theme_package_name)));
        }


        // Entries from this first query skip the duplicate check, so a package that appears twice
        // here, or matches a built-in package name, is listed twice.
        for (int i = 0; i < count; i++) {
            ResolveInfo info = currentAppList.get(i);

            Drawable iconPreview = info.loadIcon(packageManager);
            String title = info.loadLabel(packageManager).toString();

            CustomThemeData item = new CustomThemeData(iconPreview, title, info.activityInfo.packageName);
            themeList.add(item);
        }

        // Reuses the variable for the next query; the loop bound is read from the new list.
        currentAppList = packageManager.queryIntentActivities(new Intent("org.adw.launcher.THEMES"), 0);
        for (int i = 0; i < currentAppList.size(); i++) {
            ResolveInfo info = currentAppList.get(i);

            Drawable iconPreview = info.loadIcon(packageManager);
            String title = info.loadLabel(packageManager).toString();

            CustomThemeData item = new CustomThemeData(iconPreview, title, info.activityInfo.packageName);

            if (!isExistTheme(themeList, item)) {
                themeList.add(item);
            }
        }
        
        // Query the native iconpack
        currentAppList = packageManager.queryIntentActivities(new Intent("com.dorlera.launcher.themes"), 0);
        for (int i = 0; i < currentAppList.size(); i++) {
            ResolveInfo info = currentAppList.get(i);

            Drawable iconPreview = info.loadIcon(packageManager);
            String title = info.loadLabel(packageManager).toString();

            CustomThemeData item = new CustomThemeData(iconPreview, title, info.activityInfo.packageName);

            if (!isExistTheme(themeList, item)) {
                themeList.add(item);
            }
        }

        // This source and the next match on action MAIN plus a category, not on a custom action
        // string.
        final Intent fedeThemeIntent = new Intent("android.intent.action.MAIN");
        fedeThemeIntent.addCategory("com.fede.launcher.THEME_ICONPACK");
        currentAppList = packageManager.queryIntentActivities(fedeThemeIntent, 0);
        for (int i = 0; i < currentAppList.size(); i++) {
            ResolveInfo info = currentAppList.get(i);

            Drawable iconPreview = info.loadIcon(packageManager);
            String title = info.loadLabel(packageManager).toString();

            CustomThemeData item = new CustomThemeData(iconPreview, title, info.activityInfo.packageName);

            if (!isExistTheme(themeList, item)) {
                themeList.add(item);
            }
        }

        final Intent anddoesThemeIntent = new Intent("android.intent.action.MAIN");
        anddoesThemeIntent.addCategory("com.anddoes.launcher.THEME");
        currentAppList = packageManager.queryIntentActivities(anddoesThemeIntent, 0);
        for (int i = 0; i < currentAppList.size(); i++) {
            ResolveInfo info = currentAppList.get(i);

            Drawable iconPreview = info.loadIcon(packageManager);
            String title = info.loadLabel(packageManager).toString();

            CustomThemeData item = new CustomThemeData(iconPreview, title, info.activityInfo.packageName);

            if (!isExistTheme(themeList, item)) {
                themeList.add(item);
            }
        }
        
        // The adapter wraps the same themeList, so a row position equals the index used in the
        // click handler below.
        CustomThemeAdapter adapter = new CustomThemeAdapter(mContext, themeList);
        dialogTheme = mInflater.inflate(R.layout.dialog_theme_list,
                null, false);
        TextView titleText = ((TextView) dialogTheme.findViewById(R.id.title));
        titleText.setText(R.string.preference_theme_icontheme);
        titleText.setTextColor(Color.WHITE);
        ListView listContent = (ListView) dialogTheme.findViewById(R.id.contentListView);
        listContent.setAdapter(adapter);
        menu = dialogTheme.findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        MaterialDialogBuilder builder = new MaterialDialogBuilder(context);
        // Passes a color resource id rather than a resolved color value.
        builder.setButtonTextColor(android.R.color.white);
        builder.setView(dialogTheme);
        
        if (listContent != null) {
            // Dismisses the dialog first, then hands the listener the entry at the tapped
            // position, e.g. position 0 is the native theme unless the built-ins were excluded.
            listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    mDialog.dismiss();
                    listener.onThemeSelect(themeList.get(position));
                }
            });
        }

        // The click handler reads mDialog only when a row is tapped, which is after this
        // assignment.
        mDialog = builder.show();
    }

    /**
     * Dismisses any open popup and inflates a fresh menu each time, so the listeners below are
     * attached to new views on every call.
     */
    void showMenu() {
        float density = mContext.getResources().getDisplayMetrics().density;
        hideMenu();
        mMenuGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.reset_custom_icons, null);
        mMenuGroup.setOnKeyListener(this);
        mMenuGroup.setOnTouchListener(this);
        // The menu view needs focus in touch mode to receive the back key through onKey.
        mMenuGroup.setFocusableInTouchMode(true);
        mMenuGroup.setFocusable(true);
        mMenuGroup.requestFocus();
        
        int width = (int) mContext.getResources().getDimension(R.dimen.swipe_menu_width);
        int height = (int) mContext.getResources().getDimension(R.dimen.swipe_menu_height);
        mMenuWindow = new PopupWindow(mMenuGroup);
        mMenuWindow.setWidth(width);
        mMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuWindow.setTouchable(true);
        mMenuWindow.setFocusable(true);
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
        // The x offset puts the popup's right edge on the dialog view's right edge; for a right of
        // 720 and a width of 200, x is 520, with y at the top.
        mMenuWindow.showAtLocation(dialogTheme, Gravity.NO_GRAVITY, -width + dialogTheme.getRight(), 0);
        
        if (mMenuGroup != null) {
            TextView restoreCustomIconsMenu = (TextView) mMenuGroup.findViewById(R.id.reset_custom_icons);
            if (restoreCustomIconsMenu != null) {
                restoreCustomIconsMenu.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Closes the popup before the confirmation dialog appears.
                        hideMenu();
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                        .title(R.string.reset_custom_icons_title)
                        .content(R.string.reset_custom_icons_msg)
                        .titleGravity(GravityEnum.START)
                        .contentColorRes(android.R.color.white)
                        .positiveColorRes(android.R.color.white)
                        .negativeColorRes(android.R.color.white)
                        .backgroundColorRes(R.color.custom_theme_dialogcolor)
                        .theme(Theme.DARK);
                        
                        builder.positiveText(R.string.ok);
                        builder.negativeText(R.string.cancel);
                        builder.callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Clears the custom icons through the model and the theme utility
                                // before deciding how to apply the change.
                                LauncherModel.resetCustomIcons(mContext);
                                CustomThemeUtil.removeCustomIcons();
                                // Inside the Launcher, the process is killed 500 ms later, giving
                                // the dismiss below time to run first; elsewhere the stored flag
                                // is flipped instead of set, so its value changes on every reset.
                                if (mContext instanceof Launcher) {
                                    new Handler().postDelayed(new Runnable(){

                                        @Override
                                        public void run() {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    }, 500);
                                } else {
                                    PreferenceUtils.setThemeResetIcon(mContext, !PreferenceUtils.getThemeResetIcon(mContext));
                                }
                                // Runs right away in both branches; the kill is only posted to
                                // this thread's handler.
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {

                            }
                        });
                        builder.show();
                    }
                });
            }
        }
    }
    
    /**
     * Does nothing when no popup has been created or it is already hidden.
     */
    private void hideMenu() {
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        }
    }

    /**
     * getX and getY are relative to the touched view, and getHitRect gives the menu's bounds in
     * its parent's coordinates. Only an ACTION_UP outside those bounds closes the popup and
     * consumes the event; every other event returns false so it passes through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int rawX = (int) event.getX();
            int rawY = (int) event.getY();
            Rect rect = new Rect();
            mMenuGroup.getHitRect(rect);
            if (mMenuWindow.isShowing() && !rect.contains(rawX, rawY)) {
                mMenuWindow.dismiss();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down events are ignored so the back key acts once, on its key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
           return false;
        }
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                hideMenu();
                return true;
        }
        
        return false;
    }
    /**
     * Raw ArrayAdapter that inflates rows with the outer instance's mInflater, so it depends on
     * setCustomThemeList having run.
     */
    final class CustomThemeAdapter extends ArrayAdapter {

        private int mLayoutId = R.layout.icon_text_item;

        public CustomThemeAdapter(Context context, List objects) {
            super(context, R.layout.icon_text_item, objects);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; recycled rows are rebound
            // below.
            if (convertView == null) {
                convertView = mInflater.inflate(mLayoutId, null,
                        false);
            }

            CustomThemeData item = (CustomThemeData) super.getItem(position);

            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(item.getLabel());

            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            // Clears the old image first, so a reused row never keeps the previous entry's icon
            // when the steps below fail.
            icon.setImageDrawable(null);

            // A non-bitmap icon causes a ClassCastException, and an icon cleared earlier causes a
            // NullPointerException. Either way the catch leaves the row with no image. A recycled
            // bitmap drops the entry's icon, so later binds of that row take the null path.
            try {
                Bitmap bitmap = ((BitmapDrawable)item.getIcon()).getBitmap();
                if (bitmap.isRecycled()) {
                    item.clearIcon();
                } else {
                    // try to set ImageDrawable when the bitmap isn't recycled.
                    icon.setImageDrawable(item.getIcon());
                }
            } catch (Exception e) {
                //do nothing
            }

            return convertView;
        }
    }

    /**
     * Holds one row's icon, label and package name. The package name is the key isExistTheme
     * compares, and this object is what the selection listener receives.
     */
    public final class CustomThemeData {

        private Drawable mIcon;
        private String mLabel;
        private String mPackageName;

        public CustomThemeData(Drawable icon, String label, String packageName) {
            super();
            mIcon = icon;
            mLabel = label;
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public final Drawable getIcon() {
            return mIcon;
        }

        /**
         * Drops the icon reference so the adapter stops trying to draw a recycled bitmap.
         */
        public final void clearIcon() {
            mIcon = null;
        }

        public final String getLabel() {
            return mLabel;
        }
    }
}
