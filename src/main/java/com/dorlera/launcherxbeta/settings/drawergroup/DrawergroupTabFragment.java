/*
 * Shows the drawer group tabs as a drag-and-drop list: a default entry with id -1, then each
 * folder from LauncherModel.sBgFolders whose container is -1000. Each row is a map with the id
 * under "_id" and the payload under "data". onCreateView builds the rows, reSequence sorts them by
 * the id string saved in preferences, and refresh binds them to a new DragController and
 * DragDropTabAdapter. Adds, updates and removes write through LauncherModel, then call
 * saveSequence and refresh, so onCreateView must have run before any of them.
 */
package com.dorlera.launcherxbeta.settings.drawergroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlera.launcherxbeta.FolderInfo;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawergroupTabFragment extends Fragment{
	/**
	 * Holds the last fragment created; it is set in onCreate.
	 */
	public static DrawergroupTabFragment gInstance;
	
	ListView mListView;
	ArrayList<Map<String, Object>> mItems;
	DragDropTabAdapter	mAdapter;
	DragController mController;
	
	/**
	 * Pulls items to the front in the saved order. index ends the sorted prefix, and each saved id
	 * is searched for only after it. Unsaved items keep their relative order at the back: items
	 * -1,5,7 with saved "7;-1" become 7,-1,5. Each entry must parse as a long, or Long.valueOf
	 * throws.
	 */
	public void reSequence()
	{
		String strDrawerTabSeq = PreferenceUtils.getDrawerTabSeqence(getActivity());
		String[] strTabs = strDrawerTabSeq.split(";");
		int index = 0;
		for(int i=0; i<strTabs.length; i++)
		{
			long id = Long.valueOf(strTabs[i]);
			for(int j=index;j<mItems.size();j++)
			{
				HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(j);
				long _id = (Long) item.get("_id");
			
				if(id == _id)
				{
					// Reinserting at index, which is never past j, leaves the next item at j+1, so
					// the scan skips nothing.
					mItems.remove(item);
					mItems.add(index++, item);
				}
			}
		}
	}
	
	public void refresh()
	{
        mController = new DragController(mListView);
        mController.setOnDragActionListener(new DragController.OnDragAction() {			
			@Override
			public void onDragEnd() {
			}
			
			@Override
			public void onDragBegin() {
			}
		});
        
        //set drag drop adapter
        mAdapter = new DragDropTabAdapter(getActivity(), mListView, mController, mItems, 
        		R.layout.drawergroup_row, new String[] {"name"}, new int[] {R.id.textView}, 0);
        mListView.setAdapter(mAdapter);

        // A long press drags the row unless a drag is already running; rows must be DragableLayout
        // views for the cast.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View target,
					int index, long id) {
				if(mController.isDraging())
					return false;
				DragableLayout view= (DragableLayout)target;
				view.startDrag(mController, view);
				return true;
			}
        });
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        gInstance = this;
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.drawergroup_tab_listview, null);
        mListView = (ListView)fragment.findViewById(android.R.id.list);
        mItems = new ArrayList<Map<String, Object>>();
     
        //Set default group
        Iterator<FolderInfo> iterator = LauncherModel.sBgFolders.values().iterator();
        HashMap<String, Object> item = new HashMap<String, Object>();
        // The default group's data is its display name, not a FolderInfo.
        item.put("_id", -1l);
        item.put("data", PreferenceUtils.getDrawerGroupAppName(getActivity()));
        mItems.add(item);
        
        //Add desktop folders
        while(iterator.hasNext())
        {
        	FolderInfo folderInfo = iterator.next();        	
        	if(folderInfo.container != -1000L)
        		continue;
            item = new HashMap<String, Object>();        
            item.put("_id", folderInfo.id);
            item.put("data", folderInfo);
            mItems.add(item);
        }
     
        // Sorting must come before refresh so the adapter binds the ordered rows.
        reSequence();
        refresh();
        
        return fragment;
    }
    
    /**
     * Removes the first row with this id, deletes the folder's contents from the database, then
     * saves the order and rebuilds the list; removeTabInfo does the same.
     */
    public void removeFolderInfo(FolderInfo folderInfo)
    {
    	for( int i=0; i<mItems.size();i++)
    	{
    		HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
    		long _id = (Long) item.get("_id");
    		if(folderInfo.id == _id)
    		{
    			mItems.remove(i);
    			break;
    		}
    	}
    	
    	LauncherModel.deleteFolderContentsFromDatabase(getActivity(), folderInfo);
    	saveSequence();
    	refresh();
    }
    
    public void updateFolderInfo(FolderInfo folderInfo)
    {
    	LauncherModel.updateItemInDatabase(getActivity(), folderInfo);
    	saveSequence();
    	refresh();
    }
    
    /**
     * Searches the rows by id in order and returns null when no row matches.
     */
    public FolderInfo getFolderInfo(long id)
    {
    	for( int i=0; i<mItems.size();i++)
    	{
    		HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
    		
    		long _id = (Long) item.get("_id");
    		if(id == _id)
    		{
    			return (FolderInfo) item.get("data");
    		}
    	}
    	
    	return null;
    }
    
    public void updateTabInfo(FolderInfo folderInfo)
    {
    	LauncherModel.updateItemInDatabase(getActivity(), folderInfo);
    	saveSequence();
    	refresh();
    }
    
    public void removeTabInfo(FolderInfo folderInfo)
    {
    	for( int i=0; i<mItems.size();i++)
    	{
    		HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
    		long _id = (Long) item.get("_id");
    		if(folderInfo.id == _id)
    		{
    			mItems.remove(i);
    			break;
    		}
    	}
    	
    	LauncherModel.deleteFolderContentsFromDatabase(getActivity(), folderInfo);
    	saveSequence();
    	refresh();
    }
    
    public FolderInfo getTabInfo(long id)
    {
    	for( int i=0; i<mItems.size();i++)
    	{
    		HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
    		
    		long _id = (Long) item.get("_id");
    		if(id == _id)
    		{
    			return (FolderInfo) item.get("data");
    		}
    	}
    	
    	return null;
    }
    
    /**
     * The new row goes last, so it is also last in the saved order.
     */
    public void addTab(FolderInfo item)
    {
    	HashMap<String, Object> values = new HashMap<String, Object>();
    	values.put("_id", item.id);
    	values.put("data", item);
    	mItems.add(values);
    	saveSequence();
    	refresh();
    }
    
    /**
     * Joins the row ids in list order with ";", the format reSequence reads back: rows -1,7,5 give
     * "-1;7;5", and no rows give an empty string.
     */
    public void saveSequence()
    {
    	String strTabName = "";
    	for(int i=0;i<mItems.size();i++)
    	{
    		HashMap<String, Object> item = (HashMap<String, Object>) mItems.get(i);
    		long id = (Long) item.get("_id");
    		strTabName += id + ";";
    	}
    	
    	if(strTabName.length() > 0)
    		strTabName = strTabName.substring(0, strTabName.length()-1);

    	PreferenceUtils.setDrawerTabSeqence(getActivity(), strTabName);
    }
}
