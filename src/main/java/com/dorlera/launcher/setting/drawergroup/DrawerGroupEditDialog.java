/*
 * Shows one dialog for naming and setting up a drawer group entry, and the mode passed to the
 * constructor decides which controls appear and what OK does. onCreate hides or wires the title,
 * the keep-apps check box, the color button, the app picker and the overflow menu for that mode.
 * OK then does one of three things: it updates the given FolderInfo, it creates a new one in the
 * database and in the shared folder map, or it writes a name to shared preferences. Folder and tab
 * modes cast the context to the settings activity and call back into it, so the dialog must be
 * built with that activity. The overflow menu is a PopupWindow built by showMenu; its key and
 * touch events come back to this dialog's onKey and onTouch, and its remove entry hands the
 * current FolderInfo to the activity.
 */
package com.dorlera.launcher.setting.drawergroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlera.launcher.AppsSelectActivity;
import com.dorlera.launcher.FolderInfo;
import com.dorlera.launcher.LauncherModel;
import com.dorlera.launcherxbeta.settings.LauncherSettingDrawerGroupActivity;
import com.dorlera.launcher.ShortcutInfo;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;

public class DrawerGroupEditDialog extends Dialog implements View.OnKeyListener,View.OnTouchListener
{      
		
	   /**
	    * Popup for the overflow menu; null until the first showMenu call and replaced on each
	    * later one.
	    */
	   private PopupWindow mMenuWindow;
	   /**
	    * Root view of the popup; onTouch uses its hit rectangle to detect lifts outside the menu.
	    */
	   private View mMenuGroup;
	
	
	   Context mContext;
	   /**
	    * Color picked while adding a tab; onCreate sets it to DEFAULT_TAB_COLOR and OK copies it
	    * into the new FolderInfo. Tab edit writes colors into mFolderInfo instead, and the widget
	    * and app modes write them to preferences.
	    */
	   int mColor;
	   LinearLayout titlebar;
	   TextView dialog_title;
	   ImageView menu;
	   EditText title;
	   ImageButton color_picker;
	   Button select_apps;
	   CheckBox keep_apps;
	   /**
	    * Entry edited in folder and tab edit modes; the add modes build their own FolderInfo and
	    * leave this one as it is.
	    */
	   FolderInfo mFolderInfo;
	   
	   /**
	    * Holds one of the MODE_ constants; the two-argument constructor keeps this folder-edit
	    * default.
	    */
	   int mStyle=MODE_FOLDER_EDIT;	   
	   
	   /**
	    * Fully opaque ARGB color shown on the color button and stored for a new tab unless the
	    * user picks another.
	    */
	   public static final int DEFAULT_TAB_COLOR=0xff0000ff;
	   /**
	    * These values select both the control setup in onCreate and the OK action; any other value
	    * leaves every control visible, and OK then just closes the dialog.
	    */
	   public static final int MODE_APP_EDIT=0;
	   public static final int MODE_WIDGET_EDIT=1;
	   public static final int MODE_TAB_ADD=2;
	   public static final int MODE_TAB_EDIT=3;
	   public static final int MODE_FOLDER_ADD=4;
	   public static final int MODE_FOLDER_EDIT=5;
	    
	  /**
	   * theme goes to Dialog as its style resource, and style is the mode.
	   */
	  public DrawerGroupEditDialog(Context context,FolderInfo fi,int theme,int style) 
	  {
		    super(context, theme);    
		    this.mContext=context;
		    mFolderInfo=fi;
		    mStyle=style;
	  }		
		
	  public DrawerGroupEditDialog(Context context,FolderInfo fi) 
	  {
	    super(context);    
	    this.mContext=context;
	    mFolderInfo=fi;
	  }
	  
