/*
 * Feeds the activity's shuffled vote items to the ListView, one row per item with a text label and
 * a checkbox whose state mirrors the item's checked flag.
 */
package com.dorlera.vote;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

public final class VoteAdapter extends BaseAdapter {
    final VoteActivity activity;

    public VoteAdapter(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return VoteActivity.getItems(activity).size();
    }

    @Override
    public final Object getItem(int position) {
        return VoteActivity.getItems(activity).get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = VoteActivity.getInflater(activity).inflate(R.layout.vote_list_item, null, false);
        }
        ((TextView) view.findViewById(R.id.text)).setText(((VoteComparable) VoteActivity.getItems(activity).get(
                position)).text);
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        // The listener is detached before setChecked so that a recycled row taking on another
        // item's state does not fire VoteCheckChangedListener and change the selection; the tag
        // then tells the listener which item the box belongs to.
        check.setOnCheckedChangeListener(null);
        check.setChecked(((VoteComparable) VoteActivity.getItems(activity).get(position)).checked);
        check.setOnCheckedChangeListener(VoteActivity.getCheckListener(activity));
        check.setTag(position);
        return view;
    }
}
