package com.dorlera.gunnerwidget.weather;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for the refresh button: half transparent while pressed. The touch is not
 * consumed, so the click listener still runs.
 */
final class Weather_img_touchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
