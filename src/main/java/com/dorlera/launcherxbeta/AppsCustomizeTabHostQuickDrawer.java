/*
 * Hosts the quick drawer list pane and a ruler view, and wires them together once the layout is
 * inflated. Inflation looks up both children, points the ruler at the pane's adapter as its
 * listener and at the pane itself, and adds a hidden square TextView that the ruler keeps a
 * reference to. The launcher transition callbacks do nothing here, and only the transition flag is
 * exposed.
 */
package com.dorlera.launcherxbeta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.widget.RulerView;

@SuppressLint({"NewApi"})
public class AppsCustomizeTabHostQuickDrawer extends FrameLayout implements LauncherTransitionable {
    private static final String APPS_TAB_TAG = "APPS";
    static final String LOG_TAG = "AppsCustomizeTabHost";
    private static final String WIDGETS_TAB_TAG = "WIDGETS";
    public QuickDrawerLayout mPagedView;
    public RulerView mRulerView;
    public TextView mTxtView;
    public boolean mInTransition = false;
    public Launcher mLauncher;

    public AppsCustomizeTabHostQuickDrawer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The hosting context must be a Launcher; any other context fails this cast with a
        // ClassCastException.
        this.mLauncher = (Launcher) context;
    }

    public ViewGroup getContent() {
        return this.mPagedView;
    }

    public boolean isInTransition() {
        return this.mInTransition;
    }

    public void onLauncherTransitionEnd(Launcher launcher, boolean animated, boolean toWorkspace) {
    }

    public void onLauncherTransitionPrepare(Launcher launcher, boolean animated, boolean toWorkspace) {
    }

    public void onLauncherTransitionStart(Launcher launcher, boolean animated, boolean toWorkspace) {
    }

    public void onLauncherTransitionStep(Launcher launcher, float progress) {
    }

    public int getDescendantFocusability() {
        // While the view is INVISIBLE or GONE, its descendants cannot take focus, so focus
        // navigation skips the hidden drawer.
        return getVisibility() != View.VISIBLE ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : super.getDescendantFocusability();
    }

    protected void onFinishInflate() {
        // The pane must be found first, because the ruler's listener comes from its mQuickAdapter;
        // if either id is missing from the inflated layout, the following lines throw a
        // NullPointerException.
        this.mPagedView = (QuickDrawerLayout) findViewById(R.id.quick_drawer_pane_content);
        this.mRulerView = (RulerView) findViewById(R.id.ruler_view);
        this.mRulerView.setOnListener(this.mPagedView.mQuickAdapter);
        this.mRulerView.mListView = this.mPagedView;
        this.mTxtView = new TextView(getContext());
        // The params start as MATCH_PARENT on both axes, then both sizes are replaced by
        // DensityUtils' pixel value for 60, giving a fixed square.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.width = DensityUtils.getPixelFromInt(60);
        layoutParams.height = DensityUtils.getPixelFromInt(60);
        this.mTxtView.setBackgroundResource(R.drawable.bg_fastscroll);
        this.mTxtView.setGravity(Gravity.CENTER);
        this.mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
        this.mTxtView.setText("1");
        this.mTxtView.setTextColor(-13421773);
        // The view is added after the inflated children, so it draws above the list and ruler; it
        // stays GONE until something makes it visible.
        addView(this.mTxtView, layoutParams);
        this.mRulerView.mTextView = this.mTxtView;
        this.mTxtView.setVisibility(View.GONE);
    }

    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
