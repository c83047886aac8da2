/*
 * Declares the hooks a host can forward to a pluggable implementation: lifecycle events (create,
 * start, resume, pause, stop and destroy, plus pre- and post- variants), click and drag events,
 * search and voice entry points, and boolean queries that switch features such as an overlay,
 * sidebar, intro screen or first-run activity on or off. The interface holds no state and fixes no
 * call order itself; any ordering comes from whoever invokes it.
 */
package com.dorlera.launcherxbeta;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public interface LauncherCallbacks {
    void bindAllApplications(ArrayList<AppInfo> apps);

    boolean forceDisableVoiceButtonProxy();

    Intent getFirstRunActivity();

    View getIntroScreen();

    View getQsbBar();

    ComponentName getWallpaperPickerComponent();

    boolean hasCustomContentToLeft();

    boolean hasDismissableIntroScreen();

    boolean hasFirstRunActivity();

    boolean hasLauncherOverlay();

    boolean hasLauncherSettings();

    boolean hasSidebar();

    boolean isLauncherPreinstalled();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onClickAddWidgetButton(View view);

    void onClickAllAppsButton(View view);

    void onClickAppShortcut(View view);

    void onClickFolderIcon(View view);

    void onClickLauncherSettingsButton(View view);

    void onClickPagedViewIcon(View view);

    void onClickWallpaperPicker(View view);

    void onCreate(Bundle bundle);

    void onDestroy();

    void onDragStarted(View view);

    void onHomeIntent();

    void onInteractionBegin();

    void onInteractionEnd();

    void onNewIntent(Intent intent);

    void onPageSwitch(View newPage, int newPageIndex);

    void onPause();

    void onPostCreate(Bundle bundle);

    boolean onPrepareOptionsMenu(Menu menu);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onStart();

    void onStop();

    boolean overrideWallpaperDimensions();

    void populateCustomContentContainer();

    boolean providesSearch();

    boolean shouldMoveToDefaultScreenOnHomeIntent();

    boolean startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, Rect sourceBounds);

    void startVoice();

    void finishBindingItems(boolean upgrade);

    boolean handleBackPressed();

    void onLauncherProviderChange();

    /**
     * Receives the container view and a callback object and returns a Launcher.LauncherOverlay, so
     * both sides exchange handles in a single call.
     */
    Launcher.LauncherOverlay setLauncherOverlayView(InsettableFrameLayout insettableFrameLayout, Launcher.LauncherOverlayCallbacks launcherOverlayCallbacks);

    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Takes the same arguments as the platform Activity.dump, so it can be forwarded from there.
     */
    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    void onWorkspaceLockedChanged();

    void preOnCreate();

    void preOnResume();
}
