package com.dorlera.launcher.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The served kyleduo switch, plus a switch-off for touch input and an animated setter.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {
    private boolean mTouchable = true;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * With false, touches pass through to the parent and never toggle the switch.
     */
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /**
     * Moves the thumb to the given state with the slide animation.
     */
    public void slideToChecked(boolean checked) {
        setChecked(checked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTouchable && super.onTouchEvent(event);
    }
}
