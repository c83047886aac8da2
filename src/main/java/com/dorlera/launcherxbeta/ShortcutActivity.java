/*
 * Shows a list of launcher actions and returns the one the user picks to the caller as a
 * shortcut-creation result. onCreate fills mData with one ShortcutGunnerInfo per action, and each
 * entry builds its result intent (launch intent, label, icon resource) when it is constructed. The
 * adapter draws rows from mData, and the click listener checks the picked entry before passing its
 * intent to setResult and finishing. The adapter and the listener both index mData by list
 * position, so the order of the add calls sets both the row order and which entry a tap selects.
 */
package com.dorlera.launcherxbeta;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.launcherxbeta.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShortcutActivity extends FragmentActivity {
	/**
	 * Filled in onCreate before the adapter is set; position n in the list is always mData.get(n).
	 */
	private List<ShortcutGunnerInfo> mData = new ArrayList<ShortcutGunnerInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut);
		ListView lv = (ListView)findViewById(R.id.listview);
		// No divider and a transparent selector, so rows show no separator lines and no press
		// highlight.
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setSelector(new ColorDrawable(0));
		
		// Each entry takes an icon id, an action key and a label id; the action key follows the
		// scheme in the launch URI built by getIntent. Entries built with three arguments target
		// Launcher10.
		mData.add(new ShortcutGunnerInfo(R.drawable.all_apps_button_icon, "gunner_launcher_allapp", R.string.shortcut_appdrawer));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_system_setting, "gunner_launcher_system_settings", R.string.shortcut_system_settings));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_edit_mode, "gunner_launcher_edit_mode", R.string.shortcut_edit_mode));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_toggle_notification_bar, "gunner_launcher_toggle_notificationbar", R.string.shortcut_toggle_notificationbar));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_expand_notification_bar, "gunner_launcher_expand_otificationbar", R.string.shortcut_expand_notificationbar));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_recent_apps, "gunner_launcher_recent_apps", R.string.shortcut_recent_apps));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_default_screen, "gunner_launcher_default_page", R.string.shortcut_default_page));
        mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_search, "gunner_launcher_search", R.string.shortcut_search));
        mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_voice, "gunner_launcher_voice", R.string.shortcut_voice));

        mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_menu, "gunner_menu", R.string.shortcut_gunner_menu));
		// The only entry that targets LauncherSettingActivity instead of Launcher10.
		mData.add(new ShortcutGunnerInfo(LauncherSettingActivity.class, R.drawable.gunner_setting, "gunner_setting", R.string.shortcut_settings));
		mData.add(new ShortcutGunnerInfo(R.drawable.gunner_action_edit_mode, "gunner_launcher_poweroff", R.string.shortcut_sleep));
		
		
		lv.setAdapter(new ShortcutAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public final void onItemClick(AdapterView paramAdapterView, View paramView, int position, long id)
           {
          	  ShortcutGunnerInfo info = mData.get(position);
          	  // mIntent is null when getIntent failed, so such an entry is refused with the toast
          	  // below.
          	  boolean ok = info.mIntent != null;
          	  
          	  // Search and voice shortcuts need an activity that can handle them
          	  if (ok) {
          	      // Checked at click time rather than when the list is built, so these rows still
          	      // show; a null from the Utils lookup refuses the pick.
          	      if (info.mNameId == R.string.shortcut_search) {
          	          if (Utils.getGlobalSearchIntent(ShortcutActivity.this) == null) {
          	              ok = false;
          	          }
          	      } else if (info.mNameId == R.string.shortcut_voice) {
          	          if (Utils.getSpeechSearchIntent(ShortcutActivity.this) == null) {
          	              ok = false;
          	          }
          	      }
          	  }
          	  
          	  if (ok) {
              	    // The result carries EXTRA_SHORTCUT_INTENT, EXTRA_SHORTCUT_NAME and
              	    // EXTRA_SHORTCUT_ICON_RESOURCE, and finish hands it back to the activity that
              	    // started this one.
              	    ShortcutActivity.this.setResult(Activity.RESULT_OK, info.mIntent);
            	    ShortcutActivity.this.finish();
          	  } else {
          		  // The same message is shown for every refusal, including a null intent on an
          		  // entry that is not search or voice.
          		  Toast.makeText(ShortcutActivity.this, R.string.gunner_search_widget_no_search_and_voice, Toast.LENGTH_SHORT).show();
          	  }
           }

        public void onItemClick1(AdapterView<?> adapterView, View view, int position, long id) {
        }
	   });
	}
	
	class ShortcutAdapter extends BaseAdapter {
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
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as given. Inflating with a null parent means the root's
			// layout_* attributes are ignored.
			if (v == null) {
				LayoutInflater li = LayoutInflater.from(ShortcutActivity.this);
				v = li.inflate(R.layout.activity_shortcut_one, null);
			}
			// Any exception while binding is swallowed, and the row is returned with whatever it
			// already held.
			try {
				ShortcutGunnerInfo info = mData.get(position);
				TextView st = (TextView)v.findViewById(R.id.shortcutText);
				st.setText(info.mNameId);
				ImageView iv = (ImageView)v.findViewById(R.id.shortcutIcon);
				iv.setImageResource(info.mIconId);
			} catch (Exception e) {
			}
			return v;
		}
	}
	
	/**
	 * Holds one action: its icon and label resource ids plus the result intent, built once in the
	 * constructor.
	 */
	class ShortcutGunnerInfo {
		public int mIconId, mNameId;
		public Intent mIntent;
		public ShortcutGunnerInfo(int iconId, String action, int nameId) {
			this(com.dorlera.launcherxbeta.Launcher10.class, iconId, action, nameId);
		}
		
		public ShortcutGunnerInfo(Class clazz, int iconId, String action, int nameId) {
			mIconId = iconId;
			mNameId = nameId;
			// getIntent uses the outer activity as a Context and calls getString, so entries can
			// only be built once the activity exists, as they are in onCreate.
			mIntent = getIntent(clazz, iconId, action, nameId);
		}
		
		/**
		 * Returns null for a null action, or when any step throws; for example, an unknown nameId
		 * makes getString throw, and the catch turns that into null.
		 */
		private Intent getIntent(Class clazz, int iconId, String action, int nameId) {
			if (action == null) {
				return null;
			}
			
			Intent intent = null;
			try {
				Intent launchIntent = new Intent(ShortcutActivity.this, clazz);
				// The icon is passed as a package and resource name rather than a bitmap, so
				// whoever receives it loads it from this package.
				Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(ShortcutActivity.this, iconId);
				intent = new Intent();
				launchIntent.setData(Uri.parse("com.dorlera.launcherxbeta://" + action));
				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(nameId));
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			} catch (Exception e) {
				intent = null;
			}
			return intent;
		}
	}
}
