/*
 * Serves the cancel button: it closes the voting page without collecting any selection.
 */
package com.dorlera.vote;

import android.view.View;

final class VoteItemClickListener implements View.OnClickListener {
    final VoteActivity activity;

    VoteItemClickListener(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
