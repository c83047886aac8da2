/*
 * Shows a full-screen, dimmed overlay window where the user moves and resizes the sidebar's drag
 * handle, which is a body view with a cap view above and one below. The constructor inflates the
 * layout and wires the touch and key listeners. addDragHandleView loads the stored top, bottom,
 * side and color, builds the views through initViews, and adds the window. Drags change
 * mDragHandleTopPos and mDragHandleBottomPos only when the finger lifts, and the OK button writes
 * side, top percentage and height to preferences. Adding the overlay broadcasts a hide action and
 * removing it broadcasts a show action; the static accessors at the end expose the same state to
 * other classes in the package.
 */
package com.dorlera.sidebar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.sidebar.SidebarSetting;

/**
 * The suppressions cover inflating with a null root and the fixed Gravity.LEFT and RIGHT
 * placements used below.
 */
@SuppressLint({"InflateParams", "RtlHardcoded"})
public final class SettingsGesture {
	Context mContext;
	private WindowManager mWindowManager;
	private float mDisplayDensity;
	private int mScaledTouchSlop;
	private LinearLayout mSettingGestureView;
	private SidebarSetting mSideBarSetting;
	private Drawable mDragHandle;
	private Drawable mDragHandleStart;
	private Drawable mDragHandleEnd;
	// 1 shows the handle in the left layout, 0 in the right one
	private int mDragHandleLocationNew = 1;
	// Cached by initDragHandle as bottom minus top; initSetting hands it to SidebarSetting along
	// with mDragHandleHeightPercent.
	private int mDragHandleHeight;
	private int mMarkerSize;
	// The top position as a whole percentage of display height, using integer division: a top of
	// 450 on a 1920 px display gives 450 / 19 = 23.
	private int mDragHandleHeightPercent;
	// Committed pixel positions of the body's top and bottom edges; during a drag they stay fixed
	// and only view translations move.
	private int mDragHandleTopPos;
	private int mDragHandleBottomPos;
	// Raw screen Y of the last ACTION_DOWN, shared by all three draggable views.
	private float mDownY;
	// The accepted drag distance, shared by the three listeners and read on ACTION_UP to commit
	// the move.
	private float mDragOffset;
	private int mMinHandleHeight;
	private ImageView mHandleView;
	private ImageView mTopMarker;
	private ImageView mBottomMarker;
	// Guards the window add and remove so neither runs twice in a row.
	private boolean mIsAddDragHandleView;
	private int mDragHandleColor;
	private Button mBtnOk;
	private Button mBtnCancel;
	private Button mBtnLocation;
	private Button mBtnReset;
	private LinearLayout mLayoutDragHandleLeft;
	private LinearLayout mLayoutDragHandleRight;

