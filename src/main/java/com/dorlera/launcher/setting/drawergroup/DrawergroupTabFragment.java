/*
 * Lists drawer tabs in a list whose rows can be dragged. mItems holds one map per row with a Long
 * "_id" and a "data" value: the first row is the all-apps entry, whose data is its name string,
 * and the rest are the sBgFolders entries with container -1000. The order is stored in shared
 * preferences as ids each followed by ';'. onCreateView applies that order through reSequence, and
 * addTab, the update methods and the remove methods write it back through saveSequence before
 * refresh rebuilds the adapter and the drag controller. onCreate sets gInstance so other code can
 * reach the live fragment.
 */
package com.dorlera.launcher.setting.drawergroup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlera.launcher.FolderInfo;
import com.dorlera.launcher.LauncherModel;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DrawergroupTabFragment extends Fragment{
	
	public static DrawergroupTabFragment gInstance=null;
	
    ListView mListView;
    ArrayList<Map<String, Object>> mItems;
    DragDropTabAdapter mAdapter;
    /**
     * Recreated by each refresh; long clicks ask it whether a drag is already running.
     */
    DragController mController;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gInstance=this;

	}
    
    /**
     * The new tab goes last, and the order including it is saved so the next reSequence keeps it
     * there.
     */
    public void addTab(FolderInfo fi)
    {
    	 HashMap<String, Object> item = new HashMap<String, Object>();
    	 item.put("_id",fi.id);
     	 item.put("data", fi);
     	 mItems.add(item);
     	 
     	saveSequence();
     	 
     	 refresh();
    }
    
 
    /**
     * Returns the data of the first row whose "_id" matches, or null; same search as getTabInfo.
     */
    public FolderInfo getFolderInfo(long id)
    {
    	FolderInfo folder=null;
    	for(int i=0;i<mItems.size();i++)
		{
			HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(i);
			
			long _id=(Long)item.get("_id");
			
			if(id!=_id)
			  continue;
			
			folder=(FolderInfo)item.get("data");
	    	  return folder;	       
		}
    	return null;
    }
    
    public FolderInfo getTabInfo(long id)
    {
    	FolderInfo folder=null;
    	for(int i=0;i<mItems.size();i++)
		{
			HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(i);
			
			long _id=(Long)item.get("_id");
			
			if(id!=_id)
			  continue;
			
			folder=(FolderInfo)item.get("data");
	    	  return folder;	       
		}
    	return null;
    }
  
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.drawergroup_tab_listview, null);

		mListView = (ListView) view.findViewById(android.R.id.list);
		mItems = new ArrayList<Map<String, Object>>();
		Iterator<FolderInfo> iterator = LauncherModel.sBgFolders.values().iterator();
       
        // the "all apps" tab comes first, with id -1
        HashMap<String, Object> item = new HashMap<String, Object>();
    	item.put("_id",-1L);
     	// Unlike the folder rows, this row's data is the configured name string.
     	item.put("data", SharePrefSetting.getDrawerGroupAppName(getActivity()));
     	mItems.add(item);
        
        while (iterator.hasNext()) {
        	FolderInfo folder = iterator.next();
        	if(folder.container==-1000L)
        	{
        		 HashMap<String, Object> folderItem = new HashMap<String, Object>();
            	 folderItem.put("_id",folder.id);
             	 folderItem.put("data", folder);
             	 mItems.add(folderItem);    	
        	}
        }
        
        reSequence();
        refresh();
        
		return view;
	}
    
    /**
     * Reorders mItems to the stored id order. Example: rows -1, 7, 9 with stored "9;-1;7;" give
     * the tokens 9, -1 and 7, since split drops the trailing empty token. Row 9 moves to slot 0,
     * then -1 and 7 are found at slots 1 and 2 and stay, which gives 9, -1, 7.
     */
    public void reSequence()
    {
    	String customized=SharePrefSetting.getDrawerTabSeqence(getActivity());
    	
    	String reseq[]=customized.split(";");
    	
    	int count=0;
    	
    	// Each stored id moves its row to slot count and advances count; ids with no row are
    	// skipped, and rows not named keep their relative order after the named ones.
    	for(int i=0;i<reseq.length;i++)
    	{
    		long id=Long.valueOf(reseq[i]);
    		// The search starts at count, so rows already placed are not moved again.
    		for(int j=count;j<mItems.size();j++)
			{
				HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(j);
			
				long _id=(Long)item.get("_id");
			
				if(id!=_id)
					continue;	    		
	    		mItems.remove(item);
	    		mItems.add(count, item);
	    		count++;
			}
    	}
    	
    }
      
    public void refresh()
    {
         // A new controller and a new adapter are created on every call, bound to the same
         // ListView and mItems.
         mController = new DragController(mListView);
  	     mController.setOnDragActionListener(new DragController.OnDragAction() {
			
			@Override
			public void onDragEnd() {
			}
			
			@Override
			public void onDragBegin() {
			}
		});
        
  	      mAdapter = new DragDropTabAdapter(getActivity(),mListView,mController, mItems, R.layout.drawergroup_row, 
				new String[] { "name" }, new int[] {
						R.id.textView }, 0);
		
		
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mController.isDraging())
					return false;
				 // Casts each row view to DragableLayout, which starts the drag under the current
				 // controller.
				 DragableLayout dw = (DragableLayout)view;
				 dw.startDrag(mController, dw);
				 
				return true;
			}});
		
    	
    }
    
    public void updateFolderInfo(FolderInfo fi)
    {
    	// Persists the folder, saves the current row order, then rebuilds the list; updateTabInfo
    	// does the same.
    	LauncherModel.updateItemInDatabase(getActivity(), fi);
    	saveSequence();
    	refresh();
    }
    
    public void updateTabInfo(FolderInfo fi)
    {
    	LauncherModel.updateItemInDatabase(getActivity(), fi);
    	saveSequence();
    	refresh();
    }
    
    public void removeFolderInfo(FolderInfo find)
    {
    	for(int i=0;i<mItems.size();i++)
		{
			HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(i);			
	        long _id=(Long)item.get("_id");
	        // Matches by id and removes only the first matching row; the database delete and the
	        // order save below run even if no row matched.
	        if(find.id!=_id)
	        	continue;
	        mItems.remove(i);   
	        break;
		}
    	LauncherModel.deleteFolderContentsFromDatabase(getActivity(), find);
    	saveSequence();
    	refresh();
    }
    
    public void removeTabInfo(FolderInfo find)
    {
    	for(int i=0;i<mItems.size();i++)
		{
			HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(i);			
	        long _id=(Long)item.get("_id");
	        // Same id match as removeFolderInfo, followed by the same delete, save and refresh.
	        if(find.id!=_id)
	        	continue;
	        mItems.remove(i);   
	        break;
		}
    	LauncherModel.deleteFolderContentsFromDatabase(getActivity(), find);
    	saveSequence();
    	refresh();
    }
    
    
    public void saveSequence()
    {
    	// Appends each row's "_id" followed by ';', so rows -1, 7, 9 give "-1;7;9;", which
    	// reSequence reads back.
    	String sequence="";
    	for(int i=0;i<mItems.size();i++)
    	{
    		HashMap<String, Object> item=(HashMap<String, Object>)mItems.get(i);			
	        long cls=(Long)item.get("_id");
	        sequence+=(cls+";");   
    	}
    	
    	if(sequence.length()>0)
    		sequence.substring(0, sequence.length()-1);
    	
    	SharePrefSetting.setDrawerTabSeqence(getActivity(), sequence);
    }
    
    
}
