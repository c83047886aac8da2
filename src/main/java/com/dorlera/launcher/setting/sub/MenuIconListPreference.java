/*
 * A dialog preference that reads parallel entry, summary, value, icon and prime-marker arrays from
 * XML attributes and holds one string value, stored in shared preferences when the preference is
 * persistent. When a row is bound, it puts a square image view into that row's widget frame. Its
 * dialog lists entries through a MenuIconAdapter built on this object, which can reach the private
 * arrays and a two-flag state array through the package-level static accessors. Those flags load
 * from SharePrefSetting each time the dialog is built and are written back only when Ok is
 * pressed. When the preference is not persistent, the value survives instance-state saving through
 * the nested SavedState.
 */
package com.dorlera.launcher.setting.sub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

public class MenuIconListPreference extends DialogPreference {

    /**
     * Order matters: the constructor reads these by position, so index 0 is entries, 1 summaries,
     * 2 values, 3 icons and 4 prime markers.
     */
    public static final int[] entryAttributes = {R.attr.entries, R.attr.entrySummarys, R.attr.entryValues, R.attr.entryIcons, R.attr.entryPrimes};
    /**
     * Set from the display density in the constructor and used to turn the 8dp preview padding
     * into pixels.
     */
    private float density = 0.0F;
    private Drawable[] entryIcons;
    private CharSequence[] entries;
    private CharSequence[] entrySummaries;
    private CharSequence[] entryValues;
    private CharSequence[] entryPrimes;
    /**
     * True only when the prime-prompt check in updatePrimeState returns false and at least one
     * marker equals "isPrime".
     */
    private boolean hasPrimeEntry = false;
    /**
     * Created only in onPrepareDialogBuilder; slot 0 holds the search flag and slot 1 the menu
     * flag.
     */
    private boolean[] menuActionStates;
    /**
     * Row view from the latest onBindView; while it is null, updatePreview does nothing.
     */
    View itemView;
    private ImageView imageview;
    private String value;

    public MenuIconListPreference(Context context) {
        this(context, null);
    }

    public MenuIconListPreference(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, entryAttributes, 0, 0);
        entries = typedarray.getTextArray(0);
        entrySummaries = typedarray.getTextArray(1);
        entryValues = typedarray.getTextArray(2);
        entryIcons = loadIcons(typedarray);
        entryPrimes = typedarray.getTextArray(4);
        // Must run after entryPrimes is read, because it scans that array.
        updatePrimeState();
        typedarray.recycle();
        density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Clears the flag, then sets it on the first "isPrime" marker and stops; if the check returns
     * true or there are no markers, it stays false.
     */
    private void updatePrimeState() {
        hasPrimeEntry = false;
        boolean flag = ComponentUtil.shouldShowPrimePrompt(getContext(), "com.dorlera.launcher.prokey", "com.dorlera.launcher.PREMIUN_KEY");
        if (!flag && entryPrimes != null) {
            for (int i = 0; i < entryPrimes.length; i++) {
                if (entryPrimes[i] != null && entryPrimes[i].equals("isPrime")) {
                    hasPrimeEntry = true;
                    return;
                }

            }
        }
    }

    static void setMenuActionState(MenuIconListPreference menuiconlistpreference, int i, boolean flag) {
        menuiconlistpreference.menuActionStates[i] = flag;
    }

    /**
     * Stores the value and passes it to persistString, which the framework skips when the
     * preference is not persistent.
     */
    private void setValue(String s) {
        value = s;
        persistString(s);
        getCurrentIndex();
    }

    /**
     * Reads attribute index 3 as a reference to an array resource and loads each element as a
     * drawable. A zero resource id leaves a null slot, and a missing attribute returns null, which
     * list rows treat as having no icons.
     */
    private static Drawable[] loadIcons(TypedArray typedarray) {
        TypedValue typedvalue = new TypedValue();
        if (typedarray.getValue(3, typedvalue)) {
            Resources resources = typedarray.getResources();
            TypedArray typedarray1 = resources.obtainTypedArray(typedvalue.resourceId);
            Drawable adrawable[] = new Drawable[typedarray1.length()];
            for (int k = 0; k < adrawable.length; k++) {
                int i = typedarray1.getResourceId(k, 0);
                if (i != 0) {
                    adrawable[k] = resources.getDrawable(i);
                } else {
                    adrawable[k] = null;
                }
            }

            typedarray1.recycle();
            return adrawable;
        } else {
            return null;
        }
    }

    static Drawable[] getEntryIcons(MenuIconListPreference menuiconlistpreference) {
        return menuiconlistpreference.entryIcons;
    }

