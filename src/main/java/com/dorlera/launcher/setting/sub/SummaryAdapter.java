/*
 * Adapts an IconListPreference's entries to list rows, one row per entry, with the item id equal
 * to the position. Each row shows the entry title and, depending on which arrays exist, its icon,
 * its summary, and either a check mark or a ribbon for entries marked "isPrime". The check is set
 * on the row whose position matches the preference's selected index.
 */
package com.dorlera.launcher.setting.sub;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

final class SummaryAdapter extends BaseAdapter {

    final IconListPreference preference;

    SummaryAdapter(IconListPreference iconlistpreference) {
        preference = iconlistpreference;
    }

    private CharSequence getEntry(int i) {
        return IconListPreference.getEntries(preference)[i];
    }

    @Override
    public final int getCount() {
        return IconListPreference.getEntries(preference).length;
    }

    @Override
    public final Object getItem(int i) {
        return getEntry(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Reuses a recycled row when one is given and inflates summary_listview_row only
        // otherwise, so the branches below must reset any state a previous entry left behind.
        View view1 = view;
        if (view1 == null) {
            LayoutInflater layoutinflater = LayoutInflater.from(preference.getContext());
            int j = R.layout.summary_listview_row;
            view1 = layoutinflater.inflate(j, viewgroup, false);
        }
        ImageView imageview = (ImageView) view1.findViewById(R.id.iconId);
        TextView textview = (TextView) view1.findViewById(R.id.titleId);
        TextView textview1 = (TextView) view1.findViewById(R.id.summaryId);
        CheckedTextView checkedtextview = (CheckedTextView) view1.findViewById(R.id.checkboxId);
        ImageView imageview1 = (ImageView) view1.findViewById(R.id.list_prime);
        // All binding is skipped if the row layout has no title view.
        if (textview != null) {
            // With no icon array, the icon is GONE (8); otherwise each row either sets or clears
            // its background, so recycled rows never keep an old icon.
            if (IconListPreference.getEntryIcons(preference) == null) {
                imageview.setVisibility(8);
            } else if (IconListPreference.getEntryIcons(preference)[i] != null) {
                imageview.setBackgroundDrawable(IconListPreference.getEntryIcons(preference)[i]);
            } else {
                imageview.setBackgroundDrawable(null);
            }
            textview.setText(getEntry(i));
            if (IconListPreference.getEntrySummaries(preference) == null) {
                textview1.setVisibility(8);
            } else {
                textview1.setVisibility(0);
                textview1.setText(IconListPreference.getEntrySummaries(preference)[i]);
            }
            // When the preference has prime entries, marked rows show the ribbon and hide the
            // check as INVISIBLE (4), so the layout keeps its width; unmarked rows do the reverse.
            // Without prime entries, the ribbon is GONE.
            if (IconListPreference.hasPrimeEntry(preference)) {
                if (IconListPreference.getEntryPrimes(preference) == null) {
                    imageview1.setImageDrawable(null);
                    imageview1.setVisibility(4);
                    checkedtextview.setVisibility(0);
                } else if (IconListPreference.getEntryPrimes(preference)[i] != null &&
                        IconListPreference.getEntryPrimes(preference)[i].equals("isPrime")) {
                    int k = R.drawable.preference_prime_ribbon_right;
                    imageview1.setImageResource(k);
                    imageview1.setVisibility(0);
                    checkedtextview.setVisibility(4);
                } else {
                    imageview1.setImageDrawable(null);
                    imageview1.setVisibility(4);
                    checkedtextview.setVisibility(0);
                }
            } else {
                imageview1.setVisibility(8);
                checkedtextview.setVisibility(0);
            }
            boolean flag;
            // For example, a selected index of 2 checks only the third row.
            if (IconListPreference.getSelectedIndex(preference) == i) {
                flag = true;
            } else {
                flag = false;
            }
            checkedtextview.setChecked(flag);
        }
        return view1;
    }
}
