package com.dorlera.launcherxbeta.theme;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Groups the items of a wrapped adapter into rows of mMode columns for a SectionListView. Each
 * item row is a SectionListView.SectionView whose children are the item views. The sections of
 * the IAdapterInterface (header i starts at item getItemData(i), and getPosView draws it) each
 * get a header row (type 1) before their items; items before the first section have no header.
 */
public class SectionAdapter extends BaseAdapter {
    /** The wrapped adapter; positions in it are item positions, not row positions. */
    final ListAdapter mListAdapter;
    private final IAdapterInterface mInterface;
    private final SectionListView mListView;
    private int mMode;
    /** Per row: the first item position, or -(section + 1) for a header row; null until needed. */
    private int[] mRowStart;
    /** Per row: the item position after the row's last item. */
    private int[] mRowEnd;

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

    @Override
    public void notifyDataSetChanged() {
        mRowStart = null;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mRowStart = null;
        super.notifyDataSetInvalidated();
    }

    /** Lays the items out in rows: each section's header row, then its items mMode to a row. */
    private void buildRows() {
        if (mRowStart != null) {
            return;
        }
        int items = mListAdapter.getCount();
        int sections = mInterface.getItemCount();
        ArrayList<int[]> rows = new ArrayList<int[]>();
        int start = 0;
        for (int s = 0; s <= sections; s++) {
            int end = s < sections ? Math.max(start, Math.min(items, mInterface.getItemData(s))) : items;
            for (int pos = start; pos < end; pos += mMode) {
                rows.add(new int[] {pos, Math.min(end, pos + mMode)});
            }
            if (s < sections) {
                rows.add(new int[] {-(s + 1), end});
            }
            start = end;
        }
        mRowEnd = new int[rows.size()];
        int[] rowStart = new int[rows.size()];
        for (int i = 0; i < rowStart.length; i++) {
            rowStart[i] = rows.get(i)[0];
            mRowEnd[i] = rows.get(i)[1];
        }
        mRowStart = rowStart;
    }

    /**
     * Item position of column segment in row position.
     */
    public int getPosForSegment(int position, int segment) {
        buildRows();
        return mRowStart[position] + segment;
    }

    @Override
    public int getCount() {
        buildRows();
        return mRowStart.length;
    }

    @Override
    public Object getItem(int position) {
        return getItemViewType(position) == 0 ? mListAdapter.getItem(getPosForSegment(position, 0)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Item rows are type 0 (SectionViews), header rows type 1.
     */
    @Override
    public int getItemViewType(int position) {
        buildRows();
        return mRowStart[position] >= 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Binds the item views of row position into view, adding children as needed and hiding the
     * columns past the row's last item.
     */
    public void initView(int position, SectionListView.SectionView view) {
        buildRows();
        for (int col = 0; col < mMode; col++) {
            int pos = mRowStart[position] + col;
            View child = col < view.getChildCount() ? view.getChildAt(col) : null;
            if (pos < mRowEnd[position]) {
                View item = mListAdapter.getView(pos, child, view);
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
        if (getItemViewType(position) == 1) {
            return mInterface.getPosView(-mRowStart[position] - 1, convertView, parent);
        }
        SectionListView.SectionView view = convertView instanceof SectionListView.SectionView
                ? (SectionListView.SectionView) convertView
                : new SectionListView.SectionView(mListView, parent.getContext());
        initView(position, view);
        return view;
    }
}
