/*
 * Lists drawer folders, meaning the sBgFolders entries whose container is -200, in a drag-and-drop
 * list. onCreateView builds mItems with one map per folder, holding the folder under "data", and
 * refresh binds a new adapter to it. The add, update and remove methods change mItems or the
 * database and then call refresh. onCreate sets the static gInstance so other code can reach the
 * live fragment, and its methods need onCreateView to have run so that mItems and mListView exist.
 */
package com.dorlera.launcher.setting.drawergroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlera.launcher.FolderInfo;
import com.dorlera.launcher.LauncherModel;
import com.dorlera.launcherxbeta.settings.drawergroup.DragNDropListView;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DrawergroupFolderFragment extends Fragment{
	
	public static DrawergroupFolderFragment gInstance=null;
	
    DragNDropListView mListView;
    ArrayList<Map<String, Object>> mItems;
    DragDropFolderAdapter mAdapter;
        
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gInstance=this;
	}
        
    public void addFolder(FolderInfo fi)
    {
    	 HashMap<String, Object> item = new HashMap<String, Object>();
     	 item.put("data", fi);
     	 mItems.add(item);
     	 
     	 refresh();
    }

    /**
     * Linear search by id; returns the first match or null.
     */
    public FolderInfo getFolderInfo(long id)
    {
    	FolderInfo folder=null;
    	for(int i=0;i<mItems.size();i++)
		{
			HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(i);
			folder=(FolderInfo)item.get("data");
			if(id==folder.id)
	    	  return folder;	       
		}
    	return null;
    }
  
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.drawergroup_folder_listview, null);

		mListView = (DragNDropListView) view.findViewById(android.R.id.list);
		mItems = new ArrayList<Map<String, Object>>();
		int i=0;
        for (FolderInfo folder : LauncherModel.sBgFolders.values()) {
        	if(folder.container==-200L)
        	{
        		 HashMap<String, Object> item = new HashMap<String, Object>();    
            	 item.put("data", folder);
            	 mItems.add(item);
            	 i++;
        	}
        }
        
        refresh();
        
		return view;
	}
    
      
    public void refresh()
    {
        // Builds a fresh adapter over the same mItems on each call, so any change to the rows
        // shows after refresh.
        mAdapter = new DragDropFolderAdapter(getActivity(), mItems, R.layout.drawergroup_row, 
				new String[] { "name" }, new int[] {
						R.id.textView }, 0);
		mListView.setDragNDropAdapter(mAdapter);
    	
    }
    
    public void updateFolderInfo(FolderInfo fi)
    {
    	// Persists the changed folder, then rebuilds the list.
    	LauncherModel.updateItemInDatabase(getActivity(), fi);
    	refresh();
    }
    
    public void removeFolderInfo(FolderInfo item)
    {
    	for(int i=0;i<mItems.size();i++)
		{
			HashMap<String, Object> lst=(HashMap<String, Object>)mItems.get(i);
	        FolderInfo cls=(FolderInfo)lst.get("data");
	        // Matches by object identity, not id, so item must be the instance held in mItems;
	        // only the first match is removed.
	        if(item!=cls)
	        	continue;
	        mItems.remove(i);   
	        break;
		}
    	// Runs whether or not a row matched.
    	LauncherModel.deleteFolderContentsFromDatabase(getActivity(), item);
    	refresh();
    }
    
}
