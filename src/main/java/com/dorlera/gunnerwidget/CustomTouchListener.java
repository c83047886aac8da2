package com.dorlera.gunnerwidget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Press feedback for the pick images: darkened while pressed. The touch is not consumed, so the
 * image's click still fires.
 */
public class CustomTouchListener implements View.OnTouchListener {
    private static final int PRESSED_COLOR = Color.argb(0x60, 0, 0, 0);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view instanceof ImageView) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) view).setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ((ImageView) view).clearColorFilter();
                    break;
            }
        }
        return false;
    }
}
