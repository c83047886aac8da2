/*
 * Shows launcher items as a list divided into sections by the first character of each title, and
 * can slide in with a clip. Callers replace, add or remove items in mAppData, which
 * QuickDrawerAdapter reads directly. showApps then rebuilds mSectionList, keyed by the list
 * position where each character first appears, and notifies the adapter when a change flag is set.
 * The adapter's SectionIndexer and top-section methods read that same SparseArray, so it has to be
 * rebuilt after each data change. Refresh requests go through a Handler as message 100. Drawing is
 * clipped by setClipFraction and by the background's padding.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorlera.launcherxbeta.settings.unread.UnreadCountInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QuickDrawerLayout extends SectionListViewQuickDrawer implements IAppDrawerInterface, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Handler.Callback, Insettable, Page
{
  /**
   * Shared paint passed to setLayerType; it is a default Paint with no settings.
   */
  private static final Paint mPaint;
  /**
   * The adapter is built over this very list, so add, remove and clear here change what the list
   * shows once the adapter is notified.
   */
  private ArrayList<ItemInfo> mAppData = new ArrayList<>();
  /**
   * Under Float.compare, NaN never equals a real value, so the first setCameraDistance call always
   * reaches the superclass.
   */
  private float mDistance = Float.NaN;
  private boolean mAppDataInit;
  private boolean mInitValue;
  private boolean mInitFlag;
  /**
   * Fraction read by dispatchDraw: a magnitude of 1 or more draws everything, values in (-1, 1)
   * clip, and the sign picks which edge stays visible.
   */
  private float mProgress = 1.0F;
  public QuickDrawerAdapter mQuickAdapter;
  private Handler mHandler = new Handler(new QuickDrawerHandler(this));
  /**
   * Row waiting to be scrolled to once children exist; while it is nonzero, onLayout posts
   * setPosY, and setPosY resets it to 0 when it applies it.
   */
  int mCurPosY = 0;
  private boolean mFocusFlag = true;
  /**
   * Key is the adapter position of a section's first item and value is that section's character
   * object; SparseArray keeps keys ascending, which the adapter's lookups depend on.
   */
  SparseArray<TitleCharaterHelper.BaseCharater> mSectionList = new SparseArray<>();
  /**
   * Padding of the current background, used only to clip drawing in draw.
   */
  private Rect mPaddingRect = new Rect();
  /**
   * Lets onLayout report the scroll state to the top-section helper once, on the first layout.
   */
  private boolean mScrollFlag = true;

  static
  {
    Paint localPaint = new Paint();
    mPaint = localPaint;
  }

  public QuickDrawerLayout(Context paramContext)
  {
    this(paramContext, null);
  }

  public QuickDrawerLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // The drawer stays hidden until showApps makes it VISIBLE.
    setVisibility(View.INVISIBLE);
    setSoundEffectsEnabled(false);
    QuickDrawerAdapter localQuickDrawerAdapter = new QuickDrawerAdapter(getContext(), this.mAppData);
    this.mQuickAdapter = localQuickDrawerAdapter;
    // The adapter is backed by mAppData itself, so edits to the list reach it directly. Views
    // refresh only through explicit notifyDataSetChanged calls in this class.
    this.mQuickAdapter.setNotifyOnChange(false);
    setAdapter(this.mQuickAdapter);
    setClipToPadding(false);
    setDrawSelectorOnTop(false);
    setOnItemClickListener(this);
    setOnItemLongClickListener(this);
    setVerticalScrollBarEnabled(false);
    setDivider(null);
    setDividerHeight(0);
    ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  // Hardware layer only while both init flags are set
  private void updateLayerType()
  {
    if ((this.mInitValue) && (this.mAppDataInit))
    {
      int i = getLayerType();
      // Checking the current type first avoids resetting an unchanged layer; 2 is
      // LAYER_TYPE_HARDWARE and 0 below is LAYER_TYPE_NONE.
      if (i != 2)
        setLayerType(2, mPaint);
    }
    else
    {
      int j = getLayerType();
      if (j != 0)
        setLayerType(0, mPaint);
    }
  }

  public void addApps(ArrayList<AppInfo> paramArrayList)
  {
    boolean bool = true;
    this.mInitFlag = bool;
    int i = 0;
    // Appends without checking for existing entries, so adding an app twice lists it twice; each
    // element is cast to ItemInfo.
    while (i < paramArrayList.size())
    {
      this.mAppData.add((ItemInfo)paramArrayList.get(i));
      i++;
    }
    showApps();
  }

  public final ViewGroup getParentGroup()
  {
    return this;
  }

  public final void hideApps()
  {
    // mInitFlag stays set, so the next showApps notifies the adapter again.
    this.mInitFlag = true;
    this.mAppData.clear();
    this.mQuickAdapter.clear();
    this.mQuickAdapter.notifyDataSetChanged();
    setVisibility(View.INVISIBLE);
  }

  public final void onFocusChanged(boolean paramBoolean, int paramInt, Rect paramRect)
  {
    // Drops requestLayout calls made while the superclass handles focus, then allows them again.
    this.mFocusFlag = false;
    super.onFocusChanged(paramBoolean, paramInt, paramRect);
    this.mFocusFlag = true;
  }

  /**
   * Passes the row's icon view to the launcher's click handler; getView tags that view with the
   * row's ItemInfo. The cast requires the hosting Context to be a Launcher.
   */
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    ((Launcher)getContext()).onClick(((AppData)paramView.getTag()).mImgView);
  }

  /**
   * Consumes every long press without acting on it.
   */
  public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    return true;
  }

  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean z = false;
    if (getAdapter() != null)
    {
      boolean bool;
      // Only DPAD up (19) and DPAD down (20) reach the list's own key handling; every other key,
      // and any key while no adapter is set, returns false.
      switch (paramInt)
      {
        case 19:
        case 20:
          bool = super.onKeyDown(paramInt, paramKeyEvent);
          break;
        default:
          bool = false;
          break;
      }
      if (bool)
        z = true;
    }
    return z;
  }

  public final void refreshApps1()
  {
    // Removing any pending message 100 first folds repeated refresh requests into one
    // notifyDataSetChanged.
    this.mHandler.removeMessages(100);
    this.mHandler.sendEmptyMessage(100);
  }

  public final void removeAllViewsOnPage()
  {
    try
    {
      removeAllViews();
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public void removeApps(ArrayList<AppInfo> paramArrayList)
  {
    this.mInitFlag = true;
    int i = 0;
    while (i < paramArrayList.size())
    {
      // ArrayList.remove(Object) drops the first element equal to each given app; apps not in the
      // list are skipped.
      this.mAppData.remove(paramArrayList.get(i));
      i++;
    }
    showApps();
  }

  public final void removeViewOnPageAt(int paramInt)
  {
    try
    {
      removeViewAt(paramInt);
      return;
    }
    catch (Exception localException)
    {
    }
  }

  public final void requestLayout()
  {
    if (this.mFocusFlag)
      super.requestLayout();
  }

  public final void setApps(ArrayList<AppInfo> paramArrayList)
  {
    this.mInitFlag = true;
    this.mAppData.clear();
    int i = 0;
    while (i < paramArrayList.size())
    {
      this.mAppData.add((ItemInfo)paramArrayList.get(i));
      i++;
    }
    showApps();
  }

  /**
   * Finds the first section whose character object matches and selects that section's first row;
   * with keys 0, 4, 9 and a match at index 1, it selects row 4. With no match the list does not
   * move.
   */
  public void setPosition(char paramChar)
  {
    int i = 0;
    int j = -1;
    while (i < this.mSectionList.size())
    {
      if (this.mSectionList.valueAt(i).isSameCharater(paramChar))
      {
        j = i;
        break;
      }
      i++;
    }
    if (j != -1)
      setSelection(this.mQuickAdapter.getPositionForSection(j));
  }

  public final int getAppRows()
  {
    return 0;
  }

  public final int getAppRows1()
  {
    return 0;
  }

  public final View getChildOnPageAt(int paramInt)
  {
    return getChildAt(paramInt);
  }

  public final int getItemCount()
  {
    return getChildCount();
  }

  public final int getPageChildCount()
  {
    return getChildCount();
  }

  // Adapter position of the child closest to the view's center
  public final int getPosition()
  {
    int i = getChildCount();
    int j = getWidth() / 2;
    int k = getHeight() / 2;
    int l = 0;
    int i1 = 0;
    int j1 = 2147483647;
    while (i1 < i)
    {
      View localView = getChildAt(i1);
      if (localView != null)
      {
        int k1 = localView.getLeft() + localView.getWidth() / 2;
        int l1 = localView.getTop() + localView.getHeight() / 2;
        int i2 = j - k1;
        int i3 = k - l1;
        // Squared distance avoids a square root; a view center of (200, 300) and a child center of
        // (200, 340) give 0 + 1600. With no children the result is 0.
        int i4 = i2 * i2 + i3 * i3;
        if (i4 < j1)
        {
          l = getPositionForView(localView);
          j1 = i4;
        }
      }
      i1++;
    }
    return l;
  }

  public final int getWidgetCountX()
  {
    return 1;
  }

  public final int indexOfChildOnPage(View paramView)
  {
    return indexOfChild(paramView);
  }

  /**
   * InitAppData, Uninit and setInitValue each set one of the two flags and then reapply the layer
   * type.
   */
  public final void InitAppData()
  {
    this.mAppDataInit = true;
    updateLayerType();
  }

  public final void Uninit()
  {
    this.mAppDataInit = false;
    updateLayerType();
  }

  public final void addItemInfo(ItemInfo paramItemInfo)
  {
    this.mInitFlag = true;
    this.mAppData.add(paramItemInfo);
    this.mQuickAdapter.notifyDataSetChanged();
  }

  public final void refreshApps2()
  {
    this.mHandler.removeMessages(100);
    this.mHandler.sendEmptyMessage(100);
  }

  public final void setInitValue(boolean paramBoolean)
  {
    this.mInitValue = paramBoolean;
    updateLayerType();
  }

  public final void setPosY(int paramInt)
  {
    // Before any child exists the row height is unknown, so the target is stored and onLayout
    // retries it.
    if (getChildCount() <= 0)
    {
      this.mCurPosY = paramInt;
    }
    else
    {
      // Clearing the pending row stops onLayout from posting setPosY again.
      this.mCurPosY = 0;
      if (getChildCount() > 0)
      {
        int i = getHeight();
        int j = getChildAt(0).getHeight();
        // Centers the target row: view height over row height gives the rows on screen, and half
        // of that is subtracted. Height 1000, row 100 and target 20 give 1000 / 100 / 2 = 5, so
        // row 15 is selected; integer division rounds each step down.
        int k = paramInt - i / j / 2;
        setSelection(k);
      }
    }
  }

  public final void setUnreadInit()
  {
    // Resets the unread state of each visible child that supports it, then requests the same
    // coalesced refresh as refreshApps1.
    for (int i = 0; i < getChildCount(); i++)
    {
      View localView = getChildAt(i);
      if ((localView instanceof UnreadCountInterface))
        ((UnreadCountInterface)localView).unreadCountInit();
    }
    this.mHandler.removeMessages(100);
    this.mHandler.sendEmptyMessage(100);
  }

  // Rebuilds the section list from the first character of each title
  public final void showApps()
  {
    this.mSectionList.clear();
    // Iterates over an array copy of the list.
    Object[] arrayOfObject = this.mAppData.toArray();
    int i = 0;
    for (int j = 0; j < arrayOfObject.length; j++)
    {
      // Titles that are null or empty fall into the '#' section.
      char c = '#';
      boolean bool = true;
      ItemInfo localItemInfo = (ItemInfo)arrayOfObject[j];
      if ((localItemInfo.title != null) && (localItemInfo.title.length() > 0))
        c = localItemInfo.title.charAt(0);
      // Scans every existing section, not only the last one. With titles Apple, Bell, Avocado and
      // an 'A' object that matches Avocado, only keys 0 and 1 are created.
      for (int k = 0; k < this.mSectionList.size(); k++)
      {
        if (this.mSectionList.valueAt(k).isSameCharater(c))
        {
          bool = false;
          break;
        }
      }
      if (bool)
      {
        TitleCharaterHelper.BaseCharater localBaseCharater = TitleCharaterHelper.getCharaterObject(c);
        // i is 0 throughout, so the key is the item's own position j.
        int m = i + j;
        this.mSectionList.put(m, localBaseCharater);
      }
    }
    // The adapter is notified here only when a data change set mInitFlag; addItemInfo notifies it
    // directly, but its sections wait for the next showApps.
    if (this.mInitFlag)
    {
      this.mQuickAdapter.notifyDataSetChanged();
      this.mInitFlag = false;
    }
    if (getVisibility() != View.VISIBLE)
      setVisibility(View.VISIBLE);
  }

  // Clips drawing to the visible fraction while the drawer slides in or out
  public final void dispatchDraw(Canvas paramCanvas)
  {
    boolean bool;
    if (Math.abs(this.mProgress) < 1.0F)
      bool = true;
    else
      bool = false;
    int i = 0;
    if (bool)
    {
      i = paramCanvas.save();
      int j = getWidth();
      int k = getHeight();
      // Negative progress keeps the right part: width 400 and progress -0.25 clip to x 100..400.
      if (this.mProgress < 0.0F)
      {
        float f2 = Math.abs(getWidth() * this.mProgress);
        int n = (int)f2;
        if (f2 - n < 0.0F)
          n--;
        paramCanvas.clipRect(n, 0, j, k);
      }
      else
      {
        // Positive progress keeps the left part and rounds the edge up: width 333 and progress 0.3
        // give 99.9, so the clip is 0..100.
        float f1 = j * this.mProgress;
        int m = (int)f1;
        if (f1 - m > 0.0F)
          m++;
        paramCanvas.clipRect(0, 0, m, k);
      }
    }
    super.dispatchDraw(paramCanvas);
    // A save is made only in the clipping branch, and save returns a count of at least 1, so
    // restoring happens only then.
    if (i != 0)
      paramCanvas.restoreToCount(i);
  }

  // Clips drawing to the area inside the background's padding
  public final void draw(Canvas paramCanvas)
  {
    // Flag 2 is Canvas.CLIP_SAVE_FLAG, so only the clip is saved. The rectangle is the view's
    // size, shifted by the scroll offsets and inset by the background padding.
    int i = paramCanvas.save(2);
    paramCanvas.clipRect(getScrollX() + this.mPaddingRect.left, getScrollY() + this.mPaddingRect.top,
        getScrollX() + getRight() - getLeft() - this.mPaddingRect.right,
        getScrollY() + getBottom() - getTop() - this.mPaddingRect.bottom);
    super.draw(paramCanvas);
    paramCanvas.restoreToCount(i);
  }

  public final void setBackgroundDrawable(Drawable paramDrawable)
  {
    super.setBackgroundDrawable(paramDrawable);
    // A null background clears the inset. Either way the view's own padding is then forced to
    // zero, so the background padding limits only drawing, not where children are laid out.
    if (paramDrawable == null)
      this.mPaddingRect.setEmpty();
    else
      paramDrawable.getPadding(this.mPaddingRect);
    setPadding();
  }

  public final void setCameraDistance(float paramFloat)
  {
    if (Float.compare(this.mDistance, paramFloat) != 0)
    {
      this.mDistance = paramFloat;
      super.setCameraDistance(paramFloat);
    }
  }

  public final void setCellCount(int paramInt1, int paramInt2)
  {
  }

  /**
   * Invalidates only when the fraction changes.
   */
  public final void setClipFraction(float paramFloat)
  {
    if (paramFloat != this.mProgress)
    {
      this.mProgress = paramFloat;
      invalidate();
    }
  }

  public final void setGap(int paramInt1, int paramInt2)
  {
  }

  public final void setInsets(Rect paramRect)
  {
    // The insets are ignored and the padding stays zero, as in setViewPadding.
    setPadding();
  }

  public final void setPadding()
  {
    super.setPadding(0, 0, 0, 0);
  }

  public final void setViewPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    setPadding(0, 0, 0, 0);
  }

  public final boolean handleMessage(Message paramMessage)
  {
    // Only message 100 triggers a refresh, but true is returned for every message.
    if (paramMessage.what == 100)
      if (this.mQuickAdapter != null)
        this.mQuickAdapter.notifyDataSetChanged();
    return true;
  }

  public final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
    // Posted so setPosY runs after this layout pass rather than inside it. With no Handler (view
    // not attached), mCurPosY stays set and a later layout tries again.
    if (this.mCurPosY != 0)
    {
      Handler localHandler = getHandler();
      if (localHandler != null)
        localHandler.post(new Runnable()
        {
          public void run()
          {
            QuickDrawerLayout.this.setPosY(QuickDrawerLayout.this.mCurPosY);
          }
        });
    }
    // Passes the first visible position, the visible count (last minus first) and the total item
    // count to the helper, then clears the flag so this runs only once.
    if (this.mScrollFlag)
    {
      TopSectionHelperQuickDrawer localTopSectionHelperQuickDrawer = this.mTopSectionHelper;
      int i = getFirstVisiblePosition();
      int j = getLastVisiblePosition();
      int k = getFirstVisiblePosition();
      int l = getAdapter().getCount();
      localTopSectionHelperQuickDrawer.onScroll(this, i, j - k, l);
      this.mScrollFlag = false;
    }
  }

  /**
   * Forwards each message to a callback held through a WeakReference, and returns false once that
   * callback has been collected.
   */
  public final class QuickDrawerHandler
    implements Handler.Callback
  {
    private WeakReference<Handler.Callback> mWeakReference;

    public QuickDrawerHandler(Handler.Callback paramCallback)
    {
      this.mWeakReference = new WeakReference<>(paramCallback);
    }

    public final boolean handleMessage(Message paramMessage)
    {
      Handler.Callback localCallback = this.mWeakReference.get();
      return localCallback != null ? localCallback.handleMessage(paramMessage) : false;
    }
  }

  /**
   * Row view holder kept in a view's tag; mSummary is null in every holder made here, and section
   * headers leave mImgView null as well.
   */
  public static final class AppData
  {
    ItemInfo mInfoData;
    TextView mTxtView;
    TextView mSummary;
    ImageView mImgView;

    public AppData(TextView paramTextView1, TextView paramTextView2, ImageView paramImageView)
    {
      this.mTxtView = paramTextView1;
      this.mSummary = paramTextView2;
      this.mImgView = paramImageView;
    }
  }

  /**
   * Decodes icon drawables on a fixed pool of five threads. Each result is posted to handler,
   * which belongs to the thread that created the loader, and ImageDisplayer applies it to the view
   * there.
   */
  public class AsyncImageLoader
  {
    Handler handler = new Handler();
    ExecutorService executorService = Executors.newFixedThreadPool(5);

    public AsyncImageLoader()
    {
    }

    private void queueImageDecoding(BubbleTextView view, ItemInfo info)
    {
      this.executorService.execute(new ImageLoader(view, info));
    }

    public void DisplayImage(BubbleTextView paramView, ItemInfo paramInfo)
    {
      queueImageDecoding(paramView, paramInfo);
    }

    class ImageDisplayer
      implements Runnable
    {
      private BubbleTextView view;
      private ItemInfo info;
      private Drawable drawable;

      public ImageDisplayer(BubbleTextView paramView, ItemInfo info, Drawable drawable)
      {
        this.view = paramView;
        this.info = info;
        this.drawable = drawable;
      }

      public void run()
      {
        this.view.applyFromApplicationInfo((AppInfo)this.info, this.drawable);
      }
    }

    class ImageLoader
      implements Runnable
    {
      private BubbleTextView view;
      private ItemInfo info;

      public ImageLoader(BubbleTextView paramView, ItemInfo info)
      {
        this.view = paramView;
        this.info = info;
      }

      public void run()
      {
        try
        {
          LauncherAppState localLauncherAppState = LauncherAppState.getInstance();
          DeviceProfile localDeviceProfile = localLauncherAppState.getDynamicGrid().getDeviceProfile();
          // Icon edge in pixels is the all-apps icon size times its scale, truncated to an int.
          int i = (int)(localDeviceProfile.allAppsIconSizePx * localDeviceProfile.allAppsIconScale);
          Bitmap localBitmap = ((AppInfo)this.info).iconBitmap;
          Drawable localDrawable = Utilities.createIconDrawable(localBitmap);
          localDrawable.setBounds(0, 0, i, i);
          AsyncImageLoader.this.handler.post(new ImageDisplayer(this.view, this.info, localDrawable));
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }

  /**
   * isSameCharater never matches, so no character lookup selects this object; it supplies a fixed
   * title and short label.
   */
  public static final class FolderCharater extends TitleCharaterHelper.BaseCharater
  {
    public final boolean isSameCharater(char paramChar)
    {
      return false;
    }

    public final String getTitle()
    {
      return "Folders";
    }

    public final String getShort()
    {
      return "\u0192";
    }
  }

  /**
   * Serves both SectionIndexer lookups and the pinned header from the outer mSectionList. Its own
   * mAppData field holds the header view's holder and is unrelated to the outer item list.
   */
  public final class QuickDrawerAdapter extends ArrayAdapter<ItemInfo>
          implements TopSectionHelperQuickDrawer.ISectionViewAdapter, SectionIndexer
  {
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    private final LayoutInflater mInflater;
    private QuickDrawerLayout.AppData mAppData;

    public QuickDrawerAdapter(Context paramContext, ArrayList<ItemInfo> paramArrayList)
    {
      super(paramContext, 0, paramArrayList);
      this.mInflater = LayoutInflater.from(paramContext);
    }

    public final boolean areAllItemsEnabled()
    {
      return false;
    }

    public final int getPositionForSection(int paramInt)
    {
      // Clamps the section index into 0..size-1 and returns that section's start; with keys 0, 5,
      // 12, section 7 gives 12 and section -3 gives 0.
      int i = Math.max(Math.min(paramInt, -1 + QuickDrawerLayout.this.mSectionList.size()), 0);
      return QuickDrawerLayout.this.mSectionList.keyAt(i);
    }

    /**
     * Returns the last section whose start is at or below the position, or -1 for a position
     * before the first start; with keys 0, 5, 12, position 7 gives 1.
     */
    public final int getSectionForPosition(int paramInt)
    {
      int i = -1;
      for (int j = 0; ; j++)
      {
        if (j >= QuickDrawerLayout.this.mSectionList.size())
          return i;
        if (paramInt >= QuickDrawerLayout.this.mSectionList.keyAt(j))
          i = j;
      }
    }

    /**
     * Labels come out in ascending start order, matching the section indices used by the two
     * methods above.
     */
    public final Object[] getSections()
    {
      String[] arrayOfString = new String[QuickDrawerLayout.this.mSectionList.size()];
      for (int i = 0; i < QuickDrawerLayout.this.mSectionList.size(); i++)
        arrayOfString[i] = QuickDrawerLayout.this.mSectionList.valueAt(i).getShort();
      return arrayOfString;
    }

    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ItemInfo localItemInfo = getItem(paramInt);
      QuickDrawerLayout.AppData localAppData;
      // A null convertView inflates a new row and stores its holder in the tag; a recycled row
      // reuses the holder from its tag.
      if (paramView == null)
      {
        paramView = this.mInflater.inflate(R.layout.view_quickpage_list_item, paramViewGroup, false);
        localAppData = new QuickDrawerLayout.AppData((TextView)paramView.findViewById(R.id.app_title), null, (ImageView)paramView.findViewById(R.id.app_icon));
        localAppData.mTxtView.setVisibility(View.VISIBLE);
        // -1 is opaque white.
        localAppData.mTxtView.setTextColor(-1);
        paramView.setTag(localAppData);
      }
      else
      {
        localAppData = (QuickDrawerLayout.AppData)paramView.getTag();
      }
      localAppData.mTxtView.setText(localItemInfo.title);
      // Only AppInfo items carry an icon bitmap to show.
      if ((localItemInfo instanceof AppInfo))
      {
        ImageView localImageView = localAppData.mImgView;
        Bitmap localBitmap = ((AppInfo)localItemInfo).iconBitmap;
        localImageView.setImageBitmap(localBitmap);
      }
      localAppData.mImgView.setTag(localItemInfo);
      localAppData.mInfoData = localItemInfo;
      return paramView;
    }

    public final int getViewTypeCount()
    {
      return 2;
    }

    /**
     * Inflates the header once and keeps its holder in mAppData so that setSectionViewData can
     * update it; -16777216 is opaque black, and "default" shows until the first update.
     */
    public final View getSectionView(View paramView, ListView paramListView)
    {
      if (paramView == null)
      {
        paramView = this.mInflater.inflate(R.layout.list_section, paramListView, false);
        TextView localTextView = (TextView)paramView.findViewById(R.id.name);
        localTextView.setTextColor(-16777216);
        this.mAppData = new QuickDrawerLayout.AppData(localTextView, null, null);
        paramView.setTag(this.mAppData);
      }
      ((QuickDrawerLayout.AppData)paramView.getTag()).mTxtView.setText("default");
      return paramView;
    }

    /**
     * Counts the keys at or below the position to find its section. With keys 0, 5, 12 and
     * position 7, the count is 2, so j is 1 and the header shows section 1's title. The helper
     * then gets the next section's start, 12; in the last section the index clamps back to that
     * section's own start.
     */
    public final void setSectionViewData(TopSectionHelperQuickDrawer paramHelper, int paramInt)
    {
      if (this.mAppData != null)
      {
        int i = 0;
        while ((i < QuickDrawerLayout.this.mSectionList.size()) && (QuickDrawerLayout.this.mSectionList.keyAt(i) <= paramInt))
          i++;
        int j = i - 1;
        if (j >= 0)
          this.mAppData.mTxtView.setText(QuickDrawerLayout.this.mSectionList.valueAt(j).getTitle());
        paramHelper.setPadding(getPositionForSection(j + 1));
      }
    }

    public final boolean isTopSectionView()
    {
      return true;
    }
  }
}
