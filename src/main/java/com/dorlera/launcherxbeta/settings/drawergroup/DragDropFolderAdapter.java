/*
 * Supplies views for a reorderable list of drawer folders backed by a list of maps. getView binds
 * each map's "data" FolderInfo to a title view and an edit button that opens DrawerGroupEditDialog
 * for that folder. getDragHandler gives the drag list the handle view id. onItemDrop moves one
 * entry inside the same list object the caller passed in, so the caller's list sees the new order.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the drawer folders list. Each row is a map whose "data" is a FolderInfo; the row shows
 * its title and its edit button opens the folder edit dialog. Dropping a dragged row moves it.
 */
public class DragDropFolderAdapter extends BaseAdapter implements DragNDropAdapter {
    private final Context mContext;
    private final List<Map<String, Object>> mData;
    private final int mResource;
    /**
     * View ids for the row's texts. Only the first entry is used, as the title view.
     */
    private final int[] mTo;
    /**
     * Id of the view inside each row that acts as the drag handle, returned by getDragHandler.
     */
    private final int mHandler;

    /**
     * from names the map keys of the texts; the folder title is shown in the view to[0].
     */
    public DragDropFolderAdapter(Context context, List<Map<String, Object>> data, int resource,
                                 String[] from, int[] to, int handler) {
        mContext = context;
        mData = data;
        mResource = resource;
        mTo = to;
        mHandler = handler;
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
    public long getItemId(int position) {
        // The id is the position, so an item's id changes after it is moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
        }
        // Assumes every map carries a FolderInfo under "data". A missing entry makes folderInfo
        // null, and reading its title throws.
        final FolderInfo folderInfo = (FolderInfo) mData.get(position).get("data");
        // Falls back to R.id.textView when no target ids were given.
        TextView title = (TextView) convertView.findViewById(mTo.length > 0 ? mTo[0] : R.id.textView);
        if (title != null) {
            title.setText(folderInfo.title);
        }
        View edit = convertView.findViewById(R.id.edit);
        if (edit != null) {
            // The listener is set again on every bind, so a recycled row edits the folder it now
            // shows.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DrawerGroupEditDialog(mContext, folderInfo, R.style.HoloWhiteDialog,
                            DrawerGroupEditDialog.MODE_FOLDER_EDIT).show();
                }
            });
        }
        return convertView;
    }

    @Override
    public int getDragHandler() {
        return mHandler;
    }

    @Override
    public void onItemDrag(DragNDropListView parent, View view, int position, long id) {
    }

    @Override
    public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {
        // Out-of-range or same-position drops leave the list and the views untouched.
        if (startPosition < 0 || endPosition < 0 || startPosition >= mData.size()
                || endPosition >= mData.size() || startPosition == endPosition) {
            return;
        }
        // Remove, then insert at endPosition. For example, [A,B,C,D] moving 0 to 2 becomes [B,C,D]
        // and then [B,C,A,D], so A ends at index 2.
        mData.add(endPosition, mData.remove(startPosition));
        notifyDataSetChanged();
    }
}
