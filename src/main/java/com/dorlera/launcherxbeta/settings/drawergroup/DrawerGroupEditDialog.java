/*
 * Shows a plain dialog over the drawer-group layout and sets up its controls by mode: folder or
 * tab, add or edit, or the app group whose name and colour live in preferences. onCreate picks one
 * branch by mStyle to hide widgets, fill the title and wire the colour button. A picked colour is
 * saved to the database at once for tab edits and to preferences for app edits, and tab adds only
 * hold it in mColor. In folder and tab edit modes, the menu icon opens a popup whose remove entry
 * hands the FolderInfo to the host LauncherSettingDrawerGroupActivity.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.LauncherSettingDrawerGroupActivity;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.ColorPickerDialog;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * Serves as the key and touch listener for its own popup view.
 */
public class DrawerGroupEditDialog extends Dialog implements View.OnKeyListener, View.OnTouchListener {

    public static final int MODE_APP_EDIT = 0;
    public static final int MODE_WIDGET_EDIT = 1;
    public static final int MODE_TAB_ADD = 2;
    public static final int MODE_TAB_EDIT = 3;
    public static final int MODE_FOLDER_ADD = 4;
    public static final int MODE_FOLDER_EDIT = 5;

    /**
     * Colour that tab-add mode starts from.
     */
    public static final int DEFAULT_TAB_COLOR = 0xff0000ff;

    Context mContext;
    FolderInfo mFolderInfo;
    /**
     * The two-argument constructor leaves this at MODE_FOLDER_EDIT.
     */
    int mStyle = MODE_FOLDER_EDIT;
    LinearLayout titlebar;
    TextView dialog_title;
    ImageView menu;
    EditText title;
    ColorButton color_picker;
    Button select_apps;
    CheckBox keep_apps;

    /**
     * Uses the default theme and folder-edit mode, so item must not be null because onCreate reads
     * its title.
     */
    public DrawerGroupEditDialog(Context context, FolderInfo item) {
        super(context);
        mContext = context;
        mFolderInfo = item;
    }

