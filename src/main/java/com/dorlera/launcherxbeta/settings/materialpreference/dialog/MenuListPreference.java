package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcher.preference.dialog.util.Condition;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

/**
 * List preference whose dialog shows the entries as checkable items: position 0 toggles the drawer
 * menu search action and position 1 the menu action. entries, entryValues, entrySummaries and
 * entryIcons are matched by index, so all present arrays must be in the same order. selectedIndex
 * is -1 when no entry matches the current value.
 */
public class MenuListPreference extends AbstractDialogPreference {
    /* package */View mView;

    /**
     * The entries of the preference.
     */
    private CharSequence[] entries;

    private Drawable[] entryIcons;
    /**
     * The entry values of the preference.
     */
    private CharSequence[] entryValues;

    private CharSequence[] entrySummaries;

    private CharSequence[] entryPrimes;

    int layoutId = R.layout.preference_summary_listview_row;

    /**
     * The value of the preference.
     */
    private String value;

    /**
     * The index of the currently selected entry. The value is -1, if no entry is
     * selected.
     */
    private int selectedIndex;

    /**
     * Creates a new instance of the class {@link MenuListPreference}.
     *
     * @param context The context, which should be used by the preference, as an instance of
     *                the type {@link Context}. The context may not be null.
     */
    public MenuListPreference(final Context context) {
        super(context);
        initialize(null);
    }

