/*
 * Holds one vote option's text and whether it is ticked; compareTo reports every pair as equal, so
 * it imposes no order.
 */
package com.dorlera.vote;

final class VoteComparable implements Comparable {
    public String text;
    public boolean checked;
    final VoteActivity activity;

    public VoteComparable(VoteActivity activity, String text) {
        this.activity = activity;
        this.text = text;
        this.checked = false;
    }

    @Override
    public final int compareTo(Object another) {
        return 0;
    }
}