    /**
     * style should be one of the MODE_ constants; MODE_FOLDER_EDIT and MODE_TAB_EDIT need a
     * non-null item.
     */
    public DrawerGroupEditDialog(Context context, FolderInfo item, int theme, int style) {
        super(context, theme);
        mContext = context;
        mFolderInfo = item;
        mStyle = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up after the content view is set, or findViewById finds nothing.
        setContentView(R.layout.dialog_add_drawergroup);

        titlebar = (LinearLayout) findViewById(R.id.titlebar);
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        menu = (ImageView) findViewById(R.id.menu);
        title = (EditText) findViewById(R.id.title);
        color_picker = (ColorButton) findViewById(R.id.color_picker);
        select_apps = (Button) findViewById(R.id.select_apps);
        keep_apps = (CheckBox) findViewById(R.id.keep_apps);

        // Folder edit keeps every control visible and only fills the title and enables the menu.
        if (mStyle == MODE_FOLDER_EDIT) {
            title.setText(mFolderInfo.title);
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });
        } else if (mStyle == MODE_FOLDER_ADD) {
            // Adding a folder offers no colour, no app selection and nothing to remove.
            menu.setVisibility(View.GONE);
            color_picker.setVisibility(View.GONE);
            select_apps.setVisibility(View.GONE);
        } else if (mStyle == MODE_TAB_EDIT) {
            color_picker.setVisibility(View.VISIBLE);
            title.setText(mFolderInfo.title);
            menu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMenu();
                }
            });

            color_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker opens on the tab's colour, and a picked colour is saved to the
                    // tab at once.
                    ColorPickerDialog dialog = new ColorPickerDialog(mContext, mFolderInfo.nColor, new ColorPickerDialog.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            mFolderInfo.nColor = color;
                            LauncherModel.updateItemInDatabase(mContext, mFolderInfo);
                            color_picker.setBackgroundColor(color);
                        }
                    });

                    dialog.show();
                }
            });

        } else if (mStyle == MODE_TAB_ADD) {
            // A new tab has nothing to remove or select. Its colour starts at DEFAULT_TAB_COLOR
            // and changes are held only in mColor, not written anywhere by this class.
            menu.setVisibility(View.GONE);
            color_picker.setVisibility(View.VISIBLE);
            select_apps.setVisibility(View.GONE);
            keep_apps.setChecked(false);

            color_picker.setBackgroundColor(DEFAULT_TAB_COLOR);
            mColor = DEFAULT_TAB_COLOR;
            color_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ColorPickerDialog dialog = new ColorPickerDialog(mContext, mColor, new ColorPickerDialog.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            mColor = color;
                            color_picker.setBackgroundColor(color);
                        }
                    });

                    dialog.show();
                }
            });
        } else if (mStyle == MODE_APP_EDIT) {
            // The app group has no menu or keep box, and its name and colour are read from
            // preferences.
            menu.setVisibility(View.GONE);
            color_picker.setVisibility(View.VISIBLE);
            keep_apps.setVisibility(View.GONE);
            select_apps.setText("Hide Apps");
            title.setText(PreferenceUtils.getDrawerGroupAppName(mContext));
            select_apps.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            color_picker.setBackgroundColor(PreferenceUtils.getDrawerGroupAppColor(mContext));
            color_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens on the saved preference colour and writes a choice straight back to
                    // preferences.
                    ColorPickerDialog dialog = new ColorPickerDialog(mContext, PreferenceUtils.getDrawerGroupAppColor(mContext), new ColorPickerDialog.OnColorSelectedListener() {

                        @Override
                        public void onColorSelected(int color) {
                            PreferenceUtils.setDrawerGroupAppColor(mContext, color);
                            color_picker.setBackgroundColor(color);
                        }
                    });

                    dialog.show();
                }
            });
        }
    }

    /**
     * Pending tab colour, read and written only in MODE_TAB_ADD.
     */
    int mColor;
    private PopupWindow mMenuWindow;
    private View mMenuGroup;

    /**
     * The popup is sized in dp: 100 dp wide, placed 115 dp left of the icon's right edge and 25 dp
     * above its bottom. At density 2 that gives a width of 200 px and offsets of -230 and -50 px.
     */
    void showMenu() {

        float density = getContext().getResources().getDisplayMetrics().density;

        // Closes any earlier popup first so only one is open.
        hideMenu();

        // The cast needs the layout's root to be a ViewGroup.
        mMenuGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.drawergroup_menu_action, null);
        mMenuGroup.setOnKeyListener(DrawerGroupEditDialog.this);
        mMenuGroup.setOnTouchListener(DrawerGroupEditDialog.this);
        mMenuGroup.setFocusableInTouchMode(true);
        mMenuGroup.setFocusable(true);
        mMenuGroup.requestFocus();

        mMenuWindow = new PopupWindow(mMenuGroup);
        mMenuWindow.setWidth((int) (100 * density));
        mMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuWindow.setTouchable(true);
        mMenuWindow.setFocusable(true);
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
        mMenuWindow.showAtLocation(menu, Gravity.NO_GRAVITY, -(int) (115 * density) + menu.getRight(), -(int) (25 * density) + menu.getBottom());

        if (mMenuGroup != null) {
            TextView textview = (TextView) mMenuGroup.findViewById(R.id.drawergroup_remove);
            if (textview != null) {
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is delegated to the host activity, so mContext must be a
                        // LauncherSettingDrawerGroupActivity. In other modes this entry only
                        // closes the popup and the dialog.
                        if (mStyle == MODE_FOLDER_EDIT) {
                            ((LauncherSettingDrawerGroupActivity) mContext).removeFolderInfo(mFolderInfo);
                        } else if (mStyle == MODE_TAB_EDIT) {
                            ((LauncherSettingDrawerGroupActivity) mContext).removeTabInfo(mFolderInfo);
                        }

                        hideMenu();
                        DrawerGroupEditDialog.this.dismiss();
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
     * Dismisses the popup when a finger lifts outside the menu view's hit rect and consumes that
     * event.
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

    /**
     * Only the Back key's non-down events close the popup, and all other keys fall through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;

        if (event.getAction() != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            hideMenu();
            result = true;
        }

        return result;
    }
}
