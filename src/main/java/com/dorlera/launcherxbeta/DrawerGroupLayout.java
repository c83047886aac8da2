/*
 * Keeps a drawer's tab strip in step with a paged swipe and paints the moving tab indicator.
 * setOrientation finds the scroll wrapper and tab row inside the container and picks the axis.
 * setCurrentTabPos stores the page index and offset, scrolls the strip toward the indicator's
 * center, invalidates the container and starts or schedules the SMALL-style fades. drawTabCircle
 * then reads the same index, offset, axis, alpha and views to paint a bar blended between two
 * neighboring tabs, with shapes and colors that depend on mTabStyle. cancelAnimator and
 * setTabAlphaAnimation share mRunnable and the two animators, so a fade-in stops a pending or
 * running fade-out and the reverse.
 */
package com.dorlera.launcherxbeta;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Tracks the drawer's current tab and swipe offset, draws the moving tab indicator onto the tab
 * strip's canvas, and for the SMALL style fades the strip in and out. setOrientation must run
 * before setCurrentTabPos or drawTabCircle, because both use mTabsView and mView.
 */
public final class DrawerGroupLayout implements View.OnClickListener, DrawerGroupInterface {
    /**
     * Single-method callback type whose implementer supplies a DrawerGroupLayout through
     * onDrawerGroup.
     */
    public interface IDrawerGroupListener {
        DrawerGroupLayout onDrawerGroup();
    }
    /**
     * Alpha from 0 to 255 that is reapplied to mPaint before every indicator rectangle; it starts
     * at 255 and only setTabAlpha changes it.
     */
    public int mAlpha;
    /**
     * One-slot color array for mColorStateList1; drawTabCircle writes a gray into slot 0 before it
     * hands mColorStateList1 to the outgoing tab's text.
     */
    private int[] mColor1;
    /**
     * Identity matters: drawTabCircle compares a tab's text colors to this list and to
     * mColorStateList to find tabs it recolored earlier.
     */
    private ColorStateList mColorStateList1;
    private ColorStateList mColorStateList;
    /**
     * Shapes the swipe fraction before it spreads the colored range around the target tab, so the
     * range grows slowly at first and faster near the end.
     */
    private AccelerateInterpolator mInterpolator;
    /**
     * When true, the COLORBLOCK style also recolors tab text so it stays readable on light blocks.
     */
    public boolean mIsLightColor = false;
    /**
     * Scratch array of three floats reused for each HSV conversion in drawTabCircle.
     */
    private float[] hsvBuffer;
    /**
     * Index passed to the last setCurrentTabPos call; it starts at 0.
     */
    private int mCurrentTab;
    /**
     * Optional per-tab colors indexed by tab position; when null, getColor uses its own fallback
     * table.
     */
    public int[] mColorArray;
    private final int mHeight1;
    private final int mHeight2;
    private final int mHeight3;
    private int mDarkTextColor;
    public int mLightTextColor;
    private int[] mColor;
    /**
     * One Paint reused for every rectangle; its color and alpha are set again before each
     * drawTabRect group.
     */
    public final Paint mPaint;
    /**
     * Swipe offset from the last setCurrentTabPos call; a negative value means the blend runs from
     * the previous tab toward the current one, with fraction 1 + offset.
     */
    private float tabOffset;
    /**
     * True until setOrientation runs, so both the draw code and the scroll code treat the strip as
     * vertical by default.
     */
    private boolean isQuick;
    public PagedView mPagedView;
    public AppsCustomizeTabHost.TabStyle mTabStyle;
    public View mBackView;
    public AppsCustomizeTabHost mTabView;
    /**
     * The tab row and its scroll wrapper; only setOrientation assigns them, and both are read
     * without null checks in several places.
     */
    private ViewGroup mTabsView;
    private View mView;
    /**
     * Fade animators for SMALL style. Each stays non-null after it finishes until the opposite
     * fade clears it, which is what keeps a repeat call from restarting the same fade.
     */
    private ObjectAnimator mFadeOutAnimator;
    /**
     * The strip's container: the view that is faded, invalidated, scrolled against and asked for
     * its Handler.
     */
    public final ViewGroup mTabContainer;
    private ObjectAnimator mFadeInAnimator;
    /**
     * Posted with a delay to start the fade-out; every path that wants the strip visible removes
     * it first.
     */
    private Runnable mRunnable;

    /**
     * Returns mColorArray[position] when the array is set, with no bounds check, so position must
     * be inside it. Otherwise positions 0 to 4 get fixed colors and any other position gets -1.
     */
    private int getColor(int position) {
        int color = -1;
        if (this.mColorArray != null) {
            color = this.mColorArray[position];
        } else {
            switch (position) {
                case 0:
                    color = -16750900;
                    break;
                case 1:
                    color = -30720;
                    break;
                case 2:
                    color = -10053376;
                    break;
                case 3:
                    color = -6736948;
                    break;
                case 4:
                    color = -3407872;
                    break;
            }
        }
        return color;
    }

