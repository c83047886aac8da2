/*
 * Shows a pager for edit mode that holds one of three kinds of content, chosen by mContentType:
 * app icons in a grid (set to 4 by 3 in onMeasure), widget and shortcut previews in a 2 by 2 grid,
 * or a single settings page. syncPages builds empty pages for the current kind, and syncPageItems
 * fills one page. Widget previews are drawn off the UI thread by tasks kept in mRecycleTasks
 * (prepareLoadWidgetPreviewsTask and loadWidgetPreviewsInBackground), and onSyncWidgetPageItems
 * applies them. Taps add the item to the workspace page nearest the centre, and drags are handed
 * to the DragController. A short press on a provider widget starts binding it ahead of a drag, and
 * resetPendingWidget undoes that binding through mCreateWidgetInfo, mWidgetLoadingId and
 * mWidgetCleanupState. setLaunchers supplies the Launcher that onMeasure, clicks and drags read,
 * so it has to be called before them.
 */
package com.dorlera.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcher.util.GestureUtil;
import com.dorlera.launcher.util.Slog;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.Iterator;

public class EditModePagedView extends PagedViewWithDraggableItems implements View.OnClickListener, View.OnKeyListener,
		DragSource, PagedViewIcon.PressedCallback, PagedViewWidget.ShortPressListener {

	/**
	 * Preference flag stored once the super folder intro dialog is dismissed with its button;
	 * while it is false, onClick shows the intro instead of the app picker.
	 */
	private static final String introPrefKey = "KEY_EVER_INTRO_SUPER_FOLDER";
	private DragController mDragController;
	private PagedViewIcon mPressedIcon;
	private int mContentWidth;
	private int mContentHeight;
	private int mNumAppsPages;
	private int mNumWidgetPages;
	private int mNumSettingPages;
	/**
	 * When true, onSyncWidgetPageItems queues finished preview batches in mDeferredRecycles
	 * instead of applying them to their page.
	 */
	private boolean mRecycling;
	WidgetPreviewLoader widgetPreviewLoader;
	private Launcher mLauncher;
	/**
	 * Chooses which of the three page kinds syncPages and syncPageItems build; it starts as
	 * SETTING and becomes APP when the saved edit mode style is 2.
	 */
	EditSettingEnum mContentType;
	/**
	 * Item index used by the first data-ready onMeasure to pick a starting page; -1 means page 0,
	 * and disableLayers resets it to -1.
	 */
	private int mSaveInstanceStateItemIndex;
	private Runnable mInflateWidgetRunnable;
	private Runnable mBindWidgetRunnable;
	/**
	 * Tells resetPendingWidget what to undo: 0 means the bind and inflate runnables are posted, 1
	 * and 2 mean an id is held and, for 2, a bound view sits in the drag layer, and -1 means
	 * nothing is pending.
	 */
	int mWidgetCleanupState;
	int mWidgetLoadingId;
	PendingAddWidgetInfo mCreateWidgetInfo;
	private boolean mDraggingWidget;
	private ArrayList mDeferredRecycles;
	private ArrayList mRecycledWidgets;
	private Rect mTmpRect;
	BaseObject mBaseObject;
	CanvasObject mFirstCanvasObject;
	CanvasObject mSecondCanvasObject;
	private final LayoutInflater inflater;
	private final PackageManager packageManager;
	protected IconCache iconCache;
	private Canvas mCanvas;
	/**
	 * Background preview tasks that are still running, one per widget page; they are pruned by
	 * prepareLoadWidgetPreviewsTask and all cancelled by cancelRecycleTasks.
	 */
	ArrayList mRecycleTasks;
	ArrayList mAppItems;
	ArrayList mWidgetItems;
	/**
	 * Number of pages, around the current one, whose preview tasks are kept alive; see
	 * getVisibleStart and getVisibleEnd.
	 */
	private int mVisiblePageWindow;
	private int mMaxRowCount;
	private int mMinRowCount;
	private int mWidgetHeightGap;
	private int mWidgetWidthGap;
	private int mWidgetCountX;
	private int mWidgetCountY;
	private PagedViewCellLayout mWidgetSpacingLayout;

	@SuppressLint("NewApi")
	public EditModePagedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.mContentType = EditSettingEnum.SETTING;
		this.mSaveInstanceStateItemIndex = -1;
		this.mInflateWidgetRunnable = null;
		this.mBindWidgetRunnable = null;
		this.mWidgetCleanupState = -1;
		this.mWidgetLoadingId = -1;
		this.mCreateWidgetInfo = null;
		this.mDraggingWidget = false;
		this.mDeferredRecycles = new ArrayList();
		this.mRecycledWidgets = new ArrayList();
		this.mTmpRect = new Rect();
		this.mBaseObject = new BaseObject();
		this.mFirstCanvasObject = new CanvasObject();
		this.mSecondCanvasObject = new CanvasObject();
		this.inflater = LayoutInflater.from(context);
		this.packageManager = context.getPackageManager();
		this.iconCache = LauncherAppState.getInstance().getIconCache();
		this.mCanvas = new Canvas();
		this.mRecycleTasks = new ArrayList();
		this.mAppItems = new ArrayList();
		// The three built-in entries are each inserted at index 0 in reverse, so the list starts
		// with ids -1000, -1001 and -1002 in that order, followed by the provider widgets.
		this.mWidgetItems = new ArrayList(LauncherXWidgetUtil.getWidgets());
		this.mWidgetItems.add(0, LauncherXWidgetUtil.getWidgetInfo(-1002));
		this.mWidgetItems.add(0, LauncherXWidgetUtil.getWidgetInfo(-1001));
		this.mWidgetItems.add(0, LauncherXWidgetUtil.getWidgetInfo(-1000));
		this.mVisiblePageWindow = 5;

		this.mMaxRowCount = 3;
		this.mMinRowCount = 1;
		// The gap between widget cells equals the device edge margin in both directions.
		this.mWidgetHeightGap = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().edgeMarginPx;

		this.mWidgetWidthGap = this.mWidgetHeightGap;
		this.mWidgetCountX = 2;
		this.mWidgetCountY = 2;
		this.mWidgetSpacingLayout = new PagedViewCellLayout(getContext());
		// Pages next to the current one are not faded in as they scroll into view.
		this.mFadeInAdjacentScreens = false;

		if (SharePrefSetting.getEditModeStyle(context) == 2)
			this.mContentType = EditSettingEnum.APP;
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) &&
				(getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO)) {
			setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
		}
	}

	static Launcher getLauncher(EditModePagedView view) {
		return view.mLauncher;
	}

	/**
	 * Fills one app page from mAppItems. With 4 by 3 cells, page 2 takes items 24 to 35, cut short
	 * at the list end, and index 5 on the page lands at x 1, y 1; in right-to-left layout that x
	 * becomes 4 - 1 - 1 = 2.
	 */
	private void loadAppPage(int page) {
		boolean isRtl = isLayoutRtl();
		int count = mCellCountX * mCellCountY;
		int start = page * count;
		int end = Math.min(start + count, mAppItems.size());

		if (page > 0) end = Math.min(start + count, mAppItems.size());

		AppsCustomizeCellLayout layout = (AppsCustomizeCellLayout) getPageView(page);
		// The page is emptied first, so calling this again for the same page does not stack
		// duplicate icons.
		layout.removeAllViewsOnPage();

		for (int i = start; i < end; ++i) {
			AppInfo info = (AppInfo) mAppItems.get(i);
			if (info != null) {
				// Flags on the shared AppInfo are cleared before the icon is built from it.
				info.flags = 0;
				PagedViewIcon icon = (PagedViewIcon) inflater.inflate(R.layout.apps_customize_application,
						layout, false);
				icon.applyEditModeFromApplicationInfo(info, this);
				icon.setOnClickListener(this);
				icon.setOnKeyListener(this);

				int index = i - start;
				int x = index % mCellCountX;
				int y = index / mCellCountX;
				if (isRtl) {
					x = mCellCountX - x - 1;
				}
				layout.addViewToCellLayout(icon, -1, i, new CellLayout.LayoutParams(x, y, 1, 1), false);
				icon.setTextColor(Color.WHITE);
			}
		}
		// Hardware layers are reassigned after new children are added, because the page contents
		// have changed.
		updateLayerTypes();
	}

	/**
	 * Shows a dark notice dialog with a single acknowledge button and no action on close; other
	 * classes can call it without an instance.
	 */
	public static void showPrivateFolderUnremovableDialog(Context context) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title(R.string.notice)
				.content(R.string.private_folder_unremove_dialog_msg).titleGravity(GravityEnum.START)
				.contentColorRes(android.R.color.white).positiveColorRes(android.R.color.white)
				.negativeColorRes(android.R.color.white).backgroundColorRes(R.color.material_blue_grey_800)
				.theme(Theme.DARK);
		builder.positiveText(R.string.got_it);
		builder.show();
	}

	private static void setChildrenVisibility(ViewGroup group, int visibility) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			group.getChildAt(i).setVisibility(visibility);
		}
	}

	/**
	 * Starts a background task that renders the previews for one widget page. First it cancels the
	 * queued tasks whose page has left the visible window around mCurrentPage and reprioritises
	 * the tasks that remain. The new task gets a value of 200 per page of distance from the
	 * current page, and on the thread pool several pages can load at once.
	 */
	static void prepareLoadWidgetPreviewsTask(EditModePagedView view, int page, ArrayList widgets, int cellWidth,
											  int cellHeight) {
		// Keep tasks for pages near the current one, cancel the rest
		Iterator iterator = view.mRecycleTasks.iterator();
		while (iterator.hasNext()) {
			WidgetBitmapRecycleTask task = (WidgetBitmapRecycleTask) iterator.next();
			int taskPage = task.page;
			if (taskPage >= view.getVisibleStart(view.mCurrentPage) && taskPage <= view.getVisibleEnd(view.mCurrentPage)) {
				task.setThreadPriority(view.priorityForPage(taskPage));
				continue;
			}
			task.cancel(false);
			iterator.remove();
		}

		WidgetBitmapRecycle recycle = new WidgetBitmapRecycle(page, widgets, cellWidth, cellHeight,
				new EditModePagedViewWidgetBitmapRecycle(view, Math.max(0, view.distanceFromCurrentPage(page) * 200)),
				new EditModePagedViewBitmapRemove(view), view.widgetPreviewLoader);
		WidgetBitmapRecycleTask task = new WidgetBitmapRecycleTask(page, LoadWidgetPreviewDataEnum.LOAD_WIDGET_PREVIEW_DATA);
		task.setThreadPriority(view.priorityForPage(page));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new WidgetBitmapRecycle[]{recycle});
		view.mRecycleTasks.add(task);
	}

	/**
	 * Runs once a page's preview batch is ready. Bitmap i goes to child i, which relies on
	 * syncPageItems having added the children in the same order as data.items. If the page is no
	 * longer a widget grid, for example after the content type changed, the batch is only cleaned
	 * up.
	 */
	static void onSyncWidgetPageItems(EditModePagedView view, WidgetBitmapRecycle data) {
		if (view.mRecycling) {
			view.mDeferredRecycles.add(data);
		} else {
			View page = view.getPageView(data.page);
			if (page instanceof PagedViewGridLayout) {
				PagedViewGridLayout layout = (PagedViewGridLayout) page;
				int count = data.items.size();
				for (int i = 0; i < count; i++) {
					PagedViewWidget widget = (PagedViewWidget) layout.getChildAt(i);
					if (widget != null) {
						widget.applyPreview(new FastBitmapDrawable((Bitmap) data.generatedImages.get(i)));
					}
				}
				view.updateLayerTypes();
				// After the layers change, every queued task is reprioritised against the current
				// page.
				for (WidgetBitmapRecycleTask task : (ArrayList<WidgetBitmapRecycleTask>) view.mRecycleTasks) {
					task.setThreadPriority(view.priorityForPage(task.page));
				}
				data.cleanup(false);
				return;
			}
			data.cleanup(false);
		}
	}

	/**
	 * Renders one preview per item in order, so generatedImages index i always matches items index
	 * i. Cancellation only skips the priority sync; the loop still produces every preview.
	 */
	static void loadWidgetPreviewsInBackground(EditModePagedView view, WidgetBitmapRecycleTask task,
											   WidgetBitmapRecycle data) {
		if (task != null) {
			task.syncThreadPriority();
		}
		ArrayList items = data.items;
		ArrayList images = data.generatedImages;
		int count = items.size();
		for (int i = 0; i < count; i++) {
			if (task != null && !task.isCancelled()) {
				task.syncThreadPriority();
			}
			images.add(view.widgetPreviewLoader.getPreview(items.get(i)));
		}
	}

	/**
	 * Releases the widget prepared by onShortPress. After a successful drop only the bookkeeping
	 * is cleared, and the bound widget is kept. Otherwise the cleanup follows the state: 0 removes
	 * both posted runnables before they run, 1 frees the allocated id and removes the inflate
	 * runnable, and 2 frees the id and takes the bound host view out of the drag layer.
	 */
	private void resetPendingWidget(boolean widgetWasDropped) {
		if (widgetWasDropped) {
			this.mWidgetCleanupState = -1;
			this.mWidgetLoadingId = -1;
			this.mCreateWidgetInfo = null;
			PagedViewWidget.resetShortPressTarget();
		} else {
			// The pending info is read into a local first, because state 2 still needs its
			// boundWidget after the field is cleared.
			PendingAddWidgetInfo info = this.mCreateWidgetInfo;
			this.mCreateWidgetInfo = null;
			if (this.mWidgetCleanupState != 0) {
				if (this.mWidgetCleanupState == 1) {
					if (this.mWidgetLoadingId != -1) {
						this.mLauncher.getAppWidgetHost().deleteAppWidgetId(this.mWidgetLoadingId);
					}
					removeCallbacks(this.mInflateWidgetRunnable);
				} else if (this.mWidgetCleanupState == 2) {
					if (this.mWidgetLoadingId != -1) {
						this.mLauncher.getAppWidgetHost().deleteAppWidgetId(this.mWidgetLoadingId);
					}
					AppWidgetHostView boundWidget = info.boundWidget;
					this.mLauncher.getDragLayer().removeView(boundWidget);
				}
			} else {
				removeCallbacks(this.mBindWidgetRunnable);
				removeCallbacks(this.mInflateWidgetRunnable);
			}
			this.mWidgetCleanupState = -1;
			this.mWidgetLoadingId = -1;
			this.mCreateWidgetInfo = null;
			PagedViewWidget.resetShortPressTarget();
		}
	}

	static PagedViewCellLayout getWidgetSpacingLayout(EditModePagedView view) {
		return view.mWidgetSpacingLayout;
	}

	/**
	 * Turns on child drawing caches for pages in a range given in either order and clamped to the
	 * existing children. For example, (5, 2) with 4 pages covers pages 2 and 3.
	 */
	private void enableDrawingCacheRange(int start, int end) {
		int low = start;
		int high = end;
		if (start <= end) {
			low = start;
			high = end;
		} else {
			low = end;
			high = start;
		}
		int childCount = getChildCount();
		int last = Math.min(high, childCount - 1);
		for (int i = Math.max(low, 0); i <= last; i++) {
			View child = getChildAt(i);
			if (child instanceof CellLayout) {
				CellLayout layout = (CellLayout) child;
				layout.setChildrenDrawnWithCacheEnabled(true);
				layout.setChildrenDrawingCacheEnabled(true);
			} else if (child instanceof PagedViewGridLayout) {
				PagedViewGridLayout layout = (PagedViewGridLayout) child;
				layout.setChildrenDrawnWithCacheEnabled(true);
				layout.setChildrenDrawingCacheEnabled(true);
			}
		}
	}

	/**
	 * Enabling, or any call made while a page is moving, defers to updateLayerTypes; otherwise
	 * every page's layer is reset according to the SDK level.
	 */
	private void setHardwareLayers(boolean enable) {
		if (enable || isPageMoving()) {
			updateLayerTypes();
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof CellLayout) {
					CellLayout layout = (CellLayout) child;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						layout.enableHardwareLayer(false);
					} else {
						layout.enableHardwareLayer(true);
					}
				} else if (child instanceof PagedViewGridLayout) {
					PagedViewGridLayout layout = (PagedViewGridLayout) child;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						layout.setLayerType(View.LAYER_TYPE_NONE, null);
					} else {
						layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
					}
				}
			}
		}
	}

	static boolean isRecycling(EditModePagedView view) {
		return view.mRecycling;
	}

	static ArrayList getRecycledWidgets(EditModePagedView view) {
		return view.mRecycledWidgets;
	}

	static int getWidgetCountX(EditModePagedView view) {
		return view.mWidgetCountX;
	}

	/**
	 * Uses ceiling division, so a partly filled page still counts. For example, 25 apps on 4 by 3
	 * cells give 3 pages, and 7 widget items on 2 by 2 give 2 pages. Settings always use one page.
	 */
	private void updatePageCounts() {
		this.mNumWidgetPages = (int) Math.ceil((float) this.mWidgetItems.size() / (this.mWidgetCountX * this.mWidgetCountY));
		this.mNumAppsPages = (int) Math.ceil((float) this.mAppItems.size() / (this.mCellCountX * this.mCellCountY));
		this.mNumSettingPages = 1;

		String str = "updatePageCounts  mNumAppsPages=" + this.mNumAppsPages;
	}

	/**
	 * Measures a page with at most the content size, and sets the minimum width so the page still
	 * fills the full content width.
	 */
	private void measureChild(View child) {
		int measureSpecW = View.MeasureSpec.makeMeasureSpec(this.mContentWidth, View.MeasureSpec.AT_MOST);
		int measureSpecH = View.MeasureSpec.makeMeasureSpec(this.mContentHeight, View.MeasureSpec.AT_MOST);
		child.setMinimumWidth(this.mContentWidth);
		child.measure(measureSpecW, measureSpecH);
	}

	/**
	 * Before the data is ready, only a new layout is requested, and the first data-ready onMeasure
	 * builds the pages. Afterwards, pending preview tasks are cancelled before the rebuild so that
	 * old batches cannot land on new pages.
	 */
	private void refreshPages() {
		updatePageCounts();

		if (!isDataReady()) {
			requestLayout();
		} else {
			cancelRecycleTasks();
			invalidatePageData();
		}
	}

	/**
	 * Cancels every preview task, marks its page dirty so it will be synced again, and empties
	 * that page if it is a widget grid. The deferred and recycled lists are cleared as well.
	 */
	private void cancelRecycleTasks() {
		Iterator iterator = mRecycleTasks.iterator();
		while (iterator.hasNext()) {
			WidgetBitmapRecycleTask task = (WidgetBitmapRecycleTask) iterator.next();
			task.cancel(false);
			iterator.remove();
			this.mDirtyPageContent.set(task.page, true);
			View widgetPage = getPageView(task.page);
			if ((widgetPage instanceof PagedViewGridLayout)) {
				((PagedViewGridLayout) widgetPage).removeAllViewsOnPage();
			}
		}

		this.mDeferredRecycles.clear();
		this.mRecycledWidgets.clear();
	}

	/**
	 * Keeps hardware layers on the visible pages only. A visible range of 1 to 3 makes page 2 the
	 * current page. A single visible page 2 out of 5 widens the range to 2 to 3 with current 3,
	 * and a lone last page 4 widens it to 3 to 4 with current 3.
	 */
	private void updateLayerTypes() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int pageCount = getChildCount();
			getVisiblePages(this.mTempVisiblePagesRange);
			int visibleBegin = this.mTempVisiblePagesRange[0];
			int visibleEnd = this.mTempVisiblePagesRange[1];
			int current = visibleBegin == visibleEnd ? -1 : visibleBegin + 1;

			// A single visible page also keeps a neighbour ready
			if (visibleBegin == visibleEnd) {
				if (visibleEnd < pageCount - 1) {
					visibleEnd++;
					current = visibleEnd;
				} else if (visibleBegin > 0) {
					visibleBegin--;
					current = visibleBegin;
				}
			}

			// All layers that leave the range are dropped in this first pass, before the second
			// pass creates any new one.
			for (int i = 0; i < pageCount; i++) {
				View layout = getPageView(i);
				if (((visibleBegin > i) || (i > visibleEnd)) || ((i != current) && (!shouldDrawChild(layout)))) {
					layout.setLayerType(0, null);
				}
			}

			for (int i = 0; i < pageCount; i++) {
				View layout = getPageView(i);
				if (((visibleBegin <= i) && (i <= visibleEnd)) && ((i == current) || (shouldDrawChild(layout))) &&
						(layout.getLayerType() != View.LAYER_TYPE_HARDWARE)) {
					layout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
			}
		}
	}

	/**
	 * Measures from mNextPage while a snap is pending, and from mCurrentPage otherwise. The loop
	 * leaves distance at the last task's page distance. With no tasks, distance stays at MAX_VALUE
	 * and the result is always 0.
	 */
	private int distanceFromCurrentPage(int pageIndex) {
		int size = mCurrentPage;
		if (mNextPage >= 0) {
			size = mNextPage;
		}

		int distance = Integer.MAX_VALUE;

		for (WidgetBitmapRecycleTask task : (ArrayList<WidgetBitmapRecycleTask>) mRecycleTasks) {
			distance = Math.abs(task.page - size);
		}

		pageIndex = Math.abs(pageIndex - size);
		return pageIndex - Math.min(pageIndex, distance);
	}

	/**
	 * Pages at distance 0 get priority 1, and all other pages get 19.
	 */
	private int priorityForPage(int index) {
		int distanceFromCurrentPage = distanceFromCurrentPage(index);
		return distanceFromCurrentPage > 0 ? 19 : 1;
	}

	protected final void initPages() {
		super.init();
		this.mCenterPagesVertically = false;
	}

	/**
	 * Called after a drag from this view ends. Spring-loaded mode is left unless the drop
	 * succeeded on the workspace or a delete target. A failed drop on the workspace shows the
	 * out-of-space message when the current screen has no free area of the item's span. Both
	 * outcomes release the pending widget according to success.
	 */
	public final void handleDrop(View dropTarget, DropTarget.DragObject dragObject, boolean isFlingToDelete, boolean success) {
		if (!isFlingToDelete) {
			if ((!success) || ((dropTarget != Launcher.getWorkspace()) && !(dropTarget instanceof DeleteDropTarget))) {
				this.mLauncher.exitSpringLoadedDragMode();
			}
			this.mLauncher.unlockScreenOrientation(false, false);
			if (success) {
				resetPendingWidget(success);
				this.mDraggingWidget = false;
			} else {
				boolean showOutOfSpaceMessage = false;
				if ((dropTarget instanceof Workspace)) {
					int index = this.mLauncher.getCurrentWorkspaceScreen();
					CellLayout dropTargetLayout = (CellLayout) ((Workspace) dropTarget).getChildAt(index);
					ItemInfo dragInfo = (ItemInfo) dragObject.dragInfo;
					if (dropTargetLayout != null) {
						CellLayout.calculateSpans(dragInfo);
						showOutOfSpaceMessage = !dropTargetLayout.findCellForSpan(null, dragInfo.spanX, dragInfo.spanY);
					}
				}
				if (showOutOfSpaceMessage) {
					this.mLauncher.showOutOfSpaceMessage(false);
				}
				// The drag view is cleaned up right away instead of after an animation, since a
				// failed drop does not play one.
				dragObject.deferDragViewCleanupPostAnimation = false;
				resetPendingWidget(success);
				this.mDraggingWidget = false;
			}
		}
	}

	/**
	 * Switching to a different type starts at page 0, while setting the same type again keeps the
	 * current page.
	 */
	public final void setContentType(EditSettingEnum type) {
		int page = getCurrentPage();
		if (this.mContentType != type) {
			page = 0;
		}
		this.mContentType = type;
		invalidatePageData(page, false);
	}

	public final void setLaunchers(Launcher launcher, DragController dragController) {
		this.mLauncher = launcher;
		this.mDragController = dragController;
	}

	/**
	 * A null list is ignored. Otherwise the items are copied into mAppItems, so later changes to
	 * the caller's list do not show here.
	 */
	public final void setAppItems(ArrayList items) {
		if (items != null) {
			if (this.mAppItems != null) {
				this.mAppItems.clear();
				this.mAppItems.addAll(items);
			} else {
				this.mAppItems = new ArrayList(items);
			}
			refreshPages();
		}
	}

	/**
	 * After the snap starts, each queued preview task is reprioritised. Going from page 2 to 4, a
	 * task for page 1 drops to 19 and a task for page 3 uses priorityForPage. If the current and
	 * next page are equal, every task gets 19.
	 */
	protected final void snapToPageAndRecycle(int whichPage, int duration, int delay) {
		super.snapToPage(whichPage, duration, delay);

		for (WidgetBitmapRecycleTask task : (ArrayList<WidgetBitmapRecycleTask>) this.mRecycleTasks) {
			int pageIndex = task.page;

			// Pages in the direction of the scroll keep their priority
			if (((this.mNextPage <= this.mCurrentPage) || (pageIndex < this.mCurrentPage)) &&
					((this.mNextPage >= this.mCurrentPage) || (pageIndex > this.mCurrentPage))) {
				task.setThreadPriority(19);
			} else {
				task.setThreadPriority(priorityForPage(pageIndex));
			}
		}
	}

	@Override
	public final View getPageView(int index) {
		return getChildAt(index);
	}

	/**
	 * Empties every page. Widget grids are also marked dirty so they are synced again; app pages
	 * are only emptied.
	 */
	public final void clearPages() {
		cancelRecycleTasks();
		int pageCount = getChildCount();
		for (int i = 0; i < pageCount; i++) {
			View page = getPageView(i);
			if ((page instanceof PagedViewGridLayout)) {
				((PagedViewGridLayout) page).removeAllViewsOnPage();
				this.mDirtyPageContent.set(i, true);
			}
			if ((page instanceof AppsCustomizeCellLayout)) {
				((AppsCustomizeCellLayout) page).removeAllViewsOnPage();
			}
		}
	}

	protected final void overScroll(float amount) {
		acceleratedOverScroll(amount);
	}

	/**
	 * Starts a drag from an app icon or a widget preview. App icons are handed to the workspace. A
	 * widget with no preview drawable yet refuses the drag. Provider widgets use the info prepared
	 * by onShortPress, built-in widgets build their own preview, and shortcuts render their
	 * full-size icon at a 1 by 1 span.
	 */
	protected final boolean beginDrag(View v) {
		boolean result = true;

		if (!super.beginDragging(v)) return false;
		if ((v instanceof PagedViewIcon)) {
			Launcher.getWorkspace().onDragStartedWithItem(v);
			Launcher.getWorkspace().beginDragShared(v, this);
		} else if ((v instanceof PagedViewWidget)) {
			this.mDraggingWidget = true;
			ImageView image = (ImageView) v.findViewById(R.id.widget_preview);
			PendingAddItemInfo createItemInfo = (PendingAddItemInfo) v.getTag();
			if (image.getDrawable() == null) {
				this.mDraggingWidget = false;
				return false;
			}
			PendingAddItemInfo dragItemInfo = null;
			Bitmap b = null;
			float scale = 1.0F;
			Point dragVisOffset = null;
			if ((createItemInfo instanceof PendingAddWidgetInfo)) {
				if (this.mCreateWidgetInfo != null) {
					PendingAddWidgetInfo createWidgetInfo = this.mCreateWidgetInfo;
					int spanX = createWidgetInfo.spanX;
					int spanY = createWidgetInfo.spanY;
					int[] size = Launcher.getWorkspace().estimateItemSize(spanX, spanY, true);
					FastBitmapDrawable previewDrawable = (FastBitmapDrawable) image.getDrawable();
					int previewWidth = previewDrawable.getIntrinsicWidth();
					int previewHeight = previewDrawable.getIntrinsicHeight();

					// The preview is enlarged by 1.25 and then capped at the workspace size of the
					// span. For example, 200 by 100 becomes 250 by 125 unless the span is smaller.
					float scaleX = 1.25F;
					int scaledPreviewWidth = (int) (previewWidth * scaleX);
					int scaledPreviewHeight = (int) (previewHeight * scaleX);

					if (scaledPreviewWidth > size[0]) {
						scaledPreviewWidth = size[0];
					}
					if (scaledPreviewHeight > size[1]) {
						scaledPreviewHeight = size[1];
					}
					int[] maxSize = new int[1];

					Slog.log("apply_widget", "apply_widget_00");
					Bitmap preview = this.widgetPreviewLoader.generateWidgetPreview(
							createWidgetInfo.componentName, createWidgetInfo.previewImage,
							createWidgetInfo.icon, spanX, spanY, scaledPreviewWidth,
							scaledPreviewHeight, null, maxSize);

					// scale maps the generated preview onto the allowed width. When that width is
					// narrower than the shown drawable, the drag view is shifted by half the
					// difference; a 300 wide drawable with a 240 limit shifts by 30.
					int maxWidth = Math.min(maxSize[0], this.widgetPreviewLoader.maxWidthForWidgetPreview(spanX));
					b = preview;
					scale = (float) maxWidth / preview.getWidth();
					if (maxWidth < previewDrawable.getIntrinsicWidth()) {
						dragVisOffset = new Point((previewDrawable.getIntrinsicWidth() - maxWidth) / 2, 0);
					}
					dragItemInfo = createWidgetInfo;
				}

			} else if ((createItemInfo instanceof PendingAddLauncherXWidgetInfo)) {
				PendingAddLauncherXWidgetInfo createLauncherXWidgetInfo = (PendingAddLauncherXWidgetInfo) v.getTag();
				int spanX = createItemInfo.spanX;
				int spanY = createItemInfo.spanY;
				int[] size = Launcher.getWorkspace().estimateItemSize(spanX, spanY, true);
				FastBitmapDrawable previewDrawable = (FastBitmapDrawable) image.getDrawable();
				int previewWidth = previewDrawable.getIntrinsicWidth();
				int previewHeight = previewDrawable.getIntrinsicHeight();

				float scaleX = 1.25F;
				int scaledPreviewWidth = (int) (previewWidth * scaleX);
				int scaledPreviewHeight = (int) (previewHeight * scaleX);

				if (scaledPreviewWidth > size[0]) {
					scaledPreviewWidth = size[0];
				}
				if (scaledPreviewHeight > size[1]) {
					scaledPreviewHeight = size[1];
				}
				int[] maxSize = new int[1];

				Slog.log("apply_widget", "apply_widget_00");
				Bitmap preview = this.widgetPreviewLoader.generateWidgetPreview(
						new ComponentName(this.mLauncher, Launcher.class.getClass()),
						LauncherXWidgetUtil.getPreviewResource(createLauncherXWidgetInfo.widgetInfo),
						R.mipmap.ic_launcher_home, spanX, spanY, scaledPreviewWidth,
						scaledPreviewHeight, null, maxSize);

				b = preview;
				// If no preview bitmap was produced, dragItemInfo stays null and the scale keeps
				// its value of 1.
				if (b != null) {
					int maxWidth = Math.min(maxSize[0], this.widgetPreviewLoader.maxWidthForWidgetPreview(spanX));
					scale = (float) maxWidth / preview.getWidth();
					if (maxWidth < previewDrawable.getIntrinsicWidth()) {
						dragVisOffset = new Point((previewDrawable.getIntrinsicWidth() - maxWidth) / 2, 0);
					}
					dragItemInfo = createItemInfo;
				}
			} else {
				PendingAddShortcutInfo createShortcutInfo = (PendingAddShortcutInfo) v.getTag();
				Drawable icon = this.iconCache.getFullResIcon(createShortcutInfo.shortcutActivityInfo);
				b = Bitmap.createBitmap(icon.getIntrinsicWidth(),
						icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

				this.mCanvas.setBitmap(b);
				this.mCanvas.save();
				WidgetPreviewLoader.renderDrawableToBitmap(icon, b, 0, 0,
						icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
				this.mCanvas.restore();
				this.mCanvas.setBitmap(null);

				// Shortcuts always take a single cell, whatever span the tag carried before.
				createItemInfo.spanX = 1;
				createItemInfo.spanY = 1;
				dragItemInfo = createItemInfo;
			}

			// Provider widgets without their own preview image keep the drag view at full size.
			boolean scaleDownDragView = true;
			if (((dragItemInfo instanceof PendingAddWidgetInfo)) &&
					(((PendingAddWidgetInfo) dragItemInfo).previewImage == 0)) {
				scaleDownDragView = false;
			}

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);
			// The edit panel is hidden before the workspace is told that a drag is starting.
			this.mLauncher.showEditPanel(false);
			Launcher.getWorkspace().onDragStartedWithItem(dragItemInfo, scaledBitmap, scaleDownDragView);

			this.mDragController.startDrag(image, b, this, dragItemInfo, DragController.DRAG_ACTION_COPY, dragVisOffset, scale);
			// Both bitmaps are recycled right after startDrag returns.
			scaledBitmap.recycle();
			b.recycle();
		} else {
			return false;
		}
		return result;
	}


	/**
	 * Mirrors a page index. With 5 pages, index 0 maps to 4.
	 */
	protected final int getReversePageIndex(int index) {
		return getChildCount() - index - 1;
	}

	public final EditSettingEnum getContentType() {
		return this.mContentType;
	}

	/**
	 * While a widget drag is in progress, the widget prepared for it is kept for the drop;
	 * otherwise it is released.
	 */
	@Override
	public void cleanUpShortPress(View v) {
		if (!this.mDraggingWidget) {
			resetPendingWidget(false);
		}
	}

	protected final void onPageSwitched(int page) {
	}

	public final int getContentWidth() {
		return this.mContentWidth;
	}

	/**
	 * Start of the window of pages around page whose preview tasks are kept. With 10 pages: page 0
	 * gives 0, page 5 gives 3, and page 9 gives 5, so the window keeps 5 pages where possible.
	 */
	protected final int getVisibleStart(int page) {
		int i = getChildCount();
		return Math.max(Math.min(page - 2, i - Math.min(i, this.mVisiblePageWindow)), 0);
	}

	/**
	 * End of the same window. With 10 pages: page 0 gives 4, page 5 gives 7, and page 9 gives 9.
	 * With 3 pages, page 0 gives 2.
	 */
	protected final int getVisibleEnd(int page) {
		int i = getChildCount();
		return Math.min(Math.max(page + 2, Math.min(i, this.mVisiblePageWindow) - 1), i - 1);
	}

	public final void onAnimationEnd() {
	}

	public final boolean isPageSwitching() {
		return false;
	}

	@Override
	public float getIntrinsicIconScaleFactor() {
		return 0.0F;
	}

	/**
	 * Only one icon keeps its pressed look: the one pressed before is reset before the new one is
	 * stored.
	 */
	@Override
	public void iconPressed(PagedViewIcon icon) {
		if (this.mPressedIcon != null) {
			this.mPressedIcon.resetDrawableState();
		}
		this.mPressedIcon = icon;
	}

	@Override
	public boolean initContentSize() {
		return false;
	}

	/**
	 * Without hardware acceleration, while a snap is pending, pages from the current page to the
	 * target are cached. Otherwise the current page and one page on each side are cached.
	 */
	protected final void refreshLayers() {
		// With hardware acceleration, layer choice is left to updateLayerTypes through
		// setHardwareLayers.
		if (isHardwareAccelerated()) {
			setHardwareLayers(true);
		} else if (this.mNextPage != -1) {
			enableDrawingCacheRange(this.mCurrentPage, this.mNextPage);
		} else {
			enableDrawingCacheRange(this.mCurrentPage - 1, this.mCurrentPage + 1);
		}
	}

	/**
	 * Undoes refreshLayers on every page, then forces all children to draw in the next frame and
	 * clears the saved item index.
	 */
	protected final void disableLayers() {
		if (isHardwareAccelerated()) {
			setHardwareLayers(false);
		} else {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View layout = getChildAt(i);

				if ((layout instanceof CellLayout)) {
					((CellLayout) layout).setChildrenDrawnWithCacheEnabled(false);
					if (!isHardwareAccelerated()) {
						((CellLayout) layout).setChildrenDrawingCacheEnabled(false);
					}
				} else if ((layout instanceof PagedViewGridLayout)) {
					((PagedViewGridLayout) layout).setChildrenDrawnWithCacheEnabled(false);
					if (!isHardwareAccelerated()) {
						((PagedViewGridLayout) layout).setChildrenDrawingCacheEnabled(false);
					}
				}
			}
		}

		this.mForceDrawAllChildrenNextFrame = true;
		this.mSaveInstanceStateItemIndex = -1;
	}

	/**
	 * A tap either runs a special action or adds the item to the workspace page nearest the
	 * centre, falling back to the next page when none is centred. For app icons of item type 1,
	 * ranks 256, 257 and 258 open an app picker or a notice instead of adding an app.
	 */
	@Override
	public void onClick(View v) {
		if ((v instanceof PagedViewIcon)) {
			final AppInfo info = (AppInfo) v.getTag();
			if (info.itemType == 1) {
				if (info.rank == 256) {
					ChoseAppsActivity.startForResult(this.mLauncher, new ArrayList(), SharePrefSetting.getHiddenApps(this.mLauncher),
							this.mLauncher.getString(R.string.select_drawer_folder_apps_title),
							35);
					return;
				}
				if (info.rank == 257) {
					final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.mLauncher);
					// The intro is shown until its button has been pressed once. The dialog cannot
					// be cancelled, so that button is the only way to close it and store the flag.
					boolean showIntro = !preferences.getBoolean(introPrefKey, false);
					if (showIntro) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this.mLauncher);
						builder.setTitle(R.string.editmode_super_folder_title).setMessage(R.string.super_folder_intro_text);
						builder.setNegativeButton(R.string.got_it, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								preferences.edit().putBoolean(introPrefKey, true).commit();
							}
						});
						AlertDialog dialog = builder.create();
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					} else {
						ChoseAppsActivity.startForResult(this.mLauncher, new ArrayList(), SharePrefSetting.getHiddenApps(this.mLauncher),
								this.mLauncher.getString(R.string.select_drawer_folder_apps_title),
								36);
					}
					return;
				}
				if (info.rank == 258) {
					// Without the private folder enabled, only a notice is shown; otherwise the
					// picker opens with the folder's current apps.
					if (!SharePrefSetting.isPrivateFolderEnabled(this.mLauncher)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this.mLauncher);
						builder.setTitle(R.string.notice);
						builder.setMessage(R.string.private_folder_enable_dialog_msg);
						builder.setPositiveButton(this.mLauncher.getString(R.string.ok), null);
						builder.show();
					} else {
						ChoseAppsActivity.startForResult(this.mLauncher, ComponentUtil.parseComponentNames(SharePrefSetting.getPrivateFolderApps(this.mLauncher)), null,
								this.mLauncher.getString(R.string.pref_common_select_application_title), 69);
					}
					return;
				}
			}
			final Intent intent = info.intent;
			Workspace workspace = Launcher.getWorkspace();
			int workspaceScreen = workspace.getPageNearestToCenterOfScreen();
			if (workspaceScreen == -1) {
				workspaceScreen = workspace.getNextPage();
			}
			CellLayout layout = (CellLayout) workspace.getChildAt(workspaceScreen);
			long screenId = workspace.getIdForScreen(layout);
			// A negative id means the page has no screen id, and nothing is added.
			if (screenId < 0) return;
			int[] cellXY = new int[2];
			// The app goes into the first free single cell; a full page shows the out-of-space
			// message.
			if (layout.findFirstVacantCell(cellXY, 1)) {
				this.mLauncher.completeAddApplication(intent, -100L, screenId, cellXY[0], cellXY[1]);
			} else {
				this.mLauncher.showOutOfSpaceMessage(false);
			}
		} else if ((v instanceof PagedViewWidget)) {
			int spanY;
			int spanX;
			long screenId;
			Object info = v.getTag();
			// Built-in widgets act on tap: -1000 and -1001 call the launcher, and -1002 opens the
			// shortcut activity for the centred screen. Any other entry is added with cell -1, -1
			// at its own span. Provider widgets and shortcuts are not added by a tap.
			if ((info instanceof PendingAddLauncherXWidgetInfo)) {
				LauncherAppWidgetInfo appWidgetInfo = ((PendingAddLauncherXWidgetInfo) info).widgetInfo;
				if (appWidgetInfo.appWidgetId == -1000) {
					this.mLauncher.addSimpleWidget();
				} else if (appWidgetInfo.appWidgetId == -1001) {
					this.mLauncher.addRecentWidget();
				} else if (appWidgetInfo.appWidgetId == -1002) {
					Workspace workspace = Launcher.getWorkspace();
					int workspaceScreen = workspace.getPageNearestToCenterOfScreen();
					if (workspaceScreen == -1) {
						workspaceScreen = workspace.getNextPage();
					}
					CellLayout layout = (CellLayout) workspace.getChildAt(workspaceScreen);
					screenId = workspace.getIdForScreen(layout);
					if (screenId < 0) return;
					try {
						// The target screen id is stored before the activity starts, so the result
						// can be placed on it.
						this.mLauncher.setPendingScreenId(screenId);
						Intent intent = new Intent(this.mLauncher, ShortcutActivity.class);
						this.mLauncher.startActivityForResult(intent, 1);
					} catch (Exception e) {
						// the bounce animation still runs
					}
				} else {
					spanX = appWidgetInfo.spanX;
					spanY = appWidgetInfo.spanY;
					Workspace workspace = Launcher.getWorkspace();
					int workspaceScreen = workspace.getPageNearestToCenterOfScreen();
					if (workspaceScreen == -1) {
						workspaceScreen = workspace.getNextPage();
					}
					CellLayout layout = (CellLayout) workspace.getChildAt(workspaceScreen);
					screenId = workspace.getIdForScreen(layout);
					if (screenId < 0) {
						return;
					}
					this.mLauncher.addLauncherXWidget((PendingAddLauncherXWidgetInfo) info, -100L, screenId, new int[]{-1, -1}, new int[]{spanX, spanY});
				}
			}
			// Every widget tap ends with a bounce: the preview moves down by the drag offset in
			// 125 ms and comes back in 100 ms.
			float offsetY = getResources().getDimensionPixelSize(R.dimen.dragViewOffsetY);

			ImageView image = (ImageView) v.findViewById(R.id.widget_preview);
			AnimatorSet bounce = LauncherAnimUtils.createAnimatorSet();
			ObjectAnimator leftShift = LauncherAnimUtils.ofFloat(image, "translationY", new float[]{offsetY});
			leftShift.setDuration(125);
			ObjectAnimator bounceBack = LauncherAnimUtils.ofFloat(image, "translationY", new float[]{0.0F});
			bounceBack.setDuration(100);

			bounce.play(leftShift).before(bounceBack);
			bounce.setInterpolator(new AccelerateInterpolator());
			bounce.start();
		}
	}

	/**
	 * Cancels all preview tasks when the view leaves the window, so no batch is applied to
	 * detached pages.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelRecycleTasks();
	}

	@Override
	public void onDropCompleted(View target, DropTarget.DragObject d, boolean success, boolean isFlingToDelete) {
	}

	/**
	 * Pads the pager by the device edge margin, with double the margin at the top and bottom.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		DeviceProfile grid = LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile();
		setPadding(grid.edgeMarginPx, grid.edgeMarginPx * 2, grid.edgeMarginPx, grid.edgeMarginPx * 2);
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyEvent) {
		return TabHostUtils.handleKeyEvent(view, i, keyEvent);
	}

	/**
	 * Runs the page setup once. Until the app list is filled, only a plain measure runs; the
	 * widget list always holds the three built-ins. The first measure after that marks the data
	 * ready, sets the grid and content size, and builds the pages at the saved position.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

		if ((isDataReady()) || (this.mAppItems.isEmpty()) || (this.mWidgetItems.isEmpty())) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		setDataIsReady();
		setMeasuredDimension(widthSpecSize, heightSpecSize);

		if (this.widgetPreviewLoader == null) {
			this.widgetPreviewLoader = new WidgetPreviewLoader(this.mLauncher);
		}

		this.mWidgetSpacingLayout.setPadding(this.mPageLayoutPaddingLeft, this.mPageLayoutPaddingTop, this.mPageLayoutPaddingRight, this.mPageLayoutPaddingBottom);

		// The app grid is fixed here, before updatePageCounts, because the page counts depend on
		// it.
		this.mCellCountX = 4;
		this.mCellCountY = 3;

		updatePageCounts();

		this.mContentWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		this.mContentHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom());

		int measureSpecW = View.MeasureSpec.makeMeasureSpec(this.mContentWidth, View.MeasureSpec.AT_MOST);
		int measureSpecH = View.MeasureSpec.makeMeasureSpec(this.mContentHeight, View.MeasureSpec.AT_MOST);

		this.mWidgetSpacingLayout.measure(measureSpecW, measureSpecH);

		// Restore the page that holds the saved item index
		int page;
		// The saved index counts apps first and widgets after. With 4 by 3 cells, app index 30
		// opens page 2. With 40 apps, index 45 maps to widget page (45 - 40) / 4 = 1.
		if (this.mSaveInstanceStateItemIndex < 0) {
			page = 0;
		} else if (this.mSaveInstanceStateItemIndex < this.mAppItems.size()) {
			page = this.mSaveInstanceStateItemIndex / (this.mCellCountX * this.mCellCountY);
		} else {
			page = (this.mSaveInstanceStateItemIndex - this.mAppItems.size()) / (this.mWidgetCountX * this.mWidgetCountY);
		}

		invalidatePageData(Math.max(0, page), false);

		// Below Jelly Bean, every page gets a hardware layer here, since updateLayerTypes does
		// nothing there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				getPageView(i).setLayerType(LAYER_TYPE_HARDWARE, null);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	@SuppressLint("NewApi")
	public void onShortPress(View v) {
		PendingAddItemInfo createItemInfo;

		if (this.mCreateWidgetInfo != null) {
			resetPendingWidget(false);
		}
		Bundle bundle = null;
		createItemInfo = (PendingAddItemInfo) v.getTag();
		if (!(createItemInfo instanceof PendingAddWidgetInfo)) return;
		PendingAddWidgetInfo createWidgetInfo = new PendingAddWidgetInfo((PendingAddWidgetInfo) v.getTag());
		this.mCreateWidgetInfo = createWidgetInfo;
		AppWidgetProviderInfo info = createWidgetInfo.info;
		// The size options are in dips, with the default widget padding taken off. At density 2,
		// padding of 8 and 8 px removes 8 dips from each width bound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AppWidgetResizeFrame.getWidgetSizeRanges(this.mLauncher, createWidgetInfo.spanX, createWidgetInfo.spanY, this.mTmpRect);

			Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(this.mLauncher, createWidgetInfo.componentName, null);
			float density = getResources().getDisplayMetrics().density;
			int xPaddingDips = (int) ((padding.left + padding.right) / density);
			int yPaddingDips = (int) ((padding.top + padding.bottom) / density);

			bundle = new Bundle();
			bundle.putInt("appWidgetMinWidth", this.mTmpRect.left - xPaddingDips);
			bundle.putInt("appWidgetMinHeight", this.mTmpRect.top - yPaddingDips);
			bundle.putInt("appWidgetMaxWidth", this.mTmpRect.right - xPaddingDips);
			bundle.putInt("appWidgetMaxHeight", this.mTmpRect.bottom - yPaddingDips);
		}
		// Without a configure activity, binding and inflating are posted in that order, and state
		// 0 lets resetPendingWidget remove both. With one, the options are only stored on the
		// info.
		if (info.configure == null) {
			this.mWidgetCleanupState = 0;
			this.mBindWidgetRunnable = new EditModePagedViewBindRunnable(this, bundle, createWidgetInfo);
			post(this.mBindWidgetRunnable);

			this.mInflateWidgetRunnable = new EditModePagedViewAppWidgetRunnable(this, info, createWidgetInfo);
			post(this.mInflateWidgetRunnable);
		} else {
			createWidgetInfo.bindOptions = bundle;
		}
	}

	/**
	 * Titles the page being shown, or the target page during a snap, as a 1-based page out of the
	 * count for the current type. An unknown type throws.
	 */
	protected final String getPageTitle() {
		int page = mNextPage != -1 ? mNextPage : mCurrentPage;
		String pageTitle, pageFormat;

		if (this.mContentType == EditSettingEnum.APP) {
			pageFormat = getContext().getString(R.string.apps_customize_apps_scroll_format);
			pageTitle = String.format(pageFormat, page + 1, this.mNumAppsPages);
		} else if (this.mContentType == EditSettingEnum.WIDGET) {
			pageFormat = getContext().getString(R.string.apps_customize_widgets_scroll_format);
			pageTitle = String.format(pageFormat, page + 1, this.mNumWidgetPages);
		} else if (this.mContentType == EditSettingEnum.SETTING) {
			pageFormat = getContext().getString(R.string.settings_tab_label);
			pageTitle = String.format(pageFormat, page + 1, this.mNumSettingPages);
		} else {
			throw new RuntimeException("Invalid ContentType");
		}
		return pageTitle;
	}

	@Override
	public boolean supportsAppInfoDropTarget() {
		return false;
	}

	@Override
	public boolean supportsDeleteDropTarget() {
		return false;
	}

	@Override
	public boolean supportsFlingToDelete() {
		return false;
	}

	/**
	 * Fills one page for the current type. Widget pages get a 2 by 2 slice of mWidgetItems, and
	 * app pages defer to loadAppPage. For every type, the page indicator is shown only when it has
	 * at least two children.
	 */
	@Override
	public final void syncPageItems(int page, boolean immediate) {
		if (this.mContentType == EditSettingEnum.WIDGET) {
			int numItemsPerPage = this.mWidgetCountX * this.mWidgetCountY;
			final ArrayList itemsOnPage = new ArrayList();

			// Cell size is the padded content divided evenly after the gaps. A 1000 wide area with
			// no padding, a gap of 16 and 2 columns gives (1000 - 16) / 2 = 492.
			int contentWidth = this.mContentWidth - this.mPageLayoutPaddingLeft -
					this.mPageLayoutPaddingRight - (this.mWidgetCountX - 1) * this.mWidgetWidthGap;

			int cellWidth = contentWidth / this.mWidgetCountX;
			int cellHeight = (this.mContentHeight - this.mPageLayoutPaddingTop -
					this.mPageLayoutPaddingBottom - (this.mWidgetCountY - 1) * this.mWidgetHeightGap) / this.mWidgetCountY;

			int offset = page * numItemsPerPage;
			for (int i = offset; i < Math.min(offset + numItemsPerPage, this.mWidgetItems.size()); i++) {
				itemsOnPage.add(this.mWidgetItems.get(i));
			}

			View localObject = getPageView(page);
			// If the page is not a widget grid, for example because the type changed before the
			// sync, only the indicator is updated.
			if (!(localObject instanceof PagedViewGridLayout)) {
				if (getPageIndicator() != null) {
					if (getPageIndicator().getChildCount() >= 2) {
						getPageIndicator().setVisibility(View.VISIBLE);
					} else {
						getPageIndicator().setVisibility(View.GONE);
					}
				}
				return;
			}

			final PagedViewGridLayout container = (PagedViewGridLayout) localObject;
			container.setColumnCount(container.getCellCountX());

			for (int iX = 0; iX < itemsOnPage.size(); iX++) {
				Object position = itemsOnPage.get(iX);
				PagedViewWidget widget = (PagedViewWidget) inflater.inflate(R.layout.apps_customize_widget,
						container, false);
				// Built-in widgets are tap-only and cannot be dragged
				boolean customWidgetAddedToPage = false;
				// Each tag type matches what onClick, beginDrag and onShortPress look for:
				// provider widgets get a PendingAddWidgetInfo with their spans, activities get a
				// PendingAddShortcutInfo, and built-in entries get a
				// PendingAddLauncherXWidgetInfo.
				if ((position instanceof AppWidgetProviderInfo)) {
					AppWidgetProviderInfo info = (AppWidgetProviderInfo) position;
					PendingAddWidgetInfo createWidgetInfo = new PendingAddWidgetInfo(info);
					int[] spanXY = Launcher.getSpanForWidget(this.mLauncher, info);
					createWidgetInfo.spanX = spanXY[0];
					createWidgetInfo.spanY = spanXY[1];
					int[] minSpanXY = Launcher.getMinSpanForWidget(this.mLauncher, info);
					createWidgetInfo.minSpanX = minSpanXY[0];
					createWidgetInfo.minSpanY = minSpanXY[1];

					widget.applyFromAppWidgetProviderInfo(info, spanXY, this.widgetPreviewLoader);
					widget.setTag(createWidgetInfo);
					widget.setShortPressListener(this);
				} else if ((position instanceof ResolveInfo)) {
					ResolveInfo info = (ResolveInfo) position;
					PendingAddShortcutInfo createShortcutInfo = new PendingAddShortcutInfo(info.activityInfo);
					createShortcutInfo.itemType = 1;

					createShortcutInfo.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					widget.applyFromResolveInfo(this.packageManager, info, this.widgetPreviewLoader);
					widget.setTag(createShortcutInfo);
				} else if ((position instanceof LauncherAppWidgetInfo)) {
					LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) position;
					PendingAddLauncherXWidgetInfo createWidgetInfo = new PendingAddLauncherXWidgetInfo(info);
					createWidgetInfo.itemType = 5;
					createWidgetInfo.spanX = info.spanX;
					createWidgetInfo.spanY = info.spanY;
					createWidgetInfo.minSpanX = info.minSpanX;
					createWidgetInfo.minSpanY = info.minSpanY;
					widget.applyFromLauncherAppWidgetInfo(info, this.widgetPreviewLoader);
					widget.setTag(createWidgetInfo);

					if ((info.appWidgetId == -1000)
							|| (info.appWidgetId == -1001)
							|| (info.appWidgetId == -1002))
						customWidgetAddedToPage = true;
					else {
						widget.setShortPressListener(this);
					}
				}
				widget.setOnClickListener(this);
				if (!customWidgetAddedToPage) {
					widget.setOnLongClickListener(this);
					widget.setOnTouchListener(this);
				}
				widget.setOnKeyListener(this);

				// Items fill rows left to right. Item 3 sits at column 1, row 1, and gets both a
				// left and a top gap margin.
				int cellXMinusPadding = iX % this.mWidgetCountX;
				int cellYMinusPadding = iX / this.mWidgetCountX;

				GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(GridLayout.spec(cellYMinusPadding, GridLayout.TOP),
						GridLayout.spec(cellXMinusPadding, GridLayout.TOP));
				layoutParams.width = cellWidth;
				layoutParams.height = cellHeight;
				layoutParams.setGravity(8388659);
				if (cellXMinusPadding > 0) {
					layoutParams.leftMargin = this.mWidgetWidthGap;
				}
				if (cellYMinusPadding > 0) {
					layoutParams.topMargin = this.mWidgetHeightGap;
				}
				widget.setPadding(this.mWidgetWidthGap, 0, this.mWidgetWidthGap, 0);
				widget.setEditMode();
				container.addView(widget, layoutParams);
			}
			// Preview loading starts from a layout listener, so it runs once the grid has been
			// laid out at these cell sizes.
			container.setOnLayoutListener(new EditModePagedViewPagedViewWidgetRunnable(this, cellWidth, cellHeight,
					container, immediate, page, itemsOnPage));

			if (getPageIndicator() != null) {
				if (getPageIndicator().getChildCount() >= 2) {
					getPageIndicator().setVisibility(View.VISIBLE);
				} else {
					getPageIndicator().setVisibility(View.GONE);
				}
			}
		} else {
			if (this.mContentType == EditSettingEnum.APP) {
				loadAppPage(page);
			}
			if (getPageIndicator() != null) {
				if (getPageIndicator().getChildCount() >= 2) {
					getPageIndicator().setVisibility(View.VISIBLE);
				} else {
					getPageIndicator().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Rebuilds all pages for the current type with page animations turned off. Existing pages and
	 * preview tasks are dropped first. App and widget pages are created empty for syncPageItems to
	 * fill, and settings get one inflated tab with two buttons.
	 */
	@Override
	public final void syncPages() {
		disablePagedViewAnimations();

		removeAllViews();
		cancelRecycleTasks();

		Context context = getContext();
		if (this.mContentType == EditSettingEnum.APP) {
			for (int i = 0; i < this.mNumAppsPages; i++) {
				AppsCustomizeCellLayout layout = new AppsCustomizeCellLayout(this.mLauncher, this);
				layout.setGridSize(this.mCellCountX, this.mCellCountY);

				// App pages are measured with their children hidden and are shown again after the
				// measure.
				setChildrenVisibility(layout, View.GONE);

				int measureSpecW = View.MeasureSpec.makeMeasureSpec(this.mContentWidth, View.MeasureSpec.AT_MOST);
				int measureSpecH = View.MeasureSpec.makeMeasureSpec(this.mContentHeight, View.MeasureSpec.AT_MOST);
				layout.setMinimumWidth(this.mContentWidth);
				layout.measure(measureSpecW, measureSpecH);

				setChildrenVisibility(layout, View.VISIBLE);
				PagedView.LayoutParams lp = new PagedView.LayoutParams(-1, -1);

				addView(layout, lp);
			}

			String str = "syncPages 2  ContentType.Applications add view count=" + this.mNumAppsPages;
		} else if (this.mContentType == EditSettingEnum.WIDGET) {
			for (int i = 0; i < this.mNumWidgetPages; i++) {
				PagedViewGridLayout widgetLayout = new PagedViewGridLayout(context,
						this.mWidgetCountX, this.mWidgetCountY);
				measureChild(widgetLayout);

				PagedView.LayoutParams params = new PagedView.LayoutParams(-1, -1);

				addView(widgetLayout, params);
			}
		} else if (this.mContentType == EditSettingEnum.SETTING) {
			for (int i = 0; i < this.mNumSettingPages; i++) {
				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				EditModeSettingLayoutView settingTab = (EditModeSettingLayoutView) li.inflate(R.layout.editmode_setting_tab_view, null);

				View launcherSettingButton = settingTab.findViewById(R.id.gunner_setting_button);
				View systemSettingButton = settingTab.findViewById(R.id.sys_setting_button);

				launcherSettingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The settings button opens the launcher's own settings.
						LauncherSetting.open(EditModePagedView.getLauncher(EditModePagedView.this));
					}
				});

				systemSettingButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The system button opens the status bar after a delay, through
						// GestureUtil.
						GestureUtil.expandStatusBarDelayed(EditModePagedView.getLauncher(EditModePagedView.this));
					}
				});

				measureChild(settingTab);

				addView(settingTab, new PagedView.LayoutParams(-1, -1));
			}
		}

		enablePagedViewAnimations();
	}

}
