/*
 * Draws and animates a selection indicator under a row or column of tabs, and moves it along as a
 * paged view scrolls. onItemScrolled stores the current page and signed offset, scrolls the tab
 * strip so the interpolated indicator position stays centred, and requests a redraw. drawIndicator
 * then reads those same page, offset, orientation and style fields to paint blocks, a base line
 * and, in one style, per-tab text colours. findTabViews must run first, because both methods
 * dereference the views it looks up. In SMALL style the whole container fades in while scrolling
 * and fades out once a page settles, using two animators and one delayed runnable that the show
 * and hide paths share.
 */
package com.dorlera.launcher;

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

import com.dorlera.launcherxbeta.AccessibleTabView;
import com.dorlera.launcherxbeta.DrawerGroupInterface;
import com.dorlera.launcherxbeta.R;

public final class DrawerGroupLayout implements View.OnClickListener, DrawerGroupInterface {
    public PagedView pagedView;
    /**
     * Scrollable wrapper around the tabs; onItemScrolled scrolls it and drawIndicator reads its
     * scroll offset.
     */
    private View tabScrollView;
    public final ViewGroup container;
    /**
     * Parent of the tab views, whose children are addressed by page number.
     */
    private ViewGroup tabs;
    /**
     * When true and the style is COLORBLOCK, drawIndicator also recolours tab text as the block
     * passes over it.
     */
    public boolean adjustTextColors;
    /**
     * Signed position between pages from the last scroll callback: a negative value means moving
     * toward the previous page, otherwise toward the next.
     */
    private float pageOffset;
    private AccelerateInterpolator interpolator;
    private float[] hsvScratch;
    /**
     * Indicator alpha on a 0–255 scale, reapplied to paint after every colour change in
     * drawIndicator.
     */
    public int alpha;
    /**
     * Whether tabs run top to bottom; set by findTabViews and used everywhere to choose top/bottom
     * versus left/right edges.
     */
    private boolean vertical;
    /**
     * Page index from the last onItemScrolled call, used as the reference when looking up
     * neighbouring tabs.
     */
    private int currentPage;
    private int unselectedTextColor;
    public int selectedTextColor;
    /**
     * Cross-axis size of the indicator in every style except COLORBLOCK, and also its fixed bottom
     * edge in SMALL style.
     */
    private final int indicatorThickness;
    private final int blockSize;
    private final int edgeOffset;
    public final Paint paint;
    public AppsCustomizeTabHost.TabStyle tabStyle;
    public View mBackView;
    public AppsCustomizeTabHost mTabView;
    /**
     * Single-entry colour arrays passed to the two ColorStateLists below; drawIndicator rewrites
     * element 0 and then hands the matching list to a tab.
     */
    private int[] selectedStateColors;
    private int[] unselectedStateColors;
    /**
     * drawIndicator compares a tab's text colours to these two objects by identity to find tabs it
     * restyled in an earlier frame.
     */
    private ColorStateList selectedTextColors;
    private ColorStateList unselectedTextColors;
    /**
     * Optional per-position colours; when set, getTabColor indexes it directly, so it needs an
     * entry for every tab position that is drawn.
     */
    public int[] tabColors;
    /**
     * At most one of the two fade animators is held at a time, because each show or hide call
     * cancels and clears the other one.
     */
    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;
    /**
     * Posted through the container's Handler so that a delayed hide ends in an immediate fade-out.
     */
    private Runnable hideRunnable;