    /**
     * Creates and returns a new instance of the class {@link MenuListPreference}.
     *
     * @param context The context, which should be used by the preference, as an instance of
     *                the type {@link Context}. The context may not be null.
     * @param attrs   The XML attributes, which should be used by the preference, as
     *                an instance of the type {@link AttributeSet} or null, if no
     *                XML attributes should be used.
     */
    public MenuListPreference(final Context context,
                              final AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Creates and returns a new instance of the class {@link MenuListPreference}.
     *
     * @param context  The context, which should be used by the preference, as an
     *                 instance of the type {@link Context}. The context may not be
     *                 null.
     * @param attrs    The XML attributes, which should be used by the preference, as
     *                 an instance of the type {@link AttributeSet} or null, if no
     *                 XML attributes should be used.
     * @param defStyle The default style to apply to this preference. If 0, no style
     *                 will be applied.
     */
    public MenuListPreference(final Context context,
                              final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * Creates and returns a new instance of the class {@link MenuListPreference}.
     *
     * @param context      The context, which should be used by the preference, as an
     *                     instance of the type {@link Context}. The context may not
     *                     be null.
     * @param attrs        The XML attributes, which should be used by the preference,
     *                     as an instance of the type {@link AttributeSet} or null, if
     *                     no XML attributes should be used.
     * @param defStyle     The default style to apply to this preference. If 0, no
     *                     style will be applied (beyond what is included in the
     *                     theme). This may either be an attribute resource, whose
     *                     value will be retrieved from the current theme, or an
     *                     explicit style resource.
     * @param defStyleRes  A resource identifier of a style resource that supplies
     *                     default values for the preference, used only if the
     *                     default style is 0 or can not be found in the theme.
     *                     Can be 0 to not look for defaults.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuListPreference(final Context context,
                              final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize(attrs);
    }

    /**
     * Reads the array resource referenced at index 3, which is R.attr.entryIcons in the attribute
     * list built by initialize, and loads one drawable per item. Returns null when the attribute
     * is absent, so callers treat a null result as "no icons".
     */
    private static Drawable[] getEntryDrawables(final TypedArray attributeSet) {
        TypedValue value = new TypedValue();

        // getValue returns false when the attribute is not set, which leaves the whole icon array
        // null rather than empty.
        if (attributeSet.getValue(3, value)) {
            Resources resources = attributeSet.getResources();
            int resourceId = value.resourceId;
            TypedArray entryDrawables = resources.obtainTypedArray(resourceId);
            Drawable[] drawables = new Drawable[entryDrawables.length()];

            for (int i = 0; i < drawables.length; i++) {
                resourceId = entryDrawables.getResourceId(i, 0);

                // An item with no resource yields id 0; that slot stays null so later index
                // lookups still line up with the entries.
                if (resourceId != 0) {
                    drawables[i] = resources.getDrawable(resourceId);
                } else {
                    drawables[i] = null;
                }
            }

            entryDrawables.recycle();
            return drawables;
        }

        return null;
    }

    /**
     * Initializes the preference.
     *
     * @param attrs The XML attributes, which should be used by the preference, as
     *              an instance of the type {@link AttributeSet} or null, if no XML
     *              attributes should be used.
     */
    private void initialize(final AttributeSet attrs) {
        // The index of each attribute in this array is the index read below: 0 entries, 1 values,
        // 2 summaries, 3 icons, 4 primes, 5 row layout.
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, new int[]{R.attr.entries,
                        R.attr.entryValues, R.attr.entrySummaries, R.attr.entryIcons, R.attr.entryPrimes, R.attr.rowLayout});

        entries = typedArray.getTextArray(0);
        entryValues = typedArray.getTextArray(1);
        entrySummaries = typedArray.getTextArray(2);


        entryIcons = getEntryDrawables(typedArray);
        entryPrimes = typedArray.getTextArray(4);
        layoutId = typedArray.getResourceId(5, layoutId);
        typedArray.recycle();

        // The icon widget layout is only used when icons were declared, so preferences without
        // icons keep the default widget area.
        if (entryIcons != null) {
            setWidgetLayoutResource(R.layout.preference_icon_layout);
        }
        setPositiveButtonText(android.R.string.ok);
    }

    /**
     * Returns the index of a specific value within the internal list, which contains
     * the available entry values.
     *
     * @param value The value, whose index should be returned, as an instance of the
     *              type {@link CharSequence}
     * @return The index of the given value as an {@link Integer} value, or -1 if it
     * is not found
     */
    private int indexOf(final CharSequence value) {
        if (value != null && entryValues != null) {
            // Searches from the end, so with duplicate values the last matching index wins.
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }


    /**
     * Choosing a row stores its index and then runs the positive-button path, so the choice is
     * applied as if OK had been pressed.
     */
    private DialogInterface.OnClickListener createListItemListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Must be set before the onClick call, because onDialogClosed reads selectedIndex
                // to pick the value.
                selectedIndex = which;
                MenuListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }

        };
    }

    /**
     * Returns the entries of the preference.
     *
     * @return The entries of the preference as a {@link CharSequence} array or null,
     * if no entries have been set
     */
    public final CharSequence[] getEntries() {
        return entries;
    }

    /**
     * Sets the entries of the preference.
     *
     * @param entries The entries, which should be set as a {@link CharSequence}
     *                array, as an instance of the type {@link CharSequence} or
     *                an empty array, if no entries should be set. The entries may
     *                not be null
     */
    public final void setEntries(final CharSequence[] entries) {
        Condition.ensureNotNull(entries, "The entries may not be null");
        this.entries = entries;
    }

    /**
     * Sets the entries of the preference.
     *
     * @param resourceId The resource ID of the array, which contains the entries, which
     *                   should be added to the preference, as an {@link Integer} value.
     *                   The resource ID must correspond to a valid array and may not be
     *                   -1
     */
    public final void setEntries(final int resourceId) {
        setEntries(getContext().getResources().getTextArray(resourceId));
    }

    /**
     * Returns the entry values of the preference.
     *
     * @return The entry values of the preference as an array of the type
     * {@link CharSequence} or null, if no entry values have been set
     */
    public final CharSequence[] getEntryValues() {
        return entryValues;
    }

    /**
     * Sets the entry values of the preference.
     *
     * @param entryValues The entry values, which should be set as an array of the type
     *                    {@link CharSequence} or an empty array, if no entry values
     *                    should be set. The array may not be null
     */
    public final void setEntryValues(final CharSequence[] entryValues) {
        Condition.ensureNotNull(entryValues, "The entry values may not be null");
        this.entryValues = entryValues;
    }

    /**
     * Sets the entry values of the preference.
     *
     * @param resourceId The resource ID of the array, which contains the entry values,
     *                   which should be added to the preference, as an
     *                   {@link Integer} value. The resource ID must correspond to a
     *                   valid array and may not be -1
     */
    public final void setEntryValues(final int resourceId) {
        setEntryValues(getContext().getResources().getTextArray(resourceId));
    }

    /**
     * Returns the value of the preference.
     *
     * @return The value of the preference as an instance of the type {@link String}
     * or null, if the value has not been set
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the value of the preference.
     *
     * @param value The value, which should be set, as an instance of the type
     *              {@link String} or null, if no value should be set
     */
    public final void setValue(final String value) {
        // Only persists and notifies when the value really changes; TextUtils.equals treats two
        // nulls as equal, so setting null twice does nothing.
        if (!TextUtils.equals(this.value, value)) {
            this.value = value;
            persistString(value);
            notifyChanged();
        }
    }

    /**
     * Sets the index of the value of the preference.
     *
     * @param index The index, which should be set, as an {@link Integer} value
     */
    public final void setValueIndex(final int index) {
        // The index is not range-checked; it must be within entryValues. With no entry values the
        // call has no effect.
        if (entryValues != null) {
            setValue(entryValues[index].toString());
        }
    }

    /**
     * Returns the entry of the preference.
     *
     * @return The entry of the preference as an instance of the type
     * {@link CharSequence} or null, if no entry has been set
     */
    public final CharSequence getEntry() {
        // Relies on entries and entryValues sharing indices; returns null if the value is unknown
        // or there are no entries.
        int index = indexOf(value);
        return index >= 0 && entries != null ? entries[index] : null;
    }

    @Override
    public final CharSequence getSummary() {
        return isValueShownAsSummary() ? getEntry() : super.getSummary();
    }

    @Override
    protected final Object onGetDefaultValue(final TypedArray typedArray,
                                             final int index) {
        return typedArray.getString(index);
    }

    @Override
    protected final void onSetInitialValue(final boolean restoreValue,
                                           final Object defaultValue) {
        // When restoring, the current value is the fallback if nothing has been persisted yet.
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    protected final boolean needInputMethod() {
        return false;
    }

    @Override
    protected final void onPrepareDialog(final MaterialDialogBuilder builder) {
        // Refreshed on every open, because the value may have changed since the last bind.
        selectedIndex = indexOf(value);
        // The two flags are the checked states for entry positions 0 and 1, in that order.
        final boolean[] actionResults = {PreferenceUtils.getDrawerMenuActionIconSearch(getContext()),
                PreferenceUtils.getDrawerMenuActionIconMenu(getContext())};

        builder.setMultiChoiceItems(entries, actionResults, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
                // Each tap is written at once, independent of which button closes the dialog.
                // Positions other than 0 and 1 are not stored.
                if (which == 0) {
                    PreferenceUtils.setDrawerMenuActionIconSearch(getContext(), isChecked);
                } else if (which == 1) {
                    PreferenceUtils.setDrawerMenuActionIconMenu(getContext(), isChecked);
                }
            }
        });
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Kept so setPreferenceView can update the row after the dialog closes without a new bind.
        mView = view;
        selectedIndex = indexOf(value);
        setPreferenceView();
    }

    @Override
    protected final boolean onValidate() {
        return true;
    }

    void setPreferenceView() {
        if (mView != null) {
            TextView sumTv = mView.findViewById(android.R.id.summary);
            // With no match (-1) the summary and icon are left as they are rather than cleared.
            if (sumTv != null && entries != null && selectedIndex != -1) {
                sumTv.setText(entries[selectedIndex]);
            }

            ImageView iconIv = mView.findViewById(R.id.state_icon);
            if (iconIv != null && entryIcons != null && selectedIndex != -1) {
                iconIv.setImageDrawable(entryIcons[selectedIndex]);
            }
        }
    }

    @Override
    protected final void onDialogClosed(final boolean positiveResult) {
        // A negative dialog result, no selection or no entry values leaves the stored value
        // unchanged.
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String value = entryValues[selectedIndex].toString();

            // The change listener can veto the new value; when it does, neither the value nor the
            // row view is updated.
            if (callChangeListener(value)) {
                setValue(value);
                setPreferenceView();
            }
        }
    }

    /**
     * Row adapter over entries; getCount dereferences entries, so it must not be used before
     * entries are set. Rows are recycled, so every branch below sets its view state explicitly
     * instead of relying on layout defaults.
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

        @Override
        public final View getView(final int position, final View convertView,
                                  final ViewGroup parent) {
            View view = convertView;

            // A recycled view is reused as is; only fresh rows are inflated from layoutId.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(layoutId, parent,
                        false);
            }

            ImageView iconImageView = view.findViewById(android.R.id.icon);
            TextView titleTextView = view.findViewById(android.R.id.title);
            TextView summaryTextView = view.findViewById(android.R.id.summary);
            CheckedTextView actionCheckBox = view.findViewById(android.R.id.checkbox);
            ImageView primeImageView = view.findViewById(R.id.list_prime);

            // The prime marker is always hidden, whatever entryPrimes holds.
            if (primeImageView != null) {
                primeImageView.setVisibility(View.GONE);
            }

            if (titleTextView != null) {
                titleTextView.setText(entries[position]);
            }

            if (iconImageView != null) {
                if (entryIcons == null) {
                    iconImageView.setVisibility(View.GONE);
                } else {
                    // Clearing the drawable matters for recycled rows, which would otherwise keep
                    // the previous row's icon.
                    if (entryIcons[position] != null) {
                        iconImageView.setImageDrawable(entryIcons[position]);
                    } else {
                        iconImageView.setImageDrawable(null);
                    }
                }
            }

            if (summaryTextView != null) {
                if (entrySummaries == null) {
                    summaryTextView.setVisibility(View.GONE);
                } else {
                    // Visibility is set again because a recycled row may have been hidden earlier.
                    summaryTextView.setVisibility(View.VISIBLE);
                    summaryTextView.setText(entrySummaries[position]);
                }

            }

            // Without a title view, the entry itself is shown in the summary view
            if (titleTextView == null && summaryTextView != null && entries != null) {
                summaryTextView.setVisibility(View.VISIBLE);
                summaryTextView.setText(entries[position]);
            }

            // Only the row at selectedIndex is checked; with -1 no row is.
            if (actionCheckBox != null) {
                if (selectedIndex == position) {
                    actionCheckBox.setChecked(true);
                } else {
                    actionCheckBox.setChecked(false);
                }
            }

            return view;
        }
    }
}
