/*
 * Builds and shows a dialog for choosing the swipe-up and swipe-down gesture actions of one
 * launcher item, either a folder or another item. Gesture settings are kept in one preference
 * string of five-field records (item id, direction 3 up or 4 down, action position, value, uri).
 * initDialog fills the two buttons from this item's records, or from the public state fields when
 * setInitFlag was called first. The buttons open the app chooser for a direction. Confirm rewrites
 * the string with this item's two new records, and binds a swipe widget when a direction holds
 * one. dismiss rebuilds the dialog so that updated state shows.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.gesture.AppChooserActivity;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public final class GestureSettingDialog {
    /**
     * Action labels from the gesture entries array; null until initDialog runs, so the label
     * setters do nothing before then.
     */
    private ArrayAdapter mAdapter;
    AlertDialog mDialog;
    public Button swipeDownSpinner;
    public Button swipeUpSpinner;
    /**
     * Chosen action position in the adapter for swipe up; 0 is treated as no gesture when saving.
     */
    public int mSwipeUpStateValue = 0;
    public int mSwipeDownStateValue = 0;
    /**
     * Value field of the swipe-up record; for position 6 it is split by GestureUtil with the app
     * name at index 2, and for a widget it holds the package and class.
     */
    public String mSwipeUpValue = null;
    public String mSwipeDownValue = null;
    /**
     * Intent URI for swipe up, or the marker "null_string_widget" when the action is a widget.
     */
    public String mSwipeUpUri = null;
    public String mSwipeDownUri = null;
    /**
     * When set, initDialog shows the current state fields instead of reloading them from
     * preferences; initDialog clears it at the end.
     */
    private boolean mInitFlag = false;
    public boolean bWidgetUp = false;
    public boolean bWidgetDown = false;
    public Launcher mLauncher;
    private ItemInfo mItemInfo;
    public View mView;
    private LayoutInflater mInflater;

    public GestureSettingDialog(Launcher launcher, ItemInfo itemInfo, View view) {
        mLauncher = launcher;
        mItemInfo = itemInfo;
        mView = view;
        mInflater = (LayoutInflater) mLauncher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Works out the button label for an action position and direction. Returns null for -1.
     * Position 6 uses the app name split from the value, and position 7 uses the shortcut name
     * extra of the parsed URI. Each falls back to the adapter label when that is missing. A URI
     * that fails to parse also falls through to the adapter label, and any other position gets the
     * adapter label. Needs mAdapter, so it is only reached through the null-checked setters.
     */
    private CharSequence getShortcutName(int pos, boolean up) {
        if (pos == -1) {
            return null;
        }
        String value, uri;
        if (up) {
            value = mSwipeUpValue;
            uri = mSwipeUpUri;
        } else {
            value = mSwipeDownValue;
            uri = mSwipeDownUri;
        }
        if (pos == 6) {
            String appName[] = GestureUtil.splitString(value);
            if (appName == null) {
                return (CharSequence) mAdapter.getItem(pos);
            } else {
                return appName[2];
            }
        } else if (pos == 7) {
            try {
                Intent intent = Intent.parseUri(uri,0);
                String shortcutName = intent.getStringExtra("shortcut_extra_name");
                if (shortcutName == null) {
                    return (CharSequence) mAdapter.getItem(pos);
                } else {
                    return shortcutName;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return (CharSequence) mAdapter.getItem(pos);
    }

    /**
     * Makes the next initDialog keep the state fields set by the caller rather than reload the
     * saved ones.
     */
    public final void setInitFlag() {
        mInitFlag = true;
    }

    /**
     * Does nothing before initDialog has created the adapter.
     */
    public final void setSwipeUpValue(int pos) {
        if (mAdapter != null) {
            setSwipeUpText(getShortcutName(pos, true));
        }
    }

    public final void setSwipeUpText(CharSequence text) {
        swipeUpSpinner.setText(text);
    }

    public final void initDialog() {
        // The dialog is rebuilt from scratch on each call, including from dismiss.
        ViewGroup dialogView = (ViewGroup) mInflater.inflate(R.layout.dialog_guestures_dock, null);
        MaterialDialogBuilder builder = new MaterialDialogBuilder(mLauncher);
        builder.setTitle(R.string.quickmenu_edit_dialog_title);
        builder.setView(dialogView);
        // The generic edit title set above is always replaced: by the item's title when it is
        // non-empty, otherwise by the folder or dock gestures title.
        if (mItemInfo instanceof FolderInfo) {
            if (mItemInfo.title != null && !mItemInfo.title.equals("")) {
                builder.setTitle(mItemInfo.title);
            } else {
                builder.setTitle(R.string.folder_gestures);
            }
        } else {
            if (mItemInfo.title != null && !mItemInfo.title.equals("")) {
                builder.setTitle(mItemInfo.title);
            } else {
                builder.setTitle(R.string.dock_gestures);
            }
        }

        swipeUpSpinner = (Button) dialogView.findViewById(R.id.dockSwipeUpSpinner);
        swipeUpSpinner.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        swipeDownSpinner = (Button) dialogView.findViewById(R.id.dockSwipeDownSpinner);
        swipeDownSpinner.getBackground().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        // Must exist before the setSwipe*Value calls below, which skip labeling while it is null.
        mAdapter = ArrayAdapter.createFromResource(mLauncher, R.array.pref_guesture_action_entries,
                android.R.layout.simple_spinner_item);
        String beSaveData = PreferenceUtils.getGestureUpDown(mLauncher);
        // Saved entries come in groups of five: item id, direction (3 up / 4 down), action, value, uri
        final String[] data = GestureUtil.spliteString1(beSaveData);
        // Restored path: shows the positions already set by the caller and leaves the value and
        // URI fields as they are.
        if (mInitFlag) {
            setSwipeUpValue(mSwipeUpStateValue);
            setSwipeDownValue(mSwipeDownStateValue);
        } else {
            // Defaults for an item with no record: position 0, value "null_string", and a URI that
            // targets the launcher activity.
            mSwipeUpStateValue = 0;
            mSwipeDownStateValue = 0;
            mSwipeUpValue = "null_string";
            mSwipeDownValue = "null_string";
            mSwipeUpUri = new Intent(mLauncher, Launcher.class).toURI();
            mSwipeDownUri = new Intent(mLauncher, Launcher.class).toURI();
            if (data == null) {
                setSwipeUpValue(0);
                setSwipeDownValue(0);
            } else {
                String itemIDStr = String.valueOf(mItemInfo.id);
                if (itemIDStr != null) {
                    // Labels default to position 0, and the loop overrides them for each matching
                    // record.
                    setSwipeUpValue(0);
                    setSwipeDownValue(0);

                    int i = 0;
                    // Steps one record (five fields) at a time. If the same item and direction
                    // appear twice, the later record wins. For example, records "12","3","5",v,u
                    // for item 12 set up position 5, value v and uri u, and the up button shows
                    // label 5.
                    while (i < data.length) {
                        if (data[i].equals(itemIDStr)) {
                            int where = GestureUtil.convertStringToInt(data[i + 2]);
                            if (data[i + 1].equals("3")) {
                                mSwipeUpStateValue = where;
                                mSwipeUpValue = data[i + 3];
                                mSwipeUpUri = data[i + 4];
                                // The widget flag only records the marker; the label is computed
                                // the same way in both branches.
                                if (mSwipeUpUri.contentEquals("null_string_widget")) {
                                    bWidgetUp = true;
                                    setSwipeUpValue(where);
                                } else {
                                    bWidgetUp = false;
                                    setSwipeUpValue(where);
                                }
                            } else if (data[i + 1].equals("4")) {
                                mSwipeDownStateValue = where;
                                mSwipeDownValue = data[i + 3];
                                mSwipeDownUri = data[i + 4];
                                if (mSwipeDownUri.contentEquals("null_string_widget")) {
                                    bWidgetDown = true;
                                    setSwipeDownValue(where);
                                } else {
                                    bWidgetDown = false;
                                    setSwipeDownValue(where);
                                }
                            }
                        }
                        i += 5;
                    }
                }
            }
        }
        // Later calls reload from preferences unless setInitFlag is called again.
        mInitFlag = false;
        swipeUpSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direction code 3 matches the swipe-up records in the stored string.
                AppChooserActivity.startAppChooserActivity(mLauncher, 3, mItemInfo);
            }
        });
        swipeDownSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direction code 4 matches the swipe-down records.
                AppChooserActivity.startAppChooserActivity(mLauncher, 4, mItemInfo);
            }
        });

        // With no saved data an empty array is used, so the rebuild below produces an empty string
        // and only this item's records get saved.
        final String[] finalData = data == null ? new String[0] : data;
        builder.setPositiveButton(mLauncher.getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    // Takes the other items' records, appends this item's up and down records, and
                    // saves them. The enable flag becomes true when either direction here is
                    // non-zero; otherwise it keeps the value computed from the other records. For
                    // example, item 12 with up position 5, value "null_string" and uri U appends
                    // "12::3::5::null_string::U::".
                    private void setGestureData(String beSetData) {
                        if (mSwipeUpStateValue != 0 || mSwipeDownStateValue != 0) {
                            Launcher.gGesutureUpDownFlag = true;
                        }
                        if (Launcher.gGesutureUpDownFlag) {
                            PreferenceUtils.setGestureUpDownEnable(mLauncher,true);
                        } else {
                            PreferenceUtils.setGestureUpDownEnable(mLauncher,false);
                        }

                        beSetData = beSetData + mItemInfo.id + "::3::" + mSwipeUpStateValue + "::" +
                                mSwipeUpValue + "::" + mSwipeUpUri + "::";
                        beSetData = beSetData + mItemInfo.id + "::4::" + mSwipeDownStateValue + "::" +
                                mSwipeDownValue + "::" + mSwipeDownUri + "::";
                        PreferenceUtils.setGestureUpDown(mLauncher, beSetData);

                        // Refreshes the gesture indicator on the item's view after the save.
                        if (mView instanceof BubbleTextView) {
                            ((BubbleTextView) mView).setIndicatorParam();
                        } else if (mView instanceof FolderIcon) {
                            ((FolderIcon) mView).setIndicatorParam();
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Gives priority to this item's records: their offsets are collected
                        // first, and the second pass copies only the records at other offsets, so
                        // the old records are replaced, not duplicated.
                        ItemInfo itemInfo = mItemInfo;
                        final String[] originData = finalData;
                        if (originData != null) {
                            ArrayList<String> svd = new ArrayList<String>();
                            int i = 0;
                            String itemIDStr = String.valueOf(itemInfo.id);

                            // Collect the offsets of this item's existing entries so they get replaced
                            while (i < originData.length) {
                                if (originData[i].equals(itemIDStr)) {
                                    if (originData[i + 1].equals("3")) {
                                        svd.add(String.valueOf(i));
                                    } else if (originData[i + 1].equals("4")) {
                                        svd.add(String.valueOf(i));
                                    }
                                }
                                i += 5;
                            }

                            String beSaveData = "";
                            // Recomputed from the kept records: it turns true if any other record
                            // has a non-zero action.
                            Launcher.gGesutureUpDownFlag = false;
                            i = 0;
                            while (i < originData.length) {
                                boolean flg = false;
                                for (int j = 0; j < svd.size(); j++) {
                                    if (svd.get(j).equals(String.valueOf(i))) {
                                        flg = true;
                                    }
                                }

                                if (!flg) {
                                    // An array shorter than one record gives no copied records.
                                    if (originData.length < 5) {
                                        break;
                                    }
                                    if (!originData[i + 2].equals("0")) {
                                        Launcher.gGesutureUpDownFlag = true;
                                    }
                                    beSaveData = beSaveData + originData[i] + "::" + originData[i + 1] + "::" +
                                            originData[i + 2] + "::" + originData[i + 3] + "::" +
                                            originData[i + 4] + "::";
                                }
                                i += 5;
                            }

                            // The preference is saved and the dialog destroyed before any widget
                            // binding below.
                            setGestureData(beSaveData);
                            mLauncher.destroyGestureSettingDialog();
                            // Widget binding for swipe up. The value is split into package [0] and
                            // class [1]. If the item already uses that provider nothing changes.
                            // Otherwise installed providers are searched, and no match (or a
                            // failed query, which gives an empty list) also leaves the item
                            // unchanged.
                            if (mSwipeUpUri.contentEquals("null_string_widget")) {
                                AppWidgetProviderInfo callbackWidget = null;
                                boolean isfound = false;

                                String widgetPackageAndClass[] = GestureUtil.splitString(mSwipeUpValue);
                                ComponentName cn = new ComponentName(widgetPackageAndClass[0], widgetPackageAndClass[1]);
                                if((itemInfo.mProviderUp != null)&&(itemInfo.mProviderUp.equals(cn.flattenToString()))) {
                                } else {
                                    if(!isfound) {
                                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mLauncher);
                                        List<AppWidgetProviderInfo> widgets;
                                        try {
                                            widgets = widgetManager.getInstalledProviders();
                                        } catch (Exception e) {
                                            widgets = new ArrayList<AppWidgetProviderInfo>();
                                        }
                                        for (int i1 = 0; i1 < widgets.size(); i1++) {
                                            AppWidgetProviderInfo info = widgets.get(i1);
                                            if (info.provider.flattenToString().equals(cn.flattenToString())) {
                                                callbackWidget = widgets.get(i1);
                                                break;
                                            }
                                        }
                                    }
                                    if (callbackWidget != null) {
                                        itemInfo.mWidgetProviderInfoUp = callbackWidget;
                                        PendingAddWidgetInfo pendingInfo;
                                        // When a swipe-up container already exists, its content is
                                        // cleared and the new widget is added into it; otherwise
                                        // the provider is recorded with widget type 4 and a new
                                        // swipe is created on the item's text view or the folder's
                                        // name view.
                                        if ((itemInfo.mProviderUp != null) && (itemInfo.mSwipeUp != null)) {
                                            pendingInfo = new PendingAddWidgetInfo(itemInfo.mWidgetProviderInfoUp, null, null);
                                            itemInfo.mSwipeUp.mContent.removeAllViews();
                                            itemInfo.mWidgetIDUp = pendingInfo.mWidgetIDUp;
                                            itemInfo.mProviderUp = cn.flattenToString();
                                            itemInfo.hostViewUp = null;
                                            pendingInfo.boundWidget = itemInfo.hostViewUp;
                                            mLauncher.addAppWidgetToSwipe(pendingInfo, itemInfo.mSwipeUp, true);
                                        } else {
                                            itemInfo.mProviderUp = cn.flattenToString();
                                            itemInfo.mWidgetTypeUp = 4;
                                            if (mView instanceof TextView) {
                                                mLauncher.createSwipe((TextView) mView, itemInfo, true);
                                            } else if (mView instanceof FolderIcon) {
                                                mLauncher.createSwipe(((FolderIcon) mView).mFolderName, itemInfo, true);
                                            }
                                        }
                                        // Saves the changed widget fields of the item; reached
                                        // only when a provider was found.
                                        LauncherModel.updateItemInDatabase(mLauncher, itemInfo);
                                    }
                                }
                            }
                            // Mirrors the swipe-up widget handling for swipe down, passing false
                            // as the direction to the swipe helpers.
                            if (mSwipeDownUri.contentEquals("null_string_widget")) {
                                AppWidgetProviderInfo callbackWidget = null;
                                boolean isfound = false;

                                String widgetPackageAndClass[] = GestureUtil.splitString(mSwipeDownValue);
                                ComponentName cn =
                                        new ComponentName(widgetPackageAndClass[0], widgetPackageAndClass[1]);
                                if(itemInfo.mProviderDown != null && itemInfo.mProviderDown.equals(cn.flattenToString())) {
                                } else {
                                    if(!isfound) {
                                        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mLauncher);
                                        List<AppWidgetProviderInfo> widgets;
                                        try {
                                            widgets = widgetManager.getInstalledProviders();
                                        } catch (Exception e) {
                                            widgets = new ArrayList<AppWidgetProviderInfo>();
                                        }
                                        for (int i1 = 0; i1 < widgets.size(); i1++) {
                                            AppWidgetProviderInfo info = widgets.get(i1);
                                            if (info.provider.flattenToString().equals(cn.flattenToString())) {
                                                callbackWidget = widgets.get(i1);
                                                break;
                                            }
                                        }
                                    }
                                    if (callbackWidget != null) {
                                        itemInfo.mWidgetProviderInfoDown = callbackWidget;
                                        PendingAddWidgetInfo pendingInfo;
                                        if ((itemInfo.mProviderDown != null) && (itemInfo.mSwipeDown != null)) {
                                            pendingInfo = new PendingAddWidgetInfo(
                                                    itemInfo.mWidgetProviderInfoDown, null, null);
                                            itemInfo.mSwipeDown.mContent.removeAllViews();
                                            itemInfo.mWidgetIDDown = pendingInfo.mWidgetIDDown;
                                            itemInfo.mProviderDown = cn.flattenToString();
                                            itemInfo.hostViewDown = null;
                                            pendingInfo.boundWidget = itemInfo.hostViewDown;
                                            mLauncher.addAppWidgetToSwipe(pendingInfo, itemInfo.mSwipeDown, false);
                                        } else {
                                            itemInfo.mProviderDown = cn.flattenToString();
                                            itemInfo.mWidgetTypeDown = 4;
                                            if (mView instanceof TextView) {
                                                mLauncher.createSwipe((TextView) mView, itemInfo, false);
                                            } else if (mView instanceof FolderIcon) {
                                                mLauncher.createSwipe(((FolderIcon) mView).mFolderName, itemInfo, false);
                                            }
                                        }
                                        LauncherModel.updateItemInDatabase(mLauncher,itemInfo);
                                    }
                                }
                            }
                            // Redraws the item's view.
                            mView.invalidate();
                        } else {
                            setGestureData("");
                            mLauncher.destroyGestureSettingDialog();
                        }
                    }
                });
        // Cancel only destroys the dialog; nothing is saved and the state fields keep their
        // values.
        builder.setNegativeButton(mLauncher.getResources().getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLauncher.destroyGestureSettingDialog();
            }
        });
        mDialog = builder.show();
    }

    public final void setSwipeDownValue(int pos) {
        if (mAdapter != null) {
            setSwipeDownText(getShortcutName(pos, false));
        }
    }

    public final void setSwipeDownText(CharSequence text) {
        swipeDownSpinner.setText(text);
    }

    /**
     * Acts only on a showing dialog: closes it and calls initDialog again, which shows the state
     * fields if setInitFlag was called, or else the saved records.
     */
    public final void dismiss() {
        if ((mDialog != null) && (mDialog.isShowing())) {
            mDialog.dismiss();
            mDialog = null;
            initDialog();
        }
    }
}
