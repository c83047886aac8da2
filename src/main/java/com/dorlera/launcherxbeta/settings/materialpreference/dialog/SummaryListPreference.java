package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcher.preference.dialog.util.Condition;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

/**
 * A single-choice list dialog whose rows can carry a summary and an icon. When the app is not
 * prime and entryPrimes is given, entries flagged 1 are hidden and the positive button opens the
 * premium dialog.
 */
public class SummaryListPreference extends AbstractDialogPreference {

    /**
     * An adapter which allows to display the possible values of this preference.
     */
    final class SummaryAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return entries.length;
        }

        @Override
        public final Object getItem(final int position) {
            return entries[position];
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        /**
         * Row views are recycled, so every optional view is reset here for this position. Layouts
         * without icon, summary, checkbox or list_prime views are tolerated.
         */
        @Override
        public final View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layoutId, parent, false);
            }

            ImageView imageView = (ImageView) convertView.findViewById(android.R.id.icon);
            TextView titleView = (TextView) convertView.findViewById(android.R.id.title);
            TextView summaryView = (TextView) convertView.findViewById(android.R.id.summary);
            CheckedTextView checkboxView = (CheckedTextView) convertView
                    .findViewById(android.R.id.checkbox);
            ImageView listPrimeView = (ImageView) convertView.findViewById(R.id.list_prime);
            if (listPrimeView != null) {
                listPrimeView.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setText(entries[position]);
            }
            if (imageView != null) {
                if (entryIcons == null) {
                    imageView.setVisibility(View.GONE);
                } else {
                    if (entryIcons[position] != null) {
                        imageView.setImageDrawable(entryIcons[position]);
                    } else {
                        imageView.setImageDrawable(null);
                    }
                }
            }
            if (summaryView != null) {
                if (entrySummaries == null) {
                    summaryView.setVisibility(View.GONE);
                } else {
                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setText(entrySummaries[position]);
                }
            }

            // A row layout with no title view still shows the entry text, in the summary view,
            // overriding any entry summary.
            if (titleView == null && summaryView != null && entries != null) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(entries[position]);
            }

            if (checkboxView != null) {
                // selectedIndex is -1 when the value is not among entryValues, so then no row is
                // checked.
                if (selectedIndex == position) {
                    checkboxView.setChecked(true);
                } else {
                    checkboxView.setChecked(false);
                }
            }
            return convertView;
        }
    }

    /**
     * A state which stores the state of this preference.
     */
    public static class SavedState extends AbstractDialogPreference.SavedState {

        /**
         * A factory, which allows to create a previous state from a specific parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }

        };

        /**
         * Delegates to {@link AbstractDialogPreference.SavedState#SavedState(Parcel)}
         */
        public SavedState(final Parcel source) {
            // Read order must mirror writeToParcel: the superclass fields first, then value.
            super(source);
            value = source.readString();
        }

        /**
         * Delegates to {@link AbstractDialogPreference.SavedState#SavedState(Parcelable)}
         */
        public SavedState(final Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Saves the stored value.
         */
        public String value;

        @Override
        public final void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }

    }

    /**
     * The entries, which are transformed to string by the preference.
     */
    private CharSequence[] entries;

    /**
     * The icons of the entries, which are displayed by the preference.
     */
    private Drawable[] entryIcons;

    /**
     * The value of the preference.
     */
    private String value;

    /**
     * Default row layout used by SummaryAdapter.
     */
    int layoutId = R.layout.preference_summary_listview_row;

    /**
     * The summaries of the entries.
     */
    private CharSequence[] entrySummaries;
    /**
     * 用于展示哪些项需收费
     */
    private CharSequence[] entryPrimes;
    /**
     * The values, which correspond to the entries, which are displayed by the preference.
     */
    private CharSequence[] entryValues;
    /**
     * The index of the selected index.
     */
    private int selectedIndex;
    /**
     * Last view passed to onBindView. setPreferenceView updates it after the dialog closes.
     */
    View mView;

    /**
     * Initializes the preference.
     *
     * @param attributeSet The attributes of the XML tag that is inflating the preference, as an instance of the
     *                     AttributeSet class. This constructor of the superclass is called, when the preference is inflated
     *                     from a XML file
     */
    private void initialize(final AttributeSet attributeSet) {
        // The array indices used below (0 entries, 1 values, 2 summaries, 3 icons, 4 primes)
        // follow the order of this attribute list. Reordering the list breaks those reads.
        TypedArray typedArray =
                getContext().obtainStyledAttributes(attributeSet, new int[]{R.attr.entries, R.attr.entryValues,
                R.attr.entrySummaries, R.attr.entryIcons,
                R.attr.entryPrimes, R.attr.rowLayout});

        // Obtain entries, entry values, entry summaries and entry icons from attribute
        // set
        CharSequence[] tmpentries = typedArray.getTextArray(0);
        CharSequence[] tmpentryValues = typedArray.getTextArray(1);
        CharSequence[] tmpentrySummaries = typedArray.getTextArray(2);
        // Non-null only when the entryIcons attribute references an array resource.
        Drawable[] tmpentryIcons = getEntryDrawables(typedArray);
        entryPrimes = typedArray.getTextArray(4);
        layoutId = typedArray.getResourceId(5, layoutId);
        typedArray.recycle();


        // Only a list with icons gets the icon widget layout.
        if (tmpentryIcons != null) {
            this.setWidgetLayoutResource(R.layout.preference_icon_layout);
        }

        this.setNegativeButtonText(android.R.string.cancel);
        // Prime users, or lists without entryPrimes, get the arrays as given. The premium-only
        // filtering below is skipped.
        if (PreferenceUtils.getPrime(getContext()) || entryPrimes == null) {
            entries = tmpentries;
            entryValues = tmpentryValues;
            entrySummaries = tmpentrySummaries;
            entryIcons = tmpentryIcons;
        } else {
            // First pass counts the entries not flagged 1, so each filtered array can be sized
            // exactly. Each entryPrimes item must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            int t = 0;
            for (int j = 0; j < entryPrimes.length; j++) {
                if (Integer.valueOf(entryPrimes[j].toString()) != 1) {
                    t++;
                }
            }

            if (tmpentries != null) {
                entries = new CharSequence[t];
            }
            if (tmpentryValues != null) {
                entryValues = new CharSequence[t];
            }
            if (tmpentrySummaries != null) {
                entrySummaries = new CharSequence[t];
            }
            if (tmpentryIcons != null) {
                entryIcons = new Drawable[t];
            }
            // Second pass copies the kept entries in order, so index i stays aligned across
            // entries, values, summaries and icons. Example: primes {0, 1, 0} gives t = 2 and
            // keeps source indices 0 and 2. Each present array must be at least as long as
            // entryPrimes.
            int i = 0;
            for (int j = 0; j < entryPrimes.length; j++) {
                if (Integer.valueOf(entryPrimes[j].toString()) != 1) {
                    if (tmpentries != null) {
                        entries[i] = tmpentries[j];
                    }
                    if (tmpentryValues != null) {
                        entryValues[i] = tmpentryValues[j];
                    }
                    if (tmpentrySummaries != null) {
                        entrySummaries[i] = tmpentrySummaries[j];
                    }

                    if (tmpentryIcons != null) {
                        entryIcons[i] = tmpentryIcons[j];
                    }
                    i++;
                }
            }
            // Shown only in the filtered case. onClick turns this button into the premium prompt.
            this.setPositiveButtonText(R.string.more_effects);
        }
    }

    /**
     * Initializes the preference.
     *
     * @param context The context, which should be used by the preference, as an instance of the Context class or null.
     */
    public SummaryListPreference(final Context context) {
        super(context);
        initialize(null);
    }

    /**
     * Initializes the preference.
     *
     * @param context      The context, which should be used by the preference, as an instance of the Context class or null.
     * @param attributeSet The attributes of the XML tag that is inflating the preference, as an instance of the AttributeSet
     *                     class. This constructor of the superclass is called, when the preference is inflated from a XML file
     */
    public SummaryListPreference(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(attributeSet);
    }

    /**
     * Initializes the preference.
     *
     * @param context      The context, which should be used by the preference, as an instance of the Context class or null.
     * @param attributeSet The attributes of the XML tag that is inflating the preference, as an instance of the AttributeSet
     *                     class. This constructor of the superclass is called, when the preference is inflated from a XML file
     * @param defaultStyle The default style to apply to this preference. If 0, no style will be applied (beyond what is included
     *                     in the theme). This may either be an attribute resource, whose value will be retrieved from the current
     *                     theme, or an explicit style resource
     */
    public SummaryListPreference(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initialize(attributeSet);
    }

    /**
     * Initializes the preference
     *
     * @param context      The context, which should be used by the preference, as an instance of the Context class or null.
     * @param attrs        The attributes of the XML tag that is inflating the preference, as an instance of the AttributeSet
     *                     class.
     * @param defStyle     The default style to apply to this preference. If 0, no style will be applied (beyond what is included
     *                     in the theme). This may either be an attribute resource, whose value will be retrieved from the current
     *                     theme, or an explicit style resource
     * @param defStyleRes  A resource identifier of a style resource that supplies default values for the preference, used only
     *                     if the default style is 0 or can not be found in the theme. Can be 0 to not look for defaults
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SummaryListPreference(final Context context, final AttributeSet attrs, final int defStyle,
                                 final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize(attrs);
    }

    /**
     * Obtains the drawables from a specific typed array.
     *
     * @param typedArray The typed array, which should be used to obtain the drawables as an instance of the class {@link
     *                   TypedArray}. The typed array may not be null
     * @return An array, which contains the drawables, which have been obtained from the given typed array, as an array of the
     * type {@link Drawable} or null, if no drawables are available
     */
    private static Drawable[] getEntryDrawables(final TypedArray typedArray) {

        TypedValue typedValue = new TypedValue();

        // Returns null when the icon attribute is absent. Callers treat that as "no icons".
        if (!typedArray.getValue(3, typedValue)) {
            return null;
        }

        Resources resources = typedArray.getResources();
        TypedArray icons = resources.obtainTypedArray(typedValue.resourceId);
        Drawable[] drawables = new Drawable[icons.length()];

        for (int i = 0; i < drawables.length; i++) {
            // An array item that is not a resource yields id 0 and a null drawable. Rows then show
            // no image for that position.
            int resId = icons.getResourceId(i, 0);

            if (resId != 0) {
                drawables[i] = resources.getDrawable(resId);

            } else {
                drawables[i] = null;
            }
        }

        icons.recycle();
        return drawables;

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Same condition as the filtering in initialize. There the positive button opens the
        // premium dialog instead of confirming, and the dialog's own handling is skipped.
        if (!PreferenceUtils.getPrime(getContext()) && entryPrimes != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Utils.showPremiumDialog(getContext());
                return;
            }
        }
        super.onClick(dialogInterface, which);
    }

    /**
     * Returns the index of a specific value.
     *
     * @param value The value, whose index should be returned, as a {@link CharSequence}
     * @return The index of the given value as an {@link Integer} value or -1, if the given value is not contained by the
     * entry values
     */
    private int indexOf(final CharSequence value) {
        // Scans from the end, so if a value appears twice, the later index wins. Returns -1 for a
        // null value or when no entry values are set.
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Creates a behavior, which allows to select a single entry from a list.
     *
     * @return A behavior, which should be set, as an instance of the type {@link DialogInterface.OnClickListener}
     */
    private DialogInterface.OnClickListener createListItemListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                // The tapped position indexes the possibly filtered arrays, which is the same
                // indexing onDialogClosed uses.
                selectedIndex = which;
                // Routes the tap through this class's onClick as a positive-button press, then
                // dismisses the dialog.
                SummaryListPreference.this.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                dialogInterface.dismiss();
            }

        };
    }

    /**
     * Returns the entries, which are transformed to string by the preference.
     *
     * @return The entries, which are transformed to string by the preference, as an array of the type {@link CharSequence} or
     * null, if no entries are available
     */
    public final CharSequence[] getEntries() {
        return this.entries;
    }

    /**
     * Sets the entries, which should be displayed by the preference.
     *
     * @param entries The entries, which should be set, as an array of the type {@link CharSequence}. The entries may not be
     *                null
     */
    public final void setEntries(final CharSequence[] entries) {
        Condition.ensureNotNull(entries, "The entries may not be null");
        this.entries = entries;
    }

    /**
     * Sets the entries, which should be displayed by the preference.
     *
     * @param resourceId The resource ID of the entries, which should be set, as an {@link Integer} value. The ID must point to
     *                   the resource of an array
     */
    public final void setEntries(final int resourceId) {
        setEntries(getContext().getResources().getTextArray(resourceId));
    }

    /**
     * Returns the values, which correspond to the entries, which are displayed by the preference.
     *
     * @return The values, which correspond to the entries, which are displayed by the preference, as an array of the type
     * {@link CharSequence} or null, if no entry values are available
     */
    public final CharSequence[] getEntryValues() {
        return entryValues;
    }

    /**
     * Sets the values, which correspond to the entries, which are displayed by the preference.
     *
     * @param entryValues The values, which should be set, as an array of the type {@link CharSequence}. The values may not be
     *                    null
     */
    public final void setEntryValues(final CharSequence[] entryValues) {
        Condition.ensureNotNull(entryValues, "The entry values may not be null");
        this.entryValues = entryValues;
    }

    /**
     * Sets the value, which correspond to the entries, which are displayed by the preference.
     *
     * @param resourceId The resource ID of the values, which should be set, as an {@link Integer} value. The ID must point to
     *                   the XML resource of an array
     */
    public final void setEntryValues(final int resourceId) {
        setEntryValues(getContext().getResources().getTextArray(resourceId));
    }

    /**
     * Returns the value of the preference.
     *
     * @return The value of the preference as a {@link String}. The value may either be in the array of the entry values or
     * null, if no value is set
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value of the preference.
     *
     * @param value The value, which should be set, as a {@link String}. The value must either be in the array of the entry
     *              values or null, if no value should be set
     */
    public final void setValue(final String value) {
        // TextUtils.equals treats two nulls as equal. Persisting and notifyChanged happen only on
        // a real change.
        if (!TextUtils.equals(this.value, value)) {
            this.value = value;
            this.persistString(value);
            notifyChanged();
        }
    }

    /**
     * Sets the value of the preference, which should be displayed by the preference.
     *
     * @param index The index corresponds to the value, which should be set as an {@link Integer} value. The index must be
     *              between 0 and the length of the array of entry values, minus 1
     */
    public final void setValueIndex(final int index) {
        // Does nothing while no entry values are set. An index outside entryValues throws
        // ArrayIndexOutOfBoundsException.
        if (entryValues != null) {
            setValue(entryValues[index].toString());
        }
    }

    /**
     * Returns the selected entry of the preference.
     *
     * @return The selected entry of the preference as a {@link CharSequence} or null, if there is no selected entry
     */
    public final CharSequence getEntry() {
        int index = indexOf(value);
        // Null when the value is unset or not among entryValues.
        return (index >= 0 && entries != null) ? entries[index] : null;
    }


    @Override
    public final CharSequence getSummary() {
        return isValueShownAsSummary() ? (getEntry()) : super.getSummary();
    }

    @Override
    protected final Object onGetDefaultValue(final TypedArray typedArray, final int index) {
        return typedArray.getString(index);
    }

    @Override
    protected final void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        // On restore, the persisted string is used, falling back to the current value if nothing
        // is stored.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    protected final boolean needInputMethod() {
        return false;
    }

    @Override
    protected final void onPrepareDialog(final MaterialDialogBuilder builder) {
        // Recomputed on every dialog open, so the checked row matches the current value.
        selectedIndex = indexOf(value);
        ListAdapter adapter = new SummaryAdapter();
        builder.setSingleChoiceItems(adapter, selectedIndex, createListItemListener());
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        mView = view;
        // Value may have changed since the last bind, so the index is refreshed before writing the
        // summary and icon.
        selectedIndex = indexOf(value);
        setPreferenceView();
    }

    @Override
    protected final boolean onValidate() {
        return true;
    }

    /**
     * Writes the selected entry's text into the summary view and its icon into state_icon. Does
     * nothing before the first bind or while nothing is selected.
     */
    void setPreferenceView() {
        if (mView == null)
            return;
        TextView textView = (TextView) mView.findViewById(android.R.id.summary);
        if (textView != null && entries != null && selectedIndex != -1) {
            textView.setText(entries[selectedIndex]);
        }
        ImageView imageView = (ImageView) mView.findViewById(
                R.id.state_icon);
        if (imageView != null && entryIcons != null && selectedIndex != -1) {
            imageView.setImageDrawable(entryIcons[selectedIndex]);
        }
    }

    @Override
    protected final void onDialogClosed(final boolean positiveResult) {
        // A positive result with no row chosen (-1), or no entry values, leaves the value
        // unchanged.
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String value = entryValues[selectedIndex].toString();

            // The change listener can veto the new value. Then neither the stored value nor the
            // view is updated.
            if (callChangeListener(value)) {
                setValue(value);
                setPreferenceView();
            }
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        // A persistent preference gets its value back from storage, so only a non-persistent one
        // carries it in the saved state.
        if (!isPersistent()) {
            SavedState savedState = new SavedState(parcelable);
            savedState.value = getValue();
            parcelable = savedState;
        }

        return parcelable;
    }

    @Override
    protected final void onRestoreInstanceState(final Parcelable state) {
        if (state != null && state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            // The value is applied before the superclass state is restored.
            setValue(savedState.value);
            super.onRestoreInstanceState(savedState.getSuperState());

        } else {
            super.onRestoreInstanceState(state);
        }
    }

}
