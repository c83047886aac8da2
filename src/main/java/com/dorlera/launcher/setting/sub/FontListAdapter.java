/*
 * List adapter for FontListPreference's choice dialog that takes its count and titles from the
 * preference's entries and draws each title in that entry's font. Once FontListTask has filled the
 * preference's loaded list, it reuses those typefaces. While that list is null or empty, it builds
 * the typeface on the spot through FontStyleMan. The check mark follows the preference's selected
 * index.
 */
package com.dorlera.launcher.setting.sub;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dorlera.launcher.db.DBMan;
import com.dorlera.launcher.db.FontStyleMan;
import com.dorlera.launcherxbeta.R;

final class FontListAdapter extends BaseAdapter {
	
	
	final FontListPreference preference;
	
	
	 FontListAdapter(FontListPreference mPreference) {
		preference = mPreference;
	}


	 private CharSequence getItemTitle(int position) {
	        // Entries are cast to DBMan, and position must fall within the preference's entries
	        // list.
	        return ((DBMan) FontListPreference.getEntries(preference).get(position)).name;
	    }

	    @Override
	    public final int getCount() {
	        return FontListPreference.getEntries(preference).size();
	    }

	    @Override
	    public final Object getItem(int position) {
	        return getItemTitle(position);
	    }

	    @Override
	    public final long getItemId(int position) {
	        // Row ids are simply positions; the adapter does not declare stable ids.
	        return position;
	    }

	    @Override
	    public final View getView(int position, View convertView, ViewGroup parent) {
	        // Only a newly inflated row gets its title, font and check state filled in.
	        TextView text = null;
	        CheckedTextView checkbox = null;
	        // A null convertView, or one that is not a CheckedTextView, causes a fresh row to be
	        // inflated and its two child views looked up.
	        if (convertView == null || !(convertView instanceof CheckedTextView)) {
	            convertView = LayoutInflater.from(preference.getContext()).inflate(R.layout.font_listview_row,
	                    parent, false);
	            text = (TextView) convertView.findViewById(R.id.titleId);
	            checkbox = (CheckedTextView) convertView.findViewById(R.id.checkboxId);
	        }

	        if (text != null) {
	            text.setText(getItemTitle(position));
	            
	            	// Any failure while getting a font is swallowed, leaving the title, already
	            	// set, in the default typeface; the check state below is still applied.
	            	try{
	            		// A null or empty loaded list means FontListTask has not delivered yet, so
	            		// this row's typeface is created synchronously on the UI thread.
	            		if(FontListPreference.getLoadedFonts(preference)==null || FontListPreference.getLoadedFonts(preference).isEmpty() || FontListPreference.getLoadedFonts(preference).size()==0 
	            				){
	            			DBMan entry = (DBMan) FontListPreference.getEntries(preference).get(position);
	            			Typeface tf = FontStyleMan.createTypeface(preference.getContext(),entry.fontType,entry.fontStyle,entry.fontPath,entry.fontFamily, entry.packageName,FontListPreference.getPackageManager(preference));
							
							if (tf != null) {
			                    int style = FontStyleMan.parseStyle(((DBMan) FontListPreference.getEntries(preference).get(position)).fontStyle);
			                    text.setTypeface(tf, style);
			                }
	            		}else{
	            			// Reads the precomputed typeface and its style at this same position
	            			// from the loaded list.
	            			text.setTypeface(FontListUtil.getTypeface((FontListUtil) FontListPreference.getLoadedFonts(preference).get(position)), FontListUtil.getStyle((FontListUtil) FontListPreference.getLoadedFonts(preference).get(position)));
	    					
	            		}
	    					
	    					
	            	}catch(Exception e){
	            		
	            	}
	            
	                // Only the row whose position equals selectedIndex is checked; an index of -1
	                // checks none.
	                checkbox.setChecked(FontListPreference.getSelectedIndex(preference) == position);
	        }
	        return convertView;
	    }
}
