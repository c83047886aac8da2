/*
 * One list row of icon slots, each an image inside a frame in the inflated row layout. bindIcons
 * puts a placeholder and the click listener on the slots that have a name, clears the other slots,
 * and starts an IconTask to load the real bitmaps. The static accessors let IconTask reach this
 * view's pack resources, host context, lock and bitmap cache. That state is shared by every task
 * started for this row.
 */
package com.dorlera.launcher.desktop;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcher.util.TransUtil;
import com.dorlera.launcherxbeta.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class IconSingleListItemView extends LinearLayout {

    private Context context;
    private LinearLayout rowLayout;
    private IconTask loadTask;
    private int layoutId;
    private int maxItems;
    private int scale;
    /**
     * Maps icon names to weak references to decoded bitmaps, so cached bitmaps can still be
     * reclaimed.
     */
    private HashMap iconCache;
    /**
     * Read by IconTask under the lock; when true, a task waits instead of loading.
     */
    protected boolean busy;
    private final Object lock;
    private Resources resources; // Resources from Icon Pack apk

    public IconSingleListItemView(Context context) {
        this(context, null);
    }

    public IconSingleListItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public IconSingleListItemView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        layoutId = R.layout.icon_single_list_item_view;
        maxItems = 5;
        iconCache = new HashMap();
        busy = false;
        lock = new Object();
        this.context = context;
        LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(layoutId, this);
        // The first child of the inflated layout is the row whose children are the icon slots.
        rowLayout = (LinearLayout) getChildAt(0);
        scale = TransUtil.getAdjustedDensityDpi(this.context);
    }

    static Resources getIconResources(IconSingleListItemView view) {
        return view.resources;
    }

    static void setIconResources(IconSingleListItemView view, Resources resources) {
        view.resources = resources;
    }

    static Context getHostContext(IconSingleListItemView view) {
        return view.context;
    }

    static Object getLock(IconSingleListItemView view) {
        return view.lock;
    }

    static HashMap getIconCache(IconSingleListItemView view) {
        return view.iconCache;
    }

    public final void bindIcons(int position, ArrayList drawableList, String pkgName, View.OnClickListener listener) {
        int count;
        boolean modified;

        modified = false;

        // A recycled row asked to show the same position again keeps its current task and images.
        // A new position cancels the old load first.
        if (loadTask != null) {
            if (position != loadTask.position) {
                loadTask.cancel(true);
                modified = true;
            }
        } else {
            modified = true;
        }

        if (modified) {
            count = rowLayout.getChildCount();
            // Binds nothing when the row has fewer slots than names.
            if (count >= drawableList.size()) {
                ArrayList imageViews = new ArrayList(count);
                for (int i = 0; i < maxItems; ++i) {
                    if (i < drawableList.size()) {
                        final View child = rowLayout.getChildAt(i);
                        if (child instanceof FrameLayout) {
                            final ImageView iconView = (ImageView) ((FrameLayout) child).getChildAt(0);
                            iconView.setOnClickListener(listener);
                            iconView.setImageResource(R.drawable.ic_iconpack_preload);
                            // Held weakly so that a pending task does not keep the views alive.
                            imageViews.add(new WeakReference(iconView));
                        }
                    } else {
                        final View child = rowLayout.getChildAt(i);
                        if (child instanceof FrameLayout) {
                            final ImageView iconView = (ImageView) ((FrameLayout) child).getChildAt(0);
                            iconView.setImageBitmap(null);
                        }
                    }
                }

                // The task gets the names and the slot references in the same order, which is how
                // it matches bitmaps to slots.
                loadTask = new IconTask(this, position, drawableList, imageViews, pkgName);
                loadTask.execute(new String[0]);
            }
        }
    }
}