    DrawerGroupLayout(ViewGroup container) {
        this.adjustTextColors = false;
        this.interpolator = new AccelerateInterpolator();
        this.hsvScratch = new float[3];
        this.alpha = 255;
        this.vertical = true;
        this.currentPage = 0;
        this.unselectedTextColor = -13421773;
        this.selectedTextColor = -1;
        this.paint = new Paint();
        this.tabStyle = AppsCustomizeTabHost.TabStyle.COLORBLOCK;
        this.mBackView = null;
        this.mTabView = null;
        // Both arrays start with the selected colour; their entries are overwritten only while
        // dragging in COLORBLOCK style.
        this.selectedStateColors = new int[] { this.selectedTextColor };
        this.unselectedStateColors = new int[] { this.selectedTextColor };
        this.selectedTextColors = new ColorStateList(new int[][] { new int[0] }, this.selectedStateColors);
        this.unselectedTextColors = new ColorStateList(new int[][] { new int[0] }, this.unselectedStateColors);
        this.tabColors = null;
        this.fadeOutAnimator = null;
        this.fadeInAnimator = null;
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                DrawerGroupLayout.this.hideIndicator(0);
            }
        };
        this.container = container;
        // Pixel sizes are derived once through LauncherApplication.convertByDensity from the fixed
        // units 6, 9 and 20.
        this.indicatorThickness = LauncherApplication.convertByDensity(6);
        this.blockSize = LauncherApplication.convertByDensity(9);
        this.edgeOffset = LauncherApplication.convertByDensity(20);
    }

    /**
     * Returns the configured tabColors entry when that array is set, otherwise a built-in palette
     * for positions 0 to 4, and every later position shares the default value.
     */
    private int getTabColor(final int pos) {
        if (this.tabColors != null) {
            return this.tabColors[pos];
        }
        switch (pos) {
            case 0: {
                return -16750900;
            }
            case 1: {
                return -30720;
            }
            case 2: {
                return -10053376;
            }
            case 3: {
                return -6736948;
            }
            case 4: {
                return -3407872;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Takes a rectangle in tab-axis terms: coord1/endCoord1 run along the tab row and
     * coord2/endCoord2 run across it, so vertical mode swaps the pairs into Canvas's y and x
     * slots.
     */
    private void drawBlock(final Canvas canvas, final float coord1, final float coord2, final float endCoord1, final float endCoord2, final Paint paint) {
        if (this.vertical) {
            canvas.drawRect(coord2, coord1, endCoord2, endCoord1, paint);
        }
        else {
            canvas.drawRect(coord1, coord2, endCoord1, endCoord2, paint);
        }
    }

    /**
     * Weights red, green and blue into a 0–255 luminance, inverts it to 0–1, and returns true only
     * when the result is below 0.35, that is, when luminance exceeds about 165.75. White gives 255
     * → 0 → true and black gives 0 → 1 → false, so true marks light colours.
     */
    public static boolean isDark(int color) {
        float bright = 1.0f - (Color.red(color) * 0.299F + Color.green(color) * 0.587F + Color.blue(color) * 0.114F) / 255;
        return bright < 0.35F;
    }

    /**
     * Fades the container in over 60 ms, in SMALL style only. It drops any pending delayed hide
     * and cancels a running fade-out; a fade-in already held in fadeInAnimator is not restarted,
     * so repeated calls during one drag have no further effect.
     */
    public final void showIndicator() {
        if (this.tabStyle == AppsCustomizeTabHost.TabStyle.SMALL) {
            final Handler handler = this.container.getHandler();
            if (handler != null) {
                handler.removeCallbacks(this.hideRunnable);
            }
            if (this.fadeOutAnimator != null) {
                this.fadeOutAnimator.cancel();
                this.fadeOutAnimator = null;
            }
            if (this.fadeInAnimator == null) {
                // The animation starts from 0 whatever the container's current alpha is.
                final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.container, "alpha", new float[] { 0.0f, 1.0f });
                ofFloat.setDuration(60L);
                this.fadeInAnimator = ofFloat;
                ofFloat.start();
            }
        }
    }

    /**
     * Must run after the container's children exist and before any scrolling or drawing. A
     * ScrollView wrapper means vertical tabs; otherwise a LinearLayout's orientation decides, and
     * any other layout counts as horizontal.
     */
    public final void findTabViews() {
        this.tabScrollView = this.container.findViewById(R.id.tab_scrollview);
        this.tabs = (ViewGroup) this.container.findViewById(android.R.id.tabs);
        if (this.tabScrollView instanceof ScrollView) {
            this.vertical = true;
        }
        else if (this.tabs instanceof LinearLayout) {
            this.vertical = (((LinearLayout) this.tabs).getOrientation() == LinearLayout.VERTICAL);
        }
        else {
            this.vertical = false;
        }
    }

    /**
     * Maps a 0–1 fraction to 0–255, rounding half away from zero, so 0.5 gives 127.5 and then 128.
     */
    public final void setIndicatorAlpha(final float fraction) {
        final float scaled = fraction * 255.0f;
        this.alpha = (int)((scaled < 0.0f) ? (scaled - 0.5f) : (scaled + 0.5f));
        this.paint.setAlpha(this.alpha);
        this.container.invalidate();
    }

    /**
     * In SMALL style a zero delay drops any posted hide, cancels a fade-in and fades out over 200
     * ms at once. A non-zero delay replaces any posted hide with one that fires after delay
     * milliseconds, so only the latest request counts. Nothing is scheduled while the container
     * has no Handler.
     */
    public final void hideIndicator(int delay) {
        if (this.tabStyle == AppsCustomizeTabHost.TabStyle.SMALL) {
            if (delay == 0) {
                final Handler handler = this.container.getHandler();
                if (handler != null) {
                    handler.removeCallbacks(this.hideRunnable);
                }
                if (this.fadeInAnimator != null) {
                    this.fadeInAnimator.cancel();
                    this.fadeInAnimator = null;
                }
                if (this.fadeOutAnimator == null) {
                    final ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.container, "alpha", new float[] { 1.0f, 0.0f });
                    ofFloat.setDuration(200L);
                    this.fadeOutAnimator = ofFloat;
                    ofFloat.start();
                }
            }
            else {
                final Handler handler2 = this.container.getHandler();
                if (handler2 != null) {
                    handler2.removeCallbacks(this.hideRunnable);
                    handler2.postDelayed(this.hideRunnable, delay);
                }
            }
        }
    }

    /**
     * Locates the indicator between two tabs, scrolls the strip to keep that spot centred, then
     * handles SMALL-style visibility; a call with an unchanged page and offset does nothing.
     */
    @Override
    public final void onItemScrolled(final int page, final float offset) {
        if (page != this.currentPage || this.pageOffset != offset) {
            this.currentPage = page;
            this.pageOffset = offset;
            int center = -1;
            // With no tabs, center stays -1, so only invalidation and visibility handling run.
            if (this.tabs.getChildCount() > 0) {
                View view;
                View view2;
                float progress;
                // A negative offset means the pager is between page-1 and page, so page 2 with
                // offset -0.25 pairs tabs 1 and 2 at progress 0.75. getChildAt returns null
                // outside the child range, which is how the first and last pages show up.
                if (this.pageOffset < 0.0f) {
                    view = this.tabs.getChildAt(this.currentPage - 1);
                    view2 = this.tabs.getChildAt(this.currentPage);
                    progress = this.pageOffset + 1.0f;
                }
                else {
                    view = this.tabs.getChildAt(this.currentPage);
                    view2 = this.tabs.getChildAt(this.currentPage + 1);
                    progress = this.pageOffset;
                }
                if (view != null || view2 != null) {
                    // Exactly one neighbour is missing. Below 0.4 progress the strip centres on
                    // the last tab and above 0.6 on the first; between those values center stays
                    // -1 and the strip does not scroll.
                    if ((view == null || view2 == null) && 1 != 0) {
                        // tabs wrap around: follow the last or the first tab
                        if (progress < 0.4f) {
                            final View child = this.tabs.getChildAt(this.tabs.getChildCount() - 1);
                            center = ((this.vertical ? child.getTop() : child.getLeft())
                                    + (this.vertical ? child.getBottom() : child.getRight())) / 2;
                        }
                        else if (progress > 0.6f) {
                            final View child = this.tabs.getChildAt(0);
                            center = ((this.vertical ? child.getTop() : child.getLeft())
                                    + (this.vertical ? child.getBottom() : child.getRight())) / 2;
                        }
                    }
                    else {
                        int fromStart;
                        int fromEnd;
                        if (view == null) {
                            fromEnd = this.edgeOffset;
                            fromStart = 0;
                        }
                        else {
                            fromStart = this.vertical ? view.getTop() : view.getLeft();
                            fromEnd = this.vertical ? view.getBottom() : view.getRight();
                        }
                        int toStart;
                        int toEnd;
                        if (view2 == null) {
                            toEnd = this.vertical ? view.getBottom() : view.getRight();
                            toStart = toEnd - this.edgeOffset;
                        }
                        else {
                            toStart = this.vertical ? view2.getTop() : view2.getLeft();
                            toEnd = this.vertical ? view2.getBottom() : view2.getRight();
                        }
                        // Linearly blends the two tab spans, rounds each end half away from zero
                        // and averages them: spans 0–100 and 100–200 at progress 0.5 give 50–150
                        // and a centre of 100.
                        final float start = fromStart * (1.0f - progress) + toStart * progress;
                        final float end = fromEnd * (1.0f - progress) + toEnd * progress;
                        center = ((int)(end < 0.0f ? end - 0.5f : end + 0.5f)
                                + (int)(start < 0.0f ? start - 0.5f : start + 0.5f)) / 2;
                    }
                }
            }
            if (center != -1 && this.tabScrollView != null) {
                final View tabScrollView = this.tabScrollView;
                // Puts center mid-container: a centre of 300 in a container 400 pixels high
                // scrolls the strip to 100.
                final int scrollPos = center - (this.vertical ? this.container.getHeight() : this.container.getWidth()) / 2;
                if (this.vertical) {
                    tabScrollView.scrollTo(0, scrollPos);
                }
                else {
                    tabScrollView.scrollTo(scrollPos, 0);
                }
            }
            this.container.invalidate();
            // A settled SMALL-style pager hides the indicator after one second. Otherwise any
            // pending hide is cancelled and a faded container is brought back, so the indicator
            // stays visible during a scroll.
            if (this.tabStyle == AppsCustomizeTabHost.TabStyle.SMALL && offset == 0.0f) {
                this.hideIndicator(1000);
                return;
            }
            final Handler handler = this.container.getHandler();
            if (handler != null) {
                handler.removeCallbacks(this.hideRunnable);
            }
            if (this.container.getAlpha() != 1.0f) {
                this.showIndicator();
            }
        }
    }

    /**
     * Paints the indicator from the page, offset and style stored by onItemScrolled and the fields
     * above.
     */
    public final void drawIndicator(final Canvas canvas) {
        // QUICKDRAWER draws only a dot centred on mTabView's current tab, raised by its radius
        // above that tab's bottom and shifted by mBackView's width when one is set; mTabView must
        // be assigned for this style.
        if (this.tabStyle == AppsCustomizeTabHost.TabStyle.QUICKDRAWER) {
            final int radius = LauncherApplication.convertByDensity(4);
            final Paint paint = new Paint();
            paint.setColor(Color.GREEN);

            View currentTabView = this.mTabView.getCurrentTabView();

            int backWidth = mBackView != null ? mBackView.getWidth() : 0;

            int cx = currentTabView.getLeft();
            int cy = currentTabView.getBottom();

            canvas.drawCircle(cx + backWidth + currentTabView.getWidth() / 2, cy - radius, radius, paint);

            return;
        }
        final boolean small = this.tabStyle == AppsCustomizeTabHost.TabStyle.SMALL;
        final int childCount = this.tabs.getChildCount();
        if (childCount > 0) {
            View view;
            View view2;
            float fraction;
            // Same neighbour pairing as in onItemScrolled; fraction is kept separately because it
            // later drives the block position linearly.
            if (this.pageOffset < 0.0f) {
                view = this.tabs.getChildAt(this.currentPage - 1);
                view2 = this.tabs.getChildAt(this.currentPage);
                fraction = this.pageOffset + 1.0f;
            }
            else {
                view = this.tabs.getChildAt(this.currentPage);
                view2 = this.tabs.getChildAt(this.currentPage + 1);
                fraction = this.pageOffset;
            }
            if (view != null || view2 != null) {
                // Difference between the tab strip's scroll and the container's own scroll,
                // subtracted from every tab edge to turn child positions into the container's
                // drawing coordinates.
                final int tabScroll = this.vertical ? this.tabScrollView.getScrollY() : this.tabScrollView.getScrollX();
                final int scrollDelta = tabScroll - (this.vertical ? this.container.getScrollY() : this.container.getScrollX());
                int fromStart;
                int fromEnd;
                // A missing neighbour collapses that side to an empty span: before the first page
                // the start span is 0–0, and past the last page the target span is the last tab's
                // end point.
                if (view == null) {
                    fromEnd = 1 != 0 ? 0 : this.edgeOffset;
                    fromStart = 0;
                }
                else {
                    fromStart = (this.vertical ? view.getTop() : view.getLeft()) - scrollDelta;
                    fromEnd = (this.vertical ? view.getBottom() : view.getRight()) - scrollDelta;
                }
                int toStart;
                int toEnd;
                if (view2 == null) {
                    toEnd = (this.vertical ? view.getBottom() : view.getRight()) - scrollDelta;
                    if (1 != 0) {
                        toStart = toEnd;
                    }
                    else {
                        toStart = toEnd - this.edgeOffset;
                    }
                }
                else {
                    toStart = (this.vertical ? view2.getTop() : view2.getLeft()) - scrollDelta;
                    toEnd = (this.vertical ? view2.getBottom() : view2.getRight()) - scrollDelta;
                }
                int bottomEdge;
                // bottomEdge is the cross-axis edge the indicator rests on: the indicator
                // thickness in SMALL style, otherwise the container's right edge (vertical) or
                // bottom edge (horizontal).
                if (small) {
                    bottomEdge = this.indicatorThickness;
                }
                else if (this.vertical) {
                    bottomEdge = this.container.getRight();
                }
                else {
                    bottomEdge = this.container.getBottom();
                }
                int toColor;
                int fromColor;
                // Outgoing and incoming tab colours; either one falls back to the current tab's
                // colour when its neighbour index is outside the tab range.
                if (this.pageOffset < 0.0f) {
                    toColor = this.getTabColor(this.currentPage);
                    if (this.currentPage > 0) {
                        fromColor = this.getTabColor(this.currentPage - 1);
                    }
                    else {
                        fromColor = toColor;
                    }
                }
                else {
                    fromColor = this.getTabColor(this.currentPage);
                    if (this.currentPage + 1 < childCount) {
                        toColor = this.getTabColor(this.currentPage + 1);
                    }
                    else {
                        toColor = fromColor;
                    }
                }
                float progress = fraction;
                int thickness;
                // COLORBLOCK fills the container's full cross size, and every other style uses the
                // fixed thickness.
                if (this.tabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                    thickness = this.indicatorThickness;
                }
                else {
                    thickness = this.vertical ? this.container.getWidth() : this.container.getHeight();
                }
                int topEdge = bottomEdge - thickness;
                if (view2 == null) {
                    if (1 == 0) {
                        toColor = fromColor;
                        if (this.tabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                            final float size = this.indicatorThickness * (1.0f - fraction) + this.blockSize * fraction;
                            topEdge = bottomEdge - (int)(size < 0.0f ? size - 0.5f : size + 0.5f);
                        }
                        else {
                            final float[] hsv = this.hsvScratch;
                            Color.colorToHSV(fromColor, hsv);
                            hsv[2] = 1.2f * hsv[2];
                            fromColor = Color.HSVToColor(hsv);
                            topEdge = bottomEdge - (this.vertical ? this.container.getWidth() : this.container.getHeight());
                            progress = 1.0f - progress;
                        }
                    }
                }
                else if (view == null) {
                    if (1 != 0) {
                        // Before the first page the outgoing colour comes from the last tab, to
                        // match the block drawn on that tab further down.
                        fromColor = this.getTabColor(childCount - 1);
                    }
                    else {
                        int size;
                        if (this.tabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                            fromColor = toColor;
                            final float blend = this.indicatorThickness * fraction + this.blockSize * (1.0f - fraction);
                            size = (int)(blend < 0.0f ? blend - 0.5f : blend + 0.5f);
                        }
                        else {
                            final float[] hsv = this.hsvScratch;
                            Color.colorToHSV(toColor, hsv);
                            hsv[2] = 1.2f * hsv[2];
                            fromColor = Color.HSVToColor(hsv);
                            size = this.vertical ? this.container.getWidth() : this.container.getHeight();
                        }
                        topEdge = bottomEdge - size;
                    }
                }
                final int blockHeight = bottomEdge - topEdge;
                // The accelerated progress drives a colour reveal that grows outward from the
                // centre of the incoming tab. radius reaches the farther end of the strip, so at
                // progress 1 the reveal covers the whole length. With AccelerateInterpolator's
                // default quadratic curve, centre 150, length 400, radius 250 and progress 0.5
                // give 0.25, hence 87.5 to 212.5.
                final float interpolation = this.interpolator.getInterpolation(progress);
                final int containerLength = this.vertical ? this.container.getHeight() : this.container.getWidth();
                final int length = Math.max(containerLength, this.vertical ? this.tabs.getHeight() : this.tabs.getWidth());
                final int center = toStart + (toEnd - toStart) / 2;
                final int radius = Math.max(center, length - center);
                final int containerStart = this.vertical ? this.container.getTop() : this.container.getLeft();
                final float lowPos = center - radius * interpolation;
                final int low = (int) lowPos;
                // Floors the low end and ceils the high end, so the example range becomes 87 to
                // 213, then clamps both ends to the container's start and start plus length.
                final int revealStart = Math.max(containerStart, lowPos - low < 0.0f ? low - 1 : low);
                final int containerEnd = (this.vertical ? this.container.getTop() : this.container.getLeft()) + length;
                final float highPos = center + radius * interpolation;
                final int high = (int) highPos;
                final int revealEnd = Math.min(containerEnd, highPos - high > 0.0f ? high + 1 : high);
                // Base line thickness is 2 units by default, 3 in CLASSIC and none in SMALL.
                int lineWidth = LauncherApplication.convertByDensity(2);
                if (this.tabStyle == AppsCustomizeTabHost.TabStyle.CLASSIC) {
                    lineWidth = LauncherApplication.convertByDensity(3);
                }
                if (this.tabStyle == AppsCustomizeTabHost.TabStyle.SMALL) {
                    lineWidth = 0;
                }
                // The moving block interpolates between the two tab spans with the raw fraction
                // rather than the accelerated progress, so it slides linearly while the reveal
                // speeds up.
                final float startPos = fromStart * (1.0f - fraction) + toStart * fraction;
                final int blockStart = (int)(startPos < 0.0f ? startPos - 0.5f : startPos + 0.5f);
                final float endPos = fromEnd * (1.0f - fraction) + toEnd * fraction;
                final int blockEnd = (int)(endPos < 0.0f ? endPos - 0.5f : endPos + 0.5f);
                if (1 == 0 && view2 == null) {
                    toStart = fromStart;
                }
                this.paint.setColor(fromColor);
                // Paint.setColor also replaces the alpha, so alpha is set again after every colour
                // change.
                this.paint.setAlpha(this.alpha);
                // Outside COLORBLOCK the block is split at revealStart: the part before it keeps
                // the outgoing colour and the rest takes the incoming colour.
                if (this.tabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                    if (blockStart < revealStart) {
                        this.drawBlock(canvas, blockStart, topEdge, Math.min(blockEnd, revealStart), bottomEdge, this.paint);
                    }
                }
                else {
                    // COLORBLOCK paints the whole block in the outgoing colour, then fills the
                    // incoming tab's span, clipped to the reveal, upward from bottomEdge to a
                    // height proportional to progress.
                    this.drawBlock(canvas, blockStart, topEdge, blockEnd, bottomEdge, this.paint);
                }
                this.paint.setColor(toColor);
                this.paint.setAlpha(this.alpha);
                if (this.tabStyle != AppsCustomizeTabHost.TabStyle.COLORBLOCK) {
                    if (revealStart < blockEnd) {
                        this.drawBlock(canvas, Math.max(blockStart, revealStart), topEdge, blockEnd, bottomEdge, this.paint);
                    }
                }
                else {
                    this.drawBlock(canvas, Math.max(revealStart, toStart), bottomEdge - blockHeight * progress,
                            Math.min(revealEnd, toEnd), bottomEdge, this.paint);
                }
                // Draws a full-length base line in the outgoing colour, then repaints the reveal
                // range in the incoming colour.
                if (lineWidth > 0) {
                    this.paint.setColor(fromColor);
                    this.paint.setAlpha(this.alpha);
                    final float lineStart = this.vertical ? this.container.getTop() : this.container.getLeft();
                    this.drawBlock(canvas, lineStart, bottomEdge - lineWidth,
                            (this.vertical ? this.container.getTop() : this.container.getLeft()) + length, bottomEdge, this.paint);
                    this.paint.setColor(toColor);
                    this.paint.setAlpha(this.alpha);
                    this.drawBlock(canvas, revealStart, bottomEdge - lineWidth, revealEnd, bottomEdge, this.paint);
                }
                if (1 != 0) {
                    // tabs wrap around: also draw the block on the last or the first tab
                    if (view == null) {
                        // Before the first page the block also enters the last tab: its start
                        // moves from that tab's start toward its end with fraction and is clipped
                        // at the tab scroll view's far edge. The part up to revealEnd uses the
                        // incoming colour and the rest uses the outgoing one.
                        view = this.tabs.getChildAt(this.tabs.getChildCount() - 1);
                        int limit;
                        if (this.vertical) {
                            limit = this.tabScrollView.getBottom();
                        }
                        else {
                            limit = this.tabScrollView.getRight();
                        }
                        final float wrapPos = ((this.vertical ? view.getTop() : view.getLeft()) - scrollDelta) * (1.0f - fraction)
                                + ((this.vertical ? view.getBottom() : view.getRight()) - scrollDelta) * fraction;
                        final int wrapStart = Math.min(limit, (int)(wrapPos < 0.0f ? wrapPos - 0.5f : wrapPos + 0.5f));
                        final int wrapEnd = Math.min(limit, (this.vertical ? view.getBottom() : view.getRight()) - scrollDelta);
                        if (wrapEnd - wrapStart > 0) {
                            if (revealEnd > wrapStart) {
                                this.paint.setColor(toColor);
                                this.paint.setAlpha(this.alpha);
                                this.drawBlock(canvas, wrapStart, topEdge, Math.min(revealEnd, wrapEnd), bottomEdge, this.paint);
                                if (revealEnd < wrapEnd) {
                                    this.paint.setColor(fromColor);
                                    this.paint.setAlpha(this.alpha);
                                    this.drawBlock(canvas, Math.max(wrapStart, revealEnd), topEdge, wrapEnd, bottomEdge, this.paint);
                                }
                            }
                            else {
                                this.paint.setColor(fromColor);
                                this.paint.setAlpha(this.alpha);
                                this.drawBlock(canvas, wrapStart, topEdge, wrapEnd, bottomEdge, this.paint);
                            }
                        }
                    }
                    else if (view2 == null) {
                        // Past the last page the first tab gets a block growing from its start by
                        // fraction of its length, drawn in the colour the paint last received,
                        // which is toColor.
                        view2 = this.tabs.getChildAt(0);
                        int firstStart;
                        if (this.vertical) {
                            firstStart = view2.getTop() - scrollDelta;
                        }
                        else {
                            firstStart = view2.getLeft() - scrollDelta;
                        }
                        final float wrapPos = fraction * ((this.vertical ? view2.getBottom() : view2.getRight()) - scrollDelta)
                                + ((this.vertical ? view2.getTop() : view2.getLeft()) - scrollDelta) * (1.0f - fraction);
                        final int wrapEnd = (int)(wrapPos < 0.0f ? wrapPos - 0.5f : wrapPos + 0.5f);
                        if (wrapEnd - firstStart > 0) {
                            this.drawBlock(canvas, firstStart, topEdge, wrapEnd, bottomEdge, this.paint);
                        }
                    }
                }
                // Every tab child must be an AccessibleTabView for the cast inside the loop.
                if (this.tabStyle == AppsCustomizeTabHost.TabStyle.COLORBLOCK && this.adjustTextColors) {
                    if (view2 == null) {
                        fromColor = toColor;
                    }
                    float fade;
                    // fade stays 0 until fraction reaches 0.4, then rises linearly to 1, so
                    // fraction 0.7 gives 0.5.
                    if (fraction >= 0.4f) {
                        fade = (fraction - 0.4f) / 0.6f;
                    }
                    else {
                        fade = 0.0f;
                    }
                    for (int i = 0; i < this.tabs.getChildCount(); i++) {
                        final AccessibleTabView tab = (AccessibleTabView) this.tabs.getChildAt(i);
                        // Only the red channels of the two text colours are blended, giving a
                        // grey. The outgoing tab on a light block moves from the unselected level
                        // toward the selected level as fade grows, and the incoming tab does the
                        // reverse.
                        if (tab == view && isDark(fromColor)) {
                            final float grey = Color.red(this.selectedTextColor) * fade + Color.red(this.unselectedTextColor) * (1.0f - fade);
                            final int level = (int)(grey < 0.0f ? grey - 0.5f : grey + 0.5f);
                            this.selectedStateColors[0] = Color.argb(255, level, level, level);
                            tab.setTextColor(this.selectedTextColors);
                        }
                        else if (tab == view2 && isDark(toColor)) {
                            final float grey = Color.red(this.selectedTextColor) * (1.0f - fade) + Color.red(this.unselectedTextColor) * fade;
                            final int level = (int)(grey < 0.0f ? grey - 0.5f : grey + 0.5f);
                            this.unselectedStateColors[0] = Color.argb(255, level, level, level);
                            tab.setTextColor(this.unselectedTextColors);
                        }
                        else if (tab.getTextColors() == this.selectedTextColors || tab.getTextColors() == this.unselectedTextColors) {
                            tab.setTextColor(this.selectedTextColor);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {}

    /**
     * Implemented by objects that can hand out their DrawerGroupLayout.
     */
    public interface Provider {
        DrawerGroupLayout getDrawerGroupLayout();
    }
}
