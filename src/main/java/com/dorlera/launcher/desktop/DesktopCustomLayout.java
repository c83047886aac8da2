/*
 * A black full-screen layer, removed from the launcher's window manager on a double tap or after a
 * delay. It swallows every touch and feeds it to a double-tap detector. Whenever the system UI
 * visibility changes to anything other than 6, it re-applies the value 6 three seconds later. exit
 * undoes full-screen mode and removes the layer and both pending runnables.
 */
package com.dorlera.launcher.desktop;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorlera.launcher.Launcher;
import com.dorlera.launcher.util.GestureUtil;

public final class DesktopCustomLayout extends FrameLayout {

	private Handler handler = new Handler();

	private Launcher launcher;

	public DesktopCustomLayout(Context context) {
		super(context);
		if (context instanceof Launcher) {
			launcher = (Launcher) context;
		}

		this.setBackgroundColor(Color.BLACK);
		this.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public final void onSystemUiVisibilityChange(int v) {
				if (v != 6)
					postDelayed(hideSystemUiRunnable, 3000);
			}
		});
	}

	Runnable hideSystemUiRunnable = new Runnable() {

		@Override
		public void run() {
			launcher.getWindow().getDecorView().setSystemUiVisibility(6);
		}
	};

	Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			exit();
		}
	};

	private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			if (launcher != null && launcher.getWindowManager() != null) exit();
			return true;
		}
	});

	public final void exit() {
		if (Build.VERSION.SDK_INT >= 16) {
			try {
				GestureUtil.setFullScreen(launcher, false);
				launcher.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE);
				launcher.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} catch (Exception e) {
				// If restoring the window throws, the layer stays in place and its runnables stay
				// queued.
				return;
			}
		} else {
			GestureUtil.setFullScreen(launcher, false);
		}
		// The system UI runnable was posted through this view and the exit runnable through the
		// handler, so each is removed from the queue it was posted to.
		removeCallbacks(hideSystemUiRunnable);
		handler.removeCallbacks(hideRunnable);
		launcher.getWindowManager().removeView(this);
	}

	public final void scheduleHide() {
		// Exits after 15 seconds unless exit runs first and cancels this.
		handler.postDelayed(hideRunnable, 15000);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
