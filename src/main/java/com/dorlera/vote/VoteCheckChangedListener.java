/*
 * Keeps selectedPositions and each item's checked flag in step with checkbox changes, and enforces
 * the selectNum limit.
 */
package com.dorlera.vote;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

final class VoteCheckChangedListener implements CompoundButton.OnCheckedChangeListener {
    final VoteActivity activity;

    VoteCheckChangedListener(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Integer position;
        try {
            position = (Integer) buttonView.getTag();
        } catch (Exception e) {
            return;
        }
        if (!isChecked) {
            // position is an Integer, so remove(Object) deletes that value rather than the element
            // at that index.
            VoteActivity.getSelectedPositions(activity).remove(position);
            ((VoteComparable) VoteActivity.getItems(activity).get(position)).checked = false;
        } else {
            // With selectNum 3 and three positions already chosen, a fourth tick is undone and a
            // toast shows the limit; undoing it calls this listener again with false, which
            // removes nothing and clears the item's flag.
            if (VoteActivity.getSelectedPositions(activity).size() >= VoteActivity.getSelectNum(activity)) {
                buttonView.setChecked(false);
                Toast.makeText(activity,
                        activity.getString(R.string.vote_select_limit, VoteActivity.getSelectNum(activity)),
                        Toast.LENGTH_SHORT).show();
            } else {
                VoteActivity.getSelectedPositions(activity).add(position);
                ((VoteComparable) VoteActivity.getItems(activity).get(position)).checked = true;
            }
        }
    }
}
