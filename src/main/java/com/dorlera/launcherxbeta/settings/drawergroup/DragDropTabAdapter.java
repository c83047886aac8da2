/*
 * List adapter for reorderable drawer tab rows backed by a list of maps, each holding a Long under
 * "_id" and either a title string or a FolderInfo under "data". Rows are DragableLayout views that
 * start a drag on long click and report drops back through onChange, which moves the dragged
 * entry. Every notifyDataSetChanged call writes the current id order to preferences, so the stored
 * sequence follows each reorder.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragDropTabAdapter extends BaseAdapter implements IChangeTab {

	int mHandler;
	Context mContext;
	List mData;
	ListView mListView;
	DragController mController;

	public DragDropTabAdapter(Context context, ListView view, DragController controller,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int handler) {
		mContext = context;
		mHandler = handler;
		mData = data;
		mListView = view;
		mController = controller;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows; the row layout's root must be a DragableLayout, since it is cast
		// below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.drawergroup_row, parent,
					false);
		}
		ImageButton edit = (ImageButton) convertView.findViewById(R.id.edit);
		TextView tv = (TextView) convertView.findViewById(R.id.textView);
		HashMap<String, Object> item = (HashMap) mData.get(position);
		final long id = (Long) item.get("_id");
		// Negative ids mark built-in entries with a plain string title; -1 opens the edit dialog
		// in mode 0, -2 in mode 1, and any other negative id gets a title but clicks that do
		// nothing.
		if (id < 0) {
			final String title = (String) item.get("data");
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (id == -1L) {
						DrawerGroupEditDialog wd2 = new DrawerGroupEditDialog(
								mContext,
								null,
								R.style.HoloWhiteDialog,
								0);

						wd2.show();
					} else if(id == -2L) {
						DrawerGroupEditDialog wd2 = new DrawerGroupEditDialog(
								mContext,
								null,
								R.style.HoloWhiteDialog,
								1);
						wd2.show();
					}
				}
			});
			tv.setText(title);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (id == -1L) {
						DrawerGroupEditDialog wd2 = new DrawerGroupEditDialog(
								mContext,
								null,
								R.style.HoloWhiteDialog,
								0);

						wd2.show();
					} else if(id == -2L) {
						DrawerGroupEditDialog wd2 = new DrawerGroupEditDialog(
								mContext,
								null,
								R.style.HoloWhiteDialog,
								1);

						wd2.show();
					}
				}
			});
		} else {
			// Non-negative ids carry a FolderInfo, whose edit button opens the dialog in mode 3.
			final FolderInfo folderInfo = (FolderInfo) item.get("data");

			if (folderInfo != null) {
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DrawerGroupEditDialog wd2 = new DrawerGroupEditDialog(
								mContext,
								folderInfo,
								R.style.HoloWhiteDialog,
								3);
						wd2.show();
					}
				});
				tv.setText(folderInfo.title);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
		}

		// The tag holds the row's position, which DragableLayout.onDrop reads from both the target
		// and the dragged view.
		convertView.setTag(position);
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A second long click while a drag is in progress is left unhandled.
				if (mController.isDraging()) {
					return false;
				}
				DragableLayout drag = (DragableLayout) v;
				drag.startDrag(mController, drag);
				return true;
			}
		});
		((DragableLayout) convertView).setListView(mListView);
		((DragableLayout) convertView).setChangeListener(this);
		return convertView;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public void onChange(int from, int to) {
		// from is the drop target's position and to the dragged row's; e.g. list A,B,C with C
		// dropped on A calls onChange(0, 2) and yields C,A,B.
		Object o = mData.get(to);
		mData.remove(to);
		mData.add(from, o);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		saveSequence();
		super.notifyDataSetChanged();
	}

	public void saveSequence() {
		String sequencer = "";
		for (int i = 0; i < mData.size(); i++) {
			HashMap<String, Object> item = (HashMap) mData.get(i);
			long id = (Long) item.get("_id");
			// Ids -1, -2 and 7 give "-1;-2;7" once the trailing separator is cut; an empty list
			// stores an empty string.
			sequencer += id + ";";
		}
		if (sequencer.length() > 0)
			sequencer = sequencer.substring(0, sequencer.length() - 1);
		PreferenceUtils.setDrawerTabSeqence(mContext,sequencer);
	}

}
