/*
 * Shows the sidebar as a ListView whose rows are long-lived container views rather than per-item
 * data. init builds the containers once in display order: shortcuts, configured apps, recent apps,
 * favorites, then the cleanup tool. It installs an adapter that places each container into a
 * recycled row. refreshView and releaseView pass those calls on to every container, and
 * refreshBackgroundColor applies the saved sidebar color and transparency.
 */
package com.dorlera.slidingmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The four-argument super constructor below exists only from API level 21.
 */
@SuppressLint("NewApi")
public final class SlidingMenuView extends ListView {

    private Context mContext;

    FavoriteAppContainerView mFavAppContainerView;

    private List<BaseContainer> mLayoutList = new ArrayList<BaseContainer>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public SlidingMenuView(Context context) {
        super(context);
        init(context);
    }

    public SlidingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SlidingMenuView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    public final void refreshView() {
        int nViewCount;

        if (mLayoutList != null) {
            nViewCount = mLayoutList.size();
            for (int i = 0; i < nViewCount; i++) {
                BaseContainer tempContainer = mLayoutList.get(i);
                tempContainer.refreshView();
            }
        }

    }

    public void init(Context context) {
        mContext = context;

        // The favorites container is also kept in its own field besides being added to the list.
        mFavAppContainerView = new FavoriteAppContainerView(mContext, mHandler);
        mLayoutList.add(new ShortcutContainerView(mContext, mHandler));
        mLayoutList.add(new ConfigAppContainerView(mContext, mHandler));
        mLayoutList.add(new RecentAppsContainerView(mContext, mHandler));
        mLayoutList.add(mFavAppContainerView);

        // Padding equal to the same dimension goes above and below the cleanup tool.
        CleanupToolView cleanupView = new CleanupToolView(mContext);
        cleanupView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.sidebar_clean_padding), 
                0, getResources().getDimensionPixelOffset(R.dimen.sidebar_clean_padding));
        mLayoutList.add(cleanupView);

        setDivider(null);
        setDividerHeight(0);
        setAdapter();
        refreshBackgroundColor();

    }

    public void setAdapter() {
        setAdapter(new SlideMenuAdapter());
    }

    /**
     * Keeps only the RGB bits of the saved color and uses 255 minus the saved transparency as
     * alpha; for example color 0x336699 with transparency 55 gives alpha 200 and 0xC8336699.
     */
    public void refreshBackgroundColor() {
        int bgMask;
        int nColor = 0;

        nColor = PreferenceUtils.getSidebarBackgroundColor(mContext);
        nColor = (nColor & 0x00FFFFFF);
        bgMask = (255 - PreferenceUtils.getSidebarBackgroundTransparency(mContext));
        bgMask = bgMask << 24;
        nColor = nColor + bgMask;
        this.setBackgroundColor(nColor);
    }

    /**
     * Must be called before the view is discarded so each container, such as the shortcut panel,
     * can unregister its listeners.
     */
    public final void releaseView() {
        int nListSize;

        if (mLayoutList != null) {
            nListSize = mLayoutList.size();
            for (int i = 0; i < nListSize; i++) {
                mLayoutList.get(i).releaseView();
            }
        }
    }

    /**
     * Each position maps to the container at the same index in mLayoutList, so the item id is
     * simply the position.
     */
    public final class SlideMenuAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return mLayoutList.size();
        }

        @Override
        public final Object getItem(int pos) {
            return mLayoutList.get(pos);
        }

        @Override
        public final long getItemId(int pos) {
            return pos;
        }

        @Override
        public final View getView(int pos, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.slidingmenu_list_item, null);
            }

            try {
                ViewGroup layoutView = (ViewGroup) convertView;
                // A recycled row may still hold the container of another position, so it is
                // emptied first.
                layoutView.removeAllViews();
                BaseContainer tempContainer = mLayoutList.get(pos);

                // A View can have only one parent and addView rejects one that is still attached,
                // so the container's current row is emptied first.
                if (tempContainer.getParent() != null) {
                    ViewGroup parent = (ViewGroup) tempContainer.getParent();
                    parent.removeAllViews();
                }

                layoutView.addView(tempContainer);

            } catch (Exception e) {
            }

            return convertView;
        }

    }

}
