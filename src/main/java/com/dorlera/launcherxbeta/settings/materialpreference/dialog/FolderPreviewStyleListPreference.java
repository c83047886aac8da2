package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcher.preference.dialog.util.Condition;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.Constants;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

public class FolderPreviewStyleListPreference extends AbstractDialogPreference {
	private int[] realEntries;
	private CharSequence[] entries;
	private CharSequence[] entryPrimes;
	private CharSequence[] entryValues;
	private CharSequence[] entrySummaries;
	private Drawable[] entryIcons;
	private int selectedIndex;
	private String value;
	int layoutId = R.layout.preference_summary_listview_row;
	View mView;

	public FolderPreviewStyleListPreference(Context context) {
		super(context);

		this.initialize(null);
	}

	public FolderPreviewStyleListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initialize(attrs);
	}

	public FolderPreviewStyleListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.initialize(attrs);
	}

	@TargetApi(21)
	public FolderPreviewStyleListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		this.initialize(attrs);
	}

	/**
	 * Reads the entryIcons attribute at index 3 as an array resource. Returns null when the
	 * attribute is absent, and then the list rows hide their icons.
	 */
	private static Drawable[] getEntryDrawables(TypedArray typedArray) {
		TypedValue value = new TypedValue();
		// index 3 is the entryIcons attribute requested in initialize
		if (typedArray.getValue(3, value)) {
			Resources resources = typedArray.getResources();
			TypedArray icons = resources.obtainTypedArray(value.resourceId);
			Drawable[] drawables = new Drawable[icons.length()];

			for (int i = 0; i < drawables.length; i++) {
				int resourceId = icons.getResourceId(i, 0);

				// A zero resource id leaves a null slot, so that entry is drawn with an empty icon
				// instead of failing.
				if (resourceId != 0) {
					drawables[i] = resources.getDrawable(resourceId);
				} else {
					drawables[i] = null;
				}
			}

			icons.recycle();
			return drawables;
		}
		return null;
	}

	private void initialize(AttributeSet attrs) {
		TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, new int[]{R.attr.entries, R.attr.entryValues, R.attr.entrySummaries, R.attr.entryIcons, R.attr.entryPrimes, R.attr.rowLayout});
		this.entries = typedArray.getTextArray(0);
		this.entryValues = typedArray.getTextArray(1);
		this.entrySummaries = typedArray.getTextArray(2);
		this.entryIcons = FolderPreviewStyleListPreference.getEntryDrawables(typedArray);
		this.entryPrimes = typedArray.getTextArray(4);
		this.layoutId = typedArray.getResourceId(5, this.layoutId);
		typedArray.recycle();
		// The icon widget layout is used only when icons were declared.
		if (this.entryIcons != null) {
			this.setWidgetLayoutResource(R.layout.preference_icon_layout);
		}
		this.setNegativeButtonText(android.R.string.cancel);
	}

	/**
	 * Searches from the end, so with duplicate values the last match wins. Returns -1 for a null
	 * value, missing entry values or no match.
	 */
	private int indexOf(CharSequence value) {
		if ((value != null) && (this.entryValues != null)) {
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
				// The dialog row position is translated through realEntries. selectedIndex always
				// holds an index into entries and entryValues, never a row position.
				FolderPreviewStyleListPreference.this.selectedIndex = realEntries[which];
				// The tap is handled like the positive button, so one tap commits the choice and
				// closes the dialog.
				FolderPreviewStyleListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.dismiss();
			}
		};
	}

	/**
	 * Returns the entries to be shown in the dialog.
	 *
	 * @return An array of {@link CharSequence}s containing the entries, which
	 *         should be shown in the dialog, as an array or null, if no entries
	 *         should be shown in the dialog
	 */
	public final CharSequence[] getEntries() {
		return this.entries;
	}

	/**
	 * Sets the entries, which should be shown in the dialog.
	 *
	 * @param entries An array of {@link CharSequence}s containing the entries, which
	 *                should be shown in the dialog. The array may not be null
	 */
	public final void setEntries(CharSequence[] entries) {
		Condition.ensureNotNull(entries, "The entries may not be null");
		this.entries = entries;
	}

	/**
	 * Sets the entries, which should be shown in the dialog.
	 *
	 * @param resourceId The resource id of the string array, which contains the
	 *                   entries, which should be shown in the dialog, as an {@link
	 *                   Integer} value
	 */
	public final void setEntries(int resourceId) {
		this.setEntries(this.getContext().getResources().getTextArray(resourceId));
	}

	/**
	 * Returns the entry values, which correspond to the entries, which are shown
	 * in the dialog.
	 *
	 * @return An array of {@link CharSequence}s containing the entry values or
	 *         null, if no entry values are set
	 */
	public final CharSequence[] getEntryValues() {
		return this.entryValues;
	}

	/**
	 * Sets the entry values, which correspond to the entries, which are shown in
	 * the dialog.
	 *
	 * @param entryValues An array of {@link CharSequence}s containing the entry
	 *                    values, which should be set. The array may not be null
	 */
	public final void setEntryValues(CharSequence[] entryValues) {
		Condition.ensureNotNull(entryValues, "The entry values may not be null");
		this.entryValues = entryValues;
	}

	/**
	 * Sets the entry values, which correspond to the entries, which are shown in
	 * the dialog.
	 *
	 * @param resourceId The resource id of the string array, which contains the
	 *                   entry values, which should be set, as an {@link Integer} value
	 */
	public final void setEntryValues(int resourceId) {
		this.setEntryValues(this.getContext().getResources().getTextArray(resourceId));
	}

	/**
	 * Returns the currently set value.
	 *
	 * @return The currently set value as a {@link String} or null, if
	 *         no value is set
	 */
	public final String getValue() {
		return this.value;
	}

	/**
	 * Sets the value. If the value has been changed, it will be persisted, if the
	 * preference is persistent.
	 *
	 * @param value The value, which should be set, as a {@link String}
	 */
	public final void setValue(String value) {
		// TextUtils.equals treats two nulls as equal. Persisting and notifying happen only on a
		// real change.
		if (!TextUtils.equals(this.value, value)) {
			this.value = value;
			this.persistString(value);
			this.notifyChanged();
		}
	}

	/**
	 * Sets the value index. If the value index has been changed, it will be
	 * persisted, if the preference is persistent. It will only have effects, if
	 * entry values are set.
	 *
	 * @param index The value index, which should be set, as an {@link Integer}
	 *              value
	 */
	public final void setValueIndex(int index) {
		// The index is not range-checked. It must lie within entryValues.
		if (this.entryValues != null) {
			this.setValue(this.entryValues[index].toString());
		}
	}

	/**
	 * Returns the entry corresponding to the current value.
	 *
	 * @return The entry corresponding to the current value as a {@link
	 * CharSequence} or null, if no entry is set
	 */
	public final CharSequence getEntry() {
		int index = this.indexOf(this.value);
		// Returns null when the value has no matching entry value.
		return ((index >= 0) && (this.entries != null)) ? this.entries[index] : null;
	}

	@Override
	public final CharSequence getSummary() {
		return this.isValueShownAsSummary() ? this.getEntry() : super.getSummary();
	}

	@Override
	protected final Object onGetDefaultValue(TypedArray typedArray, int index) {
		return typedArray.getString(index);
	}

	@Override
	protected final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the current value is the fallback if nothing was persisted.
		this.setValue(restoreValue ? this.getPersistedString(this.value) : (String) defaultValue);
	}

	@Override
	protected final boolean needInputMethod() {
		return false;
	}

	@Override
	protected final void onPrepareDialog(MaterialDialogBuilder builder) {
		// The value shown in the dialog is re-read from the stored folder preview style, not taken
		// from the field.
		this.value = String.valueOf(PreferenceUtils.getFolderPreviewStyle(getContext()));

		// Which of the six entries are offered depends on the folder preview background style.
		// Style 6 offers all six. Styles 4 and 5 offer entries 0, 2, 4 and 5. Any other style
		// offers 0, 1, 3 and 5.
		int prevBgStyle = Integer.valueOf(PreferenceUtils.getFolderPreviewBackground(getContext()));
		if (prevBgStyle == 6) {
			realEntries = new int[6];
			for (int i = 0; i < 6; i++) {
				realEntries[i] = i;
			}
		} else {
			realEntries = new int[4];
			realEntries[0] = 0;
			realEntries[3] = 5;
			if (prevBgStyle == 5 || prevBgStyle == 4) {
				realEntries[1] = 2;
				realEntries[2] = 4;
			} else {
				realEntries[1] = 1;
				realEntries[2] = 3;
			}
		}

		// This is an entry index. The adapter compares it against remapped entry indices to place
		// the check mark.
		this.selectedIndex = this.indexOf(this.value);

		SummaryAdapter adapter = new SummaryAdapter();
		int checkedRow = -1;
		for (int i = 0; i < realEntries.length; i++) {
			if (realEntries[i] == this.selectedIndex) {
				checkedRow = i;
			}
		}
		builder.setSingleChoiceItems(adapter, checkedRow, this.createListItemListener());
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		mView = view;

		// setPreferenceView replaces this with the stored style number.
		selectedIndex = indexOf(value);
		setPreferenceView();
	}

	@Override
	protected final boolean onValidate() {
		return true;
	}

	/**
	 * Shows the selected entry and icon on the preference row, driven by the stored style number.
	 * That number is used directly as an index into entries and entryIcons, so it must be a valid
	 * entry index.
	 */
	void setPreferenceView() {
		if (mView != null) {
			selectedIndex = Integer.valueOf(PreferenceUtils.getFolderPreviewStyle(getContext()));

			TextView summary = (TextView) mView.findViewById(android.R.id.summary);
			if (summary != null && entries != null && selectedIndex != -1) {
				summary.setText(entries[selectedIndex]);
			}

			ImageView icon = (ImageView) mView.findViewById(R.id.state_icon);
			if (icon != null && entryIcons != null && selectedIndex != -1) {
				icon.setImageDrawable(entryIcons[selectedIndex]);
			}

			// The background is applied even without a selection, because it depends only on the
			// background style.
			if (icon != null) {
				icon.setBackground(getBackgroundDrawable(selectedIndex));
			}
		}
	}

	@Override
	protected final void onDialogClosed(boolean positiveResult) {
		// selectedIndex indexes entryValues directly, since the listener already mapped the row.
		// The change listener may veto before anything is stored.
		if (positiveResult && (this.selectedIndex >= 0) && (this.entryValues != null)) {
			String value = this.entryValues[this.selectedIndex].toString();
			if (this.callChangeListener(value)) {
				this.setValue(value);
				setPreferenceView();
			}
		}
	}

	@Override
	protected final Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		// A persistent preference is restored from storage, so only a non-persistent one carries
		// its value in the saved state.
		if (!this.isPersistent()) {
			SavedState savedState = new SavedState(superState);
			savedState.value = this.getValue();
			return savedState;
		}

		return superState;
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state) {
		if ((state != null) && (state instanceof FolderPreviewStyleListPreference.SavedState)) {
			SavedState savedState = (SavedState) state;
			this.setValue(savedState.value);
			super.onRestoreInstanceState(savedState.getSuperState());
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * The result depends only on the stored background style, so every row gets the same
	 * background. Styles 1 to 5 use bundled drawables, and style 6 decodes the custom background
	 * file. Any other style, or an exception while decoding, yields null and clears the
	 * background.
	 */
	private Drawable getBackgroundDrawable(int pos) {
		int prevBgStyle = PreferenceUtils.getFolderPreviewBackground(getContext());

		Resources res = getContext().getResources();
		Drawable bg = null;
		switch (prevBgStyle) {
			case 1:
				bg = res.getDrawable(R.drawable.portal_ring_inner_holo);
				break;
			case 2:
				bg = res.getDrawable(R.drawable.portal_dark_ring_inner_holo);
				break;
			case 3:
				bg = res.getDrawable(R.drawable.portal_dark_square_inner_holo);
				break;
			case 4:
				bg = res.getDrawable(R.drawable.portal_platform_inner_holo);
				break;
			case 5:
				bg = res.getDrawable(R.drawable.portal_disc_inner_holo);
				break;
			case 6:
				try {
					bg = new BitmapDrawable(BitmapFactory.decodeFile(Constants.CUSTOM_FOLDER_BACKGROUND_PATH));
				} catch (Exception ex) {
				}
				break;
		}
		return bg;
	}

	public static class SavedState extends AbstractDialogPreference.SavedState {
		public static final Parcelable.Creator<FolderPreviewStyleListPreference.SavedState> CREATOR = new Parcelable.Creator<FolderPreviewStyleListPreference.SavedState>() {
			@Override
			public FolderPreviewStyleListPreference.SavedState createFromParcel(Parcel source) {
				return new FolderPreviewStyleListPreference.SavedState(source);
			}

			@Override
			public FolderPreviewStyleListPreference.SavedState[] newArray(int size) {
				return new FolderPreviewStyleListPreference.SavedState[size];
			}
		};

		public String value;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			this.value = source.readString();
		}

		@Override
		public final void writeToParcel(Parcel destination, int flags) {
			super.writeToParcel(destination, flags);
			destination.writeString(this.value);
		}
	}

	/**
	 * The list adapter over realEntries. Each row position is mapped to its entry index before any
	 * array lookup.
	 */
	final class SummaryAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return realEntries.length;
		}

		@Override
		public final Object getItem(int pos) {
			return realEntries[pos];
		}

		@Override
		public final long getItemId(int pos) {
			// The id is the row position, not the entry index.
			return pos;
		}

		@Override
		public final View getView(int pos, View convertView, ViewGroup parent) {
			// From here on, pos is an entry index. For example, with background style 5, row 2
			// shows entry 4.
			pos = realEntries[pos];
			if (convertView == null) {
				convertView = LayoutInflater.from(FolderPreviewStyleListPreference.this.getContext()).inflate(FolderPreviewStyleListPreference.this.layoutId, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(android.R.id.icon);
			TextView title = (TextView) convertView.findViewById(android.R.id.title);
			TextView summary = (TextView) convertView.findViewById(android.R.id.summary);
			CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.checkbox);
			ImageView prime = (ImageView) convertView.findViewById(R.id.list_prime);

			// remove prime image
			if (prime != null) {
				prime.setVisibility(View.GONE);
			}

			if (title != null) {
				title.setText(FolderPreviewStyleListPreference.this.entries[pos]);
			}

			if (icon != null) {
				if (FolderPreviewStyleListPreference.this.entryIcons == null) {
					icon.setVisibility(View.GONE);
				} else if (FolderPreviewStyleListPreference.this.entryIcons[pos] != null) {
					icon.setImageDrawable(FolderPreviewStyleListPreference.this.entryIcons[pos]);
				} else {
					icon.setImageDrawable(null);
				}

				icon.setBackground(getBackgroundDrawable(pos));
			}

			if (summary != null) {
				if (FolderPreviewStyleListPreference.this.entrySummaries == null) {
					summary.setVisibility(View.GONE);
				} else {
					summary.setVisibility(View.VISIBLE);
					summary.setText(FolderPreviewStyleListPreference.this.entrySummaries[pos]);
				}
			}

			// Layouts without a title view show the entry text in the summary view instead.
			if ((title == null) && (summary != null) && (FolderPreviewStyleListPreference.this.entries != null)) {
				summary.setVisibility(View.VISIBLE);
				summary.setText(FolderPreviewStyleListPreference.this.entries[pos]);
			}

			if (checkedTextView != null) {
				if (FolderPreviewStyleListPreference.this.selectedIndex == pos) {
					checkedTextView.setChecked(true);
				} else {
					checkedTextView.setChecked(false);
				}
			}

			return convertView;
		}
	}
}
