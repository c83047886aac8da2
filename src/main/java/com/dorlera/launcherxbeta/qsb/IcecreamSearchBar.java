/*
 * Tints the search_button child of this layout with a highlight colour while the bar is pressed or
 * focused. Touch and focus listeners copy isPressed() and isFocused() into isTouch and isFocus.
 * They call refreshDrawableState only when a flag changes. drawableStateChanged then turns the
 * flags into a colour filter and passes the current state on to a StateListDrawable icon. A window
 * focus change clears both flags.
 */
package com.dorlera.launcherxbeta.qsb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcherxbeta.R;

public class IcecreamSearchBar extends LinearLayout {
    private int backColor = 0xFFFFFFFF;
    /**
     * Colour filter applied to the button while highlighted; setHighlightColor replaces it.
     */
    private int foreColor = 0xFF33B5E5;
    private boolean isFocus;
    private boolean isTouch;
    private ImageView mImageView;
    public IcecreamSearchBar(Context context) {
        this(context, null);
    }

    public IcecreamSearchBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    public IcecreamSearchBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Clears the will-not-draw flag that a LinearLayout sets by default, so the view takes
        // part in drawing.
        setWillNotDraw(false);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isPressed() != IcecreamSearchBar.this.isTouch) {
                    isTouch = isPressed();
                    refreshDrawableState();
                }
                // Returning false leaves the event to the normal touch handling, which is what
                // changes isPressed(); the setPressed override below keeps isTouch in step with
                // that change.
                return false;
            }
        });
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (isFocused() != IcecreamSearchBar.this.isFocus) {
                    isFocus = isFocused();
                    refreshDrawableState();
                }
            }
        });
    }
    
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // mImageView stays null until onFinishInflate finds the button, or for good if no child
        // has that id, so state changes before then do nothing.
        if (this.mImageView != null) {
            Drawable drawable = this.mImageView.getDrawable();
            if (this.isTouch || this.isFocus) {
                this.mImageView.setColorFilter(this.foreColor);
            } else {
                this.mImageView.setColorFilter(null);
            }
            // A state-list icon picks its own image from the state set, so it is handed this
            // layout's state and redrawn.
            if (drawable instanceof StateListDrawable) {
                StateListDrawable stateListDrawable = (StateListDrawable) drawable;
                stateListDrawable.setState(getDrawableState());
                stateListDrawable.invalidateSelf();
            }
        }
    }

    public void onFinishInflate() {
        this.mImageView = (ImageView) findViewById(R.id.search_button);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Goes through the override below, which also clears isTouch and refreshes.
        setPressed(false);
        this.isFocus = false;
        this.isTouch = false;
        refreshDrawableState();
    }

    /**
     * Has no visible effect until the next drawable-state refresh.
     */
    public void setHighlightColor(int color) {
        this.foreColor = color;
    }

    public void setPressed(boolean pressed) {
        // Every caller, the framework's touch handling included, also updates isTouch and
        // refreshes the tint.
        super.setPressed(pressed);
        this.isTouch = pressed;
        refreshDrawableState();
    }
}
