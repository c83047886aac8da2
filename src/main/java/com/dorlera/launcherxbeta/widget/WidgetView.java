/*
 * Shows a short-lived label, large, bold, white and centered, over a given rectangle of the drag
 * layer or of a supplied FrameLayout, then fades it out. Each add first calls removeWidgetView,
 * which cancels running fades and detaches both text views, so the title is never added while it
 * still has a parent. The title fades from full to zero alpha over 2 seconds after a 2-second
 * delay, and its end listener removes it from whichever parent holds it. The second text view has
 * the same look with a 1-second delay and a 1-second fade, and is removed from the drag layer when
 * its fade ends.
 */
package com.dorlera.launcherxbeta.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.DragLayer;
import com.dorlera.launcherxbeta.LauncherAnimUtils;

public final class WidgetView {
    private TextView mTitleView;
    private TextView mSubView;
    private DragLayer mDragLayer;
    private FrameLayout mView;
    private AnimatorSet mTitleAnim;
    private AnimatorSet mSubAnim;

    public WidgetView(Context context, DragLayer view) {
        mDragLayer = view;

        mTitleView = new TextView(context);
        // The size is in sp, since setTextSize(float) uses scaled pixels.
        mTitleView.setTextSize(64);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setTextColor(context.getResources().getColor(android.R.color.white));
        mTitleView.setFocusable(false);
        mTitleView.setGravity(Gravity.CENTER);

        mTitleAnim = LauncherAnimUtils.createAnimatorSet();
        ObjectAnimator mTitleAnimator = ObjectAnimator.ofFloat(mTitleView, "alpha", 1f, 0f);
        mTitleAnim.setStartDelay(2000);
        mTitleAnimator.setDuration(2000);
        mTitleAnim.play(mTitleAnimator);
        mTitleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on end and on cancel alike, so the title leaves its parent however the
                // fade stops.
                ViewGroup parent = (ViewGroup) mTitleView.getParent();
                if (parent != null) {
                    parent.removeView(mTitleView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mDragLayer.removeView(mTitleView);
            }
        });

        mSubView = new TextView(context);
        mSubView.setTextSize(64);
        mSubView.setTypeface(Typeface.DEFAULT_BOLD);
        mSubView.setTextColor(context.getResources().getColor(android.R.color.white));
        mSubView.setFocusable(false);
        mSubView.setGravity(Gravity.CENTER);
        mSubAnim = LauncherAnimUtils.createAnimatorSet();
        ObjectAnimator mSubAnimator = ObjectAnimator.ofFloat(mSubView, "alpha", 1f, 0f);
        mSubAnim.setStartDelay(1000);
        mSubAnimator.setDuration(1000);
        mSubAnim.play(mSubAnimator);
        mSubAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mDragLayer.removeView(mSubView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mDragLayer.removeView(mSubView);
            }
        });
    }

    public final void removeWidgetView() {
        if (mTitleAnim != null) {
            // Cancelling first lets the fade listeners run before the views are detached here; the
            // parent checks cover views those listeners already removed.
            mTitleAnim.cancel();
        }
        if (mTitleView != null) {
            ViewGroup parent = (ViewGroup) mTitleView.getParent();
            if (parent != null){
                parent.removeView(mTitleView);
            }
        }
        // Zero alpha keeps the view invisible until an add sets it back to 1.
        mTitleView.setAlpha(0f);
        if (mSubAnim != null) {
            mSubAnim.cancel();
        }
        if (mSubView != null) {
            ViewGroup parent = (ViewGroup) mSubView.getParent();
            if (parent != null){
                parent.removeView(mSubView);
            }
        }
        mSubView.setAlpha(0f);
    }

    public final void addWidgetView(int[] position, int width, int height, String title) {
        removeWidgetView();
        // A null position still clears any label on screen but shows nothing new.
        if (position != null) {
            mTitleView.setText(title);
            mDragLayer.addView(mTitleView);
            DragLayer.LayoutParams layoutParams = new DragLayer.LayoutParams(0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            // position[0] and position[1] give the label's left and top; its size is width by
            // height.
            layoutParams.x = position[0];
            layoutParams.y = position[1];
            layoutParams.customPosition = true;
            mTitleView.setLayoutParams(layoutParams);
            mTitleView.setAlpha(1f);
            mTitleAnim.start();
        }
    }

    public final void quickDrawerText(int[] position, int width, int height, String text, FrameLayout view) {
        mView = view;
        removeWidgetView();
        if (position != null) {
            mTitleView.setText(text);
            mView.addView(mTitleView);
            // DragLayer.LayoutParams is used as a FrameLayout.LayoutParams here, and margins
            // rather than x and y place the label inside the given FrameLayout.
            FrameLayout.LayoutParams layoutParams = new DragLayer.LayoutParams(0, 0);
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.leftMargin = position[0];
            layoutParams.topMargin = position[1];
            mTitleView.setLayoutParams(layoutParams);
            mTitleView.setAlpha(1f);
            // Restarting the fade gives each new label the full delay before it fades.
            mTitleAnim.start();
        }
    }
}
