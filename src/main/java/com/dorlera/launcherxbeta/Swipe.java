/*
 * Shows one app widget in a floating panel over the launcher, for either the swipe-up or the
 * swipe-down slot of an item; the slot is chosen by checking whether mInfo.mSwipeUp is this panel.
 * bind stores the item, then either creates the widget's host view or hands a pending widget to
 * the Launcher, and showHostView places that view in mContent. animateOpen installs DragLayer
 * layout params, sizes and positions the panel over the item's icon through centerAboutIcon, and
 * plays either a circular reveal driven by mCurAlpha in draw() or a fade-and-scale. animateClosed
 * fades the panel out and removes it from its DragLayer. A popup menu lets the user replace or
 * remove the widget; every change is written to the database, and a removal also rewrites the
 * stored gesture list through refreshSwipe.
 */
package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.AutoScrollHelper;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcherxbeta.utils.GestureUtil;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Swipe extends LinearLayout implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    private static final String TAG = "Launcher.Folder";
    private static final int CLOSE_FOLDER_DELAY_MS = 150;

    /**
     * Panel lifecycle values held in mState: NONE until first shown, SMALL after
     * positionAndSizeAsIcon or a finished close, ANIMATING while an open or close animation runs,
     * and OPEN once opening ends.
     */
    static final int STATE_NONE = -1;
    static final int STATE_SMALL = 0;
    static final int STATE_ANIMATING = 1;
    static final int STATE_OPEN = 2;
    private static final int REORDER_ANIMATION_DURATION = 230;
    private static final int ON_EXIT_CLOSE_DELAY = 400;
    private static final int MIN_CONTENT_DIMEN = 5;
    private static final int REORDER_DELAY = 250;
    private static String sDefaultFolderName;
    private static String sHintText;

    public static boolean sSwipeFlag =false;

    private PopupWindow mMenuWindow;
    private View mMenuGroup;

    protected Launcher mLauncher;
    Dialog mDialog;

    protected ItemInfo mInfo;

    /**
     * Reveal progress used by draw() and dispatchDraw(): below 1 only a growing circle is painted
     * and children are hidden; at 1 the panel draws normally.
     */
    public float mCurAlpha = 1.0f;
    SwipeEditText mSwipeName;


    private int mState = STATE_NONE;
    private boolean mRearrangeOnClose = false;
    private ArrayList<View> mItemsInReadingOrder = new ArrayList<View>();
    boolean mItemsInvalidated = false;
    private ShortcutInfo mCurrentDragInfo;
    private View mCurrentDragView;
    boolean mSuppressOnAdd = false;
    private int[] mTargetCell = new int[2];
    private int[] mPreviousTargetCell = new int[2];
    private int[] mEmptyCell = new int[2];
    private Alarm mReorderAlarm = new Alarm();
    private Alarm mOnExitAlarm = new Alarm();
    private Rect mTempRect = new Rect();
    private boolean mDeleteFolderOnDropCompleted = false;
    private boolean mSuppressFolderDeletion = false;
    private boolean mItemAddedBackToSelfViaIcon = false;

    private boolean mIsEditingName = false;
    /**
     * Instance initializers run after the super constructor and before the constructor body, so
     * grid is already set when the constructor reads grid.numColumns.
     */
    LauncherAppState app = LauncherAppState.getInstance();
    DeviceProfile grid = app.getDynamicGrid().getDeviceProfile();

    private boolean mIsExternalDrag;

    private Runnable mDeferredAction;
    private boolean mDeferDropAfterUninstall;
    private boolean mUninstallSuccessful;

    private int DRAG_MODE_NONE = 0;
    private int DRAG_MODE_REORDER = 1;
    private int mDragMode = DRAG_MODE_NONE;

    private boolean mDestroyed;

    /**
     * Pivot expressed in the shortcut icon's own coordinates, computed in centerAboutIcon as the
     * same fraction of the icon that the panel pivot is of the panel.
     */
    private float mFolderIconPivotX;
    private float mFolderIconPivotY;
    private int mFolderNameHeight;
    private LinearLayout mActionBar;
    /**
     * Measured once in onFinishInflate with unspecified specs, then reused as the fixed action bar
     * height by both centerAboutIcon and onMeasure.
     */
    private int mActionBarHeight;
    private ImageView mBtnMenu;
    protected RelativeLayout mContent;

    private final LayoutInflater mInflater;
    private final IconCache mIconCache;

    private int mExpandDuration;
    private TextView mShortcutIcon;
    LinearLayout mParentContent;

    private boolean mDragInProgress;

    private int mMaxCountX;
    private int mMaxCountY;
    private int mMaxNumItems;

    private AutoScrollHelper mAutoScrollHelper;

    private InputMethodManager mInputMethodManager;

    public Swipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlwaysDrawnWithCacheEnabled(false);
        Drawable d = getResources().getDrawable(R.drawable.quantum_panel);
        // The filter multiplies each channel by full intensity and adds zero, so the panel
        // background keeps its own colors.
        d.setColorFilter(new LightingColorFilter(0xFFFFFFFF, Color.rgb(0, 0, 0)));
        setBackgroundDrawable(d);
        mInflater = LayoutInflater.from(context);
        Resources res = getResources();
        mIconCache = app.getIconCache();

        mMaxCountX = (int)grid.numColumns;
        // Rounds 50 / mMaxCountX up to a whole row count. With 4 columns, 12.5 - 12 is not zero,
        // so the result is 13. With 5 columns, 10.0 - 10 is zero, so the result is 10.
        mMaxCountY = ((float)50/mMaxCountX - 50/mMaxCountX == 0)?50/mMaxCountX:( 50 / mMaxCountX + 1);
        mMaxNumItems = 50;

        mInputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mExpandDuration = res.getInteger(R.integer.config_folderAnimDuration);
        if (sDefaultFolderName == null) {
            sDefaultFolderName = res.getString(R.string.folder_name);
        }
        if (sHintText == null) {
            sHintText = res.getString(R.string.folder_hint_text);
        }
        // The inflating context must be the Launcher activity; any other context makes this cast
        // throw ClassCastException.
        mLauncher = (Launcher)context;
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mContent = (RelativeLayout) findViewById(R.id.swipe_content);
        mContent.setClickable(true);

        LauncherAppState app = LauncherAppState.getInstance();
        app.getDynamicGrid().getDeviceProfile();

        mSwipeName = (SwipeEditText) findViewById(R.id.folder_name);
        // Gives the edit text a reference back to this panel.
        mSwipeName.setSwipe(this);
        mSwipeName.setOnFocusChangeListener(this);
        int color = PreferenceUtils.getFolderIconLabelColor(mLauncher);
        mSwipeName.setTextColor(color);

        int bgcolor = PreferenceUtils.getFolderBackgroundColor(mLauncher);
        // Halves every channel of the background color, so (200, 100, 50) becomes (100, 50, 25).
        // The result colors the name hint and tints the menu icon.
        bgcolor = Color.rgb( Color.red(bgcolor)/2, Color.green(bgcolor)/2, Color.blue(bgcolor)/2 );
        mSwipeName.setHintTextColor(bgcolor);

        mActionBar = (LinearLayout) findViewById(R.id.action_bar);


        // A measure spec of 0 is UNSPECIFIED, so the action bar reports its natural height before
        // any layout pass has run.
        mActionBar.measure(0, 0);
        mActionBarHeight = mActionBar.getMeasuredHeight();
        mBtnMenu = (ImageView)mActionBar.findViewById(R.id.menu);
        Drawable drawable = mBtnMenu.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(bgcolor, PorterDuff.Mode.SRC_ATOP);
        }
        mBtnMenu.setOnClickListener(this);

        // The action mode callback refuses to create a mode, so no text selection toolbar appears
        // over the name field.
        mSwipeName.setCustomSelectionActionModeCallback(mActionModeCallback);
        mSwipeName.setOnEditorActionListener(this);
        mSwipeName.setSelectAllOnFocus(true);
        // Keeps the existing input type bits and adds word capitalization and no suggestions for
        // the name.
        mSwipeName.setInputType(mSwipeName.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public void onClick( View v) {
        final Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            mLauncher.onClick(v);
        }
        if (v.getId() == R.id.menu) {
            // Dismisses any popup that is still showing before a new one replaces mMenuWindow.
            hideMenu();
            int menuwidth = (int)getResources().getDimension(R.dimen.swipe_menu_width);
            int menuheight = (int)getResources().getDimension(R.dimen.swipe_menu_height);
            mMenuGroup = (ViewGroup)LayoutInflater.from(mLauncher).inflate(R.layout.swipe_menu_action, null);
            // Key and touch listeners on the popup content let Back and taps outside the menu
            // close it (see onKey and onTouch).
            mMenuGroup.setOnKeyListener(this);
            mMenuGroup.setOnTouchListener(this);
            mMenuGroup.setFocusableInTouchMode(true);
            mMenuGroup.setFocusable(true);
            mMenuGroup.requestFocus();

            mMenuWindow = new PopupWindow(mMenuGroup);
            mMenuWindow.setWidth(menuwidth);
            mMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mMenuWindow.setTouchable(true);
            mMenuWindow.setFocusable(true);
            mMenuWindow.setOutsideTouchable(true);
            mMenuWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);

            // Puts the popup's top-left corner one menu size up and left of the panel's
            // bottom-right corner. With getRight() 1000 and a menu width of 300, x becomes 700.
            mMenuWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                    -menuwidth+getRight(), -menuheight+getBottom());

            if (mMenuGroup != null) {
                final TextView txtchange = (TextView)mMenuGroup.findViewById( R.id.widget_change );
                final TextView txtremove = (TextView)mMenuGroup.findViewById( R.id.widget_remove );
                if (txtchange != null) {
                    txtchange.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Change: opens a dark dialog that lists widgets and shortcuts.
                            // Picking one replaces the widget in this panel's slot.
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                                    .titleGravity(GravityEnum.START)
                                    .contentColorRes(android.R.color.white)
                                    .positiveColorRes(android.R.color.white)
                                    .negativeColorRes(android.R.color.white)
                                    .backgroundColorRes(R.color.custom_theme_dialogcolor)
                                    .theme(Theme.DARK);

                            final View view = ((Launcher) getContext()).getLayoutInflater().inflate(R.layout.dialog_legacy_widget, null);
                            ListView listView = (ListView) view.findViewById(R.id.widgetList);
                            listView.setDivider(null);
                            listView.setDividerHeight(0);

                            OnClickListener listener = new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clears the old widget view, then copies the chosen widget id
                                    // and provider into whichever slot this panel serves.
                                    mContent.removeAllViews();
                                    if (mInfo.mSwipeUp == Swipe.this) {
                                        mInfo.mWidgetIDUp = ((PendingAddWidgetInfo)v.getTag()).mWidgetIDUp;
                                        mInfo.mWidgetProviderInfoUp = ((PendingAddWidgetInfo)v.getTag()).info;
                                        mInfo.mProviderUp = ((PendingAddWidgetInfo)v.getTag()).info.provider.getPackageName();
                                        // Clearing the host view makes the pending info carry no
                                        // bound widget, so the Launcher binds the newly chosen
                                        // one.
                                        mInfo.hostViewUp = null;
                                        ((PendingAddWidgetInfo)v.getTag()).boundWidget = mInfo.hostViewUp;
                                        ((Launcher) getContext()).addAppWidgetToSwipe((PendingAddWidgetInfo)v.getTag(), Swipe.this, true);
                                    } else {
                                        mInfo.mWidgetIDDown = ((PendingAddWidgetInfo)v.getTag()).mWidgetIDDown;
                                        mInfo.mWidgetProviderInfoDown = ((PendingAddWidgetInfo)v.getTag()).info;
                                        mInfo.mProviderDown = ((PendingAddWidgetInfo)v.getTag()).info.provider.getPackageName();
                                        mInfo.hostViewDown = null;
                                        ((PendingAddWidgetInfo)v.getTag()).boundWidget = mInfo.hostViewDown;
                                        ((Launcher) getContext()).addAppWidgetToSwipe((PendingAddWidgetInfo)v.getTag(), Swipe.this, false);
                                    }

                                    // Persists the new slot data before the dialog closes.
                                    LauncherModel.updateItemInDatabase(mLauncher, mInfo);
                                    mDialog.dismiss();
                                }
                            };

                            ListAdapter listAdapter = new LegacyWidgetAdapter(getContext(), LauncherModel.getSortedWidgetsAndShortcuts(getContext()), listener, true);
                            listView.setAdapter(listAdapter);
                            mDialog = builder.title(R.string.legacy_widget_title).customView(view, false).show();
                            // The panel closes as soon as the dialog shows; the dialog's listener
                            // still updates mInfo and reloads the widget afterwards.
                            hideMenu();
                            ((Launcher) getContext()).closeSwipe();
                        }
                    });
                }
                if (txtremove != null) {
                    txtremove.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Remove: clears the slot's id (-1), provider info and package, and
                            // detaches the host view from whatever parent holds it. The gesture
                            // list is then rewritten with type 3 for the up slot or 4 for the down
                            // slot.
                            if (mInfo.mSwipeUp == Swipe.this) {
                                mInfo.mWidgetIDUp = -1;
                                mInfo.mWidgetProviderInfoUp = null;
                                mInfo.mProviderUp = null;
                                if (mInfo.hostViewUp!=null&&mInfo.hostViewUp.getParent()!=null)
                                    ((ViewGroup)mInfo.hostViewUp.getParent()).removeView(mInfo.hostViewUp);
                                mInfo.hostViewUp = null;
                                refreshSwipe(3,true,"");
                            } else {
                                mInfo.mWidgetIDDown = -1;
                                mInfo.mWidgetProviderInfoDown = null;
                                mInfo.mProviderDown = null;
                                if (mInfo.hostViewDown!=null&&mInfo.hostViewDown.getParent()!=null)
                                    ((ViewGroup)mInfo.hostViewDown.getParent()).removeView(mInfo.hostViewDown);
                                mInfo.hostViewDown = null;
                                refreshSwipe(4,true,"");
                            }
                            // Redraws the item's icon after its slot changed.
                            mShortcutIcon.invalidate();

                            // Saves the cleared slot, then closes the menu and the panel.
                            LauncherModel.updateItemInDatabase(mLauncher, mInfo);
                            hideMenu();
                            ((Launcher) getContext()).closeSwipe();
                        }
                    });
                }
            }
        }
    }
    private void hideMenu() {
        // Only dismisses a popup that exists and is showing, so it is safe to call at any time.
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
        }
    }

    public boolean isEditingName() {
        return mIsEditingName;
    }

    public void startEditingFolderName() {
            // Clearing the hint leaves the field empty of placeholder text while the user types.
            mSwipeName.setHint("");
        mIsEditingName = true;
    }

    public void dismissEditingName() {
        // Hides the soft keyboard for this window, then commits the name.
        mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        doneEditingSwipeName(true);
    }

    /**
     * Restores the hint and copies the typed text into the item title and the icon label. The
     * title is stored even when commit is false; commit only controls the accessibility
     * announcement.
     */
    public void doneEditingSwipeName(boolean commit) {
            mSwipeName.setHint(sHintText);
        String newTitle = mSwipeName.getText().toString();
        mInfo.title = newTitle;
        mShortcutIcon.setText(newTitle);

        LauncherModel.updateItemInDatabase(mLauncher, mInfo);
        if (commit) {
            sendCustomAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                    String.format(getContext().getString(R.string.folder_renamed), newTitle));
        }

        // Moving focus back to the panel takes it off the name field, and the selection collapses
        // to the start so no text stays highlighted.
        requestFocus();
        Selection.setSelection(mSwipeName.getText(), 0, 0);
        mIsEditingName = false;
    }

    /**
     * Only the IME Done action is consumed; every other action returns false and is left to the
     * default handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Dismiss the input method when the user finishes editing the folder name.
            dismissEditingName();
            result = true;
        }
        return result;
    }

    public View getEditTextRegion() {
        return mSwipeName;
    }

    void setShortcutIcon(TextView tv) {
        mShortcutIcon = tv;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

    ItemInfo getInfo() {
        return mInfo;
    }

    /**
     * The count argument is not read. This installs DragLayer params with customPosition, so the
     * DragLayer places the panel at the x and y that centerAboutIcon writes. It must run first
     * because centerAboutIcon casts getLayoutParams() to DragLayer.LayoutParams.
     */
    private void setupContentForNumItems(int count) {
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0,0);
        lp.customPosition = true;
        setLayoutParams(lp);
        centerAboutIcon();
    }

    public void showHostView(boolean bSwipeUp) {
        // Always clears mContent first, so after this call it holds only the host view of the
        // requested slot, or nothing when that slot has no host view.
        mContent.removeAllViews();
        if (bSwipeUp) {
            if (mInfo.hostViewUp != null) {
                if (mInfo.hostViewUp.getParent() == null) {
                    mContent.addView(mInfo.hostViewUp);
                } else if (mInfo.hostViewUp.getParent() != mContent) {
                    ((ViewGroup)mInfo.hostViewUp.getParent()).removeView(mInfo.hostViewUp);
                    mContent.addView(mInfo.hostViewUp);
                }
                // The widget fills the whole content area.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mInfo.hostViewUp.setLayoutParams(lp);
            }
        } else {
            if (mInfo.hostViewDown != null) {
                if (mInfo.hostViewDown.getParent() == null) {
                    mContent.addView(mInfo.hostViewDown);
                } else if (mInfo.hostViewDown.getParent() != mContent) {
                    ((ViewGroup)mInfo.hostViewDown.getParent()).removeView(mInfo.hostViewDown);
                    mContent.addView(mInfo.hostViewDown);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mInfo.hostViewDown.setLayoutParams(lp);
            }
        }
    }

    /**
     * The span computed by getSpanForWidget is not used: nSize always receives the grid's full
     * column and row counts, so the widget area spans the whole grid.
     */
    void getWidgetSize(int[] nSize, AppWidgetProviderInfo providerInfo) {
        Launcher.getSpanForWidget(mLauncher, providerInfo);
        nSize[0] = (int)grid.numColumns;
        nSize[1] = (int)grid.numRows;
    }

    /**
     * Returns false, without touching any view, when the requested slot has no provider package or
     * provider info. Otherwise it returns true after either showing a widget or asking the
     * Launcher to add one.
     */
    boolean bind(ItemInfo info, boolean bSwipeUp) {
        mInfo = info;
        mSwipeName.setText(mInfo.title);
        if (bSwipeUp) {
            if (info.mProviderUp == null || info.mWidgetProviderInfoUp == null)
                return false;
            // A valid id (neither INVALID_APPWIDGET_ID, which is 0, nor -1) with no host view yet
            // gets a host view created and shown directly. Any other case, including an existing
            // host view, goes through addAppWidgetToSwipe with the current view as boundWidget.
            if (info.mWidgetIDUp != AppWidgetManager.INVALID_APPWIDGET_ID && info.mWidgetIDUp != -1 && info.hostViewUp == null) {
                info.hostViewUp = ((Launcher)getContext()).getAppWidgetHost().createView(getContext(), info.mWidgetIDUp, info.mWidgetProviderInfoUp);
                info.hostViewUp.setTag(info);
                showHostView(bSwipeUp);
            } else {
                PendingAddWidgetInfo createItemInfo = new PendingAddWidgetInfo(info.mWidgetProviderInfoUp, null, null);
                createItemInfo.boundWidget = info.hostViewUp;
                ((Launcher)getContext()).addAppWidgetToSwipe(createItemInfo, this, bSwipeUp);
            }
        } else {
            if (info.mProviderDown == null || info.mWidgetProviderInfoDown == null)
                return false;
            if (info.mWidgetIDDown != AppWidgetManager.INVALID_APPWIDGET_ID && info.mWidgetIDDown != -1 && info.hostViewDown == null) {
                info.hostViewDown = ((Launcher)getContext()).getAppWidgetHost().createView(getContext(), info.mWidgetIDDown, info.mWidgetProviderInfoDown);
                info.hostViewDown.setTag(info);
                showHostView(bSwipeUp);
            } else {
                PendingAddWidgetInfo createItemInfo = new PendingAddWidgetInfo(info.mWidgetProviderInfoDown, null, null);
                createItemInfo.boundWidget = info.hostViewDown;
                ((Launcher)getContext()).addAppWidgetToSwipe(createItemInfo, this, bSwipeUp);
            }
        }
        return true;
    }

    static Swipe fromXml(Context context) {
        // Inflates with no parent; the caller must attach the panel to a DragLayer before
        // animateOpen or animateClosed do anything.
        return (Swipe) LayoutInflater.from(context).inflate(R.layout.user_swipe, null);
    }

    private void positionAndSizeAsIcon() {
        // Does nothing unless the panel is in a DragLayer. Otherwise it sets the starting pose for
        // the fade-and-scale open: invisible and at 80% size.
        if (!(getParent() instanceof DragLayer)) return;
        setScaleX(0.8f);
        setScaleY(0.8f);
        setAlpha(0.0f);
        mState = STATE_SMALL;
    }

    @Override
    public void dispatchDraw( Canvas canvas ) {
        if (mCurAlpha>=1)
            super.dispatchDraw(canvas);
    }
    @Override
    public void draw( Canvas canvas ) {
        if (mCurAlpha<1.0f) {
            canvas.getWidth();
            canvas.getHeight();
            int cx = (int)this.getPivotX();
            int cy = (int)this.getPivotY();
            Paint mPainter = new Paint();
            mPainter.setColor(0xFFF5F5F5);
            float pivotX = getPivotX();
            float pivotY = getPivotY();
            float dyBottom = pivotY - getHeight();
            float dxRight = pivotX - getWidth();
            float distanceTopLeft = FloatMath.sqrt(pivotX * pivotX + pivotY * pivotY);
            float distanceBottomLeft = FloatMath.sqrt(pivotX * pivotX + dyBottom * dyBottom);
            float distanceTopRight = FloatMath.sqrt(dxRight * dxRight + pivotY * pivotY);
            float distanceBottomRight = FloatMath.sqrt(dxRight * dxRight + dyBottom * dyBottom);
            float maxDistanceFromCenterToCorner = (Math.max(Math.max(distanceTopLeft, distanceBottomLeft), Math.max(distanceTopRight, distanceBottomRight)));
            float radius = maxDistanceFromCenterToCorner * mCurAlpha;
            int saveCount = canvas.save();
            // Clips the circle to the panel inset by density-scaled margins. On API 18 and later,
            // small squares are also cut from each corner.
            int left = LauncherApplication.convertByDensity(8);
            int top = LauncherApplication.convertByDensity(6);
            int right = getWidth() - LauncherApplication.convertByDensity(8);
            int bottom = getHeight() - LauncherApplication.convertByDensity(10.33f);
            int radiuscorner = LauncherApplication.convertByDensity(2.67f);
            canvas.clipRect(left, top, right, bottom);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                canvas.clipRect(left, top, left + radiuscorner, top + radiuscorner, Region.Op.DIFFERENCE);
                canvas.clipRect(right - radiuscorner, top, right, top + radiuscorner, Region.Op.DIFFERENCE);
                canvas.clipRect(right - radiuscorner, bottom - radiuscorner, right, bottom, Region.Op.DIFFERENCE);
                canvas.clipRect(left, bottom - radiuscorner, left + radiuscorner, bottom, Region.Op.DIFFERENCE);
            }
            canvas.drawCircle(cx, cy, (int) radius, mPainter);
            canvas.restoreToCount(saveCount);

            saveCount = canvas.save();

            // Dividing by 1.4 (about the square root of 2) gives the half-side of a square
            // inscribed in the circle. A radius of 250 gives 178, so the real background shows
            // only inside the circle.
            int clipRadius = (int) (radius / 1.4f);
            canvas.clipRect(cx - clipRadius, cy - clipRadius, cx + clipRadius, cy + clipRadius);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Sizes the panel from the current workspace page and places it centered on the shortcut icon,
     * kept inside the page's content bounds. It also sets the scale pivot so the panel grows out
     * of the icon.
     */
    private void centerAboutIcon() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        DragLayer.LayoutParams dlp = (DragLayer.LayoutParams) getLayoutParams();

        DragLayer parent = (DragLayer) mLauncher.findViewById(R.id.drag_layer);

        int width = mLauncher.mWorkspace.getScreenWithId(mLauncher.mWorkspace.getScreenIdForPageIndex(mLauncher.mWorkspace.getCurrentPage()))
                .getWidth() - (getPaddingLeft() + getPaddingRight());
        int height = mLauncher.mWorkspace.getScreenWithId(mLauncher.mWorkspace.getScreenIdForPageIndex(mLauncher.mWorkspace.getCurrentPage()))
                .getHeight() + getPaddingTop() + getPaddingBottom();

        int[] nSize = new int[2];
        if (mInfo.mSwipeUp == this) {
            getWidgetSize(nSize, mInfo.mWidgetProviderInfoUp);
        } else {
            getWidgetSize(nSize, mInfo.mWidgetProviderInfoDown);
        }
        // Because nSize holds the grid's own counts, the scaling cancels out. With a 1080x1500
        // page, 20 px padding on each side and a 120 px action bar: the width goes 1040 then 1080,
        // and the height goes 1540, to 1380 of content, then back to 1540.
        width = (int)(nSize[0] * width / grid.numColumns) + getPaddingLeft() + getPaddingRight();
        int nContentHeight = height - mActionBarHeight - getPaddingTop() - getPaddingBottom();
        nContentHeight = (int)(nSize[1] * nContentHeight / grid.numRows);
        height = mActionBarHeight + nContentHeight + getPaddingTop() + getPaddingBottom();

        // Gets the icon's rectangle in DragLayer coordinates plus its scale, which centers the
        // panel on the icon's visual center.
        float scale = parent.getDescendantRectRelativeToSelf(mShortcutIcon, mTempRect);

        int centerX = (int) (mTempRect.left + mTempRect.width() * scale / 2);
        int centerY = (int) (mTempRect.top + mTempRect.height() * scale / 2);

        int centeredLeft = centerX - width / 2;
        int centeredTop = centerY - height / 2;

        int currentPage = mLauncher.getWorkspace().getNextPage();

        // Temporarily applies the final scroll of the page being moved to, so the measured bounds
        // match the page that will end up visible. The scroll is reset right after.
        mLauncher.getWorkspace().setFinalScrollForPageChange(currentPage);
        CellLayout currentLayout = (CellLayout) mLauncher.getWorkspace().getChildAt(currentPage);
        ShortcutAndWidgetContainer boundingLayout = currentLayout.getShortcutsAndWidgets();
        Rect bounds = new Rect();
        parent.getDescendantRectRelativeToSelf(boundingLayout, bounds);
        mLauncher.getWorkspace().resetFinalScrollForPageChange(currentPage);

            // Clamps the centered position into the page bounds. With bounds.left 0 and a width
            // equal to the bounds width of 1080, any centeredLeft clamps to 0.
            int left = Math.min(Math.max(bounds.left, centeredLeft), bounds.left + bounds.width()
                    - width);
            int top = Math.min(Math.max(bounds.top, centeredTop), bounds.top + bounds.height()
                    - height);
            // On phones where the leftover width is smaller than one icon, the panel is centered
            // in the available width. Otherwise, a panel at least as wide as the bounds is
            // centered on them. The same rule centers it vertically when it is too tall.
            if (grid.isPhone() && (grid.availableWidthPx - width) < grid.iconSizePx) {
                left = (grid.availableWidthPx - width) / 2;
            } else if (width >= bounds.width()) {
                left = bounds.left + (bounds.width() - width) / 2;
            }
            if (height >= bounds.height()) {
                top = bounds.top + (bounds.height() - height) / 2;
            }

        // The pivot moves by how far clamping shifted the panel, so scaling still starts at the
        // icon. With width 1080, centeredLeft -200 and left 0, pivotX is 540 - 200 = 340.
        final int folderPivotX = width / 2 + (centeredLeft - left);
        final int folderPivotY = height / 2 + (centeredTop - top);
        setPivotX(folderPivotX);
        setPivotY(folderPivotY);
        mFolderIconPivotX = (int) (mShortcutIcon.getMeasuredWidth()
                * (1.0f * folderPivotX / width));
        mFolderIconPivotY = (int) (mShortcutIcon.getMeasuredHeight()
                * (1.0f * folderPivotY / height));

        // Writes the size and the DragLayer position into the layout params installed by
        // setupContentForNumItems.
        lp.width = width;
        lp.height = height;
        dlp.x = left;
        dlp.y = top;
    }

    /**
     * Order matters here: params are installed and the start pose is set before the DragLayer
     * check. The preference value 0 selects the circular reveal; any other value selects the
     * fade-and-scale.
     */
    public void animateOpen() {
        int nType = 0;
        setupContentForNumItems(nType);
        positionAndSizeAsIcon();
        if (!(getParent() instanceof DragLayer)) return;
        if (Integer.valueOf(PreferenceUtils.getFolderTransitionAnimation(getContext()))==0) {
            centerAboutIcon();
            // Each animation frame stores the value in mCurAlpha and invalidates, which drives the
            // reveal in draw(). The range 0.04 to 0.99 stays below 1 for the whole reveal.
            final ValueAnimator oa = LauncherAnimUtils.ofFloat(this, new float[] { 0.04f, 0.99f });
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation == null)
                        throw new RuntimeException("animation is null");
                    float t = (Float) animation.getAnimatedValue();
                    mCurAlpha = t;
                    Swipe.this.invalidate();
                }
            });
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mState = STATE_ANIMATING;
                    setAlpha(1.0f);
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the reveal, mCurAlpha returns to 1 for normal drawing. The content and
                    // action bar restart from transparent and fade in together; the panel counts
                    // as open only when the content fade ends.
                    mContent.setAlpha(0);
                    mActionBar.setAlpha(0);
                    mCurAlpha = 1.0f;
                    invalidate();

                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
                    ObjectAnimator oa = LauncherAnimUtils.ofPropertyValuesHolder(mContent, alpha);
                    oa.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mState = STATE_OPEN;
                            setLayerType(LAYER_TYPE_NONE, null);
                        }
                    });
                    oa.setDuration(mExpandDuration);

                    PropertyValuesHolder alpha1 = PropertyValuesHolder.ofFloat("alpha", 1f);
                    ObjectAnimator oa1 = LauncherAnimUtils.ofPropertyValuesHolder(mActionBar, alpha1);
                    oa1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });
                    oa1.setDuration(mExpandDuration);

                    AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
                    anim.playTogether(oa, oa1);
                    anim.start();
                }
            });
            oa.setDuration(mExpandDuration);
            // A hardware layer is used while animating and dropped once the open finishes.
            setLayerType(LAYER_TYPE_HARDWARE, null);
            LauncherAnimUtils.startAnimationAfterNextDraw(oa, this);
        } else {
            centerAboutIcon();
            // Fade-and-scale open: animates from the 0 alpha and 0.8 scale set in
            // positionAndSizeAsIcon up to full size. The state becomes OPEN and the hardware layer
            // is released at the end.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f);
            ObjectAnimator oa = LauncherAnimUtils.ofPropertyValuesHolder(this, alpha, scaleX, scaleY);
            oa.setDuration(mExpandDuration);
            Animator openFolderAnim = oa;
            setLayerType(LAYER_TYPE_HARDWARE, null);
            Runnable onCompleteRunnable = new Runnable() {
                @Override
                public void run() {
                    setLayerType(LAYER_TYPE_NONE, null);
                }
            };
            openFolderAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mState = STATE_ANIMATING;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mState = STATE_OPEN;
                    if (onCompleteRunnable != null) {
                        onCompleteRunnable.run();
                    }
                }
            });
            openFolderAnim.start();
        }
    }


    private void sendCustomAccessibilityEvent(int type, String text) {
        // Sends nothing when accessibility is disabled. Otherwise the event is filled with this
        // view's details plus the given text.
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(type);
            onInitializeAccessibilityEvent(event);
            event.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }


    /**
     * Does nothing outside a DragLayer. Otherwise it fades the panel to transparent at 90% scale,
     * announces the close at the start, and detaches the panel in onCloseComplete at the end.
     */
    public void animateClosed() {
        if (!(getParent() instanceof DragLayer)) return;
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f);
        ObjectAnimator oa = LauncherAnimUtils.ofPropertyValuesHolder(this, alpha, scaleX, scaleY);

        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onCloseComplete();
                setLayerType(LAYER_TYPE_NONE, null);
                mState = STATE_SMALL;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                sendCustomAccessibilityEvent(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                        getContext().getString(R.string.folder_closed));
                mState = STATE_ANIMATING;
            }
        });

        oa.setDuration(mExpandDuration);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        oa.start();
    }

    /**
     * Compares [x, y] cells row first, then column. (2, 1) is after (0, 1), but (5, 0) is not
     * after (0, 1).
     */
    boolean readingOrderGreaterThan(int[] v1, int[] v2) {
        if (v1[1] > v2[1] || (v1[1] == v2[1] && v1[0] > v2[0])) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLayoutRtl() {
        return (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
    }

    /**
     * Fills recycle when one is given, otherwise a new array. Example: x 100, xOffset 20 and a
     * drag region 60 wide give 80 + 30 = 110.
     */
    private float[] getDragViewVisualCenter(int x, int y, int xOffset, int yOffset,
                                                   DragView dragView, float[] recycle) {
        float res[];
        if (recycle == null) {
            res = new float[2];
        } else {
            res = recycle;
        }

        x = x - xOffset;
        y = y - yOffset;

        int left = x;
        int top = y;
        // In order to find the visual center, we shift by half the dragRect
        res[0] = left + dragView.getDragRegion().width() / 2;
        res[1] = top + dragView.getDragRegion().height() / 2;

        return res;
    }


    public void onUninstallActivityReturned(boolean success) {
        // Ends the deferral and records the result before any stored action runs, so that action
        // can read mUninstallSuccessful.
        mDeferDropAfterUninstall = false;
        mUninstallSuccessful = success;
        if (mDeferredAction != null) {
            mDeferredAction.run();
        }
    }

    private void updateItemLocationsInDatabase() {

    }

    private void updateItemLocationsInDatabaseBatch() {

    }

    public void addItemLocationsInDatabase() {

    }

    public void notifyDrop() {
        // Flags a drop back onto this panel only while a drag started here is in progress.
        if (mDragInProgress) {
            mItemAddedBackToSelfViaIcon = true;
        }
    }

    public boolean isDropEnabled() {
        return true;
    }

    float getPivotXForIconAnimation() {
        return mFolderIconPivotX;
    }

    float getPivotYForIconAnimation() {
        return mFolderIconPivotY;
    }

    /**
     * Uses the same page-based sizing as centerAboutIcon, but the measured width leaves out the
     * padding. If neither slot of mInfo is this panel with provider info, nSize stays {0, 0}, so
     * the width and content height are 0 and the height is only the action bar plus padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mLauncher.mWorkspace.getScreenWithId(mLauncher.mWorkspace.getScreenIdForPageIndex(mLauncher.mWorkspace.getCurrentPage()))
                .getWidth() - (getPaddingLeft() + getPaddingRight());
        int height = mLauncher.mWorkspace.getScreenWithId(mLauncher.mWorkspace.getScreenIdForPageIndex(mLauncher.mWorkspace.getCurrentPage()))
                .getHeight() + getPaddingTop() + getPaddingBottom();

        int[] nSize = new int[2];
        if (mInfo.mSwipeUp == this && mInfo.mWidgetProviderInfoUp != null) {
            getWidgetSize(nSize, mInfo.mWidgetProviderInfoUp);
        } else if (mInfo.mSwipeDown == this && mInfo.mWidgetProviderInfoDown != null) {
            getWidgetSize(nSize, mInfo.mWidgetProviderInfoDown);
        }
        width = (int)(nSize[0] * width / grid.numColumns);

        int contentAreaWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The action bar is forced to the panel width and the height stored in onFinishInflate;
        // the content gets the same width and the remaining scaled height.
        mActionBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mActionBarHeight, MeasureSpec.EXACTLY));

        int nContentHeight = height - mActionBarHeight - getPaddingTop() - getPaddingBottom();
        nContentHeight = (int)(nSize[1] * nContentHeight / grid.numRows);
        height = mActionBarHeight + nContentHeight + getPaddingTop() + getPaddingBottom();
        int contentAreaHeightSpec = MeasureSpec.makeMeasureSpec(nContentHeight, MeasureSpec.EXACTLY);
        mContent.measure(contentAreaWidthSpec, contentAreaHeightSpec);
        setMeasuredDimension(width, height);
    }

    private void onCloseComplete() {
        // Detaches the panel from its parent, which is assumed to be a DragLayer, then drops focus
        // and resets the close flags.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            ((DragLayer) parent).removeView(this);
        }
        clearFocus();
        if (mRearrangeOnClose) {
            mRearrangeOnClose = false;
        }
        mSuppressFolderDeletion = false;
    }

    boolean isDestroyed() {
        return mDestroyed;
    }

    private void updateTextViewFocus() {

    }

    public void onAdd(ShortcutInfo item) {
    }

    public void onRemove(ShortcutInfo item, boolean approximate) {

    }

    public void onItemsChanged() {
        updateTextViewFocus();
    }

    public void onTitleChanged(CharSequence title) {
    }

    public void getLocationInDragLayer(int[] loc) {
        mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus on the name field matters; losing focus is handled through
        // dismissEditingName and onEditorAction instead.
        if (v == mSwipeName) {
            if (hasFocus) {
                startEditingFolderName();
            }
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // On a finger lift outside the menu's hit rectangle, a showing popup is dismissed and the
        // touch is consumed; every other touch passes through.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect rect = new Rect();
            mMenuGroup.getHitRect(rect);
            if (mMenuWindow.isShowing() && !rect.contains(x, y)) {
                mMenuWindow.dismiss();
                return true;
            }
        }
        return false;
    }

    /**
     * Returning false from onCreateActionMode cancels the mode, which suppresses the
     * cut/copy/paste bar on the name field.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Acts on the Back key's release (any action other than down): hides the menu and consumes
        // the event. Every other key, and the Back press itself, returns false.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    hideMenu();
                    return true;
            }
        }
        return handled;
    }

    /**
     * Appends one five-field record, each field followed by "::": item id, swipe type, then either
     * "0" with two placeholders for a removal or "6", the component and a widget placeholder. The
     * whole string is then stored. Removing type 3 for id 42 appends
     * "42::3::0::null_string::null_string::".
     */
    private void setGestureData(String gestureList, int swipeType, boolean bRemove, String strComponent) {
        StringBuilder newGestureList = new StringBuilder(gestureList);

        if (bRemove) {
            newGestureList.append(mInfo.id).append("::").append(swipeType).append("::0::null_string::null_string::");
        } else {
            newGestureList.append(mInfo.id).append("::").append(swipeType).append("::6::").append(strComponent).append("::null_string_widget::");
        }

        PreferenceUtils.setGestureUpDown(mLauncher, newGestureList.toString());
    }

    /**
     * Rebuilds the stored up/down gesture list, read as flat groups of five fields. It drops every
     * record for this item with the same swipe type, then appends the new record through
     * setGestureData. If no list can be parsed, only the new record is stored and the Launcher's
     * gesture setting dialog is destroyed.
     */
    public void refreshSwipe(int swipeType, boolean bRemove, String strComponent) {
        ItemInfo itemInfo = mInfo;

        String[] strUpDownGestureList = GestureUtil.spliteString1(PreferenceUtils.getGestureUpDown(mLauncher));

        if (strUpDownGestureList == null) {
            setGestureData("", swipeType, bRemove, strComponent);
            mLauncher.destroyGestureSettingDialog();
            return;
        }

        ArrayList<String> swipeIndex = new ArrayList<String>();
        String currentApp= String.valueOf(itemInfo.id);
        // Records the start index of each matching record; the id and the type are compared as
        // strings.
        for(int i=0; i<strUpDownGestureList.length;i=i+5){

            if(strUpDownGestureList[i].equals(currentApp)){
                if(strUpDownGestureList[i+1].equals(String.valueOf(swipeType))){
                    swipeIndex.add(String.valueOf(i));
                }
            }
        }
        String newGestureList = "";
        // The global flag is recomputed from scratch: it becomes true only if a kept record's
        // third field is not "0". The record appended afterwards does not count toward it.
        Launcher.gGesutureUpDownFlag = false;
        for(int i=0; i<strUpDownGestureList.length;i=i+5){
            boolean bExist = false;
            for(int j=0; j<swipeIndex.size();j++){
                if(swipeIndex.get(j).equals(String.valueOf(i))){
                    bExist =true;
                }
            }
            if(!bExist){

                if( strUpDownGestureList.length >= 5){

                    if (!strUpDownGestureList[i+2].equals("0"))
                        Launcher.gGesutureUpDownFlag = true;

                    // Kept records are copied unchanged. Example: for id 42 and type 3, the list
                    // 42,3,6,c,w,7,4,0,n,n keeps only 7::4::0::n::n::, and the flag stays false.
                    newGestureList = newGestureList+
                            strUpDownGestureList[i]+ "::"+
                            strUpDownGestureList[i+1]+ "::"+
                            strUpDownGestureList[i+2]+ "::"+
                            strUpDownGestureList[i+3]+ "::"+
                            strUpDownGestureList[i+4]+ "::";
                }
            }

        }

        setGestureData(newGestureList, swipeType, bRemove, strComponent);
    }
}