	  private void hideMenu() {
			if (mMenuWindow != null && mMenuWindow.isShowing()) {
				mMenuWindow.dismiss();
			}
		}
	
	  
      @Override
      protected void onCreate(Bundle savedInstanceState) 
      {
            super.onCreate(savedInstanceState);    
            setContentView(R.layout.dialog_add_drawergroup);
            
            titlebar=(LinearLayout)this.findViewById(R.id.titlebar);
            dialog_title=(TextView)this.findViewById(R.id.dialog_title);
            menu=(ImageView)this.findViewById(R.id.menu);
            title=(EditText)this.findViewById(R.id.title);
            color_picker=(ImageButton)this.findViewById(R.id.color_picker);
            select_apps=(Button)this.findViewById(R.id.select_apps);
            keep_apps=(CheckBox)this.findViewById(R.id.keep_apps);
                                        
            Button ok=(Button)this.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					// Edit modes change the passed FolderInfo in place before handing it to the
					// activity; every branch ends in dismiss below.
					if(mStyle==MODE_FOLDER_EDIT)
					{
						mFolderInfo.setTitle(title.getText());
						mFolderInfo.mKeepFlag=keep_apps.isChecked()?1:0;
						((LauncherSettingDrawerGroupActivity)mContext).updateFolderInfo(mFolderInfo);
					}
					else if(mStyle==MODE_FOLDER_ADD)
					{
						String name=title.getText().toString();
						int keepFlag=keep_apps.isChecked()?1:0;
						// Local variable that shadows the field, so the new folder never replaces
						// the one given to the constructor.
						FolderInfo mFolderInfo=new FolderInfo();
						mFolderInfo.title=name;						
						mFolderInfo.mKeepFlag=keepFlag;
						// Container -200 is the value DrawergroupFolderFragment filters sBgFolders
						// on when it lists folders.
						LauncherModel.addItemToDatabase(mContext, mFolderInfo, -200L, 0, 0, 0, false);
						// Also goes into the in-memory folder map that both fragments read when
						// they build their lists.
						LauncherModel.sBgFolders.put(mFolderInfo.id, mFolderInfo);
						((LauncherSettingDrawerGroupActivity)mContext).addFolder(mFolderInfo);						
					}
					else if(mStyle==MODE_TAB_EDIT)
					{
						mFolderInfo.mKeepFlag=keep_apps.isChecked()?1:0;
						mFolderInfo.setTitle(title.getText());
						((LauncherSettingDrawerGroupActivity)mContext).updateTabInfo(mFolderInfo);	
					}			
					else if(mStyle==MODE_TAB_ADD)
					{												
						String name=title.getText().toString();
						int keepFlag=keep_apps.isChecked()?1:0;
						FolderInfo mFolderInfo=new FolderInfo();
						mFolderInfo.title=name;
						mFolderInfo.mKeepFlag=keepFlag;
						mFolderInfo.nColor=mColor;
						// Container -1000 is the value DrawergroupTabFragment filters on when it
						// lists tabs.
						LauncherModel.addItemToDatabase(mContext, mFolderInfo, -1000L, 0, 0, 0, false);					
						LauncherModel.sBgFolders.put(mFolderInfo.id, mFolderInfo);
						((LauncherSettingDrawerGroupActivity)mContext).addTab(mFolderInfo);																
					}
					else if(mStyle==MODE_WIDGET_EDIT)
					{					
						// Only the name is saved here; the widget color is written as soon as it
						// is picked.
						SharePrefSetting.setDrawerGroupWidgetName(mContext, title.getText().toString());
					}
					else if(mStyle==MODE_APP_EDIT)
					{
						SharePrefSetting.setDrawerGroupAppName(mContext, title.getText().toString());
					}										
					dismiss();
				}
			});
            
            Button cancel=(Button)this.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
            
            
            // Edit modes prefill from mFolderInfo; add modes hide the menu and the app picker,
            // because a new entry has nothing to remove and no apps yet.
            if(mStyle==MODE_FOLDER_EDIT)
            {
                title.setText(mFolderInfo.title);
     		   	keep_apps.setChecked(mFolderInfo.mKeepFlag!=0);
     		   	select_apps.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Collects the component of each folder shortcut, skipping intents without
						// one, and sends them with the folder's container and id to the app
						// picker; the activity gets the result under request code 5, while the tab
						// branch uses 3.
						Intent intent = new Intent(mContext, AppsSelectActivity.class);
						ArrayList<ShortcutInfo> apps = mFolderInfo.contents;
						ArrayList<ComponentName> items = new ArrayList<ComponentName>();
						for(int i=0;i<apps.size();i++)
						{
							ComponentName name = apps.get(i).intent.getComponent();
							if(name != null)
							{
								items.add(name);
							}
						}
						intent.putParcelableArrayListExtra("apps", items);
						intent.putExtra("appSelType",
								(int)mFolderInfo.container);
						intent.putExtra("appDrawerFolderId", mFolderInfo.id);
						((Activity)mContext).startActivityForResult(intent, 5);
					}
				});
     		   	
     		   	menu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showMenu();
					}
				});
            }
            else if(mStyle==MODE_FOLDER_ADD){
     		   	menu.setVisibility(View.GONE);
     		   	color_picker.setVisibility(View.GONE);
     		   	select_apps.setVisibility(View.GONE);
            }
            else if(mStyle==MODE_TAB_EDIT)
            {
            	color_picker.setVisibility(View.VISIBLE);
            	title.setText(mFolderInfo.title);
     		    keep_apps.setChecked(mFolderInfo.mKeepFlag!=0);
     		    // Shows the tab's stored color before any pick.
     		    color_picker.setBackgroundColor(mFolderInfo.nColor);
     		   select_apps.setOnClickListener(new View.OnClickListener() {				
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AppsSelectActivity.class);
						ArrayList<ShortcutInfo> apps = mFolderInfo.contents;
						ArrayList<ComponentName> items = new ArrayList<ComponentName>();
						for(int i=0;i<apps.size();i++)
						{
							ComponentName name = apps.get(i).intent.getComponent();
							if(name != null)
							{
								items.add(name);
							}
						}
						intent.putParcelableArrayListExtra("apps", items);
						intent.putExtra("appSelType",
								(int)mFolderInfo.container);
						intent.putExtra("appDrawerFolderId", mFolderInfo.id);
						((Activity)mContext).startActivityForResult(intent, 3);
					}
				});
     		   	menu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showMenu();						
					}
				});
     		   color_picker.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A pick writes straight into mFolderInfo, so it stays on that shared
						// object even if the dialog is then cancelled; OK persists it through
						// updateTabInfo.
						ColorPickerDialog dialog = new ColorPickerDialog(mContext, 0xff000000,
		                        new ColorPickerDialog.OnColorSelectedListener() {

								@Override
								public void onColorSelected(int color) {
									mFolderInfo.nColor=color;
									color_picker.setBackgroundColor(color);
								}
                        });
                        dialog.show();
					}
				});
            }
            else if(mStyle==MODE_TAB_ADD)
            {
            	menu.setVisibility(View.GONE);
            	color_picker.setVisibility(View.VISIBLE);
            	select_apps.setVisibility(View.GONE);
            	// New tabs start unchecked and with the default color.
            	keep_apps.setChecked(false);
            	
            	color_picker.setBackgroundColor(DEFAULT_TAB_COLOR);
            	mColor=DEFAULT_TAB_COLOR;
            	
            	color_picker.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The choice stays only in mColor until OK creates the tab.
						ColorPickerDialog dialog = new ColorPickerDialog(mContext, mColor,
		                        new ColorPickerDialog.OnColorSelectedListener() {

								@Override
								public void onColorSelected(int color) {
									mColor=color;
									color_picker.setBackgroundColor(color);
								}
                        });
                        dialog.show();
					}
				});
            	
            }
            else if(mStyle==MODE_WIDGET_EDIT)
            {
           	    menu.setVisibility(View.GONE);
           	    color_picker.setVisibility(View.VISIBLE);
     		    select_apps.setVisibility(View.GONE);
     		    // The widget entry has no keep flag or app list; its name and color come from
     		    // preferences.
     		    keep_apps.setVisibility(View.GONE);
     		    
     		   title.setText(SharePrefSetting.getDrawerGroupWidgetName(mContext));
              
     		  color_picker.setBackgroundColor(SharePrefSetting.getDrawerGroupWidgetColor(mContext));
     		   
     		   
          	    color_picker.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ColorPickerDialog dialog = new ColorPickerDialog(mContext, SharePrefSetting.getDrawerGroupWidgetColor(mContext),
		                        new ColorPickerDialog.OnColorSelectedListener() {

								@Override
								public void onColorSelected(int color) {
								
									// Saved to preferences at once, whether the dialog later ends
									// with OK or cancel.
									SharePrefSetting.setDrawerGroupWidgetColor(mContext, color);
									color_picker.setBackgroundColor(color);
								}
                        });
                        dialog.show();
					}
				});
			    
            }
            else if(mStyle==MODE_APP_EDIT)
            {
            	menu.setVisibility(View.GONE);
        	    color_picker.setVisibility(View.VISIBLE);
  		        keep_apps.setVisibility(View.GONE);
  		        select_apps.setText("Hide Apps");
  		      // Name comes from preferences and is written back on OK.
  		      title.setText(SharePrefSetting.getDrawerGroupAppName(mContext));
            	select_apps.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					}
					
				});
            	  color_picker.setBackgroundColor(SharePrefSetting.getDrawerGroupAppColor(mContext));
       		   
       		   
              	    color_picker.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						ColorPickerDialog dialog = new ColorPickerDialog(mContext, SharePrefSetting.getDrawerGroupAppColor(mContext),
   		                        new ColorPickerDialog.OnColorSelectedListener() {

   								@Override
   								public void onColorSelected(int color) {
   								
   									// Like the widget color, this is saved as soon as it is
   									// picked.
   									SharePrefSetting.setDrawerGroupAppColor(mContext, color);
   									color_picker.setBackgroundColor(color);
   								}
                           });
                           dialog.show();
   					}
   				});
            	
            }
   } 
	 	
	/**
	 * Closes any open popup first and inflates a new one, so at most one menu shows.
	 */
	void showMenu() {
		float density = getContext().getResources().getDisplayMetrics().density;
		
		hideMenu();
		mMenuGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.drawergroup_menu_action, null);
		mMenuGroup.setOnKeyListener(this);
		mMenuGroup.setOnTouchListener(this);
		mMenuGroup.setFocusableInTouchMode(true);
		mMenuGroup.setFocusable(true);
		// Focus on the content view lets onKey receive the back key while the popup is up.
		mMenuGroup.requestFocus();
		mMenuWindow = new PopupWindow(mMenuGroup);
		// Size and offsets scale by display density. With density 2 the popup is 200px wide and
		// placed 230px left of the icon's right edge and 50px above its bottom; both edges come
		// from menu.getRight and getBottom, which are measured within the icon's parent.
		mMenuWindow.setWidth((int) (100.0f * density));
		mMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mMenuWindow.setTouchable(true);
		mMenuWindow.setFocusable(true);
		mMenuWindow.setOutsideTouchable(true);
		mMenuWindow.setAnimationStyle(R.style.QuickActionAboveAnimation);
		mMenuWindow.showAtLocation(menu, Gravity.NO_GRAVITY, -(int) (115.0f * density) + menu.getRight(),
				-(int) (25.0f * density) + menu.getBottom());

		if (mMenuGroup != null) {

			TextView remove = (TextView) mMenuGroup
					.findViewById(R.id.drawergroup_remove);
			if (remove != null) {
				remove.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Only the edit modes wire the menu, so remove passes the entry to the
						// matching activity call; in every mode it then closes the popup and the
						// dialog.
						if(mStyle==MODE_FOLDER_EDIT)
						{
							((LauncherSettingDrawerGroupActivity)mContext).removeFolderInfo(mFolderInfo);
						}
						else if(mStyle==MODE_TAB_EDIT)
						{
							((LauncherSettingDrawerGroupActivity)mContext).removeTabInfo(mFolderInfo);
						}
						hideMenu();
						dismiss();
					}
				});
			}
		}

	}
      

	 @Override
	 public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Consumes the back key on any action other than down and closes the popup; the down
			// event returns false and is handled as usual.
			if (event.getAction() != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				
				hideMenu();
				
				return true;
			} 

			return false;
		}


		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// A finger lift outside the menu view's hit rectangle while the popup shows dismisses
			// it and consumes the event; every other touch returns false.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				Rect frame = new Rect();

				mMenuGroup.getHitRect(frame);
				if (mMenuWindow.isShowing() && !frame.contains(x, y)) {
					mMenuWindow.dismiss();

					return true;
				}
			}

			return false;

		}
}
