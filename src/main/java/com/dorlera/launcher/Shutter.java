/*
 * Shows one app widget inside an overlay panel that opens over the workspace from a shortcut icon,
 * with an editable title and a popup menu to change or remove the widget. bind stores the ItemInfo
 * and either builds the widget's host view, which showHostView puts into mContent, or hands a
 * PendingAddWidgetInfo to the Launcher. animateOpen sizes and places the panel over the current
 * page through centerAboutIcon, then plays either a circular reveal, drawn in draw from mCurAlpha,
 * or a scale-and-fade. animateClosed fades it out and detaches it from its DragLayer. The panel
 * works on the "Up" fields of ItemInfo when mInfo.mShutterUp is this instance and on the "Down"
 * fields otherwise, and setShortcutIcon must be called before opening or renaming because both use
 * mShortcutIcon.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Shutter extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener, View.OnTouchListener, TextView.OnEditorActionListener {
	/**
	 * Values for mState. animateOpen moves it from STATE_SMALL through STATE_ANIMATING to
	 * STATE_OPEN, and animateClosed moves it through STATE_ANIMATING back to STATE_SMALL.
	 * STATE_NONE holds only until positionAndSizeAsIcon first runs.
	 */
	static final int STATE_NONE = -1;
    static final int STATE_SMALL = 0;
    static final int STATE_ANIMATING = 1;
    static final int STATE_OPEN = 2;

    /**
     * Set in the constructor from the inflating context, so the panel must be inflated with a
     * Launcher as its context.
     */
    protected Launcher mLauncher;

    private ImageView menuButton;
    private PopupWindow mMenuWindow;
    
    /**
     * Natural height of the action bar, measured once in onFinishInflate, and reserved above the
     * widget area in centerAboutIcon.
     */
    private int actionBarHeight;

    private static final int CLOSE_FOLDER_DELAY_MS = 150;

    private static final String TAG = "Launcher.Folder";

    private int mMaxCountX;
    private int mMaxCountY;
    private int mMaxNumItems;

    protected ItemInfo mInfo;

    public static boolean sAnimationEnabled = false;

    /**
     * None of the shown methods add to this list.
     */
    private ArrayList<View> mItemsInReadingOrder = new ArrayList<View>();
    LinearLayout mParentContent;
    protected RelativeLayout mContent;
    
    /**
     * Static, so the strings are loaded by the first instance and then shared by every later one.
     */
    private static String sDefaultFolderName;
    private static String sHintText;
    private int mExpandDuration;
    ShutterEditText mShutterName;
    private int mFolderNameHeight;
    private TextView mShortcutIcon;
    private float mFolderIconPivotX;
    private float mFolderIconPivotY;
    LauncherAppState app;
    private LinearLayout actionBar;
    private View mMenuGroup;
    /**
     * Holds the most recent widget-picker dialog so the list's item listener can dismiss it after
     * a choice.
     */
    Dialog mDialog;

    private int mState = STATE_NONE;
    private boolean mRearrangeOnClose = false;

    private final IconCache mIconCache;
    private final LayoutInflater mInflater;
    private InputMethodManager mInputMethodManager;

    boolean mItemsInvalidated = false;

    private ShortcutInfo mCurrentDragInfo;
    private View mCurrentDragView;
    boolean mSuppressOnAdd = false;

    private int[] mTargetCell = new int[2];
    private int[] mPreviousTargetCell = new int[2];
    private int[] mEmptyCell = new int[2];

    private Alarm mReorderAlarm = new Alarm();
    private Alarm mOnExitAlarm = new Alarm();

    DeviceProfile grid;
    private Rect mTempRect = new Rect();
    private static final int REORDER_DELAY = 250;
    private static final int ON_EXIT_CLOSE_DELAY = 400;
    private boolean mDragInProgress = false;
    private boolean mDeleteFolderOnDropCompleted = false;
    private boolean mSuppressFolderDeletion = false;
    private boolean mItemAddedBackToSelfViaIcon = false;
    private boolean mIsEditingName = false;
    private boolean mIsExternalDrag;

    private static final int REORDER_ANIMATION_DURATION = 230;
    private static final int MIN_CONTENT_DIMEN = 5;
    private AutoScrollHelper mAutoScrollHelper;
    private boolean mDeferDropAfterUninstall;
    private boolean mUninstallSuccessful;
    private Runnable mDeferredAction;
    private boolean mDestroyed;

    private int DRAG_MODE_NONE = 0;
    private int DRAG_MODE_REORDER = 1;
    private int mDragMode = DRAG_MODE_NONE;
    /**
     * Progress of the circular reveal. Below 1, draw paints a growing circle and dispatchDraw
     * skips the children. At 1 or more, both draw normally.
     */
    public float mCurAlpha = 1.0f;

    public Shutter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the drawing cache for the panel's children.
        setAlwaysDrawnWithCacheEnabled(false);

        Drawable folderDrawable = getResources().getDrawable(R.drawable.quantum_panel);
        // The filter multiplies by white and adds black, so the panel background keeps the
        // drawable's own colours.
        folderDrawable.setColorFilter(new LightingColorFilter(0xFFFFFFFF, Color.rgb(0, 0, 0)));
        setBackgroundDrawable(folderDrawable);

        mInflater = LayoutInflater.from(context);
        mIconCache = LauncherAppState.getInstance().getIconCache();
        Resources res = getResources();

        app = LauncherAppState.getInstance();
        grid = app.getDynamicGrid().getDeviceProfile();

        mMaxCountX = grid.G;

        // Ceiling of 50 / mMaxCountX. With grid.G = 4, 50 % 4 is 2, so mMaxCountY is 12 + 1 = 13.
        // grid.G must not be zero, or the division throws ArithmeticException.
        mMaxCountY = 50 % mMaxCountX > 0 ? (50/mMaxCountX + 1) : (50/mMaxCountX);
        mMaxNumItems = 50;

        mInputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        mExpandDuration = res.getInteger(R.integer.config_folderAnimDuration);
        if (sDefaultFolderName == null) {
            sDefaultFolderName = res.getString(R.string.folder_name);
        }
        if (sHintText == null) {
            sHintText = res.getString(R.string.folder_hint_text);
        }
        // Throws ClassCastException if the context is not a Launcher.
        mLauncher = (Launcher) context;
        // Lets the panel take focus when touched, so doneEditingShutterName can move focus off the
        // title field.
        setFocusableInTouchMode(true);
    }

    /**
     * Works out the panel's size from the current workspace page, centres it on the shortcut icon,
     * keeps it inside the page's shortcut container, and writes the result into the panel's
     * DragLayer layout params. It also sets the view pivot, which the reveal in draw uses as its
     * centre.
     */
    private void centerAboutIcon() {
    	ViewGroup.LayoutParams lp = getLayoutParams();
        // Same object as lp, cast to DragLayer.LayoutParams. Calling this before
        // setupContentForNumItems has installed DragLayer params throws ClassCastException.
        DragLayer.LayoutParams dlp = (DragLayer.LayoutParams) getLayoutParams();

        DragLayer parent = (DragLayer) mLauncher.findViewById(R.id.drag_layer);

        // Width of the current page minus the panel's horizontal padding. Both width and height
        // are read from the page shown now, not the page being scrolled to.
        final int width =
        		Launcher.mWorkspace.getScreenWithId(Launcher.mWorkspace.getScreenIdForPageIndex(Launcher.mWorkspace.getCurrentPage())).getWidth()
                - (getPaddingLeft() + getPaddingRight());
        final int height = Launcher.mWorkspace.getScreenWithId(Launcher.mWorkspace.getScreenIdForPageIndex(Launcher.mWorkspace.getCurrentPage())).getHeight()
                + getPaddingTop() + getPaddingBottom();

        int[] widthHeight = new int[2];
        // Picks the widget info for whichever slot, Up or Down, this panel is.
        if(mInfo.mShutterUp == this)
        	getWidgetSize(widthHeight, mInfo.mWidgetProviderInfoUp);
        else
        	getWidgetSize(widthHeight, mInfo.mWidgetProviderInfoDown);
        
        // getWidgetSize returns grid.numColumns and grid.numRows, so the ratios cancel up to
        // rounding. A page width of 1080 with padding 20 + 20 gives width 1040 and actualWidth
        // 1040 + 40 = 1080.
        int actualWidth = (int) (widthHeight[0] * width / grid.numColumns) + getPaddingLeft() + getPaddingRight();
        int maxHeight = height - actionBarHeight - getPaddingTop() - getPaddingBottom();
        int maxContentHeight = (int) (widthHeight[1] * maxHeight / grid.numRows);
        // Page height 1600, padding 10 + 10 and an action bar of 100 give height 1620, maxHeight
        // 1500, and actualHeight 100 + 1500 + 20 = 1620.
        int actualHeight = actionBarHeight + maxContentHeight + getPaddingTop() + getPaddingBottom();

        // The returned float scales the icon rect's size when finding its centre. An icon rect at
        // left 500, width 80 and scale 1 gives centerX 540.
        float offsetX = parent.getDescendantRectRelativeToSelf(mShortcutIcon, mTempRect);
        int centerX = (int) (mTempRect.left + mTempRect.width()*offsetX / 2);
        int centerY = (int) (mTempRect.top + mTempRect.height()*offsetX / 2);

        int centeredLeft = centerX - actualWidth / 2;
        int centeredTop = centerY - actualHeight / 2;

        Rect folderLocation = new Rect();
        
        // The content rect is measured with the workspace's final scroll set for the next page,
        // and that scroll is reset right after. Without the reset, the workspace would keep the
        // temporary scroll.
        int cu = Launcher.getWorkspace().getNextPage();
		Launcher.getWorkspace().setFinalScrollForPageChange(cu);
		
		CellLayout cl = (CellLayout) Launcher.getWorkspace().getChildAt(cu);
		ShortcutAndWidgetContainer clContent = cl.getShortcutsAndWidgets();
		
        parent.getDescendantRectRelativeToSelf(clContent, folderLocation);
        Launcher.getWorkspace().resetFinalScrollForPageChange(cu);

        // In case the folder is off-screen, we check the range [left, left + width] and apply
        // minimal translation to ensure it is fully on-screen.
        centeredLeft = Math.min(Math.max(folderLocation.left, centeredLeft),
                folderLocation.left + folderLocation.width() - actualWidth);
        centeredTop = Math.min(Math.max(folderLocation.top, centeredTop),
                folderLocation.top + folderLocation.height() - actualHeight);

        // On phones, when the space left beside the panel is smaller than one icon, the panel is
        // centred in the available width and the container's offset is ignored. For example,
        // availableWidthPx 1080 and actualWidth 1080 give left 0.
        if (grid.isPhone() &&
                (grid.availableWidthPx - actualWidth) < grid.iconSizePx) {
            centeredLeft = (grid.availableWidthPx - actualWidth) / 2;
        } else if (actualWidth >= folderLocation.width()) {
            centeredLeft = folderLocation.left + (folderLocation.width() - actualWidth) / 2;
        }

        // Same centring vertically. In the worked example above, actualHeight 1620 exceeds a 1600
        // page, so top moves up by 10.
        if (actualHeight >= folderLocation.height()) {
            centeredTop = folderLocation.top + (folderLocation.height() - actualHeight) / 2;
        }

        // The pivot is the icon centre's offset from the panel's left/top.
        // With actualWidth 800, centerX 540 and centeredLeft 140, pivotX is 400.
        setPivotX(centerX - centeredLeft);
        setPivotY(centerY - centeredTop);
        
        // Maps the panel's pivot fraction onto the icon's measured size. A pivot of 400 in a panel
        // 800 wide, with an icon 96 wide, gives 48.
        mFolderIconPivotX = (int) (mShortcutIcon.getMeasuredWidth() *
                (1.0f * getPivotX() / actualWidth));
        mFolderIconPivotY = (int) (mShortcutIcon.getMeasuredHeight() *
                (1.0f * getPivotY() / actualHeight));
        
        lp.width = actualWidth;
        lp.height = actualHeight;
        dlp.x = centeredLeft;
        dlp.y = centeredTop;
    }

    /**
     * Inflated with no parent, so the view has no layout params until setupContentForNumItems
     * installs DragLayer params.
     */
    static Shutter fromXml(Context context) {
        return (Shutter) LayoutInflater.from(context).inflate(R.layout.user_shutter, null);
    }
    ItemInfo getInfo() {
        return mInfo;
    }

    /**
     * Binds the item and fills the chosen slot. A host view is created only when a widget ID is
     * set and no host view exists yet. Otherwise the existing host view, which may be null, goes
     * to Launcher.addAppWidgetToShutter to be bound again. If the provider name or provider info
     * is null, only the title is set. onFinishInflate must have run first, because mShutterName is
     * used.
     */
    void bind(ItemInfo info, boolean isUp) {
        mInfo = info;
        mShutterName.setText(mInfo.title);
        if(isUp)
        {
        	if(info.mProviderUp != null && info.mWidgetProviderInfoUp != null)
        	{
		        if(info.mWidgetIDUp != -1 && info.hostViewUp == null)
		        {
		        	// create widget class
		        	info.hostViewUp = ((Launcher) getContext()).getAppWidgetHost().createView(getContext(),
		                    info.mWidgetIDUp, info.mWidgetProviderInfoUp);
		        	// Tags the new host view with its ItemInfo.
		        	info.hostViewUp.setTag(info);
		        	showHostView(isUp);
		        }
		        else
		        {
		        	// reconfig widget
		        	PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(info.mWidgetProviderInfoUp, null, null);
		        	pendingInfo.boundWidget = info.hostViewUp;
		            ((Launcher) getContext()).addAppWidgetToShutter(pendingInfo, this, isUp);
		        }
        	}
        }
        else
        {
        	if(info.mProviderDown != null && info.mWidgetProviderInfoDown != null)
        	{
		        if(info.mWidgetIDDown != -1 && info.hostViewDown == null)
		        {
		        	// create widget class
		        	info.hostViewDown = ((Launcher) getContext()).getAppWidgetHost().createView(getContext(),
		                    info.mWidgetIDDown, info.mWidgetProviderInfoDown);
		        	info.hostViewDown.setTag(info);
		        	// isUp is false here, so showHostView places hostViewDown.
		        	showHostView(isUp);
		        }
		        else
		        {
		        	// reconfig widget
		        	PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(info.mWidgetProviderInfoDown, null, null);
		        	pendingInfo.boundWidget = info.hostViewDown;
		            ((Launcher) getContext()).addAppWidgetToShutter(pendingInfo, this, isUp);
		        }
        	}
        }
    }

    public void addItemLocationsInDatabase() {
    }

    public boolean isDropEnabled() {
        return true;
    }

    private void updateTextViewFocus() {
    }

    /**
     * Looks up the child views, wires their listeners and measures the action bar. It must run
     * before bind or any opening, which use these fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mContent = (RelativeLayout) findViewById(R.id.shutter_content);
        mContent.setClickable(true);
        LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
        mShutterName = (ShutterEditText) findViewById(R.id.folder_name);
        mShutterName.setShutter(this);
        mShutterName.setOnFocusChangeListener(this);
        
        actionBar = (LinearLayout) findViewById(R.id.action_bar);
        // The bar is measured before any layout pass so its height is known when centerAboutIcon
        // runs during the first opening.
        actionBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		actionBarHeight = actionBar.getMeasuredHeight();
		
		menuButton = (ImageView) actionBar.findViewById(R.id.menu);
		menuButton.setOnClickListener(this);

        // The callback's onCreateActionMode returns false, which stops the text-selection action
        // mode (cut, copy, paste) from starting on the title.
        mShutterName.setCustomSelectionActionModeCallback(mActionModeCallback);
        mShutterName.setOnEditorActionListener(this);

        // Selecting all on focus means typed text replaces the old title. The flags turn off
        // suggestions and capitalise each word.
        mShutterName.setSelectAllOnFocus(true);
        mShutterName.setInputType(mShutterName.getInputType() |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME Done action ends editing. Returning false for other actions leaves them to
        // the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dismissEditingName();
            return true;
        }
        return false;
    }

    public void dismissEditingName() {
        // Hides the soft keyboard before saving the title.
        mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        doneEditingShutterName(true);
    }

    /**
     * Always writes the field's text to mInfo.title, the icon label and the database. saveChanges
     * only decides whether an accessibility announcement is sent. mShortcutIcon must already be
     * set.
     */
    public void doneEditingShutterName(boolean saveChanges) {
        mShutterName.setHint(sHintText);
        // Convert to a string here to ensure that no other state associated with the text field
        // gets saved.
        String newTitle = mShutterName.getText().toString();
        mInfo.title = newTitle;
        mShortcutIcon.setText(newTitle);
        LauncherModel.updateItemInDatabase(mLauncher, mInfo);
        if (saveChanges) {
            sendCustomAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                    String.format(getContext().getString(R.string.folder_renamed), newTitle));
        }

        // Moves focus from the title field to the panel, so the next tap on the field fires
        // onFocusChange again and restarts editing.
        requestFocus();
        // Collapses the selection to the start so no highlighted text is left behind.
        Selection.setSelection(mShutterName.getText(), 0, 0);
        mIsEditingName = false;
    }

    public View getEditTextRegion() {
        return mShutterName;
    }
    /**
     * Every step returns false or does nothing, which keeps the title field free of a selection
     * action bar.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    /**
     * Pivot point used by the shortcut icon animation.
     */
    float getPivotXForIconAnimation() {
        return mFolderIconPivotX;
    }
    float getPivotYForIconAnimation() {
        return mFolderIconPivotY;
    }

    /**
     * Does nothing unless the panel is attached to a DragLayer. Otherwise it fades to 0 and
     * shrinks to 0.9 over mExpandDuration, then onCloseComplete detaches it.
     */
    public void animateClosed() {
        if (!(getParent() instanceof DragLayer)) return;

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",  0.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.9f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.9f);
        ObjectAnimator oa =  LauncherAnimUtils.ofPropertyValuesHolder(this, alpha, scaleX, scaleY);
        oa.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                onCloseComplete();

                // Get clients off of hardware layers
                setLayerType(LAYER_TYPE_NONE, null);
                // Set after onCloseComplete, so the state reads STATE_SMALL only once the panel is
                // already removed.
                mState = STATE_SMALL;
            }
            public void onAnimationStart(Animator animation) {
                sendCustomAccessibilityEvent(
                        AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                        getContext().getString(R.string.folder_closed));
                mState = STATE_ANIMATING;
            }
        });
        oa.setDuration(mExpandDuration);
        // Force a hardware layer for the duration of the animation
        setLayerType(LAYER_TYPE_HARDWARE, null);
        oa.start();
    }

    public void notifyDrop() {
        // Records the flag only while mDragInProgress is true, and no shown method sets that to
        // true.
        if (mDragInProgress) {
            mItemAddedBackToSelfViaIcon = true;
        }
    }

    /**
     * Fills width[0] and width[1] with the grid's column and row counts, so the panel spans the
     * whole grid whatever the provider is. info is passed only to Launcher.getSpanForWidget.
     */
    void getWidgetSize(int[] width, AppWidgetProviderInfo info) {

    	Launcher.getSpanForWidget(mLauncher, info);
    	
        width[0] = (int) grid.numColumns;
        width[1] = (int) grid.numRows;
    }

    public void onAdd(final ShortcutInfo item) {

    }

    public void onRemove(ShortcutInfo item, boolean deleteFolderIfEmpty) {

    }

    public void onTitleChanged(CharSequence title) {

    }

    public void startEditingFolderName() {
        // The hint is cleared while editing and put back from sHintText in doneEditingShutterName.
        mShutterName.setHint("");
        mIsEditingName = true;
    }

    /**
     * Forwards clicks on shortcut-tagged views to the Launcher. A click on the menu button builds
     * a new popup with "change widget" and "remove widget" entries.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            // Open shortcut
            mLauncher.onClick(v);
        }
        
        if(v.getId() == R.id.menu)
        {
        	// Dismisses any popup still showing, so repeated taps do not stack windows.
        	hideMenu();
        	mMenuGroup = (ViewGroup) LayoutInflater.from(mLauncher).inflate(R.layout.shutter_menu_action, null);
        	// The key and touch listeners (onKey, onTouch) let Back or a release outside the menu
        	// close the popup.
        	mMenuGroup.setOnKeyListener(this);
            mMenuGroup.setOnTouchListener(this);
            mMenuGroup.setFocusableInTouchMode(true);
            mMenuGroup.setFocusable(true);
            mMenuGroup.requestFocus();
            mMenuWindow = new PopupWindow(mMenuGroup);
            // Fixed 400 px width. x is 430 px left of the panel's right edge and y is 200 px above
            // its bottom, as offsets in the window. For getRight() 1080, the popup spans 650 to
            // 1050.
            mMenuWindow.setWidth(400);
            mMenuWindow.setHeight(LayoutParams.WRAP_CONTENT);
            mMenuWindow.setTouchable(true);
            mMenuWindow.setFocusable(true);
            mMenuWindow.setOutsideTouchable(true);
            mMenuWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
            mMenuWindow.showAtLocation(v, Gravity.NO_GRAVITY, getRight() - 430, getBottom() - 200);
            
            if(mMenuGroup != null)
            {
            	TextView widgetChange = (TextView) mMenuGroup.findViewById(R.id.widget_change);
            	TextView widgetRemove = (TextView) mMenuGroup.findViewById(R.id.widget_remove);
            	
            	if (widgetChange != null) {
                    widgetChange.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        	// Builds a dark dialog listing widgets. Each list item carries a
                        	// PendingAddWidgetInfo tag that the item listener reads.
                        	MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                            .titleGravity(GravityEnum.START)
                            .contentColorRes(android.R.color.white)
                            .positiveColorRes(android.R.color.white)
                            .negativeColorRes(android.R.color.white)
                            .backgroundColorRes(R.color.material_blue_grey_800)
                            .theme(Theme.DARK);

                            View widgetView = ((Launcher) getContext()).getLayoutInflater()
                                    .inflate(R.layout.dialog_legacy_widget, null);
                            final ListView widgetlist = (ListView) widgetView.findViewById(R.id.widgetList);
                            
                            final View.OnClickListener itemClickListener = new View.OnClickListener() {
            					@Override
            					public void onClick(View v) {
            						// Clears the shown widget, copies the chosen widget's ID and
            						// provider into this panel's slot, and nulls the host view so
            						// addAppWidgetToShutter gets no existing view to reuse.
            						mContent.removeAllViews();
            						if(mInfo.mShutterUp == Shutter.this)
            						{
            							// The Up slot reads the tag's mWidgetIDUp, and the Down
            							// slot below reads mWidgetIDDown.
            							mInfo.mWidgetIDUp = ((PendingAddWidgetInfo) v.getTag()).mWidgetIDUp;
            							mInfo.mWidgetProviderInfoUp = ((PendingAddWidgetInfo) v.getTag()).info;
            							mInfo.mProviderUp = ((PendingAddWidgetInfo) v.getTag()).info.provider.getPackageName();
            							mInfo.hostViewUp = null; 
            							((PendingAddWidgetInfo) v.getTag()).boundWidget = mInfo.hostViewUp;
            							
            							((Launcher) getContext())
            							.addAppWidgetToShutter((PendingAddWidgetInfo) v.getTag(), Shutter.this, true);
            						}
            						else
            						{
            							mInfo.mWidgetIDDown = ((PendingAddWidgetInfo) v.getTag()).mWidgetIDDown;
            							mInfo.mWidgetProviderInfoDown = ((PendingAddWidgetInfo) v.getTag()).info;
            							mInfo.mProviderDown = ((PendingAddWidgetInfo) v.getTag()).info.provider.getPackageName();
            							mInfo.hostViewDown = null;
            							((PendingAddWidgetInfo) v.getTag()).boundWidget = mInfo.hostViewDown;
            							
            							((Launcher) getContext())
            							.addAppWidgetToShutter((PendingAddWidgetInfo) v.getTag(), Shutter.this, false);
            						}
            						
            						// Save the updated info
        			        		LauncherModel.updateItemInDatabase(mLauncher, mInfo);
            						// Dismisses the dialog stored in mDialog, which is the latest
            						// one shown.
            						mDialog.dismiss();
            					}
            				};
                            
            				widgetlist.setAdapter(new LegacyWidgetAdapter(getContext(), LauncherModel.getSortedWidgetsAndShortcuts(getContext()), itemClickListener, true));
                    		
            				mDialog = builder
                            .title(R.string.legacy_widget_title)
                            .customView(widgetView, false)
                            .show();
            				// Closes the menu and the shutter while the dialog stays open. The
            				// item listener still writes into this panel's mInfo and mContent.
            				hideMenu();
                            ((Launcher) getContext()).closeShutter();
                        }
                    });
                }
            	
            	if(widgetRemove != null) {
            		widgetRemove.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                        	// Clears this panel's slot: ID -1, which bind treats as no widget,
                        	// null provider info and provider name. The host view is detached from
                        	// whatever parent holds it.
                        	if(mInfo.mShutterUp == Shutter.this)
            				{
                        		mInfo.mWidgetIDUp = -1;
            	        		mInfo.mWidgetProviderInfoUp = null;
            	        		mInfo.mProviderUp = null;
            	        		if(mInfo.hostViewUp != null)
            	        		{
            	        			if(mInfo.hostViewUp.getParent() != null)
            	        			{
            	        				ViewGroup hostViewParent = (ViewGroup) mInfo.hostViewUp.getParent();
            	        				hostViewParent.removeView(mInfo.hostViewUp);
            	        			}
            	        		}
        	            	mInfo.hostViewUp = null;
            				}
                        	else
                        	{
                        		mInfo.mWidgetIDDown = -1;
            	        		mInfo.mWidgetProviderInfoDown = null;
            	        		mInfo.mProviderDown = null;
            	        		if(mInfo.hostViewDown != null)
            	        		{
            	        			if(mInfo.hostViewDown.getParent() != null)
            	        			{
            	        				ViewGroup hostViewParent = (ViewGroup) mInfo.hostViewDown.getParent();
            	        				hostViewParent.removeView(mInfo.hostViewDown);
            	        			}
            	        		}
        	            		mInfo.hostViewDown = null;
                        	}
                        	
                        	// Redraws the shortcut icon after its widget is cleared.
                        	mShortcutIcon.invalidate();
        					
                        	// Save the updated info
            	    		LauncherModel.updateItemInDatabase(mLauncher, mInfo);
            	    		hideMenu();
                            ((Launcher) getContext()).closeShutter();
                        }
                    });
            	}
            }
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Returns true without adding any text, so the panel's child text is not read out.
        // Announcements come only from sendCustomAccessibilityEvent.
        return true;
    }

    private void sendCustomAccessibilityEvent(int type, String text) {
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Builds and sends the event only when accessibility is on, so no event object is created
        // otherwise.
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent accEvent = AccessibilityEvent.obtain(type);
            onInitializeAccessibilityEvent(accEvent);
            accEvent.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(accEvent);
        }
    }

    public boolean isLayoutRtl() {
        return (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
    }

    boolean isDestroyed() {
        return mDestroyed;
    }

    private void updateItemLocationsInDatabase() {

    }

    private void updateItemLocationsInDatabaseBatch() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus on the title field starts editing. Losing focus is not handled here.
        if (v == mShutterName && hasFocus) {
            startEditingFolderName();
        }
    }

    /**
     * Center of the drag view, given the touch point and the offset of the touch inside it.
     */
    private float[] getDragViewVisualCenter(int x, int y, int xOffset, int yOffset,
        DragView dragView, float[] recycle) {
        float res[];
        // Reuses the caller's array when given one, to avoid a new allocation. For x 300, xOffset
        // 40 and a drag region 100 wide, res[0] is 260 + 50 = 310.
        if (recycle == null) {
            res = new float[2];
        } else {
            res = recycle;
        }

        int left = (x - xOffset);
        int top = (y - yOffset);

        res[0] = left + dragView.getDragRegion().width() / 2;
        res[1] = top + dragView.getDragRegion().height() / 2;
        return res;
    }

    /**
     * Detaches the panel from its parent, if any, and clears focus and the per-opening flags so
     * the next opening starts fresh.
     */
    private void onCloseComplete() {
        DragLayer parent = (DragLayer) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        clearFocus();
        if (mRearrangeOnClose) {
            mRearrangeOnClose = false;
        }
        mSuppressFolderDeletion = false;
    }

    /**
     * Starting pose for the opening animation: shrunk to 0.8 and invisible. It applies only when
     * the panel is in a DragLayer.
     */
    private void positionAndSizeAsIcon() {
        if (!(getParent() instanceof DragLayer)) return;
        setScaleX(0.8f);
        setScaleY(0.8f);
        setAlpha(0f);
        mState = STATE_SMALL;
    }

    /**
     * setupContentForNumItems installs DragLayer params before positionAndSizeAsIcon and the
     * parent check. If the panel is not in a DragLayer, those params stay set and no animation
     * runs.
     */
    public void animateOpen() {
        setupContentForNumItems(0);

        positionAndSizeAsIcon();
        if (!(getParent() instanceof DragLayer)) return;

        // The "Lollipop" preference picks the circular reveal. Any other value picks the
        // scale-and-fade.
        if(SharePrefSetting.getFolderTransitionAnimation(getContext()).contentEquals("Lollipop")) {

            centerAboutIcon();
            // Animates mCurAlpha from 0.04 to 0.99, so draw keeps painting the reveal until
            // onAnimationEnd sets it to 1.
            ValueAnimator oaAlpha = LauncherAnimUtils.ofFloat(Shutter.this, new float[] {0.04f, 0.99f});
            oaAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()  {

                public void onAnimationUpdate(final ValueAnimator animation)  {
                    if (animation == null) {
                        throw new RuntimeException("animation is null");
                    }
                    final float currentAlpha = (float) ((Float) animation.getAnimatedValue())
                            .floatValue();
                    mCurAlpha = currentAlpha;
                    invalidate();
                }
            });

            oaAlpha.addListener(new AnimatorListenerAdapter()  {

                public void onAnimationEnd(Animator animator)  {
                    // Content and action bar are hidden before mCurAlpha reaches 1, so when
                    // dispatchDraw starts drawing children they fade in instead of appearing at
                    // once.
                    mContent.setAlpha(0f);
                    actionBar.setAlpha(0f);

                    mCurAlpha = 1f;
                    invalidate();

                    Animator contentAlpha = LauncherAnimUtils.ofPropertyValuesHolder(mContent, PropertyValuesHolder.ofFloat("alpha", 1f));
                    contentAlpha.addListener(new AnimatorListenerAdapter()  {

                        public void onAnimationEnd(Animator animator)  {
                            // The panel counts as open only when the content fade ends, not when
                            // the reveal ends.
                            mState = STATE_OPEN;
                            setLayerType(LAYER_TYPE_NONE, null);
                        }

                        public void onAnimationStart(Animator animator)  {
                        }
                    });

                    contentAlpha.setDuration(mExpandDuration);

                    Animator actionBarAlpha = LauncherAnimUtils.ofPropertyValuesHolder(actionBar, PropertyValuesHolder.ofFloat("alpha", 1f));

                    actionBarAlpha.addListener(new AnimatorListenerAdapter()  {

                        public void onAnimationEnd(Animator animator)  {
                        }

                        public void onAnimationStart(Animator animator)  {
                        }
                    });

                    actionBarAlpha.setDuration(mExpandDuration);

                    AnimatorSet set = LauncherAnimUtils.createAnimatorSet();

                    set.playTogether(contentAlpha, actionBarAlpha);

                    set.start();
                }

                public void onAnimationStart(Animator animator)  {

                    mState = STATE_ANIMATING;

                    // Undoes positionAndSizeAsIcon's zero alpha and 0.8 scale. The reveal is then
                    // shown through mCurAlpha instead of view alpha.
                    setAlpha(1f);
                    setScaleX(1f);
                    setScaleY(1f);
                }
            });

            oaAlpha.setDuration(mExpandDuration);

            // Force a hardware layer for the duration of the animation
            setLayerType(LAYER_TYPE_HARDWARE, null);

            // Waits for the next draw, so the size and position from centerAboutIcon are laid out
            // before the reveal starts.
            LauncherAnimUtils.startAnimationAfterNextDraw(oaAlpha, this);
        } else {
            centerAboutIcon();

            // Animates from positionAndSizeAsIcon's 0.8 scale and zero alpha up to full size and
            // opacity.
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",  1.0f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
            ObjectAnimator oa = LauncherAnimUtils.ofPropertyValuesHolder(this, alpha, scaleX, scaleY);

            oa.setDuration(mExpandDuration);
            Animator openFolder = oa;

            setLayerType(LAYER_TYPE_HARDWARE, null);
            final Runnable onCompleteRunnable = new Runnable() {
                @Override
                public void run() {
                    setLayerType(LAYER_TYPE_NONE, null);
                }
            };

            openFolder.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    mState = STATE_OPEN;
                    if (onCompleteRunnable != null) {
                        onCompleteRunnable.run();
                    }
                }
                public void onAnimationStart(Animator animation) {
                    mState = STATE_ANIMATING;
                }
            });
            openFolder.start();
        }
    }

    private void setupContentForNumItems(int reorderCount) {

        // Fresh params of size 0, with customPosition set so the DragLayer places the panel at the
        // x and y that centerAboutIcon writes. reorderCount is not read.
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
        lp.customPosition = true;
        setLayoutParams(lp);
        centerAboutIcon();
    }

    public boolean isEditingName() {
        return mIsEditingName;
    }

    public void onUninstallActivityReturned(boolean success) {
        // Clears the deferral, records the result and runs any stored action, which can read
        // mUninstallSuccessful.
        mDeferDropAfterUninstall = false;
        mUninstallSuccessful = success;
        if (mDeferredAction != null) {
            mDeferredAction.run();
        }
    }

    boolean readingOrderGreaterThan(int[] v1, int[] v2) {
        // Compares row (index 1) first, then column. {2,1} against {0,1} is true. {5,0} against
        // {0,1} is false.
        return v1[1] > v2[1] || (v1[1] == v2[1] && v1[0] > v2[0]);
    }

    void setShortcutIcon(TextView icon) {
        mShortcutIcon = icon;
    }
    
    @Override
	public void dispatchDraw(Canvas canvas) {
		// Children are drawn only once the reveal has finished.
		if (mCurAlpha >= 1.0f) {
			super.dispatchDraw(canvas);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void draw(Canvas canvas) {
		if (mCurAlpha >= 1.0f) {
			super.draw(canvas);
			return;
		}

		int viewCenterX = canvas.getWidth() / 2;
		int viewCenterY = canvas.getHeight() / 2;
		int centerX = (int) getPivotX();
		int centerY = (int) getPivotY();
		Paint alphaPaint = new Paint();
		alphaPaint.setColor(0xfff5f5f5);
		final float x = getPivotX();
		final float y = getPivotY();

		// Starts from the top-left corner's distance, then keeps the largest of the four. In an
		// 800 by 600 panel with its pivot at (400,300), every corner is 500 away, so at mCurAlpha
		// 0.5 the radius is 250.
		float maxRadius = android.util.FloatMath.sqrt(x * x + y * y);

		final float x1 = getPivotX();
		final float y1 = getPivotY() - getHeight();

		float hypotenuse = android.util.FloatMath.sqrt(x1 * x1 + y1 * y1);

		if (hypotenuse > maxRadius) {
			maxRadius = hypotenuse;
		}

		final float x2 = getPivotX() - getWidth();
		final float y2 = getPivotY();

		hypotenuse = android.util.FloatMath.sqrt(x2 * x2 + y2 * y2);

		if (hypotenuse > maxRadius) {
			maxRadius = hypotenuse;
		}

		final float x3 = getPivotX() - getWidth();
		final float y3 = getPivotY() - getHeight();
		hypotenuse = android.util.FloatMath.sqrt(x3 * x3 + y3 * y3);

		if (hypotenuse > maxRadius) {
			maxRadius = hypotenuse;
		}

		maxRadius = maxRadius * mCurAlpha;

		int last = canvas.save();

		final int CORNER_RADIUS = LauncherApplication.convertByDensity(2.67f);
		final int LEFT = LauncherApplication.convertByDensity(8);
		final int TOP = LauncherApplication.convertByDensity(6);
		final int RIGHT = getWidth() - LauncherApplication.convertByDensity(8);
		final int BOTTOM = getHeight()
				- LauncherApplication.convertByDensity(10.33f);

		// Clips to the panel's inset body (8 px sides, 6 top, 10.33 bottom, scaled by density) so
		// the circle does not cover the padding.
		canvas.clipRect(LEFT, TOP, RIGHT, BOTTOM);

		// Requires API level 18 or higher
		if (Build.VERSION.SDK_INT >= 18) {
			// clip corners
			canvas.clipRect(LEFT, TOP, LEFT + CORNER_RADIUS, TOP + CORNER_RADIUS,
					Region.Op.DIFFERENCE);
			canvas.clipRect(RIGHT - CORNER_RADIUS, TOP, RIGHT, TOP + CORNER_RADIUS,
					Region.Op.DIFFERENCE);
			canvas.clipRect(RIGHT - CORNER_RADIUS, BOTTOM - CORNER_RADIUS, RIGHT,
					BOTTOM, Region.Op.DIFFERENCE);
			canvas.clipRect(LEFT, BOTTOM - CORNER_RADIUS, LEFT + CORNER_RADIUS,
					BOTTOM, Region.Op.DIFFERENCE);
		}

		// The circle is clipped to the inset body, and the four corner squares are removed on API
		// 18 and above.
		canvas.drawCircle(centerX, centerY, (int) maxRadius, alphaPaint);

		// Restores the clip before the background pass, which sets its own clip.
		canvas.restoreToCount(last);
		last = canvas.save();

		// Dividing by 1.4, close to the square root of 2, gives a square that nearly fits inside
		// the circle. A radius of 250 gives a half-side of 178.
		int radius = (int) (maxRadius / 1.4f);
		canvas.clipRect(centerX - radius, centerY - radius, centerX + radius,
				centerY + radius);

		// dispatchDraw skips children while mCurAlpha is below 1, so this pass adds only the
		// background inside the square.
		super.draw(canvas);
		canvas.restoreToCount(last);
	}
	
	/** hide menu */
	private void hideMenu() {
		// Does nothing when no popup has been created or it is already hidden.
		if (mMenuWindow != null) {
			if (mMenuWindow.isShowing())
				mMenuWindow.dismiss();
		}
	}
	
	/**
	 * Static hooks so other classes in the package can reach these private methods.
	 */
	static void hideMenuOf(Shutter s) {
		s.hideMenu();
	}
	
	static void saveItemLocationsBatchOf(Shutter s) {
		s.updateItemLocationsInDatabaseBatch();
	}
	
	public void getLocationInDragLayer(int[] loc) {
		mLauncher.getDragLayer().getLocationInDragLayer(this, loc);
	}
	
	public void onItemsChanged() {
        updateTextViewFocus();
    }
	
	public void showHostView(boolean isUp) {
        // Empties the content area first, so at most one widget shows. If the slot's host view is
        // null, the area stays empty.
        mContent.removeAllViews();
        if(isUp)
        {
	        if(mInfo.hostViewUp != null)
	        {	// Show Current Widget
	        	// A view can have only one parent, so a host view still attached elsewhere is
	        	// removed there before it is added here.
	        	if(mInfo.hostViewUp.getParent() == null)
	        	{
	        		mContent.addView(mInfo.hostViewUp);
	        	}
	        	else if(mInfo.hostViewUp.getParent() != mContent)
	        	{
	        		ViewGroup hostViewParent = (ViewGroup) mInfo.hostViewUp.getParent();
	        		hostViewParent.removeView(mInfo.hostViewUp);
	        		mContent.addView(mInfo.hostViewUp);
	        	}
		        // Fills the whole content area with the widget.
		        RelativeLayout.LayoutParams currentWidgetLP = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        	mInfo.hostViewUp.setLayoutParams(currentWidgetLP);
	        }
        }
        else if(mInfo.hostViewDown != null)
        {	// Show Current Widget
        	if(mInfo.hostViewDown.getParent() == null)
        	{
        		mContent.addView(mInfo.hostViewDown);
        	}
        	else if(mInfo.hostViewDown.getParent() != mContent)
        	{
        		ViewGroup hostViewParent = (ViewGroup) mInfo.hostViewDown.getParent();
        		hostViewParent.removeView(mInfo.hostViewDown);
        		mContent.addView(mInfo.hostViewDown);
        	}
	        RelativeLayout.LayoutParams currentWidgetLP = new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        	mInfo.hostViewDown.setLayoutParams(currentWidgetLP);
        }
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// The menu is dismissed when the back key is released
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		}

		boolean handled = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			hideMenu();
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a finger release is handled. It closes the popup when it falls outside the menu's
		// hit rect, and returns false otherwise so the touch carries on normally.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = ((int) event.getX());
			int y = ((int) event.getY());
			Rect frame = new Rect();
			mMenuGroup.getHitRect(frame);
			if (mMenuWindow.isShowing() && !frame.contains(x, y)) {
				mMenuWindow.dismiss();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
