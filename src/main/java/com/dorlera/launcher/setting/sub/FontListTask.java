/*
 * Background task that turns the preference's font entries into FontListUtil items, each holding a
 * typeface and its style. On the UI thread it copies them into the preference's loaded list and
 * notifies the dialog's adapter. Entries whose typeface cannot be created are left out of the
 * result.
 */
package com.dorlera.launcher.setting.sub;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.dorlera.launcher.db.DBMan;
import com.dorlera.launcher.db.FontStyleMan;

import java.util.ArrayList;
import java.util.List;

final class FontListTask extends AsyncTask {
	
	
	final FontListPreference preference;

	FontListTask(FontListPreference mPreference) {
		preference = mPreference;
	}

    @Override
    protected final Object doInBackground(Object[] paramArrayOfParams) {
        // With no entries, it returns the existing loaded list unchanged, and onPostExecute sees
        // the same object and skips copying.
        if (FontListPreference.getEntries(preference) != null && !FontListPreference.getEntries(preference).isEmpty()) {
            if (FontListPreference.getLoadedFonts(preference) == null) {
            	// Makes sure a list exists for onPostExecute to refill. Results are gathered in a
            	// separate list, so the loaded list itself changes only on the UI thread.
            	FontListPreference.setLoadedFonts(preference, new ArrayList());
            }
            
            ArrayList tempList = new ArrayList();
            for (int i = 0; i < FontListPreference.getEntries(preference).size(); i++) {
            		DBMan entry = (DBMan) FontListPreference.getEntries(preference).get(i);
            		Typeface typeface = FontStyleMan.createTypeface(preference.getContext(),entry.fontType,entry.fontStyle,entry.fontPath,entry.fontFamily, entry.packageName,FontListPreference.getPackageManager(preference));
                    
            		if (typeface != null) {
            			int style = FontStyleMan.parseStyle(((DBMan) FontListPreference.getEntries(preference).get(i)).fontStyle);
            			tempList.add(new FontListUtil(preference,typeface,style));
            		}
            }
            
            return tempList;
        } else {
            return FontListPreference.getLoadedFonts(preference);
        }
    }

   
    @Override
    protected final void onPostExecute(Object typefaces) {
        List tTypefaces = (List) typefaces;
        // Clearing first means a reload replaces the fonts instead of appending to them.
        // This runs on the UI thread, so the adapter never sees the list half refilled.
        if (tTypefaces != null && FontListPreference.getLoadedFonts(preference) != null
                && tTypefaces != FontListPreference.getLoadedFonts(preference)) {
            FontListPreference.getLoadedFonts(preference).clear();
            FontListPreference.getLoadedFonts(preference).addAll(tTypefaces);
        }
        // Notifying the adapter asks the dialog's list to redraw its rows.
        if (FontListPreference.getAdapter(preference) != null) {
            ((BaseAdapter) FontListPreference.getAdapter(preference)).notifyDataSetChanged();
        }
        super.onPostExecute(tTypefaces);
    }
}