	public SettingsGesture(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mDisplayDensity = mContext.getResources().getDisplayMetrics().density;
		Point point = new Point();
		mWindowManager.getDefaultDisplay().getSize(point);
		// Moves within this many pixels of the down point are ignored, so a tap does not shift the
		// handle.
		mScaledTouchSlop = ViewConfiguration.get(mContext)
				.getScaledTouchSlop();
		mSideBarSetting = SidebarSetting.getInstance(context);
		// Both are dp rounded to pixels; at density 2.0, mMarkerSize is 80 px and mMinHandleHeight is 120 px.
		// mMarkerSize sizes the end caps; mMinHandleHeight is the least allowed body length.
		mMarkerSize = (int) (40.0F * mDisplayDensity + 0.5);
		mMinHandleHeight = (int) (60.0F * mDisplayDensity + 0.5);

		mDragHandle = mContext.getResources().getDrawable(
				R.drawable.drag_handle);
		mDragHandleStart = mContext.getResources().getDrawable(
				R.drawable.drag_handle_start);
		mDragHandleEnd = mContext.getResources().getDrawable(
				R.drawable.drag_handle_end);

		mSettingGestureView = (LinearLayout) ((LayoutInflater) mContext.getSystemService("layout_inflater"))
				.inflate(R.layout.settings_gesture_view,
						null, false);

		mLayoutDragHandleLeft = (LinearLayout)mSettingGestureView.findViewById(R.id.drag_handle_view_left);
		mLayoutDragHandleRight = (LinearLayout)mSettingGestureView.findViewById(R.id.drag_handle_view_right);

		mBtnOk = (Button) mSettingGestureView.findViewById(R.id.ok_button);
		mBtnCancel = (Button) mSettingGestureView
				.findViewById(R.id.cancel_button);
		mBtnLocation = (Button) mSettingGestureView
				.findViewById(R.id.location_button);
		mBtnReset = (Button) mSettingGestureView.findViewById(R.id.reset_button);

		mHandleView = new ImageView(mContext);
		// Drags the whole handle: body and both caps translate together, and the height is kept.
		mHandleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float diff;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The offset is measured from this down point, not from the previous move, so
					// mDragOffset is the whole drag so far.
					mDownY = event.getRawY();
					mDragOffset = 0;
					break;
				case MotionEvent.ACTION_UP:
					// Commits only a real move: down at 800 and up after a move to 860 gives an
					// offset of 60, so top and bottom each grow by 60. The int += float assignment
					// truncates any fraction.
					if (mDragOffset != 0) {
						mDragHandleTopPos += mDragOffset;
						mDragHandleBottomPos += mDragOffset;
						initDragHandle();
					}
					// Translations are cleared because the new layout params already place the
					// views; keeping both would double the shift.
					mHandleView.setTranslationY(0);
					mTopMarker.setTranslationY(0);
					mBottomMarker.setTranslationY(0);
					mDownY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					diff = event.getRawY() - mDownY;
					// A move that breaks a bound is not applied, so mDragOffset keeps the last
					// valid value and the handle stops at the edge. The bottom must stay above the
					// display height minus the top padding, and the top must stay below half that
					// padding.
					if (Math.abs(diff) > mScaledTouchSlop 
							&& mDragHandleBottomPos + diff < (mSideBarSetting
									.getDisplayHeight()
									- mSideBarSetting.mDragHandleTopPadding)
							&& mDragHandleTopPos + diff > mSideBarSetting.mDragHandleTopPadding/2) {
						mDragOffset = diff;
						mHandleView.setTranslationY(mDragOffset);
						mTopMarker.setTranslationY(mDragOffset);
						mBottomMarker.setTranslationY(mDragOffset);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					mHandleView.setTranslationY(0);
					mTopMarker.setTranslationY(0);
					mBottomMarker.setTranslationY(0);
					mDragOffset = 0;
					mDownY = 0;
					break;

				default:
					break;
				}
				// Returning true consumes the down event, which is what makes later MOVE and UP
				// events reach this listener.
				return true;
			}
		});

		mTopMarker = new ImageView(mContext);
		// Moves only the top cap; the body is resized only on release, when initDragHandle applies
		// the new top.
		mTopMarker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float diff;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownY = event.getRawY();
					mDragOffset = 0;
					break;
				case MotionEvent.ACTION_UP:
					if (mDragOffset != 0) {
						mDragHandleTopPos += mDragOffset;
						initDragHandle();
					}
					mTopMarker.setTranslationY(0);
					mDownY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					diff = event.getRawY() - mDownY;
					// The body must stay at least mMinHandleHeight long, and the cap, drawn mMarkerSize above
					// the top, must stay on screen.
					if (Math.abs(diff) > mScaledTouchSlop
							&& mDragHandleTopPos + diff < mDragHandleBottomPos
									- mMinHandleHeight
							&& mDragHandleTopPos + diff - mMarkerSize > 0) {
						mDragOffset = diff;
						mTopMarker.setTranslationY(mDragOffset);
					}
					break;
				// Unlike the body's cancel, this leaves mDragOffset as it is; the next ACTION_DOWN
				// resets it.
				case MotionEvent.ACTION_CANCEL:
					mTopMarker.setTranslationY(0);
					mDownY = 0;
					break;
				default:
					break;
				}
				return true;
			}
		});

		mBottomMarker = new ImageView(mContext);
		// Moves only the bottom cap; the body grows or shrinks only on release.
		mBottomMarker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float diff;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownY = event.getRawY();
					mDragOffset = 0;
					break;
				case MotionEvent.ACTION_UP:
					if (mDragOffset != 0) {
						mDragHandleBottomPos += mDragOffset;
						initDragHandle();
					}
					mBottomMarker.setTranslationY(0);
					mDownY = 0;
					break;

				case MotionEvent.ACTION_MOVE:
					diff = event.getRawY() - mDownY;
					// The body must stay at least mMinHandleHeight long, and the cap below it must end above
					// the display height minus the top padding.
					if (Math.abs(diff) > mScaledTouchSlop
							&& mDragHandleBottomPos + diff > mDragHandleTopPos
									+ mMinHandleHeight
							&& mDragHandleBottomPos + diff + mMarkerSize < (mSideBarSetting
									.getDisplayHeight()
									- mSideBarSetting.mDragHandleTopPadding)) {
						mDragOffset = diff;
						mBottomMarker.setTranslationY(mDragOffset);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					mBottomMarker.setTranslationY(0);
					mDownY = 0;
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Acts on ACTION_DOWN, so saving happens as soon as the button is pressed.
		mBtnOk.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					PreferenceUtils.setSidebarDraghandleLocationNew(mContext, mDragHandleLocationNew);
					// Stored as a whole percentage of display height; a display height under 100
					// would make the divisor zero and throw ArithmeticException.
					PreferenceUtils.setSidebarDraghandleStartPos(
							mContext,
							mDragHandleTopPos
									/ (mSideBarSetting.getDisplayHeight() / 100));
					// Height is stored in pixels, not as a percentage.
					PreferenceUtils.setSidebarDraghandleHeight(
							mContext,
							mDragHandleBottomPos
									- mDragHandleTopPos);
					removeDragHandleView();
					break;
				case MotionEvent.ACTION_UP:
					break;

				default:
					break;

				}
				return true;
			}
		});
		mBtnCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					removeDragHandleView();
					break;
				case MotionEvent.ACTION_UP:
					break;

				default:
					break;
				}
				return true;
			}
		});
		// Flips between sides (1 is left, 0 is right); the label points toward the side the next
		// press selects. initViews then moves the views into the other layout.
		mBtnLocation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mDragHandleLocationNew == 1){
						mDragHandleLocationNew = 0;
						mBtnLocation.setText("<<");
					}else{
						mDragHandleLocationNew = 1;
						mBtnLocation.setText(">>");
					}
					initViews();
					break;
				case MotionEvent.ACTION_UP:
					break;

				default:
					break;
				}
				return true;
			}
		});
		// Loads the default positions into the overlay; nothing is saved until OK is pressed.
		mBtnReset.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					initDefaultSetting();
					break;
				case MotionEvent.ACTION_UP:
					break;

				default:
					break;
				}
				return true;
			}
		});
		// Needed for the root view to take key focus in touch mode, so that any key press, such as
		// back, closes the overlay.
		mSettingGestureView.setFocusableInTouchMode(true);
		mSettingGestureView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean consumed = false;
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					removeDragHandleView();
					consumed = true;
					break;
				}
				return consumed;
			}
		});
	}
	

	// Clears both side layouts first, because a view that already has a parent cannot be added to
	// another one.
	private void initViews() {
		mLayoutDragHandleLeft.removeAllViews();
		mLayoutDragHandleRight.removeAllViews();
		Drawable draghandle = mDragHandle;
		Drawable draghandleStart = mDragHandleStart;
		Drawable draghandleEnd = mDragHandleEnd;
		// On the left side each drawable is inverted and the start and end images swap, so the
		// caps face the right way.
		if (mDragHandleLocationNew == 1) {
			draghandle = DrawableGenerater.getInvertDrawable(mContext.getResources(), draghandle);
			draghandleStart = DrawableGenerater.getInvertDrawable(mContext.getResources(), mDragHandleEnd);
			draghandleEnd = DrawableGenerater.getInvertDrawable(mContext.getResources(), mDragHandleStart);
		}
		mHandleView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The body drawable is recolored with the stored color, and SRC_ATOP also tints it over
		// its own pixels.
		mHandleView.setImageDrawable(DrawableGenerater.getColorDrawable(mContext.getResources(), mDragHandleColor, draghandle));
		mHandleView.getDrawable().setColorFilter(mDragHandleColor, PorterDuff.Mode.SRC_ATOP);
		
		mTopMarker.setScaleType(ImageView.ScaleType.FIT_XY);
		mTopMarker.setImageDrawable(draghandleStart);

		mBottomMarker.setScaleType(ImageView.ScaleType.FIT_XY);
		mBottomMarker.setImageDrawable(draghandleEnd);
		// Layout params are set before the views are added, so they are attached with their final
		// sizes.
		initDragHandle();
		// The order is top cap, body, bottom cap; the caps are placed around the body in this
		// sequence.
		getDragHandleView().addView(mTopMarker);
		getDragHandleView().addView(mHandleView);
		getDragHandleView().addView(mBottomMarker);
	}
	
	private LinearLayout getDragHandleView() {
		LinearLayout view = mLayoutDragHandleLeft;
		if (mDragHandleLocationNew != 1) {
			view = mLayoutDragHandleRight;
		}
		return view;
	}

	private void initDragHandle() {
		// The body is 20 dp wide and as tall as the span from top to bottom.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (20.0F * mDisplayDensity + 0.5),
				mDragHandleBottomPos - mDragHandleTopPos);
		if (mDragHandleLocationNew == 1)
			params.gravity = Gravity.LEFT;
		else {
			params.gravity = Gravity.RIGHT;
		}
		mHandleView.setLayoutParams(params);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mMarkerSize);
		// The cap's margin is its height less than the top, so its lower edge meets the body's
		// top: a top of 500 with an 80 px marker gives a margin of 420.
		params2.topMargin = mDragHandleTopPos - mMarkerSize;
		if (mDragHandleLocationNew == 1)
			params2.gravity = Gravity.LEFT;
		else {
			params2.gravity = Gravity.RIGHT;
		}
		mTopMarker.setLayoutParams(params2);

		// The bottom cap has no margin and follows the body directly.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, mMarkerSize);
		if (mDragHandleLocationNew == 1)
			params3.gravity = Gravity.LEFT;
		else {
			params3.gravity = Gravity.RIGHT;
		}
		mBottomMarker.setLayoutParams(params3);

		mDragHandleHeightPercent = mDragHandleTopPos
				/ (mSideBarSetting.getDisplayHeight() / 100);
		mDragHandleHeight = mDragHandleBottomPos
				- mDragHandleTopPos;
	}

	// Reads the committed positions and side fresh each time it opens, so any unsaved edits from
	// the last session are dropped.
	public final void addDragHandleView() {
		if (!mIsAddDragHandleView) {
			mDragHandleTopPos = SidebarSetting.getInstance(mContext)
					.getTopPos();
			mDragHandleBottomPos = SidebarSetting
					.getInstance(mContext).getBottomPos();
			mDragHandleLocationNew = PreferenceUtils.getSidebarDraghandleLocationNew(mContext);
			if (mDragHandleLocationNew == 1) {
				mBtnLocation.setText(">>");
			}else{
				mBtnLocation.setText("<<");
			}
			mDragHandleColor = PreferenceUtils.getSidebarDraghandleBackgroundForecolor(mContext);
			initViews();
			// The window covers the screen and dims what lies behind to 80 percent.
			// FLAG_NOT_FOCUSABLE is not set, so the window can receive the key events handled
			// above.
			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
			        WindowManager.LayoutParams.TYPE_PHONE,
			        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
			        PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			params.dimAmount = 0.8f;
			mWindowManager.addView(mSettingGestureView, params);
			mIsAddDragHandleView = true;
			// Asks the live handle to hide while this editing copy is on screen.
			Intent intent = new Intent("com.dorlera.launcher.toucher.ACTION_HANDLE_HIDE");
			mContext.sendBroadcast(intent);
		}
	}

	// Closing is a no-op when not shown. The matching broadcast brings the live handle back.
	public final void removeDragHandleView() {
		if (mIsAddDragHandleView) {
			mWindowManager.removeView(mSettingGestureView);
			mIsAddDragHandleView = false;
			Intent intent = new Intent("com.dorlera.launcher.toucher.ACTION_HANDLE_SHOW");
			mContext.sendBroadcast(intent);
		}
	}

	// Replaces the working positions with SidebarSetting's defaults and redraws; preferences stay
	// untouched.
	public final void initDefaultSetting() {
		mDragHandleTopPos = SidebarSetting
				.getInstance(mContext).getDefaultTop();
		mDragHandleBottomPos = SidebarSetting
				.getInstance(mContext).getDefaultBottom();
		initViews();
	}

	public final boolean isAddDragHandleView() {
		return mIsAddDragHandleView;
	}

	// Converts the cached percentage and height from the last initDragHandle back to pixel
	// positions through SidebarSetting, then redraws.
	public final void initSetting() {
		mDragHandleTopPos = SidebarSetting.getInstance(
				mContext).getToucherHeight(mDragHandleHeightPercent);
		mDragHandleBottomPos = SidebarSetting
				.getInstance(mContext).getToucherBottom(
						mDragHandleHeightPercent, mDragHandleHeight);
		initViews();
	}

	// Members for the split-out listener classes of this package.
	final void close() { removeDragHandleView(); }
	final void restoreDefaults() { initDefaultSetting(); }
	// Side values follow the same rule as mDragHandleLocationNew: 1 is left and any other value is
	// right.
	static int getSide(SettingsGesture s) { return s.mDragHandleLocationNew; }
	static void setSide(SettingsGesture s, int side) { s.mDragHandleLocationNew = side; }
	static Button getSideButton(SettingsGesture s) { return s.mBtnLocation; }
	static void applySide(SettingsGesture s) { s.initViews(); }
	// Returns the default shared preferences of the context the overlay was built with.
	static SharedPreferences getPrefs(SettingsGesture s) { return PreferenceManager.getDefaultSharedPreferences(s.mContext); }
	static Display getDisplayInfo(SettingsGesture s) { return s.mWindowManager.getDefaultDisplay(); }
	static float getDownY(SettingsGesture s) { return s.mDownY; }
	static void setDownY(SettingsGesture s, float y) { s.mDownY = y; }
	static float getDragOffset(SettingsGesture s) { return s.mDragOffset; }
	static void setDragOffset(SettingsGesture s, float offset) { s.mDragOffset = offset; }
	// Setting top or bottom does not redraw; call updateHandle afterwards to apply the new
	// positions.
	static int getHandleTop(SettingsGesture s) { return s.mDragHandleTopPos; }
	static void setHandleTop(SettingsGesture s, int top) { s.mDragHandleTopPos = top; }
	static int getHandleBottom(SettingsGesture s) { return s.mDragHandleBottomPos; }
	static void setHandleBottom(SettingsGesture s, int bottom) { s.mDragHandleBottomPos = bottom; }
	static void updateHandle(SettingsGesture s) { s.initDragHandle(); }
	static int getTouchSlop(SettingsGesture s) { return s.mScaledTouchSlop; }
	static int getMinHandleHeight(SettingsGesture s) { return s.mMinHandleHeight; }
	static int getMarkerSize(SettingsGesture s) { return s.mMarkerSize; }
	// These are the same bounds the body drag checks: the top must stay above getMinY and the
	// bottom below getMaxY.
	static int getMinY(SettingsGesture s) { return s.mSideBarSetting.mDragHandleTopPadding / 2; }
	static int getMaxY(SettingsGesture s) { return s.mSideBarSetting.getDisplayHeight() - s.mSideBarSetting.mDragHandleTopPadding; }
	static ImageView getHandleView(SettingsGesture s) { return s.mHandleView; }
	static ImageView getTopMarker(SettingsGesture s) { return s.mTopMarker; }
	static ImageView getBottomMarker(SettingsGesture s) { return s.mBottomMarker; }
}
