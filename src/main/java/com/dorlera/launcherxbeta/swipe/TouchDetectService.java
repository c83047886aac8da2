/*
 * Keeps a touch strip on the right screen edge over other windows while the service runs, and
 * reopens the launcher when the user flings leftward on it. onCreate reads preferences for the
 * strip's tint, width, height and vertical anchor, then adds the strip through the WindowManager;
 * onDestroy removes it. Touches reach mViewTouchListener, which feeds them to mToucherGesture
 * unless the custom-touch setting is on, and only the detector's onFling acts.
 */
package com.dorlera.launcherxbeta.swipe;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dorlera.launcherxbeta.Launcher10;
import com.dorlera.launcherxbeta.settings.HomeReset;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public class TouchDetectService extends Service {

    static final int RQS_STOP_SERVICE = 1;

    private WindowManager mWindowManager;
    private ImageView mTouchDetector;
    private LayoutParams mParams;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String set = PreferenceUtils.getDesktopCustomTouchWidth(TouchDetectService.this);
        String set2 = PreferenceUtils.getDesktopCustomTouchHeight(TouchDetectService.this);
        String set3 = PreferenceUtils.getDesktopCustomTouchPosition(TouchDetectService.this);
        Resources resources = getResources();
        DisplayMetrics dispMetrics = resources.getDisplayMetrics();
        mTouchDetector = new ImageView(this);
        // The custom-touch setting wins over the show-touch setting: 0x40FF0000 is red at about a
        // quarter opacity, Integer.MIN_VALUE is 0x80000000, black at half opacity, and 0 is fully
        // transparent but still takes touches.
        if (PreferenceUtils.getDesktopCustomTouchListener(this)) {
            this.mTouchDetector.setBackgroundColor(0x40FF0000);
        } else if (PreferenceUtils.getDesktopShowTouchListener(this)) {
            this.mTouchDetector.setBackgroundColor(Integer.MIN_VALUE);
        } else {
            this.mTouchDetector.setBackgroundColor(0x0);
        }
        int width = 0;
        int height = 0;
        // Sizes are read once here, so the strip keeps them after a rotation until the service is
        // created again.
        int WIDTH = dispMetrics.widthPixels / 8;
        int HEIGHT = dispMetrics.heightPixels;

        // On a 1080-pixel-wide screen the base is 135, so Minimal gives 33, Tiny 67, Small 101
        // (101.25 truncated) and Large 202 (202.5 truncated).
        if (set.equals("Minimal")) {
            width = WIDTH/4;
        } else if (set.equals("Tiny")) {
            width = WIDTH/2;
        } else if (set.equals("Small")) {
            width = (int) (WIDTH * 0.75);
        } else if (set.equals("Standard")) {
            width = WIDTH;
        } else if (set.equals("Large")) {
            width = (int) (WIDTH * 1.5F);
        } else {
            width = WIDTH;
        }
        // Multiplying before dividing keeps precision: with 1920 pixels, 33% is 63360 / 100 = 633,
        // while dividing first would give 19 * 33 = 627.
        if (set2.equals("15%")) {
            height = (HEIGHT * 15) / 100;
        } else if (set2.equals("20%")) {
            height = (HEIGHT * 20) / 100;
        } else if (set2.equals("33%")) {
            height = (HEIGHT * 33) / 100;
        } else if (set2.equals("50%")) {
            height = (HEIGHT * 50) / 100;
        } else if (set2.equals("66%")) {
            height = (HEIGHT * 66) / 100;
        } else if (set2.equals("75%")) {
            height = (HEIGHT * 75) / 100;
        } else if (set2.equals("100%")) {
            height = HEIGHT;
        } else {
            height = HEIGHT;
        }

        this.mTouchDetector.setOnTouchListener(mViewTouchListener);
        // Type 2002 is TYPE_PHONE. Flag 8 is FLAG_NOT_FOCUSABLE, so the strip never takes key
        // focus and touches outside it pass to windows behind. -3 is PixelFormat.TRANSLUCENT, so
        // the tint can be see-through.
        this.mParams = new LayoutParams(width, height, 2002, 8, -3);
        // Every anchor includes Gravity.RIGHT (5): 53 is TOP|RIGHT, 21 is CENTER_VERTICAL|RIGHT,
        // and 85, used for Bottom or any other value, is BOTTOM|RIGHT.
        if (set3.equals("Top")) {
            this.mParams.gravity = 53;
        } else if (set3.equals("Center")) {
            this.mParams.gravity = 21;
        } else {
            this.mParams.gravity = 85;
        }
        this.mTouchDetector.setScaleType(ScaleType.FIT_XY);
        this.mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.mWindowManager.addView(this.mTouchDetector, this.mParams);
    }

    @Override
    public void onDestroy() {
        // Both fields are set only if onCreate got that far, so removal is skipped after an early
        // failure.
        if (this.mWindowManager != null && this.mTouchDetector != null) {
            this.mWindowManager.removeView(this.mTouchDetector);
        }
        super.onDestroy();
    }

    GestureDetector mToucherGesture = new GestureDetector(
            new GestureDetector.OnGestureListener() {
                        public boolean onDown(MotionEvent e) {
                            return false;
                        }

                        public void onShowPress(MotionEvent e) {
                        }

                        @SuppressLint("NewApi")
                        public boolean onSingleTapUp(MotionEvent event) {
                            return true;
                        }

                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
                            return false;
                        }

                        public void onLongPress(MotionEvent e) {
                        }

                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY) {
                            // Negative velocityX means the finger moved left, away from the edge;
                            // other flings are ignored but still reported as handled.
                            if (velocityX < 0) {
                                ComponentName fakeCn = HomeReset.getComponentName(getPackageManager());
                                // If HomeReset names a component in this app's package, a generic
                                // HOME intent is sent; otherwise Launcher10 is started by class.
                                if (fakeCn != null  && fakeCn.getPackageName().equals("com.dorlera.launcherxbeta")) {
                                    Intent intent1 = new Intent("android.intent.action.MAIN");
                                    intent1.addCategory("android.intent.category.HOME");
                                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to
                                    // start an activity from a Service.
                                    intent1.setFlags(268435456);
                                    startActivity(intent1);
                                } else {
                                    Intent intent = new Intent(TouchDetectService.this, Launcher10.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                            return true;
                        }
            });

    private OnTouchListener mViewTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is consumed on both paths, so nothing under the strip receives it. With
            // custom-touch on, the detector is skipped and no fling can reopen the launcher.
            if (!PreferenceUtils.getDesktopCustomTouchListener(TouchDetectService.this)) {
                if (!mToucherGesture.onTouchEvent(event)) {
                    return true;
                }
            }
            return true;
        }
    };

    final static String STOP_SERVICE = "";

}
