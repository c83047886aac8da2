/*
 * Shows a material dialog for adding or editing one drawer group, a FolderInfo, and reports the
 * result to an IRefreshTab listener. The factory method picks the mode. With no argument bundle,
 * editId stays -1000 and OK builds, stores and registers a new FolderInfo. With a bundle, the
 * EDIT_ID group is reloaded through LauncherSettingDrawerGroup and OK writes the title, keep flag
 * and colour back onto it. An id of -1 saves its name and colour to preferences instead of the
 * database. A popup on the menu icon offers removal, and onTouch and onKey close that popup.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.dialog.ColorPickerDialogHelper;
import com.dorlera.launcherxbeta.settings.LauncherSettingDrawerGroup;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Acts as the key and touch listener for the popup's view, so it can close the popup on Back or on
 * a tap outside it.
 */
public class DrawerGroupDialogFragment extends DialogFragment implements View.OnKeyListener, View.OnTouchListener {

    private boolean isFolder = false;
    private FolderInfo mInfo = null;
    /**
     * -1000 marks add mode, -1 marks the group whose name and colour live in preferences, and any
     * other value is the id of an existing group.
     */
    private long editId = -1000;
    /**
     * Container id passed to the listener and to addItemToDatabase; it is -1000 when a bundle
     * lacks TAB_TYPE and 0 when there is no bundle at all.
     */
    long tabType;
    /**
     * Colour picked so far; OK copies it onto the FolderInfo.
     */
    private int mColor;

    private Dialog mDialog;
    private View menu;
    private PopupWindow mMenuWindow;
    private View mMenuGroup;

    /**
     * Callbacks for the screen that lists groups: onAdd and onEdit fire from the OK button, and
     * onRemove fires from the popup's remove entry.
     */
    public static interface IRefreshTab {
        void onEdit(long tabType, FolderInfo info);

        void onAdd(long tabType, FolderInfo info);

        void onRemove(long tabType, FolderInfo info);
    }

    IRefreshTab mListener = null;

    /**
     * No arguments are set, so editId keeps its field default of -1000 (add mode) and tabType keeps
     * its field default of 0 rather than the -1000 "absent" value used when a bundle exists.
     */
    public static DrawerGroupDialogFragment getInstance(IRefreshTab listener) {
        DrawerGroupDialogFragment df = new DrawerGroupDialogFragment();
        df.mListener = listener;
        return df;
    }

    /**
     * Edit mode copies the group's fields into the arguments, with HIDE_APPS true only when
     * mKeepFlag is 1. The listener is kept only in a field, not in the arguments.
     */
    public static DrawerGroupDialogFragment getInstance(FolderInfo tab, IRefreshTab listener) {
        DrawerGroupDialogFragment df = new DrawerGroupDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", tab.title.toString());
        args.putLong("EDIT_ID", tab.id);
        args.putLong("TAB_TYPE", tab.container);
        args.putBoolean("SHOW_SPINNER", false);
        args.putBoolean("HIDE_APPS", tab.mKeepFlag == 1);
        args.putInt("TABCOLOR", tab.nColor);
        df.setArguments(args);
        df.mListener = listener;
        return df;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_drawergroup, null);

        final TextView txtTitle = (TextView) root.findViewById(R.id.title);
        final CheckBox chkKeepApps = (CheckBox) root.findViewById(R.id.keep_apps);
        final ColorButton btnColor = (ColorButton) root.findViewById(R.id.color_picker);

        btnColor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens on the current colour. A choice updates only mColor and the
                // button, and nothing is saved until OK.
                ColorPickerDialogHelper dialog = new ColorPickerDialogHelper(getActivity(), mColor, new ColorPickerDialogHelper.IColorPickerListener() {
                    @Override
                    public void onColor(int color, int transparency, int type) {
                        mColor = color;
                        btnColor.setColor(color);
                    }
                });
                dialog.show();
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            // Read before any view is configured, since every visibility choice below depends on
            // editId and tabType.
            tabType = args.getLong("TAB_TYPE", -1000);
            editId = args.getLong("EDIT_ID", -1000);
            if (editId != -1000) {
                // The group is looked up again by id rather than taken from the FolderInfo given
                // to the factory.
                mInfo = LauncherSettingDrawerGroup.getFolderInfo(getActivity(), editId);
            } else {
                mInfo = null;
            }

