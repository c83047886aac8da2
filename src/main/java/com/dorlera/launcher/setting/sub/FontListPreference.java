/*
 * Dialog preference offering a single-choice list of fonts that persists the chosen entry's
 * preference value as a string. Each time the dialog is prepared, it loads entries from
 * FontStyleMan if needed, starts a FontListTask to build typefaces in the background, and hands a
 * FontListAdapter to the builder. The adapter and task reach this object's private fields through
 * the static accessors. Tapping a row records its index and closes the dialog, and onDialogClosed
 * then consults the change listener, saves the value and updates the summary. The constructor
 * instead builds the initial summary from the stored theme font string.
 */
package com.dorlera.launcher.setting.sub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.dorlera.launcher.db.DBMan;
import com.dorlera.launcher.db.FontStyleMan;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;

import java.util.ArrayList;
import java.util.List;

public class FontListPreference extends DialogPreference {

    /**
     * Index of the current value within entries, or -1 when the value matches no entry.
     */
    private int selectedIndex;
    private String value;
    private ListAdapter adapter;
    /**
     * Filled with FontListUtil items by FontListTask; while it is null or empty, the adapter
     * creates typefaces itself.
     */
    private List loadedFonts;
    /**
     * DBMan entries loaded from FontStyleMan; they supply both titles and persisted values.
     */
    private ArrayList entries;
    private FontListTask loadTask;
    private PackageManager packageManager = null;
    /**
     * Set by requestReload to force both lists to be rebuilt on the next dialog preparation, and
     * cleared right after that.
     */
    private boolean needsReload = false;
    View mView;
    private Context context;
    public FontListPreference(Context context) {
        this(context, null);
    }


    public FontListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        // The stored font is a semicolon-separated string. With at least five fields, the summary
        // shows the first field followed by the second and third in brackets: "A;B;C;D;E" becomes
        // "A[B][C]".
        String strFont = SharePrefSetting.getThemeSelectFont(context);
        if(strFont!=null && !strFont.isEmpty()){
        	String strs[] = strFont.split(";");
        	if(strs!=null && strs.length>=5){
        		StringBuffer sb = new StringBuffer();
        		if(strs[0]!=null){
        			sb.append(strs[0]);
        		}
        		if(strs[1]!=null){
        			sb.append("[");
        			sb.append(strs[1]);
        			sb.append("]");
        		}
        		if(strs[2]!=null){
        			sb.append("[");
        			sb.append(strs[2]);
        			sb.append("]");
        		}
        		setSummary(sb.toString());
        		
        	}
        	
        }
    }
    
    /**
     * Only raises the flag; the actual reload happens in onPrepareDialogBuilder the next time the
     * dialog opens.
     */
    public final void requestReload() {
        needsReload = true;
        String message = "resetArrayList: " + needsReload;
    }

    /**
     * This accessor and the static ones below let FontListAdapter and FontListTask read and write
     * the private fields.
     */
    static ArrayList getEntries(
			FontListPreference fontListPreference) {
		return fontListPreference.entries;
	}

	static int getSelectedIndex(
			FontListPreference fontListPreference) {
		return fontListPreference.selectedIndex;
	}

	/**
	 * Scans from the end, so among duplicate values the last matching entry wins. It returns -1
	 * when value or entries are null or empty, or when nothing matches.
	 */
	private int findValueIndex() {
        if (value != null && entries != null && (!entries.isEmpty() && entries.size() != 0 ) ) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (((DBMan) entries.get(i)).getPrefValue().equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The value is persisted even when no entry matches. The summary changes only when a match is
     * found, so an unknown value keeps the previous summary.
     */
    private void setValue(String value) {
        this.value = value;
        persistString(value);
        int valueIndex = findValueIndex();
        if (valueIndex >= 0) {
            if (entries != null && (!entries.isEmpty() && entries.size() != 0 ) ) {
                setSummary(((DBMan) entries.get(valueIndex)).name);
            } else {
                setSummary(null);
            }
        }
    }

    public View getCurrentView() {
        return mView;
    }

   

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Nothing is saved on a negative result, with no selection, or with no entries.
        // callChangeListener lets the preference's listener veto the new value before it is
        // persisted.
        if (positiveResult && selectedIndex >= 0  && entries != null && (!entries.isEmpty() && entries.size() != 0 ) ) {
            String value = ((DBMan) entries.get(selectedIndex)).getPrefValue();
            String message = "setValue: " + value;
            if (callChangeListener(value)) {
                if (value != null) {
                    setValue(value);
                }
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string, matching the persisted type.
        return a.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	super.onPrepareDialogBuilder(builder);
    	
	    	// Entries load synchronously on the UI thread before the task starts, because both the
	    	// task and the adapter read them.
	    	if(needsReload || entries==null || entries.isEmpty()){
	    		FontStyleMan.getInstance();
        		entries = FontStyleMan.loadFontEntries(context);
        	} 
        	// A new task starts only when fonts are missing or a reload was requested; an earlier
        	// task still running is not cancelled.
        	if (needsReload || loadedFonts == null || loadedFonts.isEmpty() || loadedFonts.size() == 0) {
                loadTask = new FontListTask(this);
                loadTask.execute();
            }
        needsReload = false;
        
        // After loading, an empty entries list is an error, because the dialog would have no
        // choices.
        if (entries == null  || entries.isEmpty()  ) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }
        // Recomputed on every open, so the current value is checked in the list, or nothing is
        // checked when it matches no entry.
        selectedIndex = findValueIndex();
        adapter = new FontListAdapter(this);
        builder.setSingleChoiceItems(adapter, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recording the index and sending a positive click before dismissing makes
                // onDialogClosed see a positive result, so a single tap saves the choice.
                selectedIndex = which;
                FontListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });

        // Clicking an item closes the dialog, so no positive button is needed.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a SavedState of exactly this class is unpacked; any other state goes straight to
        // the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // setValue also persists, so the restored value is written back to storage.
        setValue(myState.value);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from storage through onSetInitialValue, so
        // only a non-persistent one carries the value in saved state.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = value;
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string is used, with the current field as fallback; otherwise
        // the XML default, which may be null, is used.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }


	/**
	 * Parcels the superclass state followed by the value string; the Parcel constructor must read
	 * fields in the same order writeToParcel writes them.
	 */
	public static class SavedState extends Preference.BaseSavedState {
        String value;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }


	/**
	 * May be replaced from FontListTask's background thread when null, and is read by the adapter
	 * on the UI thread.
	 */
	static List getLoadedFonts(
			FontListPreference fontListPreference) {
		return fontListPreference.loadedFonts;
	}
	static void setLoadedFonts(
			FontListPreference fontListPreference, List list) {
		fontListPreference.loadedFonts = list;
	}


	static ListAdapter getAdapter(FontListPreference fontListPreference) {
		return fontListPreference.adapter;
	}


	static void setSelectedIndex(
			FontListPreference fontListPreference, int which) {
		fontListPreference.selectedIndex = which;
		
	}


	static PackageManager getPackageManager(
			FontListPreference fontListPreference) {
		return fontListPreference.packageManager;
	}
	

}