    /**
     * Scans from the last value down, so duplicates resolve to the highest index: values
     * {"a","b","a"} looking for "a" give 2. Null input, a null array or no match give -1.
     */
    private int findValueIndex(String s) {
        if (s != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(s)) {
                    return i;
                }
            }

        }
        return -1;
    }

    /**
     * Does nothing until a row is bound. Replaces every child of the row's widget_frame with a new
     * square ImageView whose side is icon_list_preference_preview_width, and sets the frame's
     * right padding to 8dp, for example 16px at density 2.0.
     */
    private void updatePreview() {
        if (itemView != null) {
            imageview = new ImageView(getContext());
            Resources resources = getContext().getResources();
            int i = resources.getDimensionPixelOffset(R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(i, i);
            LinearLayout linearlayout =
                    (LinearLayout) itemView.findViewById(android.R.id.widget_frame);
            if (linearlayout != null) {
                // 0 is View.VISIBLE, so the frame shows even if the row layout had hidden it.
                linearlayout.setVisibility(0);
                linearlayout.setPadding(linearlayout.getPaddingLeft(), linearlayout.getPaddingTop(),
                        (int) (8F * density), linearlayout.getPaddingBottom());
                int j = linearlayout.getChildCount();
                // Clearing first keeps repeated binds from stacking one image view on another.
                if (j > 0) {
                    linearlayout.removeViews(0, j);
                }
                linearlayout.addView(imageview, layoutparams);
                linearlayout.setMinimumWidth(0);
                SharedPreferences sharedpreferences = getSharedPreferences();
                String s = sharedpreferences.getString(getKey(), null);
                findValueIndex(s);
            }
        }
    }

    static CharSequence[] getEntrySummaries(MenuIconListPreference menuiconlistpreference) {
        return menuiconlistpreference.entrySummaries;
    }

    private int getCurrentIndex() {
        return findValueIndex(value);
    }

    static boolean hasPrimeEntries(MenuIconListPreference menuiconlistpreference) {
        return menuiconlistpreference.hasPrimeEntry;
    }

    static CharSequence[] getEntryPrimes(MenuIconListPreference menuiconlistpreference) {
        return menuiconlistpreference.entryPrimes;
    }

    static boolean getMenuActionState(MenuIconListPreference menuiconlistpreference, int i) {
        return menuiconlistpreference.menuActionStates[i];
    }

    static CharSequence[] getEntries(MenuIconListPreference menuiconlistpreference) {
        return menuiconlistpreference.entries;
    }

    /**
     * The index must lie inside entryValues; the call does nothing when the values array is null.
     */
    public final void setValueIndex(int i) {
        if (entryValues != null) {
            setValue(entryValues[i].toString());
        }
    }

    /**
     * Writes slot 5 of the icon array, so that array needs at least six slots; the preview is then
     * rebuilt.
     */
    public final void setPreviewIcon(Drawable drawable) {
        entryIcons[5] = drawable;
        updatePreview();
    }

    /**
     * Changes only the in-memory value; nothing is written to shared preferences.
     */
    public void setValueNoPersist(String s) {
        value = s;
        getCurrentIndex();
    }

    public View getCurrentView() {
        return itemView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Kept so that later updatePreview calls can reach the row's widget frame.
        itemView = view;
        updatePreview();
    }

    @Override
    protected void onDialogClosed(boolean flag) {
        super.onDialogClosed(flag);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray typedarray, int i) {
        return typedarray.getString(i);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Fails before any adapter is built, so the list never works with null arrays.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
        }
        // Reloaded from settings on every dialog build, so toggles made in a cancelled dialog are
        // gone the next time it opens.
        menuActionStates = new boolean[2];
        menuActionStates[0] = SharePrefSetting.getDrawerMenuActionSearch(getContext());
        menuActionStates[1] = SharePrefSetting.getDrawerMenuActionMenu(getContext());
        builder.setAdapter(new MenuIconAdapter(this), null);
        // Only Ok saves both flags; Cancel has a null listener and just dismisses, leaving the
        // settings unchanged.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                SharePrefSetting.setDrawerMenuActionSearch(getContext(),
                        menuActionStates[0]);
                SharePrefSetting.setDrawerMenuActionMenu(getContext(),
                        menuActionStates[1]);
            }
        });
        builder.setNegativeButton("Cancel", null);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Uses an exact class match rather than instanceof; anything else, including the plain
        // state returned when persistent, goes to the superclass.
        if (parcelable == null || !parcelable.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(parcelable);
            return;
        } else {
            SavedState savedstate = (SavedState) parcelable;
            super.onRestoreInstanceState(savedstate.getSuperState());
            setValue(savedstate.value);
            return;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // When persistent, the value already lives in shared preferences, so the extra state is
        // only added otherwise.
        if (isPersistent()) {
            return parcelable;
        } else {
            SavedState savedstate = new SavedState(parcelable);
            savedstate.value = value;
            return savedstate;
        }
    }

    @Override
    protected void onSetInitialValue(boolean flag, Object obj) {
        String s;
        if (flag) {
            // A true flag restores the persisted string, with the current value as the fallback;
            // otherwise obj is the XML default from onGetDefaultValue.
            s = getPersistedString(value);
        } else {
            s = (String) obj;
        }
        setValue(s);
    }

    /**
     * Parcel holder that adds the value after the superclass state; writeToParcel and the Parcel
     * constructor must keep the same order.
     */
    public static class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String value;

        public SavedState(Parcel parcel) {
            super(parcel);
            value = parcel.readString();
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeString(value);
        }

    }
}