            txtTitle.setText(args.getString("TITLE", ""));
            isFolder = args.getBoolean("FOLDER_VS_TAB", false);
            chkKeepApps.setChecked(args.getBoolean("HIDE_APPS", false));
            mColor = args.getInt("TABCOLOR", Color.WHITE);
            // A stored colour of 0 is treated as unset and shown as white.
            if (mColor == 0) mColor = Color.WHITE;
            btnColor.setColor(mColor);
        } else
            mInfo = null;

        View btnSelectApps = root.findViewById(R.id.select_apps);

        // Adding has no group yet to pick apps for, so the button is hidden.
        if (editId == -1000) {
            btnSelectApps.setVisibility(View.GONE);
        } else {
            btnSelectApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherSettingDrawerGroup.selectApps(getActivity(), mInfo);
                }
            });
        }

        if (editId != -1000) {
            // For the -1 group the same button is relabelled to hide apps and the keep checkbox is
            // removed.
            if (editId == -1) {
                Button btn = (Button) root.findViewById(R.id.select_apps);
                btn.setText(R.string.drawer_group_hide_apps);
                chkKeepApps.setVisibility(View.GONE);
            }
        } else {
            root.findViewById(R.id.select_apps).setVisibility(View.GONE);
        }

        // The colour button shows only when tabType is -1000; with no bundle tabType stays 0, so
        // add mode hides it.
        if (tabType == -1000) {
            btnColor.setVisibility(View.VISIBLE);
        } else {
            btnColor.setVisibility(View.INVISIBLE);
        }

        TextView txtDlgTitle = (TextView) root.findViewById(R.id.dialog_title);

        if (editId != -1000) {
            txtDlgTitle.setText(R.string.drawer_group_edit);
        } else {
            txtDlgTitle.setText(R.string.drawer_group_add);
        }

        menu = root.findViewById(R.id.menu);
        // Removal is offered only for an existing group other than -1.
        if (editId == -1 || editId == -1000) {
            menu.setVisibility(View.GONE);
        } else {
            menu.setVisibility(View.VISIBLE);
        }
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        MaterialDialogBuilder builder = new MaterialDialogBuilder(getActivity());

        builder.setView(root);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = txtTitle.getText().toString();
                int nKeep = chkKeepApps.isChecked() ? 1 : 0;

                // In add mode the listener sees the new info before addItemToDatabase runs, and
                // sBgFolders is keyed by info.id only after the insert.
                if (editId == -1000) {
                    FolderInfo info = new FolderInfo();
                    info.title = title;
                    info.mKeepFlag = nKeep;
                    info.nColor = mColor;
                    if (mListener != null)
                        mListener.onAdd(tabType, info);

                    LauncherModel.addItemToDatabase(getActivity(), info,
                            tabType, 0, 0, 0, false);

                    LauncherModel.sBgFolders.put(info.id, info);
                } else {
                    mInfo.title = title;
                    mInfo.mKeepFlag = nKeep;
                    mInfo.nColor = mColor;

                    // The -1 group keeps its name and colour in preferences, while every other
                    // group is updated in the database. mInfo is changed in place in both cases,
                    // so the listener receives the same object.
                    if (editId == -1) {
                        PreferenceUtils.setDrawerGroupAppName(getActivity(), title);
                        PreferenceUtils.setDrawerGroupAppColor(getActivity(), mColor);
                    } else
                        LauncherModel.updateItemInDatabase(getActivity(), mInfo);

                    if (mListener != null)
                        mListener.onEdit(tabType, mInfo);
                }
            }
        });
        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        mDialog = builder.create();
        // A tap outside the dialog cancels it, and nothing is saved.
        mDialog.setCanceledOnTouchOutside(true);

        return mDialog;
    }

    /**
     * Builds a fresh popup on each call, calling hideMenu first so an earlier popup never stays
     * open underneath.
     */
    void showMenu() {

        hideMenu();

        mMenuGroup = LayoutInflater.from(getActivity()).inflate(R.layout.drawergroup_menu_action, null);
        mMenuGroup.setOnKeyListener(DrawerGroupDialogFragment.this);
        mMenuGroup.setOnTouchListener(DrawerGroupDialogFragment.this);
        // Focus lets the popup's view receive the Back key that onKey handles.
        mMenuGroup.setFocusableInTouchMode(true);
        mMenuGroup.setFocusable(true);
        mMenuGroup.requestFocus();

        mMenuWindow = new PopupWindow(mMenuGroup);
        mMenuWindow.setWidth((int) getActivity().getResources().getDimension(R.dimen.swipe_menu_width));
        mMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuWindow.setTouchable(true);
        mMenuWindow.setFocusable(true);
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
        // x is the icon's right edge minus the popup width, so the popup ends where the icon ends
        // and drops from the icon's bottom. For example, a right edge of 600 and a width of 200
        // put the popup's left edge at 400.
        mMenuWindow.showAtLocation(menu, Gravity.NO_GRAVITY, menu.getRight() - (int) getActivity().getResources().getDimension(R.dimen.swipe_menu_width), menu.getBottom());

        if (mMenuGroup != null) {
            TextView textview = (TextView) mMenuGroup.findViewById(R.id.drawergroup_remove);
            if (textview != null) {
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener hears of the removal first. Then the group leaves the
                        // in-memory map, its contents are deleted from the database, and both
                        // popup and dialog close.
                        if (mListener != null)
                            mListener.onRemove(tabType, mInfo);

                        LauncherModel.sBgFolders.remove(mInfo.id);
                        LauncherModel.deleteFolderContentsFromDatabase(getActivity(), mInfo);

                        hideMenu();
                        mDialog.dismiss();
                    }
                });
            }
        }
    }

    private void hideMenu() {
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        }
    }

    /**
     * Closes the popup when a finger lifts outside the menu view's hit rect and reports that event
     * as handled; all other touches pass through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = ((int) event.getX());
                int y = ((int) event.getY());
                Rect r = new Rect();

                mMenuGroup.getHitRect(r);
                if (mMenuWindow.isShowing() && !r.contains(x, y)) {  // 是否点击在 mMenuWindow 区域内
                    mMenuWindow.dismiss();
                    result = true;
                }
                break;

            default:
                break;
        }

        return result;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        // Acts only on the Back key's non-down events, so the popup closes on release and the
        // event is consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            hideMenu();
            result = true;
        }

        return result;
    }
}
