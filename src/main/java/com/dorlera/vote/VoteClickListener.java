/*
 * Handles the OK button: collects the texts of the selected items in selection order, then any
 * trimmed extra reason, and closes the page.
 */
package com.dorlera.vote;

import android.view.View;

final class VoteClickListener implements View.OnClickListener {
    final VoteActivity activity;

    VoteClickListener(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StringBuffer reason = new StringBuffer();
        for (int i = 0; i < VoteActivity.getSelectedPositions(activity).size(); i++) {
            int position = (Integer) VoteActivity.getSelectedPositions(activity).get(i);
            // Each entry is followed by two spaces, so items A and B with extra reason C give "A
            // B  C  ".
            reason.append(((VoteComparable) VoteActivity.getItems(activity).get(position)).text).append("  ");
        }
        String otherReason = VoteActivity.getOtherReasonInput(activity).getText().toString().trim();
        if (!otherReason.equals("")) {
            reason.append(otherReason).append("  ");
        }
        activity.finish();
    }

}