    // Coordinates are given along the tab axis first; vertical strips swap them.
    private void drawTabRect(Canvas canvas, float f, float f2, float f3, float f4, Paint paint) {
        // Example: drawTabRect(c, 10, 0, 50, 6, p) draws left 10, top 0, right 50, bottom 6 for a
        // horizontal strip, but left 0, top 10, right 6, bottom 50 when isQuick is set.
        if (this.isQuick) {
            canvas.drawRect(f2, f, f4, f3, paint);
        } else {
            canvas.drawRect(f, f2, f3, f4, paint);
        }
    }

    /**
     * Needs the container that holds the tab row; setOrientation must still run before the view
     * lookups are usable.
     */
    DrawerGroupLayout(ViewGroup viewGroup) {
        this.mDarkTextColor = -13421773;
        this.mLightTextColor = -1;
        this.mCurrentTab = 0;
        this.mAlpha = 255;
        this.isQuick = true;
        this.mPaint = new Paint();
        this.mColor1 = new int[1];
        this.mColor1[0] = this.mLightTextColor;
        this.mColor = new int[1];
        this.mColor[0] = this.mLightTextColor;
        // A single empty state set matches every view state, so each list gives one color for all
        // states of the tab text.
        this.mColorStateList1 = new ColorStateList(new int[][] { new int[0] }, this.mColor1);
        this.mColorStateList = new ColorStateList(new int[][] { new int[0] }, this.mColor);
        this.mColorArray = null;
        this.mInterpolator = new AccelerateInterpolator();
        this.hsvBuffer = new float[3];
        this.mTabStyle = AppsCustomizeTabHost.TabStyle.MATERIAL;
        this.mBackView = null;
        this.mTabView = null;
        this.mFadeOutAnimator = null;
        this.mFadeInAnimator = null;
        // Runs the immediate fade-out branch of setTabAlphaAnimation; it is only ever posted with
        // a delay by setTabAlphaAnimation.
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                setTabAlphaAnimation(0);
            }
        };
        this.mTabContainer = viewGroup;
        this.mHeight1 = LauncherApplication.convertByDensity(6);
        this.mHeight2 = LauncherApplication.convertByDensity(9);
        this.mHeight3 = LauncherApplication.convertByDensity(20);
    }

    /**
     * Only acts for the SMALL style. It drops any pending delayed fade-out and cancels a running
     * fade-out, then starts a 60 ms fade-in. mFadeInAnimator is only cleared by
     * setTabAlphaAnimation(0), so a second call before that starts no new fade-in.
     */
    public final void cancelAnimator() {
        if (this.mTabStyle == AppsCustomizeTabHost.TabStyle.SMALL) {
            Handler handler = this.mTabContainer.getHandler();
            if (handler != null) {
                // Removing the delayed fade-out first stops it from firing right after this
                // fade-in and hiding the strip again.
                handler.removeCallbacks(this.mRunnable);
            }
            if (this.mFadeOutAnimator != null) {
                this.mFadeOutAnimator.cancel();
                this.mFadeOutAnimator = null;
            }
            if (this.mFadeInAnimator == null) {
                this.mFadeInAnimator = ObjectAnimator.ofFloat(this.mTabContainer, "alpha",
                        new float[] { 0.0f, 1.0f });
                this.mFadeInAnimator.setDuration(60);
                this.mFadeInAnimator.start();
            }
        }
    }

    /**
     * isQuick means the tabs run along the vertical axis. A ScrollView wrapper always counts as
     * vertical. For a LinearLayout, its orientation decides. Anything else counts
     * as horizontal.
     */
    public final void setOrientation() {
        // findViewById returns null when the ids are absent, so this must run after the
        // container's children exist.
        this.mView = this.mTabContainer.findViewById(R.id.tab_scrollview);
        this.mTabsView = (ViewGroup) this.mTabContainer.findViewById(android.R.id.tabs);
        if (this.mView instanceof ScrollView) {
            this.isQuick = true;
        } else if (this.mTabsView instanceof LinearLayout) {
            this.isQuick = ((LinearLayout) this.mTabsView).getOrientation() == LinearLayout.VERTICAL;
        } else {
            this.isQuick = false;
        }
    }

    /**
     * f is a fraction where 1 is fully opaque. It is scaled to 0–255 and rounded half away from
     * zero; for example 0.5 gives 127.5 + 0.5, truncated to 128. The invalidate makes the next
     * draw use the new alpha.
     */
    public final void setTabAlpha(float f) {
        float f1 = 255.0f * f;
        float f2;
        if (f1 < 0.0f) {
            f2 = f1 - 0.5f;
        } else {
            f2 = f1 + 0.5f;
        }
        this.mAlpha = (int) f2;
        this.mPaint.setAlpha(this.mAlpha);
        this.mTabContainer.invalidate();
    }

    /**
     * Only acts for SMALL style. A duration of 0 starts the 200 ms fade-out at once and cancels
     * any fade-in. A positive duration posts mRunnable after that many milliseconds, replacing any
     * earlier post; with no Handler, because the container is detached, that request is dropped.
     */
    public final void setTabAlphaAnimation(int duration) {
        if (this.mTabStyle == AppsCustomizeTabHost.TabStyle.SMALL) {
            if (duration == 0) {
                Handler handler = this.mTabContainer.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(this.mRunnable);
                }
                if (this.mFadeInAnimator != null) {
                    this.mFadeInAnimator.cancel();
                    this.mFadeInAnimator = null;
                }
                if (this.mFadeOutAnimator == null) {
                    this.mFadeOutAnimator = ObjectAnimator.ofFloat(this.mTabContainer, "alpha",
                            new float[] { 1.0f, 0.0f });
                    this.mFadeOutAnimator.setDuration(200);
                    this.mFadeOutAnimator.start();
                }
                return;
            }
            Handler handler2 = this.mTabContainer.getHandler();
            if (handler2 != null) {
                // Removing before posting keeps at most one delayed fade-out queued, so each new
                // request restarts the wait.
                handler2.removeCallbacks(this.mRunnable);
                handler2.postDelayed(this.mRunnable, duration);
                return;
            }
        }
    }

    @Override
    public final void setCurrentTabPos(int position, float positionOffset) {
        // Repeating the same index and offset does nothing: no scroll, no redraw and no change to
        // the fade state.
        if (position != this.mCurrentTab || this.tabOffset != positionOffset) {
            int nextEnd;
            int indicatorStart;
            this.mCurrentTab = position;
            this.tabOffset = positionOffset;
            View tab = null;
            View tab2 = null;
            float fraction = 0.0f;
            int center = -1;
            // With no tab children, center stays -1, so the strip is not scrolled but is still
            // invalidated and the fade logic below still runs.
            if (this.mTabsView.getChildCount() > 0) {
                // Picks the pair being blended. For example, position 2 with offset -0.25 blends
                // tab 1 to tab 2 at fraction 0.75, and offset 0.25 blends tab 2 to tab 3 at 0.25.
                if (this.tabOffset < 0.0f) {
                    tab = this.mTabsView.getChildAt(this.mCurrentTab - 1);
                    tab2 = this.mTabsView.getChildAt(this.mCurrentTab);
                    fraction = 1.0f + this.tabOffset;
                } else {
                    tab = this.mTabsView.getChildAt(this.mCurrentTab);
                    tab2 = this.mTabsView.getChildAt(this.mCurrentTab + 1);
                    fraction = this.tabOffset;
                }
                if (tab != null || tab2 != null) {
                    boolean isQuickView = true;
                    int top;
                    int bottom;
                    // The first tab of the pair is missing, which happens when swiping before tab
                    // 0. Below 0.4 the strip centers on the last tab, above 0.6 on the first tab,
                    // and between them center stays -1 so it does not scroll; the method then
                    // returns early.
                    if (tab == null) {
                        if (isQuickView) {
                            if (fraction < 0.4f) {
                                View tab3 = this.mTabsView.getChildAt(this.mTabsView.getChildCount() - 1);
                                int start = this.isQuick ? tab3.getTop() : tab3.getLeft();
                                int end = this.isQuick ? tab3.getBottom() : tab3.getRight();
                                center = (start + end) / 2;
                            } else if (fraction > 0.6f) {
                                View tab4 = this.mTabsView.getChildAt(0);
                                int start = this.isQuick ? tab4.getTop() : tab4.getLeft();
                                int end = this.isQuick ? tab4.getBottom() : tab4.getRight();
                                center = (start + end) / 2;
                            }
                            if (!(center == -1 || this.mView == null)) {
                                View scrollView = this.mView;
                                // Scrolls so center lands mid-container; for example center 300 in
                                // a 400-wide horizontal strip gives scrollTo(100, 0).
                                int scrollPos = center
                                        - (this.isQuick ?
                                                this.mTabContainer.getHeight() : this.mTabContainer.getWidth()) / 2;
                                if (this.isQuick) {
                                    scrollView.scrollTo(0, scrollPos);
                                } else {
                                    scrollView.scrollTo(scrollPos, 0);
                                }
                            }
                            this.mTabContainer.invalidate();
                            // Any style other than SMALL, or a swipe still in motion, drops the
                            // queued fade-out. If the container is not fully opaque,
                            // cancelAnimator fades it back in, which only has an effect for SMALL.
                            // A SMALL strip that has come to rest at offset 0 instead schedules
                            // its fade-out after 1000 ms.
                            if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.SMALL || positionOffset != 0.0f) {
                                Handler handler = this.mTabContainer.getHandler();
                                if (handler != null) {
                                    handler.removeCallbacks(this.mRunnable);
                                }
                                if (this.mTabContainer.getAlpha() != 1.0f) {
                                    this.cancelAnimator();
                                    return;
                                }
                                return;
                            }
                            this.setTabAlphaAnimation(1000);
                            return;
                        }
                        bottom = this.mHeight3;
                        top = 0;
                    } else {
                        View tab5 = tab;
                        top = this.isQuick ? tab5.getTop() : tab5.getLeft();
                        View view9 = tab;
                        bottom = this.isQuick ? view9.getBottom() : view9.getRight();
                    }
                    int nextStart;
                    // The second tab is missing, which happens when swiping past the last tab. The
                    // same 0.4 and 0.6 thresholds pick the last or first tab to center on, and the
                    // method returns early.
                    if (tab2 == null) {
                        if (isQuickView) {
                            if (fraction < 0.4f) {
                                View tab3 = this.mTabsView.getChildAt(this.mTabsView.getChildCount() - 1);
                                int start = this.isQuick ? tab3.getTop() : tab3.getLeft();
                                int end = this.isQuick ? tab3.getBottom() : tab3.getRight();
                                center = (start + end) / 2;
                            } else if (fraction > 0.6f) {
                                View tab4 = this.mTabsView.getChildAt(0);
                                int start = this.isQuick ? tab4.getTop() : tab4.getLeft();
                                int end = this.isQuick ? tab4.getBottom() : tab4.getRight();
                                center = (start + end) / 2;
                            }
                            if (!(center == -1 || this.mView == null)) {
                                View scrollView = this.mView;
                                int scrollPos = center
                                        - (this.isQuick ?
                                                this.mTabContainer.getHeight() : this.mTabContainer.getWidth()) / 2;
                                if (this.isQuick) {
                                    scrollView.scrollTo(0, scrollPos);
                                } else {
                                    scrollView.scrollTo(scrollPos, 0);
                                }
                            }
                            this.mTabContainer.invalidate();
                            if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.SMALL || positionOffset != 0.0f) {
                                Handler handler = this.mTabContainer.getHandler();
                                if (handler != null) {
                                    handler.removeCallbacks(this.mRunnable);
                                }
                                if (this.mTabContainer.getAlpha() != 1.0f) {
                                    this.cancelAnimator();
                                    return;
                                }
                                return;
                            }
                            this.setTabAlphaAnimation(1000);
                            return;
                        }
                        nextEnd = this.isQuick ? tab.getBottom() : tab.getRight();
                        nextStart = nextEnd - this.mHeight3;
                    } else {
                        View tab6 = tab2;
                        nextStart = this.isQuick ? tab6.getTop() : tab6.getLeft();
                        View view10 = tab2;
                        nextEnd = this.isQuick ? view10.getBottom() : view10.getRight();
                    }
                    // Interpolates both edges and rounds half away from zero. For example, a tab
                    // spanning 0–100, a next tab spanning 100–200 and fraction 0.5 give start 50
                    // and end 150, so center becomes 100.
                    float f3 = ((float) top) * (1.0f - fraction) + ((float) nextStart) * fraction;
                    if (f3 < 0.0f) {
                        f3 -= 0.5f;
                    } else {
                        f3 += 0.5f;
                    }
                    indicatorStart = (int) f3;
                    f3 = ((float) bottom) * (1.0f - fraction) + ((float) nextEnd) * fraction;
                    if (f3 < 0.0f) {
                        f3 -= 0.5f;
                    } else {
                        f3 += 0.5f;
                    }
                    center = (((int) f3) + indicatorStart) / 2;
                }
            }
            // Scroll, redraw and fade follow the same rules as the early-return branches, now
            // using the blended center.
            if (!(center == -1 || this.mView == null)) {
                View scrollView = this.mView;
                int scrollPos = center
                        - (this.isQuick ?
                                this.mTabContainer.getHeight() : this.mTabContainer.getWidth()) / 2;
                if (this.isQuick) {
                    scrollView.scrollTo(0, scrollPos);
                } else {
                    scrollView.scrollTo(scrollPos, 0);
                }
            }
            this.mTabContainer.invalidate();
            if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.SMALL || positionOffset != 0.0f) {
                Handler handler = this.mTabContainer.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(this.mRunnable);
                }
                if (this.mTabContainer.getAlpha() != 1.0f) {
                    this.cancelAnimator();
                    return;
                }
                return;
            }
            this.setTabAlphaAnimation(1000);
        }
    }

    /**
     * Draws the indicator for the current position. mView and mTabsView must already be set by
     * setOrientation.
     */
    public final void drawTabCircle(Canvas canvas) {
        // QUICKDRAWER draws only a dot, centered on the current tab and sitting radius above its
        // bottom edge. The x position subtracts mView's horizontal scroll so the dot follows the
        // scrolled tab; other styles fall through to the bar code.
        if (this.mTabStyle == AppsCustomizeTabHost.TabStyle.QUICKDRAWER) {
            int measuredWidth = -this.mView.getScrollX();
            int radius = LauncherApplication.convertByDensity(4);
            Paint localPaint = new Paint();
            localPaint.setColor(-16711936);
            View tab = this.mTabsView.getChildAt(this.mCurrentTab);
            if (tab != null) {
                canvas.drawCircle(
                        (float) (tab.getLeft() + measuredWidth + tab.getWidth() / 2),
                        (float) (tab.getBottom() - radius), radius, localPaint);
                return;
            }
            return;
        }
        // Bar thickness is convertByDensity(3) for MATERIAL and mHeight1 for every other style.
        int indicatorHeight = this.mTabStyle == AppsCustomizeTabHost.TabStyle.MATERIAL
                ? LauncherApplication.convertByDensity(3) : this.mHeight1;
        // SMALL anchors the bar at the container's leading edge (0 to indicatorHeight); other
        // styles anchor it at the container's bottom, or its right edge when vertical.
        boolean hasBackgroundColor = (this.mTabStyle == AppsCustomizeTabHost.TabStyle.SMALL);
        int count = this.mTabsView.getChildCount();
        if (count > 0) {
            View tab;
            View tab2;
            float f;
            // Chooses the pair and fraction the same way as setCurrentTabPos, so drawing and
            // scrolling agree.
            if (this.tabOffset < 0.0f) {
                tab = this.mTabsView.getChildAt(this.mCurrentTab - 1);
                tab2 = this.mTabsView.getChildAt(this.mCurrentTab);
                f = 1.0f + this.tabOffset;
            } else {
                tab = this.mTabsView.getChildAt(this.mCurrentTab);
                tab2 = this.mTabsView.getChildAt(this.mCurrentTab + 1);
                f = this.tabOffset;
            }
            if (tab != null || tab2 != null) {
                boolean flag = true;
                // Tab bounds are in the tab row's coordinates; subtracting how far mView has
                // scrolled beyond the container's own scroll moves them into the canvas's
                // coordinates.
                int scrollDelta = this.isQuick ?
                        (this.mView.getScrollY() - this.mTabContainer.getScrollY())
                        : (this.mView.getScrollX() - this.mTabContainer.getScrollX());
                int tabStart;
                int tabEnd;
                // Without a previous tab, the start span is 0..0, so as the fraction grows the bar
                // stretches from the leading edge onto the next tab.
                if (tab == null) {
                    if (flag) {
                        tabEnd = 0;
                    } else {
                        tabEnd = this.mHeight3;
                    }
                    tabStart = 0;
                } else {
                    tabStart = (this.isQuick ? tab.getTop() : tab.getLeft()) - scrollDelta;
                    tabEnd = (this.isQuick ? tab.getBottom() : tab.getRight()) - scrollDelta;
                }
                int nextStart;
                int nextEnd;
                // Without a next tab, the target span collapses to the current tab's far edge. For
                // example, a tab at 300–400 with fraction 0.5 gives an indicator from 350 to 400,
                // shrinking as the swipe goes on.
                if (tab2 == null) {
                    nextEnd = (this.isQuick ? tab.getBottom() : tab.getRight()) - scrollDelta;
                    if (flag) {
                        nextStart = nextEnd;
                    } else {
                        nextStart = nextEnd - this.mHeight3;
                    }
                } else {
                    nextStart = (this.isQuick ? tab2.getTop() : tab2.getLeft()) - scrollDelta;
                    nextEnd = (this.isQuick ? tab2.getBottom() : tab2.getRight()) - scrollDelta;
                }
                int barBottom;
                if (hasBackgroundColor) {
                    barBottom = indicatorHeight;
                } else {
                    barBottom = this.isQuick ? this.mTabContainer.getRight() : this.mTabContainer.getBottom();
                }
                int startColor;
                int endColor;
                // Start and end colors follow the blended pair; at either end of the row the
                // missing neighbor reuses the other color, so the bar does not change hue there.
                if (this.tabOffset < 0.0f) {
                    endColor = getColor(this.mCurrentTab);
                    startColor = this.mCurrentTab > 0 ? getColor(this.mCurrentTab - 1) : endColor;
                } else {
                    startColor = getColor(this.mCurrentTab);
                    endColor = this.mCurrentTab + 1 < count ? getColor(this.mCurrentTab + 1) : startColor;
                }
                float progress = f;
                int barSize;
                // COLORBLOCK fills the container's whole cross-axis thickness; the other styles
                // use the thin bar height.
                if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                    barSize = indicatorHeight;
                } else {
                    barSize = this.isQuick ? this.mTabContainer.getWidth() : this.mTabContainer.getHeight();
                }
                int barTop = barBottom - barSize;
                if (tab2 == null) {
                    if (!flag) {
                        endColor = startColor;
                        if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                            float height = indicatorHeight * (1.0f - f) + this.mHeight2 * f;
                            float rounded;
                            if (height < 0.0f) {
                                rounded = height - 0.5f;
                            } else {
                                rounded = height + 0.5f;
                            }
                            barTop = barBottom - (int) rounded;
                        } else {
                            Color.colorToHSV(startColor, this.hsvBuffer);
                            this.hsvBuffer[2] = 1.2f * this.hsvBuffer[2];
                            startColor = Color.HSVToColor(this.hsvBuffer);
                            barTop = barBottom - (this.isQuick ?
                                    this.mTabContainer.getWidth() : this.mTabContainer.getHeight());
                            progress = 1.0f - progress;
                        }
                    }
                } else if (tab == null) {
                    // Swiping back from the first tab blends from the last tab's color, which
                    // matches the wrap segment drawn on the last tab further down.
                    if (flag) {
                        startColor = getColor(count - 1);
                    } else {
                        int size;
                        if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                            startColor = endColor;
                            float height = indicatorHeight * f + this.mHeight2 * (1.0f - f);
                            float rounded;
                            if (height < 0.0f) {
                                rounded = height - 0.5f;
                            } else {
                                rounded = height + 0.5f;
                            }
                            size = (int) rounded;
                        } else {
                            Color.colorToHSV(endColor, this.hsvBuffer);
                            this.hsvBuffer[2] = 1.2f * this.hsvBuffer[2];
                            startColor = Color.HSVToColor(this.hsvBuffer);
                            size = this.isQuick ? this.mTabContainer.getWidth() : this.mTabContainer.getHeight();
                        }
                        barTop = barBottom - size;
                    }
                }
                // Builds a colored range around the target tab's center that widens to cover the
                // whole strip. spread is the larger distance from center to either end of
                // maxLength. With the default AccelerateInterpolator the interpolated value is
                // progress squared: for maxLength 1000, center 250 and progress 0.5, the spread
                // 750 times 0.25 gives 62..438 after the floor and ceiling, clamped to the
                // container's span.
                int barLength = barBottom - barTop;
                float interpolated = this.mInterpolator.getInterpolation(progress);
                int groupLength = this.isQuick ? this.mTabContainer.getHeight() : this.mTabContainer.getWidth();
                int tabsLength = this.isQuick ? this.mTabsView.getHeight() : this.mTabsView.getWidth();
                int maxLength = Math.max(groupLength, tabsLength);
                int center = nextStart + (nextEnd - nextStart) / 2;
                int spread = Math.max(center, maxLength - center);
                int groupStart = this.isQuick ? this.mTabContainer.getTop() : this.mTabContainer.getLeft();
                float lowEdge = center - spread * interpolated;
                int lowFloor = (int) lowEdge;
                // A cast truncates toward zero, so a negative value needs one more step down to
                // act as a floor; for example -2.5 becomes -2 and then -3.
                if (lowEdge - lowFloor < 0.0f) {
                    lowFloor--;
                }
                int rangeStart = Math.max(groupStart, lowFloor);
                int groupEnd = (this.isQuick ? this.mTabContainer.getTop() : this.mTabContainer.getLeft()) + maxLength;
                float highEdge = center + spread * interpolated;
                int highCeil = (int) highEdge;
                // The mirror step rounds up any positive fractional part, for example 437.5 to
                // 438, so the range never clips a partial pixel.
                if (highEdge - highCeil > 0.0f) {
                    highCeil++;
                }
                int rangeEnd = Math.min(groupEnd, highCeil);
                // Thickness of a full-length baseline drawn under the indicator; SMALL and
                // MATERIAL get none.
                int lineHeight = LauncherApplication.convertByDensity(3);
                if (this.mTabStyle == AppsCustomizeTabHost.TabStyle.CLASSIC) {
                    lineHeight = LauncherApplication.convertByDensity(3);
                }
                if (this.mTabStyle == AppsCustomizeTabHost.TabStyle.SMALL
                        || this.mTabStyle == AppsCustomizeTabHost.TabStyle.MATERIAL) {
                    lineHeight = 0;
                }
                // The indicator's own position slides from the current tab's span to the target
                // span, rounded half away from zero as above.
                float startPos = tabStart * (1.0f - f) + nextStart * f;
                if (startPos < 0.0f) {
                    startPos -= 0.5f;
                } else {
                    startPos += 0.5f;
                }
                int indicatorStart = (int) startPos;
                float endPos = tabEnd * (1.0f - f) + nextEnd * f;
                if (endPos < 0.0f) {
                    endPos -= 0.5f;
                } else {
                    endPos += 0.5f;
                }
                int indicatorEnd = (int) endPos;
                if (!flag && tab2 == null) {
                    nextStart = tabStart;
                }
                this.mPaint.setColor(startColor);
                // Paint.setColor also replaces the alpha, so mAlpha has to be applied again after
                // each color change.
                this.mPaint.setAlpha(this.mAlpha);
                // Outside COLORBLOCK the indicator is split at rangeStart: the part before it
                // keeps startColor and the part after takes endColor, so the new color sweeps
                // across as the range widens.
                if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                    if (indicatorStart < rangeStart) {
                        drawTabRect(canvas, indicatorStart, barTop, Math.min(indicatorEnd, rangeStart), barBottom,
                                this.mPaint);
                    }
                } else {
                    drawTabRect(canvas, indicatorStart, barTop, indicatorEnd, barBottom, this.mPaint);
                }
                this.mPaint.setColor(endColor);
                this.mPaint.setAlpha(this.mAlpha);
                if (this.mTabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                    if (rangeStart < indicatorEnd) {
                        drawTabRect(canvas, Math.max(indicatorStart, rangeStart), barTop, indicatorEnd, barBottom,
                                this.mPaint);
                    }
                } else {
                    // COLORBLOCK paints the whole indicator in startColor, then overlays endColor
                    // on the target tab, clipped to the spread range and rising from barBottom by
                    // barLength times progress. For example, a full height of 48 at progress 0.25
                    // fills the bottom 12.
                    drawTabRect(canvas, Math.max(rangeStart, nextStart), barBottom - barLength * progress,
                            Math.min(rangeEnd, nextEnd), barBottom, this.mPaint);
                }
                // Baseline: the full length in startColor, then the spread range over it in
                // endColor.
                if (lineHeight > 0) {
                    this.mPaint.setColor(startColor);
                    this.mPaint.setAlpha(this.mAlpha);
                    float lineStart = this.isQuick ? this.mTabContainer.getTop() : this.mTabContainer.getLeft();
                    float lineTop = barBottom - lineHeight;
                    int lineOrigin = this.isQuick ? this.mTabContainer.getTop() : this.mTabContainer.getLeft();
                    drawTabRect(canvas, lineStart, lineTop, lineOrigin + maxLength, barBottom, this.mPaint);
                    this.mPaint.setColor(endColor);
                    this.mPaint.setAlpha(this.mAlpha);
                    drawTabRect(canvas, rangeStart, barBottom - lineHeight, rangeEnd, barBottom, this.mPaint);
                }
                if (flag) {
                    // When swiping back past the first tab, a matching segment also appears on the
                    // last tab. It runs from the blended position to the tab's end, clipped at
                    // mView's far edge, and is colored endColor up to rangeEnd and startColor
                    // beyond it.
                    if (tab == null) {
                        tab = this.mTabsView.getChildAt(this.mTabsView.getChildCount() - 1);
                        View lastTab = tab;
                        int scrollEnd = this.isQuick ? this.mView.getBottom() : this.mView.getRight();
                        int limit = scrollEnd;
                        int lastStart = this.isQuick ? lastTab.getTop() : lastTab.getLeft();
                        float wrapPos = (lastStart - scrollDelta) * (1.0f - f)
                                + ((this.isQuick ? lastTab.getBottom() : lastTab.getRight()) - scrollDelta) * f;
                        if (wrapPos < 0.0f) {
                            wrapPos -= 0.5f;
                        } else {
                            wrapPos += 0.5f;
                        }
                        int wrapStart = Math.min(scrollEnd, (int) wrapPos);
                        int lastEnd = this.isQuick ? lastTab.getBottom() : lastTab.getRight();
                        int wrapEnd = Math.min(limit, lastEnd - scrollDelta);
                        if (wrapEnd - wrapStart > 0) {
                            if (rangeEnd > wrapStart) {
                                this.mPaint.setColor(endColor);
                                this.mPaint.setAlpha(this.mAlpha);
                                drawTabRect(canvas, wrapStart, barTop, Math.min(rangeEnd, wrapEnd), barBottom,
                                        this.mPaint);
                                if (rangeEnd < wrapEnd) {
                                    this.mPaint.setColor(startColor);
                                    this.mPaint.setAlpha(this.mAlpha);
                                    drawTabRect(canvas, Math.max(wrapStart, rangeEnd), barTop, wrapEnd, barBottom,
                                            this.mPaint);
                                }
                            } else {
                                this.mPaint.setColor(startColor);
                                this.mPaint.setAlpha(this.mAlpha);
                                drawTabRect(canvas, wrapStart, barTop, wrapEnd, barBottom, this.mPaint);
                            }
                        }
                    } else if (tab2 == null) {
                        // When swiping past the last tab, a segment grows over the first tab from
                        // its start. It uses the paint as last set, which is endColor.
                        tab2 = this.mTabsView.getChildAt(0);
                        View firstTab = tab2;
                        int firstStart = (this.isQuick ? firstTab.getTop() : firstTab.getLeft()) - scrollDelta;
                        int firstEnd = (this.isQuick ? firstTab.getBottom() : firstTab.getRight()) - scrollDelta;
                        // For example, a first tab at 0–100 with no scroll and fraction 0.3 gives
                        // 0.3 * 100 + 0 * 0.7 = 30, so the segment spans 0..30.
                        float scaledEnd = f * firstEnd;
                        int firstOrigin = (this.isQuick ? firstTab.getTop() : firstTab.getLeft()) - scrollDelta;
                        float wrapPos = scaledEnd + firstOrigin * (1.0f - f);
                        if (wrapPos < 0.0f) {
                            wrapPos -= 0.5f;
                        } else {
                            wrapPos += 0.5f;
                        }
                        int wrapEnd = (int) wrapPos;
                        if (wrapEnd - firstStart > 0) {
                            drawTabRect(canvas, firstStart, barTop, wrapEnd, barBottom, this.mPaint);
                        }
                    }
                }
                // Recolors tab text on light blocks. fade stays 0 up to fraction 0.4 and then
                // rises linearly to 1 at fraction 1; for example 0.7 gives 0.5.
                if (this.mTabStyle == AppsCustomizeTabHost.TabStyle.COLORBLOCK && this.mIsLightColor) {
                    if (tab2 == null) {
                        startColor = endColor;
                    }
                    float fade;
                    if (f >= 0.4f) {
                        fade = (f - 0.4f) / 0.6f;
                    } else {
                        fade = 0.0f;
                    }
                    for (int index = 0; index < this.mTabsView.getChildCount(); index++) {
                        // Every child of the tab row must be an AccessibleTabView, or this cast
                        // throws.
                        AccessibleTabView tab5 = (AccessibleTabView) this.mTabsView.getChildAt(index);
                        if (tab5 == tab && isLight(startColor)) {
                            // The red channel of each text color is used as a gray level. The
                            // outgoing tab's text moves from the dark level toward the light one
                            // as fade rises.
                            float gray = Color.red(this.mLightTextColor) * fade
                                    + Color.red(this.mDarkTextColor) * (1.0f - fade);
                            if (gray < 0.0f) {
                                gray -= 0.5f;
                            } else {
                                gray += 0.5f;
                            }
                            int level = (int) gray;
                            this.mColor1[0] = Color.argb(255, level, level, level);
                            tab5.setTextColor(this.mColorStateList1);
                        } else if (tab5 == tab2 && isLight(endColor)) {
                            // The incoming tab gets the reverse blend, light toward dark, so its
                            // text ends dark on its light block.
                            float gray = Color.red(this.mLightTextColor) * (1.0f - fade)
                                    + Color.red(this.mDarkTextColor) * fade;
                            if (gray < 0.0f) {
                                gray -= 0.5f;
                            } else {
                                gray += 0.5f;
                            }
                            int level = (int) gray;
                            this.mColor[0] = Color.argb(255, level, level, level);
                            tab5.setTextColor(this.mColorStateList);
                        } else if (tab5.getTextColors() == this.mColorStateList1
                                || tab5.getTextColors() == this.mColorStateList) {
                            // Any tab still holding one of the blend lists from an earlier frame
                            // goes back to mLightTextColor.
                            tab5.setTextColor(this.mLightTextColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clicks are accepted and ignored; the listener interface is met with an empty body.
     */
    @Override
    public final void onClick(View view) {
    }

    /**
     * Weights red, green and blue by the common luma factors 0.299, 0.587 and 0.114, and reports
     * light when 1 minus luma/255 is below 0.35, which means luma above about 165.75. For example,
     * gray 200 gives 0.216 and counts as light, while gray 128 gives about 0.498 and does not.
     */
    public static boolean isLight(int color) {
        return 1.0f
                - (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color))
                        / 255.0f < 0.35f;
    }

    /**
     * Returns the index stored by the last setCurrentTabPos call, or 0 before any call.
     */
    @Override
    public int getCurrentTab() {
        return this.mCurrentTab;
    }
}
