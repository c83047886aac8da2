/*
 * Builds two large bold white text views and gives each an AnimatorSet that fades its alpha from 1
 * to 0, with a removal listener attached. showText and quickDrawerText both call resetViews first,
 * which cancels both sets and detaches both texts. They then place the first text, either in the
 * drag layer at an absolute x/y or in a given FrameLayout through margins, and start its fade. The
 * static accessors let the listener classes in this package reach the drag layer and texts. These
 * methods only reset the second text and its set; they never show it.
 */
package com.dorlera.launcher.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.animeffect.AnimEffectView;
import com.dorlera.launcher.DragLayer;
import com.dorlera.launcher.LauncherAnimUtils;

public final class WidgetView {
    private DragLayer dragLayer;
    private TextView firstText;
    private AnimatorSet firstAnimSet;
    private TextView secondText;
    private AnimatorSet secondAnimSet;

    public WidgetView(Context context, DragLayer dragLayer) {
        this.dragLayer = dragLayer;
        this.firstText = new TextView(context);
        this.firstText.setTextSize(64.0f);
        this.firstText.setTypeface(Typeface.DEFAULT_BOLD);
        this.firstText.setTextColor(context.getResources().getColor(android.R.color.white));
        this.firstText.setFocusable(false);
        this.firstText.setGravity(17);
        this.firstAnimSet = LauncherAnimUtils.createAnimatorSet();
        // The first text stays fully opaque for the 2000 ms start delay and then fades over 2000
        // ms, so it is gone about 4 s after start. The listener takes it off its parent on end, or
        // off the drag layer on cancel.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.firstText, "alpha", 1.0f, 0.0f);
        this.firstAnimSet.setStartDelay(2000);
        anim.setDuration(2000);
        this.firstAnimSet.play(anim);
        this.firstAnimSet.addListener(new WidgetRemoveFirstTextAnim(this));
        this.secondText = new TextView(context);
        this.secondText.setTextSize(64.0f);
        this.secondText.setTypeface(Typeface.DEFAULT_BOLD);
        this.secondText.setTextColor(context.getResources().getColor(android.R.color.white));
        this.secondText.setFocusable(false);
        this.secondText.setGravity(17);
        this.secondAnimSet = LauncherAnimUtils.createAnimatorSet();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this.secondText, "alpha", 1.0f, 0.0f);
        // The second fade is half as long: 1000 ms delay plus 1000 ms fade, about 2 s in all.
        this.secondAnimSet.setStartDelay(1000);
        anim2.setDuration(1000);
        this.secondAnimSet.play(anim2);
        this.secondAnimSet.addListener(new WidgetRemoveAnim(this));
    }

    // Accessors used by the fade-out listeners to remove the texts when done.
    static DragLayer getDragLayer(WidgetView view) {
        return view.dragLayer;
    }

    static TextView getFirstText(WidgetView view) {
        return view.firstText;
    }

    static TextView getSecondText(WidgetView view) {
        return view.secondText;
    }

    /**
     * Cancels each set before detaching its text, so a fade still running cannot keep animating a
     * view that is being reused. The parent check also covers a text left attached to a parent
     * while its set was not running.
     */
    public final void resetViews() {
        if (this.firstAnimSet != null) {
            this.firstAnimSet.cancel();
        }
        if (this.firstText != null) {
            ViewGroup parent = (ViewGroup) this.firstText.getParent();
            if (parent != null) {
                parent.removeView(this.firstText);
            }
        }
        AnimEffectView.alphaAnimView(this.firstText, 0.0f);
        if (this.secondAnimSet != null) {
            this.secondAnimSet.cancel();
        }
        if (this.secondText != null) {
            ViewGroup parent2 = (ViewGroup) this.secondText.getParent();
            if (parent2 != null) {
                parent2.removeView(this.secondText);
            }
        }
        AnimEffectView.alphaAnimView(this.secondText, 0.0f);
    }

    public final void showText(int[] position, int width, int height, String text) {
        // The reset must come first: adding firstText while it still has a parent would make
        // addView throw IllegalStateException.
        resetViews();
        // With a null position, only the reset happens and nothing is shown.
        if (position != null) {
            this.firstText.setText(text);
            this.dragLayer.addView(this.firstText);
            // The size arguments replace the zero width and height. For example, position {120,
            // 300} with 200×80 sets x=120 and y=300 for a 200×80 text, and customPosition is set
            // alongside them.
            DragLayer.LayoutParams params = new DragLayer.LayoutParams(0, 0);
            params.width = width;
            params.height = height;
            params.x = position[0];
            params.y = position[1];
            params.customPosition = true;
            this.firstText.setLayoutParams(params);
            AnimEffectView.alphaAnimView(this.firstText, 1.0f);
            this.firstAnimSet.start();
        }
    }

    /**
     * Holds the last FrameLayout passed to quickDrawerText; it is written only there.
     */
    private FrameLayout mView;

    public final void quickDrawerText(int[] position, int width, int height, String text, FrameLayout mView) {
        this.mView = mView;
        resetViews();
        if (position != null) {
            this.firstText.setText(text);
            this.mView.addView(this.firstText);
            // This assignment compiles only because DragLayer.LayoutParams is a
            // FrameLayout.LayoutParams. Here the position goes into leftMargin and topMargin
            // rather than x and y.
            FrameLayout.LayoutParams params = new DragLayer.LayoutParams(0, 0);
            params.width = width;
            params.height = height;
            params.leftMargin = position[0];
            params.topMargin = position[1];
            this.firstText.setLayoutParams(params);
            AnimEffectView.alphaAnimView(this.firstText, 1.0f);
            this.firstAnimSet.start();
        }
    }
}
