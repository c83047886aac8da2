/*
 * Opens the survey activity with and without a vote JSON extra and reads its rows straight from
 * the list adapter. With three options and select_num 1, the rows must show exactly those options
 * in any order. A second tick must be undone with the limit toast, and OK must finish the
 * activity. Without the extra the list must still have rows.
 */
package com.dorlera.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The uninstall survey: shuffled options, at most select_num ticked, OK closes. */
@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {
    private static VoteActivity open(Intent intent) {
        VoteActivity activity = Robolectric.buildActivity(VoteActivity.class, intent).setup().get();
        // Idling the main looper makes anything posted during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(VoteActivity activity, int i) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Rows come straight from the adapter, with null as the recycled view, so no layout pass
        // is needed.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void optionsAreShownLimitedAndOkCloses() {
        String json = "{\"vote_version\":2,\"vote\":{\"select_num\":1,\"value\":[\"Slow\",\"Ugly\",\"Ads\"]}}";
        VoteActivity activity = open(new Intent().putExtra("extra_vote_show_string", json));
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Footer views are subtracted because the adapter count includes them; 3 is the length of
        // value in the JSON.
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        // The options are compared as a set because their order is shuffled.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            shown.add(((TextView) row(activity, i).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Slow", "Ugly", "Ads")), shown);

        ((CheckBox) row(activity, 0).findViewById(R.id.check)).setChecked(true);
        CheckBox second = (CheckBox) row(activity, 1).findViewById(R.id.check);
        second.setChecked(true);
        // With select_num 1 and row 0 already ticked, the second tick is reverted, and the toast
        // text is vote_select_limit formatted with 1.
        assertFalse(second.isChecked());
        assertEquals(activity.getString(R.string.vote_select_limit, 1), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAVoteTheBuiltInSurveyIsShown() {
        VoteActivity activity = open(new Intent());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Only a non-empty list is required; the number of built-in options is not pinned here.
        assertTrue(list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
    }
}
