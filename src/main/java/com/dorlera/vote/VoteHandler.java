/*
 * Runs on the thread that created it, the main thread in VoteActivity.onCreate, and on message 20
 * attaches the vote adapter to the list; other messages are ignored.
 */
package com.dorlera.vote;

import android.os.Handler;
import android.os.Message;

final class VoteHandler extends Handler {
    final VoteActivity activity;

    VoteHandler(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 20:// 在主线程上设置ListView
            VoteActivity.setupAdapter(activity);
            break;
        default:
            break;
        }
    }

}
