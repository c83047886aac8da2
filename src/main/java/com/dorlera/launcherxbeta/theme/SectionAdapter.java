package com.dorlera.launcherxbeta.theme;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Groups the items of a wrapped adapter into rows of mMode columns for a SectionListView. Each
 * row is a SectionListView.SectionView whose children are the item views; item i sits in row
 * i / mMode, column i % mMode.
 */
public class SectionAdapter extends BaseAdapter {
    /** The wrapped adapter; positions in it are item positions, not row positions. */
    final ListAdapter mListAdapter;
    private final IAdapterInterface mInterface;
    private final SectionListView mListView;
    private int mMode;

    public SectionAdapter(SectionListView listView, ListAdapter adapter, IAdapterInterface intf) {
        mListView = listView;
        mListAdapter = adapter;
        mInterface = intf;
        mMode = Math.max(1, listView.mMode);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Sets the number of columns and regroups the rows.
     */
    public void setMode(int mode) {
        if (mode > 0 && mode != mMode) {
            mMode = mode;
            notifyDataSetChanged();
        }
    }

    /**
     * Item position of column segment in row position.
     */
    public int getPosForSegment(int position, int segment) {
        return position * mMode + segment;
    }

    @Override
    public int getCount() {
        return (mInterface.getItemCount() + mMode - 1) / mMode;
    }

    @Override
    public Object getItem(int position) {
        return mListAdapter.getItem(getPosForSegment(position, 0));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row is a section row (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Binds the item views of row position into view, adding children as needed and hiding the
     * columns past the last item.
     */
    public void initView(int position, SectionListView.SectionView view) {
        int count = mInterface.getItemCount();
        for (int col = 0; col < mMode; col++) {
            int pos = getPosForSegment(position, col);
            View child = col < view.getChildCount() ? view.getChildAt(col) : null;
            if (pos < count) {
                View item = mInterface.getPosView(pos, child, view);
                if (item != child) {
                    if (child != null) {
                        view.removeViewAt(col);
                    }
                    view.addView(item, col);
                }
                item.setVisibility(View.VISIBLE);
            } else if (child != null) {
                child.setVisibility(View.INVISIBLE);
            }
        }
        // Children past the column count stay from a wider layout; they are dropped.
        while (view.getChildCount() > mMode) {
            view.removeViewAt(view.getChildCount() - 1);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionListView.SectionView view = convertView instanceof SectionListView.SectionView
                ? (SectionListView.SectionView) convertView
                : new SectionListView.SectionView(mListView, parent.getContext());
        initView(position, view);
        return view;
    }
}
