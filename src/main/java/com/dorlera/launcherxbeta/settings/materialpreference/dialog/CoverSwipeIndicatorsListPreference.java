/*
 * Single-choice list preference whose rows preview cover and swipe indicators. Entries, values,
 * summaries, icons and the row layout come from XML attributes in initialize. Opening the dialog
 * builds a SummaryAdapter checked at the index of the current value. Tapping a row stores
 * selectedIndex and reports a positive button click, so onDialogClosed persists the matching entry
 * value and refreshes the summary text and state icon on the last bound view. Row 2 is gated:
 * without the prime flag, a tap shows the premium dialog instead. Row 2's tint comes from a
 * palette callback and stays white until that callback runs.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.graphics.Palette;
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
import com.dorlera.launcherxbeta.settings.ColoredImageView;
import com.dorlera.launcherxbeta.utils.PaletteManager;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.launcherxbeta.utils.Utils;

public class CoverSwipeIndicatorsListPreference extends
        AbstractDialogPreference {

    /**
     * Carries the selected value through instance-state saving, but only for non-persistent
     * preferences.
     */
    public static class SavedState extends
            AbstractDialogPreference.SavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }

        };

    
        public String value;

       
        /**
         * Reads the superclass fields first and then the value string, which is the order
         * writeToParcel writes them in; changing either side alone corrupts restoration.
         */
        public SavedState(final Parcel source) {
            super(source);
            value = source.readString();
        }

         public SavedState(final Parcelable superState) {
            super(superState);
        }

      
        @Override
        public final void writeToParcel(final Parcel destination, final int flags) {
            super.writeToParcel(destination, flags);
            destination.writeString(value);
        }

    }

   
    /**
     * Reads the outer class's entries, so entries must be non-null before the dialog opens, either
     * from XML or from setEntries.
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
        public final View getView(final int position, View view, final ViewGroup viewGroup) {
     
            // Rows are recycled, so each handled position sets visibility explicitly. Positions
            // above 2 keep whatever state the inflated or recycled view already had.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(layoutId, viewGroup, false);
            }
            
            TextView label = (TextView)view.findViewById(R.id.label);
            ColoredImageView mCoverMode = (ColoredImageView) view.findViewById(R.id.cover_indicator);
            ColoredImageView mSwipeMode = (ColoredImageView) view.findViewById(R.id.swipe_indicator);
             CheckedTextView checked = (CheckedTextView) view.findViewById(R.id.radio_button);

            View mPrime_ImageView = view.findViewById(R.id.ribbon_image_view);

            // Row 0 is the no-indicator option: both previews and the premium ribbon are hidden.
            if (position == 0) {

                        mCoverMode.setVisibility(View.GONE);
                        mSwipeMode.setVisibility(View.GONE);
                mPrime_ImageView.setVisibility(View.GONE);


            }else if(position ==1){
                mCoverMode.setVisibility(View.VISIBLE);
                mSwipeMode.setVisibility(View.VISIBLE);
                mPrime_ImageView.setVisibility(View.GONE);


                // Row 1 shows both previews tinted white, and is never gated.
                mCoverMode.setHighlightColor(Color.WHITE);
                mSwipeMode.setHighlightColor(Color.WHITE);

            }else if(position ==2){

                // Premium item: tinted with the palette color, ribbon shown unless unlocked
                mCoverMode.setVisibility(View.VISIBLE);
                mSwipeMode.setVisibility(View.VISIBLE);


                // mColor is still white here if the palette callback has not run yet.
                mCoverMode.setHighlightColor(mColor);
                mSwipeMode.setHighlightColor(mColor);

                if(PreferenceUtils.getPrime(getContext())) {
                    mPrime_ImageView.setVisibility(View.GONE);
                }else {
                    mPrime_ImageView.setVisibility(View.VISIBLE);
                }

            }
            
            if (label != null) {
                // Only entries supply text; entrySummaries and entryPrimes are not used by the
                // rows.
                label.setText(entries[position]);
            }
            
            if (checked != null) {
                // selectedIndex is recomputed in onPrepareDialog just before this adapter is
                // created.
                if (selectedIndex == position) {
                    checked.setChecked(true);
                } else {
                    checked.setChecked(false);
                }
            }
            
                 return view;
        }

    }

    private CharSequence[] entries;
    private CharSequence[] entryPrimes;
    private CharSequence[] entrySummaries;
    private CharSequence[] entryValues;
    private Drawable[] entryIcons;
    private String value;
    /**
     * This is -1 when value matches no entry value, and the summary and icon updates are then
     * skipped.
     */
    private int selectedIndex;
    /**
     * Written asynchronously by the palette callback in initialize, and read when row 2 is drawn.
     */
    private int mColor;
    /**
     * The view from the most recent onBindView; setPreferenceView does nothing while this is null.
     */
    View mView;
    
    
    /**
     * Default row layout, replaced by the rowLayout attribute when it is set.
     */
    int layoutId = R.layout.cover_swipe_indicator_item;

   
    public CoverSwipeIndicatorsListPreference(final Context context) {
        super(context);
        initialize(null);
    }

  
    public CoverSwipeIndicatorsListPreference(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(attributeSet);
    }

   
    public CoverSwipeIndicatorsListPreference(final Context context, final AttributeSet attributeSet,
            final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initialize(attributeSet);
    }

  
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
   public CoverSwipeIndicatorsListPreference(final Context context, final AttributeSet attributeSet,
            final int defaultStyle, final int defaultStyleResource) {
        super(context, attributeSet, defaultStyle, defaultStyleResource);
        initialize(attributeSet);
    }

    private static Drawable[] getEntryDrawables(final TypedArray typedArray) {
        
        TypedValue typedValue = new TypedValue();
        
        // Index 3 is R.attr.entryIcons in the attribute array used by initialize()
        if (typedArray.getValue(3, typedValue)) {
        
            Resources resources = typedArray.getResources();
            TypedArray iconResources = resources.obtainTypedArray(typedValue.resourceId);
            Drawable[] drawables = new Drawable[iconResources.length()];
            
            for (int i = 0; i < drawables.length; i++) {
               
                int resourceId = iconResources.getResourceId(i, 0);
                
                if (resourceId != 0) {
                    drawables[i] = resources.getDrawable(resourceId);
                } else {
                    drawables[i] = null;
                }
                
            }
            
            // The nested TypedArray from obtainTypedArray has to be recycled separately from the
            // outer one.
            iconResources.recycle();
            return drawables;
        
        } else {
            return null;
        }
        
    }
    
    
    private void initialize(final AttributeSet attributeSet) {
       
        // The order of this array fixes the indices 0 to 5 used below, including the hard-coded 3
        // in getEntryDrawables; reordering it silently mixes up the attributes.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, new int[] { R.attr.entries,
                                                                                             R.attr.entryValues,
                                                                                             R.attr.entrySummaries,
                                                                                             R.attr.entryIcons,
                                                                                             R.attr.entryPrimes,
                                                                                             R.attr.rowLayout, });

        entries = typedArray.getTextArray(0);
        entryValues = typedArray.getTextArray(1);
        entrySummaries = typedArray.getTextArray(2);
        entryIcons = getEntryDrawables(typedArray);
        entryPrimes = typedArray.getTextArray(4);
        // Falls back to the default row layout when rowLayout is absent.
        layoutId = typedArray.getResourceId(5, layoutId);
        typedArray.recycle();
        if(entryIcons != null) {
            setWidgetLayoutResource(R.layout.preference_icon_layout);
    
        }

        // White is the tint until the palette is ready, and stays the tint if every swatch is
        // missing.
        mColor = Color.WHITE;
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher_home);
        PaletteManager.getInstance().getPalette("CoverSwipe", icon, new PaletteManager.Callback() {


            @Override
            public void onPaletteReady(Palette p) {
                int vib = p.getVibrantColor(Color.TRANSPARENT);
                int vibLight = p.getLightVibrantColor(Color.TRANSPARENT);
                int vibdark = p.getDarkVibrantColor(Color.TRANSPARENT);


                int muted = p.getMutedColor(Color.TRANSPARENT);
                int mutedLight = p.getLightMutedColor(Color.TRANSPARENT);
                int mutedDark = p.getDarkMutedColor(Color.TRANSPARENT);

                // The first non-transparent swatch wins, in this order: vibrant, muted, light
                // vibrant, light muted, dark vibrant, dark muted. For example, with no vibrant
                // swatch but a muted one, the muted colour is used.
                if(vib != Color.TRANSPARENT){
                    mColor = vib;
                } else if(muted != Color.TRANSPARENT){

                    mColor = muted;
                } else if(vibLight != Color.TRANSPARENT){
                    mColor = vibLight;
                } else if(mutedLight != Color.TRANSPARENT){
                    mColor = mutedLight;
                } else if(vibdark != Color.TRANSPARENT){

                    mColor = vibdark;
                } else if(mutedDark != Color.TRANSPARENT){
                    mColor = mutedDark;
                }

            }

        });

        // Only a cancel button is set, because tapping a row commits the choice directly.
        setNegativeButtonText(android.R.string.cancel);

    }

    
   
    /**
     * Scans from the end, so duplicate values resolve to the last match: with {"a","b","a"}, "a"
     * gives 2. The result is -1 for a null argument, null entryValues or no match.
     */
    private int indexOf(final CharSequence entryValue) {

        if (entryValue != null && entryValues != null) {

            for (int i = entryValues.length - 1; i >= 0; i--) {

                if (entryValues[i].equals(entryValue)) {
                    return i;
                }

            }

        }

        return -1;
    }

    
   
    private DialogInterface.OnClickListener createListItemListener() {

        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                // Index 2 is the premium option. Without the prime flag, the dialog closes with no
                // change to selectedIndex or value.
                if(!PreferenceUtils.getPrime(getContext()) && which == 2){

                    Utils.showPremiumDialog(getContext());
                    dialog.dismiss();
                }else {
                    // Must be set before the positive click is reported, because onDialogClosed
                    // reads selectedIndex to pick the value.
                    selectedIndex = which;

                    CoverSwipeIndicatorsListPreference.this.onClick(dialog,
                            DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }

            }

        };

    }
    

    public final CharSequence[] getEntries() {
        return entries;
    }

    public final void setEntries(final CharSequence[] entries) {
        Condition.ensureNotNull(entries, "The entries may not be null");
        this.entries = entries;
    }

    
    public final void setEntries(final int resourceId) {
        setEntries(getContext().getResources().getTextArray(resourceId));
    }

    public final CharSequence[] getEntryValues() {
        return entryValues;
    }

    
    public final void setEntryValues(final CharSequence[] entryValues) {
        Condition.ensureNotNull(entryValues, "The entry values may not be null");
        this.entryValues = entryValues;
    }

    public final void setEntryValues(final int resourceId) {
        setEntryValues(getContext().getResources().getTextArray(resourceId));
    }

    public final String getValue() {
        return value;
    }

    
    public final void setValue(final String value) {

        // TextUtils.equals treats two nulls as equal, so an unchanged value is neither persisted
        // nor announced.
        if (!TextUtils.equals(this.value, value)) {
            this.value = value;
            persistString(value);
            notifyChanged();
        }

    }

    
 
    /**
     * index is not bounds-checked, so an out-of-range index throws. The call does nothing while
     * entryValues is null.
     */
    public final void setValueIndex(final int index) {

        if (entryValues != null) {
            setValue(entryValues[index].toString());
        }

    }

    
   
    public final CharSequence getEntry() {
        
        // Returns null when value matches no entry value or when entries is unset.
        int index = indexOf(value);
        return index >= 0 && entries != null ? entries[index] : null;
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
        return typedArray.getString(index);
    }

    
    @Override
    protected final void onSetInitialValue(final boolean restorePersistedValue, final Object defaultValue) {
        // When restoring, the current value is the fallback if nothing is persisted. Otherwise the
        // XML default string from onGetDefaultValue is used.
        setValue(restorePersistedValue ? getPersistedString(value) : (String) defaultValue);
    }

    @Override
    protected final boolean needInputMethod() {
        return false;
    }

    
    @Override
    protected final void onPrepareDialog(final MaterialDialogBuilder builder) {

        // Recomputed on every open, so the check mark follows the current value even if setValue
        // was called since.
        selectedIndex = indexOf(value);
        builder.setSingleChoiceItems(new SummaryAdapter(), selectedIndex, createListItemListener());

    }
    
    @Override
    protected void onBindView(View view) {
        super.onBindView(view); 

        mView = view;
        // Refreshes the index from value on every bind, so the summary matches the stored value
        // after recreation.
        selectedIndex = indexOf(value);
        setPreferenceView();
    }
    
   
    @Override
    protected final boolean onValidate() {
        return true;
    }

    void setPreferenceView(){
        if(mView !=null) {
            TextView textView = (TextView) mView.findViewById(android.R.id.summary);
            // The summary text is set straight from entries, not from getSummary. With no match,
            // the previous text is left unchanged.
            if (textView != null && entries != null && selectedIndex !=-1) {
                textView.setText(entries[selectedIndex]);
            }
            
            ImageView mSummaryImageView = (ImageView)mView.findViewById(R.id.state_icon);
                if(mSummaryImageView != null && entryIcons != null&& selectedIndex !=-1){
                     // This lookup assumes entryIcons has at least as many items as entryValues,
                     // because the index comes from entryValues.
                     mSummaryImageView.setImageDrawable(entryIcons[selectedIndex]);
             }
        }
        
    }
    
    @Override
    protected final void onDialogClosed(final boolean positiveResult) {
        
        // Cancel, an unmatched value or a missing value list leaves the stored value untouched.
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            
            String value = entryValues[selectedIndex].toString();
            
            // A change listener can veto the new value, in which case neither the value nor the
            // bound view changes.
            if (callChangeListener(value)) {
                setValue(value);
                setPreferenceView();
        
            }
            
        }
        
    }

   
   
    @Override
    protected final Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        
        // Persistent preferences rebuild their value from storage, so only non-persistent ones put
        // the value into the parcel.
        if (isPersistent()) {
            return superState;
        } else {
            SavedState savedState = new SavedState(superState);
            savedState.value = getValue();
            return savedState;
        }

    }

   
    @Override
    protected final void onRestoreInstanceState(final Parcelable savedState) {

        // Any state not saved by this class is passed straight to the superclass.
        if (savedState == null || !(savedState instanceof SavedState)) {
            super.onRestoreInstanceState(savedState);
        } else {

            SavedState myState = (SavedState) savedState;
            setValue(myState.value);
            super.onRestoreInstanceState(myState.getSuperState());

        }

    }
    
       
}
