/*
 * A started service that places a narrow touch-catching overlay window on the right edge of the
 * screen and launches the home screen when a leftward fling lands on it. onCreate reads width,
 * height and position labels from the default shared preferences, then sizes and tints the view
 * and adds it through WindowManager; onDestroy removes it. Touches go to a GestureDetector unless
 * the bar-customise setting is on, in which case the bar only absorbs them.
 */
package com.dorlera.launcher.swipe;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;

public class TouchDetectService extends Service {

    static final String STOP_SERVICE = "";
    static final int RQS_STOP_SERVICE = 1;
    /**
     * Only onFling acts: a negative velocityX means a leftward fling, which starts the home intent
     * as a new task because a service has no activity task of its own.
     */
    GestureDetector mToucherGesture = new GestureDetector(
            new GestureDetector.OnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    if (velocityX < 0) {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                @SuppressLint("NewApi")
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    private ImageView mTouchDetector;
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While customising, touches are consumed but never reach the detector, so the bar
            // cannot trigger home.
            if (SharePrefSetting.getBarCustomiseSetting(TouchDetectService.this)) {
                return true;
            }
            mToucherGesture.onTouchEvent(event);
            // Returning true keeps this view receiving the rest of the gesture, which the detector
            // needs in order to see the fling when the finger lifts.
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String barWidth = sharedPref.getString("pref_desktop_bar_width", "Standard");
        String barHeight = sharedPref.getString("pref_desktop_bar_height", "50%");
        String barPosition = sharedPref.getString("pref_desktop_bar_position", "Center");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mTouchDetector = new ImageView(this);
        // Colors are ARGB: a translucent tint while customising, a darker translucent one when the
        // touch area is shown, and fully transparent otherwise.
        if (SharePrefSetting.getBarCustomiseSetting(this)) {
            mTouchDetector.setBackgroundColor(0x40FF0000);
        } else if (SharePrefSetting.getShowTouchListener(this)) {
            mTouchDetector.setBackgroundColor(0x80000000);
        } else {
            mTouchDetector.setBackgroundColor(0x00000000);
        }
        // Base width is one eighth of the screen width. At 1080px that is 135, giving Minimal 33,
        // Tiny 67, Small 101 and Large 202; an unknown label keeps 135.
        int width = dm.widthPixels / 8;
        int height = dm.heightPixels;
        if (barWidth.equals("Minimal")) {
            width = width / 4;
        } else if (barWidth.equals("Tiny")) {
            width = width / 2;
        } else if (barWidth.equals("Small")) {
            width = (int) (width * 0.75);
        } else if (barWidth.equals("Standard")) {
            width = width;
        } else if (barWidth.equals("Large")) {
            width = (int) (width * 1.5f);
        }
        // Integer percent of the full height, multiplied before dividing: at 1920px, "33%" gives
        // 633; an unknown label keeps the full height.
        if (barHeight.equals("15%")) {
            height = height * 15 / 100;
        } else if (barHeight.equals("20%")) {
            height = height * 20 / 100;
        } else if (barHeight.equals("33%")) {
            height = height * 33 / 100;
        } else if (barHeight.equals("50%")) {
            height = height * 50 / 100;
        } else if (barHeight.equals("66%")) {
            height = height * 66 / 100;
        } else if (barHeight.equals("75%")) {
            height = height * 75 / 100;
        } else if (barHeight.equals("100%")) {
            height = height;
        }
        mTouchDetector.setOnTouchListener(mViewTouchListener);
        // TYPE_PHONE makes an overlay that floats over other apps; FLAG_NOT_FOCUSABLE lets key
        // input go to the window below.
        mParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The bar is always right-aligned; any position other than Top or Center puts it at the
        // bottom.
        if (barPosition.equals("Top")) {
            mParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (barPosition.equals("Center")) {
            mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        mTouchDetector.setScaleType(ImageView.ScaleType.FIT_XY);
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mTouchDetector, mParams);
    }

    @Override
    public void onDestroy() {
        // Skips removal if onCreate never got as far as creating the view or the manager.
        if ((mWindowManager != null) && (mTouchDetector != null)) {
            mWindowManager.removeView(mTouchDetector);
        }
        super.onDestroy();
    }
}
