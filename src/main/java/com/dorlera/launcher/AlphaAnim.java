/*
 * Animator listener that keeps a view's visibility in step with its alpha. It makes the view
 * visible when an animation starts. On every update and at the end, it hides the view once alpha
 * is near zero and shows it again once alpha rises.
 */
package com.dorlera.launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

final class AlphaAnim
  implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener
{
  View view;

  public AlphaAnim(View view)
  {
    this.view = view;
  }

  // Hides the view once it is fully transparent and shows it again when it is not
  public static void updateVisibility(View view)
  {
    // 8 is View.GONE and 4 is View.INVISIBLE; Workspace.shouldHideAsGone chooses which one hides
    // the view.
    int hiddenVisibility;
    if (Workspace.shouldHideAsGone())
      hiddenVisibility = 8;
    else
      hiddenVisibility = 4;
    // An alpha of exactly 0.01 matches neither branch, so the visibility is left unchanged.
    if ((view.getAlpha() < 0.01F) && (view.getVisibility() != hiddenVisibility))
      view.setVisibility(hiddenVisibility);
    else if ((view.getAlpha() > 0.01F) && (view.getVisibility() != 0))
      view.setVisibility(0);
  }

  @Override
  public final void onAnimationCancel(Animator animator)
  {
  }

  @Override
  public final void onAnimationEnd(Animator animator)
  {
    updateVisibility(this.view);
  }

  @Override
  public final void onAnimationRepeat(Animator animator)
  {
  }

  @Override
  public final void onAnimationStart(Animator animator)
  {
    // 0 is View.VISIBLE; setting it at the start lets a view hidden at alpha zero be seen while it
    // fades in.
    this.view.setVisibility(0);
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator)
  {
    updateVisibility(this.view);
  }
}
