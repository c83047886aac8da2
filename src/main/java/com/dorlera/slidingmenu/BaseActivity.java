/*
 * Hosts a sliding panel behind the activity content. The panel holds either a QuickDrawerFragment
 * or a SlidingMenuFragment, depending on two preferences read in onCreate. Quick drawer mode means
 * the drawer-slide-orientation preference equals index 3 of its values array. The
 * AppsCustomizeContent_ and AppsCustomizeTabHost_ methods forward calls to the quick drawer
 * fragment's paged view or tab host. Each is guarded by isQuickDrawer, so in other modes they do
 * nothing and return null or 0. The content's horizontal scroll offset tells whether the panel is
 * open and is what openSlideMenu and closeSlideMenu move.
 */
package com.dorlera.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.AppsCustomizePagedView;
import com.dorlera.launcherxbeta.AppsCustomizeTabHost;
import com.dorlera.launcherxbeta.DragController;
import com.dorlera.launcherxbeta.Folder;
import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;
import com.dorlera.slidingmenu.lib.SlidingMenu;
import com.dorlera.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends SlidingFragmentActivity
{
  /**
   * Title resource given by the subclass constructor; onCreate applies it with setTitle.
   */
  int titleResId;
  /**
   * Set only in onCreate. It is a QuickDrawerFragment in quick drawer mode, a SlidingMenuFragment
   * when the side bar is enabled, and otherwise stays null.
   */
  protected Fragment mFragment;
  /**
   * The running close animation. It is kept so a repeated closeSlideMenu call can stop it before
   * starting a new one.
   */
  ValueAnimator mAnimator = null;
  
  public BaseActivity(int titleResId)
  {
    this.titleResId = titleResId;
  }
  
  /**
   * This forwarder and every one below use the same guard. Callers need not check the mode first:
   * outside quick drawer mode, or before the fragment's view exists, the call does nothing.
   */
  public void AppsCustomizeContent_prepareFolder(FolderInfo folderInfo)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.prepareFolder(folderInfo);
  }
  
  public void AppsCustomizeContent_setWidgetsAndShortcuts(List list, ArrayList arrayList)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.setWidgetsAndShortcuts(list, arrayList);
  }
  
  public void AppsCustomizeContent_setLoading(boolean loading)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.setLoading(loading);
  }
  
  public void AppsCustomizeContent_addApps(ArrayList apps)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.addApps(apps);
  }
  
  public void AppsCustomizeContent_setFolderMode(boolean folderMode)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.setFolderMode(folderMode);
  }
  
  public void AppsCustomizeContent_dumpState()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.dumpState();
  }
  
  /**
   * Returns null outside quick drawer mode, so callers must handle a null content type.
   */
  public AppsCustomizePagedView.ContentType AppsCustomizeContent_getContentType()
  {
    if (!isQuickDrawer()) {
      return null;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.getContentType();
  }
  
  /**
   * Returns 0 outside quick drawer mode, which looks the same as a real first page.
   */
  public int AppsCustomizeContent_getCurrentPage()
  {
    if (!isQuickDrawer()) {
      return 0;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.getCurrentPage();
  }
  
  /**
   * Like the page getter, this falls back to 0 when the quick drawer is not active.
   */
  public int AppsCustomizeContent_getSaveInstanceStateIndex()
  {
    if (!isQuickDrawer()) {
      return 0;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.getSaveInstanceStateIndex();
  }
  
  public void AppsCustomizeContent_loadAssociatedPages(int page)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.loadAssociatedPages(page);
  }
  
  public void AppsCustomizeContent_onPackagesUpdated(ArrayList packages)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.onPackagesUpdated(packages);
  }
  
  public void AppsCustomizeContent_removeApps(ArrayList apps)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.removeApps(apps);
  }
  
  public void AppsCustomizeContent_resetDrawableState()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.resetDrawableState();
  }
  
  public void AppsCustomizeContent_restorePageForIndex(int index)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.restorePageForIndex(index);
  }
  
  /**
   * Returns null outside quick drawer mode, so null here does not only mean that no folder is
   * open.
   */
  public Folder AppsCustomizeContent_getOpenFolder()
  {
    if (!isQuickDrawer()) {
      return null;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.getOpenFolder();
  }
  
  public void AppsCustomizeContent_setApps(ArrayList apps)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.setApps(apps);
  }
  
  public void AppsCustomizeContent_setBulkBind(boolean bulkBind)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.setBulkBind(bulkBind);
  }
  
  public void AppsCustomizeContent_setup(Launcher launcher, DragController dragController)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.setup(launcher, dragController);
  }
  
  public void AppsCustomizeContent_clearPages()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.clearPages();
  }
  
  public void AppsCustomizeContent_syncPages()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.syncPages();
  }
  
  public void AppsCustomizeContent_updateApps(ArrayList apps)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.updateApps(apps);
  }
  
  public void AppsCustomizeContent_updateAppsIcon(ArrayList apps)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.updateAppsIcon(apps);
  }
  
  public void AppsCustomizeContent_onShown()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.onShown();
  }
  
  public void AppsCustomizeContent_onHidden()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.onHidden();
  }
  
  public void AppsCustomizeContent_onDetached()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent.onDetached();
  }
  
  /**
   * The tab-host forwarders from here on follow the same guard as the paged-view ones above.
   */
  public void AppsCustomizeTabHost_showContent()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.showContent();
  }
  
  /**
   * Returns null outside quick drawer mode, whatever tag is passed.
   */
  public AppsCustomizePagedView.ContentType AppsCustomizeTabHost_getContentTypeForTabTag(String tag)
  {
    if (!isQuickDrawer()) {
      return null;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.getContentTypeForTabTag(tag);
  }
  
  public String AppsCustomizeTabHost_getTabTagForContentType(AppsCustomizePagedView.ContentType contentType)
  {
    if (!isQuickDrawer()) {
      return null;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.getTabTagForContentType(contentType);
  }
  
  public void AppsCustomizeTabHost_refreshMenuButton()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.refreshMenuButton();
  }
  
  public void AppsCustomizeTabHost_hideContent()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.hideContent();
  }
  
  public void AppsCustomizeTabHost_onTrimMemory()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.onTrimMemory();
  }
  
  public void AppsCustomizeTabHost_onWindowVisible()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.onWindowVisible();
  }
  
  public void AppsCustomizeTabHost_reset()
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.reset();
  }
  
  public void AppsCustomizeTabHost_setContentTypeImmediate(AppsCustomizePagedView.ContentType contentType, long time)
  {
    if (!isQuickDrawer()) {
      return;
    }
    ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost.setContentTypeImmediate(contentType, time);
  }
  
  // Called at the end of onCreate.
  public final void initMenu() {}
  
  /**
   * Animates the content's horizontal scroll from its current offset back to 0 over 600 ms. It
   * does nothing outside quick drawer mode or when the panel already sits at 0.
   */
  public void closeSlideMenu()
  {
    if (!isQuickDrawer()) {
      return;
    }
    if (this.mFragment != null)
    {
      boolean isQuickDrawerFragment = this.mFragment instanceof QuickDrawerFragment;
      // A nonzero scrollX means the panel is partly or fully open; at 0 there is nothing to
      // animate.
      if ((isQuickDrawerFragment) && (getSlidingMenu().mContent.getScrollX() != 0))
      {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd. Otherwise
        // the old animation's end listener would snap the content to 0 while the new animation
        // starts.
        if (this.mAnimator != null)
        {
          this.mAnimator.setDuration(0L);
          this.mAnimator.removeAllListeners();
          this.mAnimator.cancel();
          this.mAnimator = null;
        }
        // Animates the raw scroll value, for example from 300 down to 0, starting wherever the
        // content currently is.
        this.mAnimator = ValueAnimator.ofFloat(getSlidingMenu().mContent.getScrollX(), 0.0F).setDuration(600L);
        this.mAnimator.setInterpolator(new TimeInterpolator()
        {
          @Override
          public float getInterpolation(float input)
          {
            // Quintic ease-out, 1 + (t - 1)^5. For t = 0 it gives 0, for t = 0.5 it gives 1 -
            // 0.03125 = 0.96875, and for t = 1 it gives 1. So almost all of the movement happens
            // early.
            return 1.0F + (input - 1.0F) * ((input - 1.0F) * ((input - 1.0F) * ((input - 1.0F) * (input - 1.0F))));
          }
        });
        this.mAnimator.addListener(new AnimatorListenerAdapter()
        {
          @Override
          public void onAnimationEnd(Animator animator)
          {
            // Forces the final position to exactly 0, including when this animation is cancelled,
            // since cancel also reaches onAnimationEnd.
            BaseActivity.this.getSlidingMenu().mContent.scrollTo(0, 0);
          }
          
          @Override
          public void onAnimationStart(Animator animator) {}
        });
        this.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
          @Override
          public void onAnimationUpdate(ValueAnimator animator)
          {
            // intValue truncates toward zero, so 123.9 scrolls to 123; the end listener makes the
            // final step exact.
            int scrollX = ((Float)animator.getAnimatedValue()).intValue();
            BaseActivity.this.getSlidingMenu().mContent.scrollTo(scrollX, 0);
          }
        });
        this.mAnimator.setStartDelay(0L);
        this.mAnimator.start();
      }
    }
  }
  
  /**
   * Returns null outside quick drawer mode; otherwise returns the fragment's paged view directly.
   */
  public AppsCustomizePagedView getQuickAppsCustomizeContent()
  {
    if (!isQuickDrawer()) {
      return null;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeContent;
  }
  
  /**
   * Returns null outside quick drawer mode; otherwise returns the fragment's tab host directly.
   */
  public AppsCustomizeTabHost getQuickAppsCustomizeTabHost()
  {
    if (!isQuickDrawer()) {
      return null;
    }
    return ((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost;
  }
  
  /**
   * Only acts in quick drawer mode; the button change is done by the sliding menu.
   */
  public void hideQuickDrawerButton()
  {
    if (!isQuickDrawer()) {
      return;
    }
    getSlidingMenu().hideQuickDrawerButton();
  }
  
  /**
   * Reports the panel open for any nonzero scroll, including partway through a close animation.
   */
  public boolean isOpenSlideMenu()
  {
    boolean open = false;
    if (!isQuickDrawer()) {
      return open;
    }
    if ((this.mFragment != null) && ((this.mFragment instanceof QuickDrawerFragment)) && (getSlidingMenu().mContent.getScrollX() != 0)) {
      open = true;
    }
    return open;
  }
  
  /**
   * True only when two things hold. The preference must match index 3 of the values array, and the
   * fragment must be a QuickDrawerFragment whose tab host is set, which happens in its
   * onCreateView. Until that view exists this returns false, so all forwarders are no-ops.
   */
  public boolean isQuickDrawer()
  {
    boolean quickDrawer = false;
    if (!TextUtils.equals(SharePrefSetting.getDrawerSlideOrientation(this), getResources().getStringArray(R.array.pref_drawer_slide_orientation_values)[3])) {
      return quickDrawer;
    }
    if ((this.mFragment != null) && ((this.mFragment instanceof QuickDrawerFragment)) && (((QuickDrawerFragment)this.mFragment).mAppsCustomizeTabHost != null)) {
      quickDrawer = true;
    }
    return quickDrawer;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 51 carries the chosen favourite apps as a string extra. The string is saved to
    // preferences, then the side bar fragment is told to refresh. If the save, the cast or the
    // refresh throws, the exception is printed and handling continues.
    if ((requestCode == 51) && (data != null))
    {
      String apps = data.getStringExtra("intent_key_apps");
      try
      {
        SharePrefSetting.setSideBarFavoriteAppPkg(this, apps);
        ((SlidingMenuFragment)this.mFragment).mRefresher.refresh();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    // Runs for every request code, after the favourite-apps handling.
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  @SuppressLint("NewApi")
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(this.titleResId);
    // Two preferences select the layout. Quick drawer mode takes priority, and the side bar flag
    // only matters outside it.
    boolean sideBarEnabled = SharePrefSetting.isSideBarEnabled(this);
    // The same preference test as the first half of isQuickDrawer, without the fragment check,
    // because no fragment exists yet.
    boolean quickDrawer = TextUtils.equals(SharePrefSetting.getDrawerSlideOrientation(this), getResources().getStringArray(R.array.pref_drawer_slide_orientation_values)[3]);
    if (quickDrawer)
    {
      // Inflated with a null parent, so it has no layout params of its own until
      // setBehindContentView attaches it.
      View behindView = getLayoutInflater().inflate(R.layout.sliding_bar_menu_frame_quick, null);
      setBehindContentView(behindView);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // Set after setBehindContentView so the layout params are present; the width is 300 pixels.
      behindView.getLayoutParams().width = 300;
      this.mFragment = new QuickDrawerFragment();
      // The behind layout must contain R.id.menu_frame for the replace to find its container.
      transaction.replace(R.id.menu_frame, this.mFragment);
      transaction.commit();
    }
    else
    {
      setBehindContentView(getLayoutInflater().inflate(R.layout.sliding_bar_menu_frame, null));
      // With the side bar disabled outside quick drawer mode, no fragment is added and mFragment
      // stays null.
      if (sideBarEnabled)
      {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        this.mFragment = new SlidingMenuFragment();
        transaction.replace(R.id.menu_frame, this.mFragment);
        transaction.commit();
      }
    }
    SlidingMenu slidingMenu = getSlidingMenu();
    // When no panel is in use, the behind range spans the full display width and touch mode 2 is
    // used.
    if ((!sideBarEnabled) && (!quickDrawer))
    {
      Point point = new Point();
      Display display = getWindowManager().getDefaultDisplay();
      try
      {
        // getRealSize does not exist on older platforms, where the call throws an Error. That
        // Error is caught so getSize is used instead, which explains the NewApi suppression.
        display.getRealSize(point);
      }
      catch (Error e)
      {
        display.getSize(point);
      }
      DisplayMetrics displayMetrics = new DisplayMetrics();
      display.getMetrics(displayMetrics);
      slidingMenu.setBehindRange(0, point.x);
      slidingMenu.setTouchMode(2);
    }
    else
    {
      // When a panel is in use, the menu state is cleared, touch mode is 0 and the behind margin
      // comes from the sidebar_margin_size dimension.
      slidingMenu.clearMenuState();
      int margin = getResources().getDimensionPixelSize(R.dimen.sidebar_margin_size);
      slidingMenu.setTouchMode(0);
      slidingMenu.setBehindMargin(margin);
      // The custom colour is applied only outside quick drawer mode; the quick drawer frame keeps
      // its own background.
      int backgroundColor = SharePrefSetting.getSideBarBackgroundColor(this);
      // 0xFFAAAAAA keeps the frame's own background
      if ((backgroundColor != -5592406) && (!quickDrawer)) {
        ((FrameLayout)findViewById(R.id.menu_frame)).setBackgroundColor(backgroundColor);
      }
    }
    // Fade degree 1.0 is the full fade while the panel slides.
    slidingMenu.setFadeDegree(1.0F);
    // The SlideRefresh open listener is attached in every mode, including when mFragment is null.
    slidingMenu.setOnOpenListener(new SlideRefresh(this));
    initMenu();
  }
  
  /**
   * Opens only from the fully closed position (scroll 0); a partly open panel is left as it is.
   */
  public void openSlideMenu()
  {
    if (!isQuickDrawer()) {
      return;
    }
    if ((this.mFragment != null) && ((this.mFragment instanceof QuickDrawerFragment)) && (getSlidingMenu().mContent.getScrollX() == 0)) {
      getSlidingMenu().mContent.openView();
    }
  }
  
  /**
   * Only acts in quick drawer mode, the same as hideQuickDrawerButton.
   */
  public void showQuickDrawerButton()
  {
    if (!isQuickDrawer()) {
      return;
    }
    getSlidingMenu().showQuickDrawerButton();
  }
}
