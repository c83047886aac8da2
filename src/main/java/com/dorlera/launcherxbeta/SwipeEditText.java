/*
 * An EditText that tells its Swipe owner that name editing ended when Back is pressed while the
 * input method is showing. setSwipe must be called first, because onKeyPreIme uses mSwipe without
 * a null check.
 */
package com.dorlera.launcherxbeta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class SwipeEditText extends EditText {

    public SwipeEditText(Context context) {
        super(context);
    }

    public SwipeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Swipe mSwipe;

    public void setSwipe(Swipe swipe) {
        mSwipe = swipe;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the key-down and the key-up of Back reach here, so doneEditingSwipeName(true) can
        // run twice per press; the event is still passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.mSwipe.doneEditingSwipeName(true);
        }

        return super.onKeyPreIme(keyCode, event);
    }
}
