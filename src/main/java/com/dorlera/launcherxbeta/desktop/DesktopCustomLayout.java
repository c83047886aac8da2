/*
 * Manages a full-screen overlay added to the launcher's window manager. After any system UI
 * visibility change other than 6, the listener re-applies the hide-navigation and fullscreen flags
 * three seconds later. show() takes the overlay down. It runs on a double tap, or fifteen seconds
 * after hide() through hideRunnable, and it cancels both pending runnables before removing the
 * view.
 */
package com.dorlera.launcherxbeta.desktop;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.utils.GestureUtil;

/***
 *
 * Black full-screen overlay that hides the system bars and removes itself
 * on double tap or after a delay.
 *
 */
public final class DesktopCustomLayout extends FrameLayout {

    private Launcher mLauncher;
    private GestureDetector mGestureDetector;
    private Handler mHandler = new Handler();

    public DesktopCustomLayout(Context context) {
        super(context);
        // A double tap removes the overlay only when a Launcher context and its window manager are
        // present. The tap is consumed either way.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            public final boolean onDoubleTap(MotionEvent e) {
                if (DesktopCustomLayout.this.mLauncher != null
                        && DesktopCustomLayout.this.mLauncher.getWindowManager() != null) {
                    show();
                }
                return true;
            }
        });
        if (context instanceof Launcher) {
            this.mLauncher = (Launcher) context;
        }
        setBackgroundColor(0xff000000);
        setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public final void onSystemUiVisibilityChange(int visibility) {
                if (visibility != 6) {
                    postDelayed(showRunnable, 3000);
                }
            }
        });
    }

    public final void show() {
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                GestureUtil.changeWindowVisibility(this.mLauncher, false);
                this.mLauncher.getWindow().getDecorView().setSystemUiVisibility(2048);
                this.mLauncher.getWindow().addFlags(134217728);
            } catch (Exception e) {
                return;
            }
        } else {
            GestureUtil.changeWindowVisibility(this.mLauncher, false);
        }
        // Pending callbacks are dropped before removal so that neither runnable acts on a detached
        // overlay. If the SDK 16+ window calls throw, show() returns before this point and the
        // overlay stays.
        removeCallbacks(showRunnable);
        mHandler.removeCallbacks(hideRunnable);
        this.mLauncher.getWindowManager().removeView(this);
    }

    public final void hide() {
        mHandler.postDelayed(hideRunnable, 15000);
    }

    /**
     * Intercepting every event keeps touches away from child views and sends all of them to
     * onTouchEvent and the double-tap detector.
     */
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        return this.mGestureDetector.onTouchEvent(event);
    }

    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            mLauncher.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    };

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            DesktopCustomLayout.this.show();
        }
    };
}
