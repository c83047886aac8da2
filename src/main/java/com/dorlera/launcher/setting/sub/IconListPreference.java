/*
 * A list preference that stores one string value, lets the user pick it from a single-choice
 * dialog whose rows come from SummaryAdapter, and shows the chosen entry's icon as a preview in
 * the row's widget frame. The constructor reads the entry, summary, value, icon and prime arrays
 * from XML. onSetInitialValue and setCurrentValue persist the value and set the summary.
 * onBindView builds the preview image. A tap in the dialog records selectedIndex and closes it as
 * a positive result, which onDialogClosed then persists. Static package accessors expose the
 * private arrays and flags to other code in this package.
 */
package com.dorlera.launcher.setting.sub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

/**
 * Behaves like a ListPreference, but entries may carry icons, summaries and a prime marker that
 * blocks selection.
 */
public class IconListPreference extends DialogPreference {

    /**
     * The last view passed to onBindView, null until the first bind; updatePreview and applyValue
     * look up the widget frame through it.
     */
    View boundView;
    private String currentValue;
    private CharSequence[] entries;
    private CharSequence[] entryPrimes;
    /**
     * Not read in this class; other package code reaches it through getEntrySummaries.
     */
    private CharSequence[] entrySummaries;
    private Drawable[] entryIcons;
    private CharSequence[] entryValues;
    /**
     * True only when the context is not prime and at least one entryPrimes element equals
     * "isPrime".
     */
    private boolean hasPrimeEntry = false;

    /**
     * Set to the current value's index when the dialog is built (-1 if none matches) and to the
     * tapped row on click; onDialogClosed reads it.
     */
    private int selectedIndex;
    private ImageView imageview;
    /**
     * Display density, used to turn 8 dp of right padding into pixels, so 2.0 gives 16 px.
     */
    private float density = 0.0F;

    /**
     * Styleable attributes read by this preference: entries, summaries, values, icons and prime markers.
     */
    public static final int[] attrIds = new int[]{
            R.attr.entries,
            R.attr.entrySummarys,
            R.attr.entryValues,
            R.attr.entryIcons, R.attr.entryPrimes};

