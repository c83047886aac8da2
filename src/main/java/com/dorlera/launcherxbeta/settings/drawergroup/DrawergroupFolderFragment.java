/*
 * Lists every folder in LauncherModel.sBgFolders whose container is -200 in a drag-and-drop list,
 * wrapping each FolderInfo in a map under the key data. Every change rebuilds the adapter through
 * refresh, and remove and update also write to the database through LauncherModel.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawergroupFolderFragment extends Fragment {

    /**
     * Set in onCreate so other code can reach the live fragment; it holds the most recently
     * created instance.
     */
    public static DrawergroupFolderFragment gInstance;
    ArrayList<Map<String, Object>> mItems;
    DragNDropListView mListView;
    DragDropFolderAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.drawergroup_folder_listview, null);
        mListView = (DragNDropListView) root.findViewById(android.R.id.list);

        mItems = new ArrayList<Map<String, Object>>();

        int nColor = 0;

        HashMap<Long, FolderInfo> map = LauncherModel.sBgFolders;
        Iterator<FolderInfo> it = map.values().iterator();

        // List order follows the HashMap's iteration order, not any stored order.
        while (it.hasNext()) {
            FolderInfo item = it.next();
            if (item.container == -200L) {
                HashMap<String, Object> item_map = new HashMap<String, Object>();
                item_map.put("data", item);
                mItems.add(item_map);
                nColor++;
            }
        }

        refresh();
        return root;
    }

    /**
     * Builds a new adapter over the same mItems list on every call, so mListView must already
     * exist, which onCreateView ensures.
     */
    public void refresh() {
        mAdapter = new DragDropFolderAdapter(getActivity(), mItems, R.layout.drawergroup_row,
                new String[]{"name"}, new int[]{R.id.textView}, 0);

        mListView.setDragNDropAdapter(mAdapter);
    }

    /**
     * Matches by object identity, not by id, and removes only the first hit. The database delete
     * runs even when no entry matched.
     */
    public void removeFolderInfo(FolderInfo info) {
        for (int i = 0; i < mItems.size(); i++) {
            HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
            FolderInfo folder = (FolderInfo) item.get("data");
            if (info == folder) {
                mItems.remove(i);
                break;
            }
        }

        LauncherModel.deleteFolderContentsFromDatabase(getActivity(), info);

        refresh();
    }

    public void updateFolderInfo(FolderInfo info) {
        LauncherModel.updateItemInDatabase(getActivity(), info);

        refresh();
    }

    /**
     * Linear search by id that returns null when nothing matches.
     */
    public FolderInfo getFolderInfo(long id) {
        FolderInfo folder = null;
        for (int i = 0; i < mItems.size(); i++) {
            HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
            folder = (FolderInfo) item.get("data");
            if (id == folder.id) {
                return folder;
            }
        }

        return null;
    }

    /**
     * Only adds the folder to the displayed list; nothing is written to the database here.
     */
    public void addFolder(FolderInfo info) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("data", info);
        mItems.add(map);

        refresh();
    }
}
