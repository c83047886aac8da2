/*
 * Edits the row and column counts of one of three stored grids, chosen by the preference key:
 * desktop, drawer or folder maximum. The desktop and drawer grids keep separate portrait and
 * landscape pairs, and isPort picks the pair that setInitValues loads into curRows and curCols and
 * that setFinalValues writes back. A spinner in the view flips isPort, saving the shown pair
 * before loading the other. An optional checkbox stores the desktop sub-grid flag directly.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

@SuppressLint("NewApi")
public class SubGridPickerPreference extends GridPickerPreference {
    /**
     * Starts true when the is_large_tablet resource is false; as a field initializer it runs after
     * the superclass constructor and before init.
     */
    boolean isPort = !getContext().getResources().getBoolean(R.bool.is_large_tablet);
    /**
     * Both flags default to true, are replaced from XML in init, and decide whether setInitViews
     * shows the sub-grid checkbox and the orientation spinner.
     */
    boolean isSubgrid = true;
    boolean screenOrientation = true;

    public SubGridPickerPreference(Context context) {
        super(context);
        init(null);
    }

    public SubGridPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SubGridPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SubGridPickerPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    /**
     * Without attrs the flags keep their defaults, a missing attribute also reads as true, and the
     * TypedArray is recycled even if reading fails.
     */
    public void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{R.attr.subgrid, R.attr.screenOrientation});
            try {
                isSubgrid = a.getBoolean(0, true);
                screenOrientation = a.getBoolean(1, true);
            } finally {
                a.recycle();
            }
        }
        layoutId = R.layout.preference_subgridpicker;
    }

    /**
     * Any key other than the three below stores nothing, and getKey() must be non-null for
     * contentEquals.
     */
    protected void setFinalValues() {
        String key = getKey();
        if (key.contentEquals("preference_desktop_grid")) {
            if (isPort) {
                PreferenceUtils.setDesktopGridPortRow(getContext(), curRows);
                PreferenceUtils.setDesktopGridPortCol(getContext(), curCols);
            } else {
                PreferenceUtils.setDesktopGridLandRow(getContext(), curRows);
                PreferenceUtils.setDesktopGridLandCol(getContext(), curCols);
            }
        } else if (key.contentEquals("preference_drawer_grid")) {
            if (isPort) {
                PreferenceUtils.setDrawerGridPortRow(getContext(), curRows);
                PreferenceUtils.setDrawerGridPortCol(getContext(), curCols);
            } else {
                PreferenceUtils.setDrawerGridLandRow(getContext(), curRows);
                PreferenceUtils.setDrawerGridLandCol(getContext(), curCols);
            }
        } else if (key.contentEquals("preference_folder_maxgrid")) {
            // The folder grid is stored crossed over and read back the same way, so curRows 4 and
            // curCols 5 are stored as rows 5 and cols 4, then reload as curRows 4 and curCols 5.
            PreferenceUtils.setFolderMaxGridRows(getContext(), curCols);
            PreferenceUtils.setFolderMaxGridCols(getContext(), curRows);
        }
    }

    /**
     * Mirrors setFinalValues key for key, so it loads the pair that method last wrote for the
     * current isPort.
     */
    public void setInitValues() {
        String key = getKey();
        if (key.contentEquals("preference_desktop_grid")) {
            if (isPort) {
                curRows = PreferenceUtils.getDesktopGridPortRow(getContext());
                curCols = PreferenceUtils.getDesktopGridPortCol(getContext());
            } else {
                curRows = PreferenceUtils.getDesktopGridLandRow(getContext());
                curCols = PreferenceUtils.getDesktopGridLandCol(getContext());
            }
        } else if (key.contentEquals("preference_drawer_grid")) {
            if (isPort) {
                curRows = PreferenceUtils.getDrawerGridPortRow(getContext());
                curCols = PreferenceUtils.getDrawerGridPortCol(getContext());
            } else {
                curRows = PreferenceUtils.getDrawerGridLandRow(getContext());
                curCols = PreferenceUtils.getDrawerGridLandCol(getContext());
            }
        } else if (key.contentEquals("preference_folder_maxgrid")) {
            curCols = PreferenceUtils.getFolderMaxGridRows(getContext());
            curRows = PreferenceUtils.getFolderMaxGridCols(getContext());
        }
    }

    protected void setInitViews(View root) {

        // subgrid_layout, checkbox and orientation_spinner are used without null checks, so the
        // layout must contain them; the checkbox shows the desktop sub-grid setting whatever the
        // key.
        View subgridLayout = root.findViewById(R.id.subgrid_layout);
        if (isSubgrid) {
            subgridLayout.setVisibility(View.VISIBLE);
            final AppCompatCheckedTextView checkView = (AppCompatCheckedTextView) root.findViewById(R.id.checkbox);
            checkView.setChecked(PreferenceUtils.getDesktopGridSubGrid(getContext()));
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check state is flipped by hand and saved at once, not together with the
                    // row and column counts.
                    boolean isChecked = !checkView.isChecked();
                    checkView.setChecked(isChecked);
                    PreferenceUtils.setDesktopGridSubGrid(getContext(), isChecked);
                }
            });
        } else {
            subgridLayout.setVisibility(View.GONE);
        }

        Spinner spinner = (Spinner) root.findViewById(R.id.orientation_spinner);
        if (screenOrientation) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
        // The order must match the index checks below: 0 is portrait and 1 is landscape.
        String[] items = new String[]{
                root.getResources().getString(R.string.orientation_portrait),
                root.getResources().getString(R.string.orientation_landscape)
        };
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(isPort ? 0 : 1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Save the values of the current orientation before loading the other one
                if (isPort && i == 1) {
                    setFinalValues();
                    isPort = false;
                    setInitValues();
                    initViews();
                } else if (!isPort && i == 0) {
                    setFinalValues();
                    isPort = true;
                    setInitValues();
                    initViews();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }
}