    public IconListPreference(Context context) {
        this(context, null);
    }

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0 to 4 follow the order of attrIds; an attribute missing from XML yields a null
        // array.
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds, 0, 0);
        this.entries = a.getTextArray(0);
        this.entrySummaries = a.getTextArray(1);
        this.entryValues = a.getTextArray(2);
        // Icons must be loaded before a.recycle() below, because loadIcons reads from the same
        // TypedArray.
        this.entryIcons = loadIcons(a);
        this.entryPrimes = a.getTextArray(4);

        updatePrimeFlag();
        a.recycle();
        density = getContext().getResources().getDisplayMetrics().density;
    }

    private void updatePrimeFlag() {
        hasPrimeEntry = false;
        // Prime contexts may pick any row, so the flag stays false and the click listener never
        // shows the popup.
        if (ComponentUtil.isPrime(getContext())) {
            return;
        }
        if (entryPrimes == null) {
            return;
        }
        for (int i = 0; i < entryPrimes.length; i++) {
            if (entryPrimes[i] != null && entryPrimes[i].equals("isPrime")) {
                hasPrimeEntry = true;
                return;
            }
        }
    }

    public static void setSelectedIndex(IconListPreference ilp, int index) {
        ilp.selectedIndex = index;
    }

    /**
     * Persists the value and, when it matches an entry, shows that entry as the summary; an
     * unknown value leaves the old summary in place.
     */
    private void setCurrentValue(final String current) {
        this.currentValue = current;
        persistString(current);
        final int index = findCurrentIndex();
        if (index >= 0) {
            setSummary(entries[index]);
        }
    }

    private static Drawable[] loadIcons(TypedArray typedArray) {
        Drawable[] icons = null;
        TypedValue iconValue = new TypedValue();
        // getValue returns false when entryIcons is absent, so the method returns null and callers
        // must handle a null array.
        if (typedArray.getValue(3, iconValue)) {
            Resources resources = typedArray.getResources();
            TypedArray iconTypedArray = resources.obtainTypedArray(iconValue.resourceId);
            icons = new Drawable[iconTypedArray.length()];
            for (int i = 0; i < icons.length; i++) {
                int id = iconTypedArray.getResourceId(i, 0);
                // A zero resource id becomes a null slot, which leaves the preview image empty for
                // that entry.
                if (id != 0) {
                    icons[i] = resources.getDrawable(id);
                } else {
                    icons[i] = null;
                }
            }
            iconTypedArray.recycle();
        }
        return icons;
    }

    private int findValueIndex(final String currentValue) {
        if (currentValue == null || entryValues == null) {
            return -1;
        }
        // Scans from last to first, so duplicate values resolve to the highest index; for values
        // {"1","2","1"} and "1", the result is 2.
        for (int i = entryValues.length - 1; i >= 0; i--) {
            if (entryValues[i].equals(currentValue)) {
                return i;
            }
        }
        return -1;
    }

    private int findCurrentIndex() {
        return findValueIndex(currentValue);
    }

    /**
     * Changes the in-memory value and summary without persisting; the preview icon is refreshed
     * only once a preview image exists from a bind.
     */
    public void applyValue(String currentValue) {
        this.currentValue = currentValue;
        final int index = findCurrentIndex();
        if (index >= 0) {
            setSummary(entries[index]);
            if (entryIcons != null && entryIcons.length > index && index >= 0 && imageview != null) {
                // The preview image was tagged with 100 when it was added to the widget frame
                imageview = (ImageView) boundView.findViewById(android.R.id.widget_frame).findViewWithTag(100);
                imageview.setImageDrawable(entryIcons[index]);
            }

        }
    }

    public View getCurrentView() {
        return boundView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        this.boundView = view;
        updatePreview();
    }

    /**
     * Each bind builds a new ImageView, because the bound row view may be a different or recycled
     * view.
     */
    private void updatePreview() {
        if (boundView == null)
            return;
        imageview = new ImageView(getContext());
        int previewWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.icon_list_preference_preview_width);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(previewWidth, previewWidth);
        LinearLayout widgetFrame = (LinearLayout) boundView.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null)
            return;
        widgetFrame.setVisibility(View.VISIBLE);
        widgetFrame.setPadding(widgetFrame.getPaddingLeft(), widgetFrame.getPaddingTop(), (int) (8 * density), widgetFrame.getPaddingBottom());

        int childCount = widgetFrame.getChildCount();
        // Clears old children so a rebound view does not stack several preview images.
        if (childCount > 0)
            widgetFrame.removeViews(0, childCount);
        widgetFrame.addView(imageview, params);
        widgetFrame.setMinimumWidth(0);
        // Reads the persisted value rather than currentValue, so the preview shows what is stored.
        String value = getSharedPreferences().getString(getKey(), null);
        final int index = findValueIndex(value);
        // Tag 100 is how applyValue finds this image inside the widget frame later.
        imageview.setTag(100);
        // An index of -1 fails this check, so an unmatched value leaves the image blank.
        if (entryIcons != null && entryIcons.length > index && index >= 0) {
            imageview.setImageDrawable(entryIcons[index]);
        }

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            final String value = entryValues[selectedIndex].toString();
            // A change listener can veto the new value, in which case nothing is persisted.
            if (callChangeListener(value)) {
                if (value != null) {
                    setCurrentValue(value);
                }
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Both arrays are needed: entries label the rows and entryValues supply the stored
        // strings.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // Pre-checks the current row; -1 leaves no row checked.
        selectedIndex = findCurrentIndex();

        builder.setSingleChoiceItems(new SummaryAdapter(this), selectedIndex,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // A prime-marked row in a non-prime context shows the popup and keeps the
                        // dialog open without changing selection.
                        if (IconListPreference.this.hasPrimeEntry
                                && entryPrimes != null && entryPrimes[which] != null
                                && entryPrimes[which].equals("isPrime")) {
                            ComponentUtil.primePopup(getContext());
                        } else {
                            setSelectedIndex(IconListPreference.this, which);
                            // Reports a positive click so that dismissing the dialog calls
                            // onDialogClosed with positiveResult true.
                            IconListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    }
                });
        // No OK button; a selection commits as soon as a row is tapped.
        builder.setPositiveButton(null, null);
    }


    /**
     * Replaces the icon in slot 5 and rebuilds the preview so the new drawable is shown.
     */
    public final void setPreviewIcon(Drawable drawable) {
        entryIcons[5] = drawable;
        updatePreview();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type is passed to the superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());

        // Restoring goes through setCurrentValue, so the restored value is also persisted and the
        // summary updated.
        setCurrentValue(myState.savedValue);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from SharedPreferences through
        // onSetInitialValue.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.savedValue = currentValue;
        return myState;
    }

    public static class SavedState extends Preference.BaseSavedState {

        String savedValue;

        /**
         * Fields must be read in the same order that writeToParcel writes them: superclass data
         * first, then savedValue.
         */
        public SavedState(Parcel source) {
            super(source);
            savedValue = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(savedValue);
        }

        public static final Parcelable.Creator CREATOR = new FontParcel();

    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        // When restoring, currentValue (null on the first call) is the fallback if nothing is
        // persisted.
        setCurrentValue(restore ? getPersistedString(currentValue) : (String) defaultValue);
    }

    /**
     * Replaces entries and values with "Page 1".."Page n" and "1".."n", so a count of 3 gives
     * values "1","2","3"; icons, summaries and primes are left as they were, and the summary is
     * not refreshed.
     */
    public void setPageCount(int count) {
        entries = new CharSequence[count];
        entryValues = new CharSequence[count];
        for (int i = 0 ;  i < count ; i ++){
            entries[i] = "Page "+(i+1);
            entryValues[i] = String.valueOf(i+1);
        }
    }

    /**
     * Static accessors let other code in this package read private state without public getters.
     */
    static boolean hasPrimeEntry(IconListPreference ilp) {
        return ilp.hasPrimeEntry;
    }
    static CharSequence[] getEntryPrimes(IconListPreference ilp){
        return ilp.entryPrimes;
    }
    static int getSelectedIndex(IconListPreference ilp){
        return ilp.selectedIndex;
    }
    static CharSequence[] getEntries(IconListPreference ilp){
        return ilp.entries;
    }
    static Drawable[] getEntryIcons(IconListPreference ilp){
        return ilp.entryIcons;
    }
    static CharSequence[] getEntrySummaries(IconListPreference ilp){
        return ilp.entrySummaries;
    }
    /**
     * Selects by position and persists that entry's value; a null entryValues array makes this
     * call do nothing.
     */
    public final void selectEntry(int i){
        if(entryValues != null){
            setCurrentValue(entryValues[i].toString());
        }
    }

}
