/*
 * Shows a folder preview background setting as a single-choice material dialog whose rows carry an
 * icon, a title and an optional summary. initialize reads the parallel entry arrays and the row
 * layout from XML attributes. onPrepareDialog reloads the stored background, finds its row and
 * builds the list with SummaryAdapter. Choosing a row either opens an image chooser or adjusts the
 * stored folder preview style, records selectedIndex and reports a positive click, after which
 * onDialogClosed persists the matching value and refreshes the bound row. selectedIndex is shared
 * by the click listener, the adapter's checkmarks and the preference row's summary and icon, while
 * mView keeps the last bound view so that row can be redrawn after the dialog closes.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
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
import com.dorlera.launcherxbeta.utils.Constants;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.io.File;

public class FolderPreviewBackgroundListPreference extends AbstractDialogPreference {

    /**
     * Last view handed to onBindView. setPreferenceView and setPreferenceCustomBackgroundView
     * change nothing while it is null, for example before the first bind.
     */
    View mView;
    /**
     * Default row layout for the dialog list, replaced by the rowLayout attribute when one is
     * given.
     */
    int layoutId = R.layout.preference_summary_listview_row;
    private CharSequence[] entries;
    private CharSequence[] entryValues;
    private CharSequence[] entrySummaries;
    /**
     * Parallel to entries. It is null when the entryIcons attribute is absent, and single slots
     * are null where the array element had no resource id.
     */
    private Drawable[] entryIcons;
    private CharSequence[] entryPrimes;
    private String value;
    /**
     * Index into entries, entryValues and entryIcons, or -1 when the current value matches no
     * entry value.
     */
    private int selectedIndex;

    public FolderPreviewBackgroundListPreference(final Context context) {
        super(context);
        initialize(null);
    }

    public FolderPreviewBackgroundListPreference(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(attributeSet);
    }

    public FolderPreviewBackgroundListPreference(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initialize(attributeSet);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FolderPreviewBackgroundListPreference(final Context context, final AttributeSet attributeSet, final int defaultStyle,
                                                 final int defaultStyleResource) {
        super(context, attributeSet, defaultStyle, defaultStyleResource);
        initialize(attributeSet);
    }

    /**
     * Reads attribute slot 3 as a reference to an array resource and resolves each element to a
     * drawable. It returns null when the attribute is unset, so callers can tell "no icons" apart
     * from "icon missing for one row".
     */
    private static Drawable[] getEntryDrawables(final TypedArray typedArray) {
        TypedValue typedValue = new TypedValue();

        // Index 3 is R.attr.entryIcons in the attribute array used by initialize()
        if (typedArray.getValue(3, typedValue)) {

            Resources resources = typedArray.getResources();
            TypedArray iconArray = resources.obtainTypedArray(typedValue.resourceId);
            Drawable[] drawables = new Drawable[iconArray.length()];

            for (int i = 0; i < drawables.length; i++) {
                // An element that is not a resource reference yields 0 and leaves a null slot,
                // which keeps drawable positions aligned with entries.
                int id = iconArray.getResourceId(i, 0);

                if (id != 0) {
                    drawables[i] = resources.getDrawable(id);
                } else {
                    drawables[i] = null;
                }
            }

            // Only the nested array is recycled here; the caller still owns and recycles the outer
            // TypedArray.
            iconArray.recycle();
            return drawables;
        } else {
            return null;
        }
    }

    private void initialize(final AttributeSet attributeSet) {
        // Positions in this attribute array are the indexes read below (0 to 5) and the index 3
        // used by getEntryDrawables, so reordering it breaks those reads.
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attributeSet, new int[]{R.attr.entries, R.attr.entryValues, R.attr.entrySummaries, R.attr.entryIcons,
                        R.attr.entryPrimes, R.attr.rowLayout});

        this.entries = typedArray.getTextArray(0);
        this.entryValues = typedArray.getTextArray(1);
        this.entrySummaries = typedArray.getTextArray(2);
        this.entryIcons = getEntryDrawables(typedArray);
        this.entryPrimes = typedArray.getTextArray(4);
        this.layoutId = typedArray.getResourceId(5, this.layoutId);
        typedArray.recycle();

        // The icon widget layout is set only when icons exist, so the state_icon view looked up
        // later may be absent otherwise.
        if (this.entryIcons != null) {
            setWidgetLayoutResource(R.layout.preference_icon_layout);
        }

        this.setNegativeButtonText(android.R.string.cancel);
    }

    /**
     * Searches from the last element to the first, so with duplicate values the highest index
     * wins. Returns -1 for a null value, null entryValues or no match.
     */
    private int indexOf(final CharSequence value) {
        if (value != null && this.entryValues != null) {

            for (int i = this.entryValues.length - 1; i >= 0; i--) {
                if (this.entryValues[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private DialogInterface.OnClickListener createListItemListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row 6 starts the image chooser and dismisses the dialog without changing
                // selectedIndex, value or the folder preview style.
                if (which == 6) {
                    startGalleryIntent();
                    dialog.dismiss();
                } else {
                    // Integer.valueOf throws NumberFormatException if the stored style is not
                    // numeric.
                    int currentStyle = Integer.valueOf(PreferenceUtils.getFolderPreviewStyle(getContext()));
                    // Example: with a stored style of 3, row 5 stores 4. With a stored style of 4,
                    // row 0 stores 3. A style of 0 is stored unchanged for any row.
                    if (which == 5 || which == 4) {
                        // 1 -> 2, 3 -> 4, others unchanged
                        if (currentStyle == 3) currentStyle = 4;
                        if (currentStyle == 1) currentStyle = 2;
                    } else {
                        if (currentStyle == 4) currentStyle = 3;
                        if (currentStyle == 2) currentStyle = 1;
                    }
                    PreferenceUtils.setFolderPreviewStyle(getContext(), String.valueOf(currentStyle));
                    // selectedIndex must be set before the positive click is reported, because
                    // onDialogClosed reads it to pick the value to persist.
                    selectedIndex = which;
                    FolderPreviewBackgroundListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            }
        };
    }

    public final CharSequence[] getEntries() {
        return this.entries;
    }

    public final void setEntries(CharSequence[] entries) {
        Condition.ensureNotNull(entries, "The entries may not be null");
        this.entries = entries;
    }

    public final void setEntries(int resourceId) {
        setEntries(getContext().getResources().getTextArray(resourceId));
    }

    public final CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    public final void setEntryValues(CharSequence[] entryValues) {
        Condition.ensureNotNull(entryValues, "The entry values may not be null");
        this.entryValues = entryValues;
    }

    public final void setEntryValues(int resourceId) {
        setEntryValues(getContext().getResources().getTextArray(resourceId));
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * TextUtils.equals handles nulls, so setting the same value again neither writes storage nor
     * notifies listeners.
     */
    public final void setValue(String value) {
        if (!TextUtils.equals(this.value, value)) {
            this.value = value;
            persistString(value);

            notifyChanged();
        }
    }

    /**
     * An index outside entryValues throws ArrayIndexOutOfBoundsException; the call is silently
     * ignored while entryValues is null.
     */
    public final void setValueIndex(int index) {
        if (this.entryValues != null) {
            setValue(this.entryValues[index].toString());
        }
    }

    public final CharSequence getEntry() {
        int index = indexOf(this.value);
        // Returns null when the value is unknown or entries is null.
        return (index >= 0 && this.entries != null) ? this.entries[index] : null;
    }

    @Override
    public final CharSequence getSummary() {
        if (isValueShownAsSummary()) {
            return getEntry();
        } else {
            return super.getSummary();
        }
    }

    @Override
    protected final Object onGetDefaultValue(final TypedArray typedArray, final int index) {
        // The XML default is taken as a plain string, matching the string values in entryValues.
        return typedArray.getString(index);
    }

    @Override
    protected final void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        // When restoring, the current field acts as the fallback if nothing was persisted;
        // otherwise the XML default is applied and persisted through setValue.
        setValue(restoreValue ? getPersistedString(this.value) : (String) defaultValue);
    }

    @Override
    protected final boolean needInputMethod() {
        return false;
    }

    @Override
    protected final void onPrepareDialog(MaterialDialogBuilder builder) {
        // The value is re-read from PreferenceUtils on every opening, so the checked row follows
        // the stored background rather than the last value this object saw.
        this.value = String.valueOf(PreferenceUtils.getFolderPreviewBackground(getContext()));
        this.selectedIndex = indexOf(this.value);
        builder.setSingleChoiceItems(new SummaryAdapter(), this.selectedIndex, createListItemListener());
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
        // Recomputed on each bind because setPreferenceCustomBackgroundView may have overwritten
        // selectedIndex with 6.
        this.selectedIndex = indexOf(this.value);
        setPreferenceView();
    }

    @Override
    protected final boolean onValidate() {
        return true;
    }

    /**
     * Shows the entry title and icon for selectedIndex on the bound row. It then always runs the
     * custom background check, which may override both.
     */
    void setPreferenceView() {
        if (mView != null) {
            TextView summaryView = (TextView) mView.findViewById(android.R.id.summary);
            if (summaryView != null) {
                // With -1 the previous summary text is left as it was.
                if (this.entries != null && this.selectedIndex != -1) {
                    summaryView.setText(this.entries[selectedIndex]);
                }
            }

            ImageView imageView = (ImageView) mView.findViewById(R.id.state_icon);
            if (imageView != null) {
                if (this.entryIcons != null && this.selectedIndex != -1) {
                    imageView.setImageDrawable(this.entryIcons[selectedIndex]);
                }
            }
        }
        setPreferenceCustomBackgroundView();
    }

    public void setPreferenceCustomBackgroundView() {
        if (mView != null) {
            int currentPreview = Integer.valueOf(PreferenceUtils.getFolderPreviewBackground(getContext()));
            // When the stored background is 6, selectedIndex is forced to 6 whatever value holds.
            // The row then shows entry 6 and the image decoded from the custom background file.
            // decodeFile returns null for a missing or undecodable file, which leaves the icon
            // empty.
            if (currentPreview == 6) {
                this.selectedIndex = 6;
                TextView summaryView = (TextView) mView.findViewById(android.R.id.summary);
                if (summaryView != null) {
                    if (this.entries != null && this.selectedIndex != -1) {
                        summaryView.setText(this.entries[selectedIndex]);
                    }
                }

                ImageView imageView = (ImageView) mView.findViewById(R.id.state_icon);
                try {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(Constants.CUSTOM_FOLDER_BACKGROUND_PATH));
                } catch (Exception e) {
                    // Do nothing;
                }
            }
        }
    }

    @Override
    protected final void onDialogClosed(final boolean positiveResult) {
        // Nothing happens when no row is selected (-1) or when there are no entry values.
        if (positiveResult && (this.selectedIndex >= 0) && (this.entryValues != null)) {
            String value = this.entryValues[this.selectedIndex].toString();

            // A change listener can veto the choice; then neither the stored value nor the row
            // display changes.
            if (callChangeListener(value)) {
                setValue(value);
                setPreferenceView();
            }
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();

        // Only non-persistent preferences put their value into the saved state; persistent ones
        // get it back from storage through onSetInitialValue.
        if (!isPersistent()) {
            SavedState savedState = new SavedState(parcelable);
            savedState.value = getValue();

            parcelable = savedState;
        }

        return parcelable;
    }

    @Override
    protected final void onRestoreInstanceState(final Parcelable state) {
        // instanceof is already false for null, so the null check adds nothing to the branch
        // chosen.
        if ((state != null) && (state instanceof SavedState)) {
            SavedState savedState = (SavedState) state;
            setValue(savedState.value);

            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The cast requires the preference's context to be an Activity, otherwise a ClassCastException
     * is thrown. The chooser result goes to that activity's onActivityResult with request code
     * 2000.
     */
    private void startGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // mkdirs also creates the "data" level, which external storage does not have by itself.
        File file = new File(Environment.getExternalStorageDirectory() + "/data/com.dorlera.launcherxbeta");
        if (!file.exists()) file.mkdirs();
        // The crop output targets the same file that setPreferenceCustomBackgroundView and adapter
        // row 6 decode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.CUSTOM_FOLDER_BACKGROUND_PATH)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        ((Activity) this.getContext()).startActivityForResult(Intent.createChooser(intent, "Select Source"), 2000);
    }

    /**
     * Carries the current value across instance state saves. The order of fields, super state
     * first and then the value string, must match between the Parcel constructor and
     * writeToParcel.
     */
    public static class SavedState extends AbstractDialogPreference.SavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public String value;

        public SavedState(Parcel source) {
            super(source);

            this.value = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);

            destination.writeString(this.value);
        }
    }

    /**
     * Reads the outer preference's arrays directly. getCount uses entries, so entries must be
     * non-null, and entrySummaries and entryIcons, when present, must be at least as long.
     */
    final class SummaryAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return entries.length;
        }

        @Override
        public final Object getItem(final int pos) {
            return entries[pos];
        }

        @Override
        public final long getItemId(final int pos) {
            return pos;
        }

        @Override
        public final View getView(final int pos, final View rowView, final ViewGroup parent) {
            View view = rowView;

            if (view == null) {
                // A recycled row is reused as is, so every field below is set again on each call,
                // including visibility.
                view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            }

            ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
            TextView title = (TextView) view.findViewById(android.R.id.title);
            TextView summary = (TextView) view.findViewById(android.R.id.summary);
            CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.checkbox);
            ImageView prime = (ImageView) view.findViewById(R.id.list_prime);
            // The prime marker is hidden on every row.
            if (prime != null) prime.setVisibility(View.GONE);

            if (title != null) {
                title.setText(entries[pos]);
            }

            if (icon != null) {
                // Row 6 always shows the chosen custom image instead of entryIcons[6].
                if (pos == 6) {
                    try {
                        icon.setImageBitmap(BitmapFactory.decodeFile(Constants.CUSTOM_FOLDER_BACKGROUND_PATH));
                    } catch (Exception e) {
                        // Do nothing
                    }
                } else {
                    if (entryIcons == null) {
                        // Without icon resources the icon view is hidden altogether rather than
                        // left blank.
                        icon.setVisibility(View.GONE);
                    } else if (entryIcons[pos] != null) {
                        icon.setImageDrawable(entryIcons[pos]);
                    } else {
                        icon.setImageDrawable(null);
                    }
                }
            }

            if (summary != null) {
                if (entrySummaries == null) {
                    summary.setVisibility(View.GONE);
                } else {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(entrySummaries[pos]);
                }
            }

            // Layouts without a title view show the entry text in the summary view, replacing any
            // entry summary set above.
            if (title == null && summary != null && entries != null) {
                summary.setVisibility(View.VISIBLE);
                summary.setText(entries[pos]);
            }

            if (text != null) {
                // The checkmark follows selectedIndex, which the click listener updates before the
                // dialog closes.
                if (selectedIndex == pos) {
                    text.setChecked(true);
                } else {
                    text.setChecked(false);
                }
            }

            return view;
        }
    }
}
