package com.dorlera.launcherxbeta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Top bar holding the search box and the drop targets: while an item is dragged the drop targets
 * replace the search box.
 */
public class SearchDropTargetBar extends FrameLayout implements DragController.DragListener {
    private View mQsbBar;
    private final ArrayList<ButtonDropTarget> mTargets = new ArrayList<ButtonDropTarget>();
    private final ArrayList<View> mTargetBars = new ArrayList<View>();
    private boolean mSetup;

    public SearchDropTargetBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Registers the drop targets laid out inside this bar with the drag controller. */
    public void setup(Launcher launcher, DragController dragController) {
        mSetup = true;
        mTargets.clear();
        mTargetBars.clear();
        collectTargets(this);
        dragController.addDragListener(this);
        for (ButtonDropTarget target : mTargets) {
            target.setLauncher(launcher);
            dragController.addDragListener(target);
            dragController.addDropTarget(target);
            View bar = target;
            while (bar.getParent() != this && bar.getParent() instanceof View) {
                bar = (View) bar.getParent();
            }
            if (!mTargetBars.contains(bar)) mTargetBars.add(bar);
            bar.setVisibility(GONE);
        }
    }

    /** Sets itself up with the launcher's drag controller unless setup() already ran. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mSetup && getContext() instanceof Launcher) {
            Launcher launcher = (Launcher) getContext();
            if (launcher.getDragController() != null) setup(launcher, launcher.getDragController());
        }
    }

    private void collectTargets(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ButtonDropTarget) {
                mTargets.add((ButtonDropTarget) child);
            } else if (child instanceof ViewGroup) {
                collectTargets((ViewGroup) child);
            }
        }
    }

    /** The search box that gives way to the drop targets during a drag. */
    public void setQsbSearchBar(View qsb) {
        mQsbBar = qsb;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        for (View bar : mTargetBars) bar.setVisibility(VISIBLE);
        if (mQsbBar != null && !mTargetBars.isEmpty()) mQsbBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onDragEnd() {
        for (View bar : mTargetBars) bar.setVisibility(GONE);
        if (mQsbBar != null) mQsbBar.setVisibility(VISIBLE);
    }
}
