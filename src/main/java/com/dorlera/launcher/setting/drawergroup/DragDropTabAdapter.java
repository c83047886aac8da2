/*
 * Shows the drawer tab groups as a reorderable list, and saves the new order each time it changes.
 * Each row is a HashMap whose "_id" is a Long and whose "data" holds either a title string
 * (negative ids) or a FolderInfo (other ids). A long press starts a DragController drag on the
 * row. DragableLayout.onDrop then calls onChange, which moves the item in mData.
 * notifyDataSetChanged then writes the id order to SharePrefSetting. Every row view must be a
 * DragableLayout, because getView casts it to one.
 */
package com.dorlera.launcher.setting.drawergroup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcher.AppsSelectActivity;
import com.dorlera.launcher.FolderInfo;
import com.dorlera.launcher.ShortcutInfo;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragDropTabAdapter extends BaseAdapter implements IChangeTab{
	int mHandler;
	/**
	 * Mutated in place by onChange; its order is both the displayed order and the order
	 * saveSequence persists.
	 */
	List mData;
	DragController mController;
	Context mContext;
	ListView mListView;
	public DragDropTabAdapter(Context context,ListView listView,DragController controller,List<? extends Map<String, ?>> data, 
	         int resource, String[] from, int[] to,int handler) {
		super();
		
		this.mContext = context;
		this.mHandler = handler;
		this.mData = data;
		this.mListView = listView;
		this.mController = controller;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its earlier listeners unless a branch below replaces them.
		View v = convertView;  
		if (v == null) {  
		    LayoutInflater in = LayoutInflater.from(mContext);  
		    v = in.inflate(R.layout.drawergroup_row, parent,false);  
		     
		}  
		ImageButton editBtn = (ImageButton)v.findViewById(R.id.edit);
		TextView tv = (TextView)v.findViewById(R.id.textView);
		HashMap<String, Object> data = (HashMap<String, Object>) mData.get(position);
		long id =  (Long)data.get("_id");
		// The sign of the id chooses the row kind: negative ids are fixed entries, the rest are
		// folders.
		if(id < 0){
			final String title = (String) data.get("data");
			final long fid = id;
			editBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Id -1 opens edit mode 0 and id -2 opens mode 1; any other negative id gets a
					// listener that does nothing.
					if(fid == -1){
						new DrawerGroupEditDialog(mContext, null, R.style.HoloWhiteDialog,0).show();		
					}
					else if(fid == -2){
						new DrawerGroupEditDialog(mContext, null, R.style.HoloWhiteDialog,1).show();
					}
				}
			});
			tv.setText(title);
			
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(fid == -1){
						new DrawerGroupEditDialog(mContext, null, R.style.HoloWhiteDialog,0).show();		
					}
					else if(fid == -2){
						new DrawerGroupEditDialog(mContext, null, R.style.HoloWhiteDialog,1).show();
					}
				}
			});
		}
		else{
			final FolderInfo folderInfo = (FolderInfo)data.get("data");
			if(folderInfo != null){
				editBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new DrawerGroupEditDialog(mContext, folderInfo, R.style.HoloWhiteDialog,3).show();		
					}
				});
				tv.setText(folderInfo.title);
				
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AppsSelectActivity.class);
						ArrayList<ComponentName> apps = new ArrayList<ComponentName>();
						ArrayList<ShortcutInfo> contents = folderInfo.contents;
						// Shortcuts whose intent has no component are left out of the preselected
						// apps.
						for (int i = 0; i < contents.size(); i++) {
							ComponentName cn = contents.get(i).intent
									.getComponent();
							if (cn != null)
								apps.add(cn);
						}
						intent.putParcelableArrayListExtra(
								"apps", apps);
						// The result returns to the hosting Activity with request code 3, so
						// mContext must be an Activity.
						intent.putExtra("appSelType", (int) folderInfo.container);
						intent.putExtra("appDrawerFolderId", folderInfo.id);
						((Activity) mContext).startActivityForResult(intent,
								3);
					}
				});
			}
			
		}
		
		
		
		// DragableLayout.onDrop reads this tag from both the drop row and the dragged row to get
		// the to and from indices.
		v.setTag(position);
		
		v.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning false while a drag is active blocks a second drag and leaves the long
				// click unconsumed.
				if(mController.isDraging()){
					return false;
				}
				DragableLayout layout = (DragableLayout)v;
				layout.startDrag(mController, layout);
				return true;
			}
		});  
		((DragableLayout)v).setListView(mListView);
		((DragableLayout)v).setChangeListener(this);
		
		return v;
	}
	@Override
	public void notifyDataSetChanged() {
		// Saving runs before the list refreshes, so each reorder is persisted at once.
		saveSequence();
		super.notifyDataSetChanged();
	}
	@Override	
	public void onChange(int to,int from) {
		Object itemFrom = mData.get(from);
		mData.remove(from);
		mData.add(to, itemFrom);
		
		notifyDataSetChanged();
	}
	
	public void saveSequence(){
		String v = "";
		long id;
		for (int i = 0; i < mData.size(); i++) {
			id = (Long) ((HashMap<String, Object>)mData.get(i)).get("_id");
			// For example, ids -1, -2 and 5 build "-1;-2;5;" before the trailing separator is cut.
			v+=id+";";
		}
		// An empty list stores an empty string.
		if(v.length()>0)
			v = v.substring(0, v.length()-1);//delete last char
		
		SharePrefSetting.setDrawerTabSeqence(mContext, v);
	}
}
