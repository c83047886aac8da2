/*
 * Adapts the activity's icon names to list rows. buildRows groups the names once, at construction.
 * getView shows a header row as a text item and any other row as an IconSingleListItemView of up
 * to five icons. Rows are not rebuilt later, so names changed after the adapter is made are not
 * shown.
 */
package com.dorlera.launcher.desktop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

public final class IconListAdapter extends BaseAdapter {
	private ArrayList rows;
	final ChangeIconSelectActivity activity;
	protected LayoutInflater inflater;

	public IconListAdapter(ChangeIconSelectActivity activity, Context context) {
		this.activity = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.buildRows();
	}

	// Groups icon names into rows of up to five; each header gets a row of its own.
	private void buildRows() {
		int i;
		if (rows == null)
			rows = new ArrayList();
		else
			rows.clear();

		int count = 0;
		ArrayList row = new ArrayList();
		// For the names a, b, <>X, c, d, e, f, g, h this yields the rows [a, b], [<>X], [c, d, e,
		// f, g] and [h].
		for (i = 0; i < activity.iconNames.size(); i++) {
			String drawableName = (String) activity.iconNames.get(i);
			if (isHeader(drawableName)) {
				if (count > 0) {
					rows.add(new ArrayList(row));
					row.clear();
					count = 0;
				}
				row.add(drawableName);
				rows.add(new ArrayList(row));
				row.clear();
			} else {
				// Always true here, since count is reset to zero as soon as it reaches five.
				if (count < 5) {
					row.add(drawableName);
					count++;
					if (count == 5) {
						rows.add(new ArrayList(row));
						row.clear();
						count = 0;
					}
				}
			}
		}
		// Adds the last partial row so trailing names are not dropped.
		if (count > 0) {
			rows.add(new ArrayList(row));
			row.clear();
		}
	}

	// Section headers are marked with a leading "<>".
	private static boolean isHeader(String title) {
		return title != null ? title.startsWith("<>") : false;
	}

	@Override
	public final int getCount() {
		return rows.size();
	}

	@Override
	public final Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result;
		ArrayList row = (ArrayList) rows.get(position);

		if (row.size() == 1 && isHeader((String) row.get(0))) {
			// A recycled view is reused only when its kind matches the row: a text view for
			// headers, an icon row otherwise.
			if (convertView != null && convertView instanceof TextView) {
				result = convertView;
			} else {
				result = inflater.inflate(R.layout.text_view_item, null);
			}
			TextView title = (TextView) result;
			// Drops the two-character marker from the shown title.
			title.setText(((String) row.get(0)).substring(2));
		} else {
			if (convertView != null && !(convertView instanceof TextView)) {
				result = convertView;
			} else {
				result = inflater.inflate(R.layout.single_list_view_item, null);
			}

			IconSingleListItemView itemView = (IconSingleListItemView) result;
			// The pack name and listener are read from the activity at bind time, not stored in
			// the adapter.
			itemView.bindIcons(position, row, ChangeIconSelectActivity.getIconPackName(activity),
					ChangeIconSelectActivity.getIconClickListener(activity));
		}
		return result;
	}
}
