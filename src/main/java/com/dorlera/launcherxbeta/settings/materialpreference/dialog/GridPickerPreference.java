/*
 * Abstract dialog preference that lets the user pick a row count and a column count on two cyclic
 * numeric wheels, shown live in a grid preview. Preparing the dialog inflates the layout, lets the
 * subclass grab extra views through setInitViews and load its stored counts through setInitValues,
 * then builds a wheel adapter over each min–max range. Wheel listeners keep curRows and curCols in
 * step and resize the preview. setFinalValues runs only on a positive close, so a subclass saves
 * curRows and curCols there.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dorlera.launcher.preference.dialog.MaterialDialogBuilder;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.GridPreview;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.AbstractWheel;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.OnWheelChangedListener;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.WheelHorizontalView;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.view.spinnerwheel.adapters.NumericWheelAdapter;

@SuppressLint("NewApi")
public abstract class GridPickerPreference extends AbstractDialogPreference {
	/**
	 * All six fields are overwritten from XML attributes in obtainNumberOfDigits; each becomes 1
	 * when its attribute is absent.
	 */
	int minRows = 0;
	int maxRows = 0;
	int minCols = 0;
	int maxCols = 0;
	int curRows = 0;
	int curCols = 0;

	View mView;
	GridPreview preview;
	AbstractWheel vertical;
	WheelHorizontalView horizontal;
	int layoutId = R.layout.preference_gridpicker;

	public GridPickerPreference(Context context) {
		super(context);

		this.initialize(null);
	}

	public GridPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initialize(attrs);
	}

	public GridPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.initialize(attrs);
	}

	@TargetApi(21)
	public GridPickerPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		this.initialize(attrs);
	}

	private void initialize(AttributeSet attrs) {
		this.obtainStyledAttributes(attrs);
		this.setPositiveButtonText(android.R.string.ok);
	}

	private void obtainStyledAttributes(AttributeSet attrs) {
		TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, new int[]{R.attr.minRows, R.attr.maxRows, R.attr.minCols, R.attr.maxCols, R.attr.defaultRows, R.attr.defaultCols});
		try {
			this.obtainNumberOfDigits(typedArray);
		} finally {
			typedArray.recycle();
		}
	}

	private void obtainNumberOfDigits(TypedArray typedArray) {
		// Indexes 0 to 5 match the order of the attribute array built in obtainStyledAttributes:
		// minRows, maxRows, minCols, maxCols, defaultRows, defaultCols.
		this.minRows = typedArray.getInteger(0, 1);
		this.maxRows = typedArray.getInteger(1, 1);
		this.minCols = typedArray.getInteger(2, 1);
		this.maxCols = typedArray.getInteger(3, 1);
		this.curRows = typedArray.getInteger(4, 1);
		this.curCols = typedArray.getInteger(5, 1);
	}

	@Override
	protected final void onPrepareDialog(MaterialDialogBuilder builder) {
		mView = View.inflate(getContext(), layoutId, null);

		preview = (GridPreview) mView.findViewById(R.id.grid_preview);
		vertical = (AbstractWheel) mView.findViewById(R.id.vertical_picker);
		horizontal = (WheelHorizontalView) mView.findViewById(R.id.hoziontal_picker);

		// setInitViews runs on the freshly inflated view before the wheels are configured.
		// setInitValues should set curRows and curCols, because initViews below positions the
		// wheels from them.
		setInitViews(mView);

		setInitValues();

		if (vertical != null) {
			NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), minRows, maxRows, "%d");
			adapter.setItemResource(R.layout.wheel_text_centered);
			adapter.setItemTextResource(R.id.text);
			vertical.setCyclic(true);
			vertical.setViewAdapter(adapter);
			vertical.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					// A wheel item index is an offset from the minimum. For example, with minRows
					// 3, item 2 gives 5 rows.
					curRows = minRows + newValue;
					if (preview != null) {
						preview.setGridSize(curRows, curCols);
					}
				}
			});
		}

		if (horizontal != null) {
			NumericWheelAdapter adapter = new NumericWheelAdapter(getContext(), minCols, maxCols, "%d");
			adapter.setItemResource(R.layout.wheel_text_centered);
			adapter.setItemTextResource(R.id.text);
			horizontal.setCyclic(true);
			horizontal.setViewAdapter(adapter);
			horizontal.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
					curCols = minCols + newValue;
					if (preview != null) {
						preview.setGridSize(curRows, curCols);
					}
				}
			});
		}

		// initViews turns the counts back into wheel indexes. For example, curCols 4 with minCols
		// 2 selects item 2. The preview is sized even when neither wheel exists in the layout.
		initViews();

		Resources res = getContext().getResources();
        Configuration config = res.getConfiguration();
        boolean isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;

        boolean isTablet = res.getBoolean(R.bool.is_tablet);
        boolean isLargeTablet = res.getBoolean(R.bool.is_large_tablet);

        // Only phones in landscape get a dialog with no title; tablets, large tablets and any
        // portrait screen show getDialogTitle().
        if (!isTablet && !isLargeTablet && isLandscape) {
            builder.setTitle(null);
        } else {
            builder.setTitle(this.getDialogTitle());
        }

        builder.setView(mView);
	}

	public void initViews() {
		if (vertical != null) {
			vertical.setCurrentItem(curRows - minRows);
		}

		if (horizontal != null) {
			horizontal.setCurrentItem(curCols - minCols);
		}

		if (preview != null) {
			preview.setGridSize(curRows, curCols);
		}
	}

	protected abstract void setInitViews(View v);

	protected abstract void setInitValues();

	protected abstract void setFinalValues();

	@Override
	protected final void onDialogClosed(boolean positiveResult) {
		// On any other close setFinalValues is skipped, so the wheel positions are not handed on
		// to the subclass.
		if (positiveResult) {
			setFinalValues();
		}
	}

	@Override
	protected boolean needInputMethod() {
		return false;
	}

	@Override
	protected boolean onValidate() {
		return false;
	}
}
