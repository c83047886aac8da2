/*
 * Fragment for the quick drawer panel. It inflates the quick drawer layout, finds the tab host and
 * the paged apps view inside it, links the two, and sets the view up with the hosting Launcher and
 * its drag controller. If the Launcher already has app infos, they are bound at once together with
 * the sorted widgets and shortcuts, and the pages are synced. BaseActivity reads the two public
 * fields directly and treats a non-null tab host as proof that this view exists. The other
 * lifecycle overrides only call super.
 */
package com.dorlera.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.AppsCustomizePagedView;
import com.dorlera.launcherxbeta.AppsCustomizeTabHost;
import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;

public final class QuickDrawerFragment
  extends Fragment
{
  public AppsCustomizePagedView mAppsCustomizeContent;
  public AppsCustomizeTabHost mAppsCustomizeTabHost;
  
  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent; the fragment manager places the returned view in its container.
    View view = inflater.inflate(R.layout.quick_drawer_launcher, null);
    this.mAppsCustomizeTabHost = ((AppsCustomizeTabHost)view.findViewById(R.id.apps_customize_pane_quick_drawer));
    this.mAppsCustomizeContent = ((AppsCustomizePagedView)this.mAppsCustomizeTabHost.findViewById(R.id.apps_customize_pane_content));
    this.mAppsCustomizeContent.setAppsCustomizeTabHost(this.mAppsCustomizeTabHost);
    // The hosting activity must be a Launcher; the casts throw otherwise.
    this.mAppsCustomizeContent.setup((Launcher)getActivity(), ((Launcher)getActivity()).getDragController());
    // When the Launcher has no app infos yet, nothing is bound here.
    if (((Launcher)getActivity()).mAppInfos != null)
    {
      this.mAppsCustomizeContent.setApps(((Launcher)getActivity()).mAppInfos);
      this.mAppsCustomizeContent.onPackagesUpdated(LauncherModel.getSortedWidgetsAndShortcuts(getActivity()));
      this.mAppsCustomizeContent.syncPages();
    }
    return view;
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
}
