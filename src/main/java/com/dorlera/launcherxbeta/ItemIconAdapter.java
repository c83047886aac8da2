/*
 * Adapts a list of drawer items to views. AppInfo items become BubbleTextViews, reused from
 * convertView when possible; any other item is cast to FolderInfo and gets a newly built
 * FolderIcon. Clicks go to the launcher, while long-click, touch and key events go to the
 * AppsCustomizePagedView. App icon drawables are built on a pool of five threads and posted back
 * through a Handler. A result is applied only if its view still maps to the same item.
 */
package com.dorlera.launcherxbeta;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ItemIconAdapter extends BaseAdapter {
    public static final int VIEW_TYPE_COUNT    = 3;

    
    private ArrayList<ItemInfo> items;
    private final Launcher launcher;
    private final ViewGroup parentGroup;
    private AppsCustomizePagedView interactionListener;
    private boolean labelSingleLine;
	private DeviceProfile deviceProfile;
    AsyncImageLoader asyncImageLoader;


	public ItemIconAdapter(final List<ItemInfo> apps, final Launcher launcher,
			final AppsCustomizePagedView listener, final ViewGroup parent) {
        // The list is cast, not copied, so addItem and addItems change the caller's list; a list
        // that is not an ArrayList throws ClassCastException. Null becomes an empty list.
        items = (ArrayList<ItemInfo>)apps;
        if (items == null) {
            items = new ArrayList<ItemInfo>();
        }
        this.launcher = launcher;
        interactionListener = listener;
        parentGroup = parent;
        labelSingleLine = PreferenceUtils.getDrawerIconLabelSingleLine(launcher);
        final LauncherAppState app = LauncherAppState.getInstance();
        deviceProfile = app.getDynamicGrid().getDeviceProfile();
        // The loader creates its Handler here, so the adapter must be built on a thread with a
        // Looper; decoded icons are applied on that thread.
        asyncImageLoader = new AsyncImageLoader();
    }
    
    private ItemInfo getItemAt(int i){
    	return items.get(i);
    }
    
    public final void addItem(final ItemInfo info){
    	items.add(info);
    }
    
    public final void addItems(final ArrayList list){
    	items.addAll(list);
    }
    

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(final int position) {
        return getItemAt(position).id;
    }

    @Override
    public final int getItemViewType(final int position) {
        ItemInfo info = getItemAt(position);
        int type;
        if (info.itemType == 0){
        	type = 0;
        }else if (info.itemType == 2)
        	type = 1;
        else type = 2;
        return type;
    }

    @Override
    public final int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ItemInfo info = getItemAt(position);
        View v = null;
        if (info instanceof AppInfo) {
        	AppInfo appInfo = (AppInfo)info;
        	
            
            BubbleTextView icon;
            // Only a BubbleTextView convertView is reused; folder items always get a new view.
            if (convertView == null || !(convertView instanceof BubbleTextView)) {
                icon = (BubbleTextView) launcher.getLayoutInflater().
                        inflate(R.layout.apps_customize_application, parentGroup, false);
                icon.setOnClickListener(launcher);
                icon.setOnLongClickListener(interactionListener);
                icon.setOnTouchListener(interactionListener);
                icon.setOnKeyListener(interactionListener);
            }else{
            	icon = (BubbleTextView)convertView;
            }

            
            // The icon is filled in asynchronously, so a reused view shows its previous content
            // until the drawable arrives.
            asyncImageLoader.DisplayImage( icon, appInfo);
            v = icon;

        } else {
        	
        	// Any non-AppInfo item must be a FolderInfo, or this cast throws.
        	FolderInfo fi = (FolderInfo)info;
        	
               FolderIcon folderIcon =
                    FolderIcon.fromXml(R.layout.folder_icon, launcher, parentGroup, fi, launcher.mIconCache);
                folderIcon.setOnClickListener(launcher);
                folderIcon.setOnLongClickListener(interactionListener);
                folderIcon.setOnTouchListener(interactionListener);
                folderIcon.setOnKeyListener(interactionListener);
                v = folderIcon;
            } 

        return v;
    }
    
    public class AsyncImageLoader {
    	Handler handler;
    	// Latest item requested for each view; touched only on the handler's thread.
    	private final Map<BubbleTextView, ItemInfo> requested = new WeakHashMap<BubbleTextView, ItemInfo>();

    	ExecutorService executorService;
    	public AsyncImageLoader(){
    		handler = new Handler();
    		executorService = Executors.newFixedThreadPool(5);
    	}
    	
    	public void DisplayImage(BubbleTextView view, ItemInfo app){
    		// Recording the latest item per view before queuing lets ImageDisplayer drop a stale
    		// result when a recycled view was rebound in the meantime.
    		requested.put(view, app);
    		
           queueImageDecoding(view, app);
    		
    	}
    	
        private void queueImageDecoding(BubbleTextView view, ItemInfo app)
        {
        	executorService.execute(new ImageLoader( view, app));
        }
        
        class ImageLoader implements Runnable{
        	private BubbleTextView view;
        	private ItemInfo app;
        	public ImageLoader(BubbleTextView view, ItemInfo app){
        		this.view = view;
        		this.app = app;
        	}
        	
        	@Override
        	public void run(){
        		try
        		{
        		Drawable d;
                LauncherAppState app1 = LauncherAppState.getInstance();
                DeviceProfile grid = app1.getDynamicGrid().getDeviceProfile();
                // Square icon of side allAppsIconSizePx × allAppsIconScale; for example, 48 px at
                // scale 1.25 gives 60 px.
                final int iconWidth = (int) (grid.allAppsIconSizePx * grid.allAppsIconScale) ;
                final int iconHeight = iconWidth;
        	    // Create the drawable for the icon.
                d = Utilities.createIconDrawable(((AppInfo)app).iconBitmap);
        	    d.setBounds(0,0, iconWidth, iconHeight);
        	    handler.post(new ImageDisplayer(view, app,d));
        		}catch (Exception e){
        			e.printStackTrace();
        		}
        	}
  
        }
        
        class ImageDisplayer implements Runnable{
        	private BubbleTextView view;
        	private ItemInfo app;
        	private Drawable d;
        	public ImageDisplayer(BubbleTextView view, ItemInfo app, Drawable d){
        		this.view = view;
        		this.app = app;
        		this.d = d;
        	}
        	
        	@Override
        	public void run(){
        		// Identity check on the handler thread: skips the result if the view now maps to a
        		// different item.
        		if (requested.get(view) != this.app) {
        			return;
        		}
        		view.applyFromApplicationInfo((AppInfo)this.app,d);
        	}
        }
        
    }
    
}
