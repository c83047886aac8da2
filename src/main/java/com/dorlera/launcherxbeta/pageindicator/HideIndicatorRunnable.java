/*
 * Binds the weakly held hide callback to one PageIndicator, forwarding each run to
 * hideIndicatorAnimation(false).
 */
package com.dorlera.launcherxbeta.pageindicator;

import com.dorlera.launcherxbeta.PageIndicator;

public final class HideIndicatorRunnable extends BaseRunnable {
    private PageIndicator mIndicator;

    public HideIndicatorRunnable(PageIndicator indicator) {
        mIndicator = indicator;
    }

    public final void hideIndicatorAnim() {
        mIndicator.hideIndicatorAnimation(false);
    }
}
