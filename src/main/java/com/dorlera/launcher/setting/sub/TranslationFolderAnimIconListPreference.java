/*
 * Lets the user pick a transition animation from a list loaded from XML attributes, shows the
 * chosen entry's icon beside the preference row, and plays a small animated preview inside the
 * dialog. The constructor reads the entry arrays. onBindDialogView sizes the preview frame,
 * allocates an offscreen bitmap, and wires both the list rows and a touch on the preview to
 * prevAnimation. Tapping a row only changes selectedIndex and replays the preview; the value
 * entryValues[selectedIndex] is persisted only when the dialog closes with a positive result.
 * mAnimationFlag is shared by every preview method so that only one preview runs at a time, and
 * each animation's end listener clears it.
 */
package com.dorlera.launcher.setting.sub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcher.LauncherAnimUtils;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

import java.util.Random;

public class TranslationFolderAnimIconListPreference extends DialogPreference {
    /**
     * Views of the dialog's preview area, looked up again on every onBindDialogView; they are null
     * before the dialog is first bound.
     */
    ImageView previewBackground;
    ImageView previewFromView;
    FrameLayout previewToLayout;
    ImageView previewToView;
    FrameLayout previewLayout;
    ListView listView;
    TranslationAnimAdapter listAdapter;
    /**
     * Row shown as checked in the dialog; -1 when the stored value matches no entry in
     * entryValues.
     */
    private int selectedIndex;
    View currentView;
    private CharSequence[] entries;
    private CharSequence[] entrySummaries;
    private CharSequence[] entryValues;
    private Drawable[] entryIcons;
    /**
     * Per-entry markers parallel to entries; an element equal to "isPrime" marks that row.
     */
    private CharSequence[] entryPrimes;
    /**
     * Computed by updatePrimeState; decides whether the adapter shows the marker column at all.
     */
    private boolean hasPrimeEntries = false;
    private String value;
    /**
     * Offscreen bitmap the same size as previewToLayout; circleAnimation draws into it through
     * mCanvas, and onDialogClosed recycles it.
     */
    Bitmap mBmpToViewTemp;
    Canvas mCanvas;
    Paint mPaint;
    Path mPath;
    /**
     * Display density, used to turn the 8 dp right padding in updatePreviewIcon into pixels.
     */
    private float density = 0;
    Random mRnd = new Random();

    /**
     * Order matters: the constructor and loadEntryIcons read these by position (0 entries, 1
     * summaries, 2 values, 3 icon array reference, 4 prime markers).
     */
    public static final int[] attrs = {R.attr.entries,
            R.attr.entrySummarys, R.attr.entryValues,
            R.attr.entryIcons, R.attr.entryPrimes};
    /**
     * Style codes for the preview; circleAnimation passes one to drawEffects, which has drawing
     * code only for ANIM_ANDROIDL.
     */
    private final int		ANIM_ZOOM				= 0;
    private final int		ANIM_CIRCLE				= 1;
    private final int		ANIM_SLIDEUP			= 2;
    private final int		ANIM_FADE			    = 3;

    private final int		ANIM_ANDROIDL			= 4;
    private final int		ANIM_PARTICLE			= 5;
    private final int		ANIM_CRYSTAL			= 6;
    private final int		ANIM_DEWDROP			= 7;
    private final int		ANIM_WHITEHOLE			= 8;
    
    /**
     * Length in milliseconds of each preview animator.
     */
    int duration = 1000;
    /**
     * Reference point in the preview frame, set in onBindDialogView from the frame's size.
     */
    int mCenterX = 0;
    int mCenterY = 0;
    /**
     * True while a preview is playing; prevAnimation ignores requests while it is set, and
     * onDialogClosed uses it to decide whether to cancel.
     */
    boolean mAnimationFlag = false;
    float scale = 1f/4;
    /**
     * Animation set for the preview now running, so that onDialogClosed can cancel it.
     */
    private AnimatorSet mStateAnimation;

    public TranslationFolderAnimIconListPreference(Context context) {
        this(context, null);
    }

    public TranslationFolderAnimIconListPreference(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their index in attrs, not by resource id, so the indices here
        // must follow the order of that array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                TranslationFolderAnimIconListPreference.attrs, 0, 0);
        entries = typedArray.getTextArray(0);
        entrySummaries = typedArray.getTextArray(1);
        entryValues = typedArray.getTextArray(2);
        entryIcons = loadEntryIcons(typedArray);
        entryPrimes = typedArray.getTextArray(4);

        // Below KitKat, when XML supplied them, entries and entryValues are both replaced by the
        // same four string resources, so the persisted value then equals the displayed label.
        // Summaries, icons and primes keep their XML contents.
        if ( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ){
	        if (entries != null) {
	            entries = new CharSequence[4];
	            entries[0] = context.getString(R.string.pref_drawer_transition_animation_zoom);
	            entries[1] = context.getString(R.string.pref_drawer_transition_animation_slideup);
	            entries[2] = context.getString(R.string.pref_drawer_transition_animation_fade);
	            entries[3] = context.getString(R.string.pref_drawer_transition_animation_androidl);
	        }
	
	        if (entryValues != null) {
	        	entryValues = new CharSequence[4];
	
	        	entryValues[0] = context.getString(R.string.pref_drawer_transition_animation_zoom);
	        	entryValues[1] = context.getString(R.string.pref_drawer_transition_animation_slideup);
	        	entryValues[2] = context.getString(R.string.pref_drawer_transition_animation_fade);
	        	entryValues[3] = context.getString(R.string.pref_drawer_transition_animation_androidl);
	        }
        }
        // Runs before recycle, although it reads only entryPrimes, which was already copied out of
        // the typed array.
        updatePrimeState();

        // Recycled only after all five reads above, since a recycled TypedArray may not be read
        // again.
        typedArray.recycle();
        density = getContext().getResources().getDisplayMetrics().density;

        // The layout must contain the previewlayout, previewbackground, previewfromview,
        // previewtolayout, previewtoview and listview ids that onBindDialogView looks up.
        setDialogLayoutResource(R.layout.preference_translationanim_layout);
    }

    /**
     * Sets hasPrimeEntries only when the separate key component is not installed and at least one
     * marker equals "isPrime". With the key installed or with no markers array it stays false, and
     * the adapter then removes the marker view with GONE.
     */
    private void updatePrimeState() {
        hasPrimeEntries = false;
        if (!ComponentUtil.isComponentInstalled(getContext(),
                "com.dorlera.launcher.prokey",
                "com.dorlera.launcher.PREMIUN_KEY") && entryPrimes != null) {
            for (int i = 0; i < entryPrimes.length; i++) {
                if (entryPrimes[i] != null && entryPrimes[i].equals("isPrime")) {
                    hasPrimeEntries = true;
                    break;
                }
            }
        }
    }

    /**
     * Carries the current value through instance-state saving; onSaveInstanceState uses it only
     * when the preference is not persistent.
     */
    public static class SavedState extends BaseSavedState {
        String value;

        /**
         * Reads the value after the superclass state, matching the order in which writeToParcel
         * writes them.
         */
        public SavedState(Parcel source) {
            super(source);
            this.value = source.readString();
        }

        /**
         * Wraps the superclass state; the caller fills in value afterwards.
         */
        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Creator required for Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.value);
        }
    }

    /**
     * Stores the value, writes it to SharedPreferences when the preference persists, and sets the
     * summary to the display label at the matching index. When the value matches no entry, the
     * summary is left as it was.
     */
    private void setValue(String value) {
        this.value = value;
        persistString(value);
        int index = findCurrentIndex();
        if (index >= 0) {
            setSummary(entries[index]);
        }
    }

    /**
     * Attribute 3 holds a reference to an array resource; each item becomes a Drawable, or null
     * when the item is not a resource reference (getResourceId returns the default 0). Returns
     * null when the attribute is absent, and the adapter then hides the icon column.
     */
    private static Drawable[] loadEntryIcons(TypedArray ta) {
        TypedValue tv = new TypedValue();
        if (ta.getValue(3, tv)) {
            Resources res = ta.getResources();
            TypedArray icons = res.obtainTypedArray(tv.resourceId);
            Drawable[] entryIcons = new Drawable[icons.length()];
            for (int i = 0; i < entryIcons.length; i++) {
                int id = icons.getResourceId(i, 0);
                if (id != 0) {
                    entryIcons[i] = res.getDrawable(id);
                } else {
                    entryIcons[i] = null;
                }
            }
            icons.recycle();
            return entryIcons;
        } else {
            return null;
        }
    }

    /**
     * Scans from the end, so with duplicate values the last match wins: values {"a","b","a"} and
     * "a" give 2. Returns -1 for a null value, a missing values array, or no match.
     */
    private int findValueIndex(String value) {
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int findCurrentIndex() {
        return findValueIndex(value);
    }

    /**
     * Replaces everything in the row's widget_frame with one new square ImageView, sized by the
     * preview-width dimension, that shows the icon for the value now in SharedPreferences rather
     * than the value field. It does nothing until onBindView has stored the row view.
     */
    private void updatePreviewIcon() {
        if (currentView != null) {
            ImageView imageView = new ImageView(this.getContext());
            int iconSize = getContext()
                    .getResources()
                    .getDimensionPixelOffset(
                            R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(iconSize, iconSize);
            LinearLayout layout = (LinearLayout) currentView
                    .findViewById(android.R.id.widget_frame);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
                // Sets only the right padding, to 8 dp: at density 2 that is 16 px.
                layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),
                        (int)(8 * density), layout.getPaddingBottom());
                int count = layout.getChildCount();
                if (count > 0) {
                    // Clears earlier children so that rebinding the row does not stack one image
                    // per bind.
                    layout.removeViews(0, count);
                }
                layout.addView(imageView, layoutParams);
                layout.setMinimumWidth(0);
                String currentValue = getSharedPreferences().getString(getKey(), null);
                int index = findValueIndex(currentValue);
                // Guards the index both ways; with no icon or no match the image view stays empty.
                if (entryIcons != null  && entryIcons.length > index && index >= 0) {
                    imageView.setImageDrawable(entryIcons[index]);
                }
            }
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        previewLayout = (FrameLayout)view.findViewById(R.id.previewlayout);
        previewBackground = (ImageView)view.findViewById(R.id.previewbackground);
        previewFromView = (ImageView)view.findViewById(R.id.previewfromview);
        previewToLayout = (FrameLayout)view.findViewById(R.id.previewtolayout);
        previewToView = (ImageView)view.findViewById(R.id.previewtoview);

        // Resets the preview to its starting look: wallpaper behind, desktop in front, and a
        // transparent, empty target frame.
        previewBackground.setBackgroundResource(R.drawable.pref_anim_preview_wallpaper);
        previewFromView.setBackgroundResource(R.drawable.pref_anim_preview_desktop);
        previewToLayout.setBackgroundColor(0x00000000);
        previewToView.setBackground(null);

        DisplayMetrics disp = getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = previewLayout.getLayoutParams();
        // The preview is a square whose side is half the shorter screen side: 1080×1920 gives
        // 540×540, and the same in landscape.
        if(disp.widthPixels > disp.heightPixels) {
            lp.width = disp.heightPixels/2;
            lp.height = disp.heightPixels/2;
        } else {
            lp.width = disp.widthPixels/2;
            lp.height = disp.widthPixels/2;
        }
        // For a 540 frame the reference point is x 270 and y 540*400/432 = 500, near the bottom
        // centre.
        mCenterX = lp.width/2;
        mCenterY = lp.height*400/432;
        previewLayout.setLayoutParams(lp);

        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)previewToLayout.getLayoutParams();
        // The target frame is 2/5 of the width by 3/5 of the height, inset from the bottom-right
        // by 1/5 of its own width and 1/4 of its own height. With 540 and integer division:
        // 216×324, left margin 540-216-43 = 281, top margin 540-324-81 = 135.
        fl.width  = lp.width/5*2;
        fl.height = lp.height/5*3;
        fl.leftMargin = lp.width - fl.width - fl.width/5;
        fl.topMargin = lp.height - fl.height - fl.height/4;
        previewToLayout.setLayoutParams(fl);
        // A fresh bitmap is allocated on each bind because onDialogClosed recycles the previous
        // one.
        mBmpToViewTemp = Bitmap.createBitmap(fl.width, fl.height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBmpToViewTemp);
        mPaint = new Paint();
        mPath = new Path();

        previewFromView.setVisibility(View.VISIBLE);
        // The target stays hidden until an animation shows it.
        previewToLayout.setVisibility(View.INVISIBLE);

        previewLayout.setClickable(true);
        // A touch-down on the preview replays it. Returning false leaves the event unconsumed.
        previewLayout.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    prevAnimation();
                }
                return false;
            }});
        listView = (ListView) view.findViewById(R.id.listview);
        // The check comes before building the adapter, which indexes entries for every row.
        if ((entries == null) || (entryValues == null)) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }
        // When the stored value is not in entryValues, the dialog opens with no row checked.
        selectedIndex = findCurrentIndex();
        listAdapter = new TranslationAnimAdapter(TranslationFolderAnimIconListPreference.this);
        listView.setAdapter(listAdapter);
        listView.setSelection(selectedIndex);
        // A tap changes only the highlighted row and the preview; the value is saved in
        // onDialogClosed on a positive result.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                selectedIndex = position;
                listView.setSelection(selectedIndex);
                listAdapter.notifyDataSetChanged();
                // Drops the last frame of a previous circle preview before the new preview starts.
                previewToView.setImageBitmap(null);
                prevAnimation();
            }
        });
    }

    /**
     * Keeps the row view because updatePreviewIcon needs it, and because the adapter's getView
     * inflates with currentView's context, so the row must be bound before the dialog's list is
     * shown.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.currentView = view;
        updatePreviewIcon();
    }

    /**
     * The default value from XML is taken as a string.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray ta, int index) {
        return ta.getString(index);
    }

    /**
     * On a positive close with a valid selection, change listeners may veto the value; only if
     * they accept is it stored and persisted.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String value = entryValues[selectedIndex].toString();
            if (callChangeListener(value)) {
                if (value != null) {
                    setValue(value);
                }
            }
        }
        // If a preview is still playing, it is cancelled and the calling thread blocks 300 ms
        // before the bitmap is released.
        if(mAnimationFlag){
            if(mStateAnimation != null){
                mStateAnimation.cancel();
                mStateAnimation = null;
            }
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }
        // Releases the offscreen bitmap; the next onBindDialogView creates a new one.
        if(mBmpToViewTemp != null) {
            mBmpToViewTemp.recycle();
            mBmpToViewTemp = null;
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * A persistent preference is restored from SharedPreferences, so only a non-persistent one
     * stores its value in SavedState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            return superState;
        }
        final SavedState state = new SavedState(superState);
        state.value = value;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Uses an exact class match; any other state type goes to the superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState s = (SavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        setValue(s.value);
    }

    /**
     * When restoring, reads the persisted string, falling back to the current value field;
     * otherwise it uses the XML default. Either way, setValue persists the result and updates the
     * summary.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
    }

    /**
     * Static accessors through which the adapter reads the preference's arrays and selection.
     */
    static CharSequence[] getEntries(
            TranslationFolderAnimIconListPreference preference) {
        return preference.entries;
    }

    static CharSequence[] getEntrySummaries(
            TranslationFolderAnimIconListPreference preference) {
        return preference.entrySummaries;
    }

    static CharSequence[] getEntryPrimes(TranslationFolderAnimIconListPreference preference) {
        return preference.entryPrimes;
    }

    static Drawable[] getEntryIcons(TranslationFolderAnimIconListPreference preference) {
        return preference.entryIcons;
    }

    static int getSelectedIndex(TranslationFolderAnimIconListPreference preference) {
        return preference.selectedIndex;
    }

    static boolean getHasPrimeEntries(TranslationFolderAnimIconListPreference preference) {
        return preference.hasPrimeEntries;
    }

    /**
     * The row count is entries.length and each item id is its position. Each row shows the icon,
     * title, optional summary, prime marker and a check mark for selectedIndex.
     */
    class TranslationAnimAdapter extends BaseAdapter {
        private CharSequence getEntry(int position) {
            return TranslationFolderAnimIconListPreference.getEntries(
                    TranslationFolderAnimIconListPreference.this)[position];
        }

        /**
         * The argument is not kept; the inner class reaches the enclosing preference directly.
         */
        TranslationAnimAdapter(TranslationFolderAnimIconListPreference preference) {
        }

        @Override
        public final int getCount() {
            return TranslationFolderAnimIconListPreference.getEntries(
                    TranslationFolderAnimIconListPreference.this).length;
        }

        @Override
        public final Object getItem(int index) {
            return getEntry(index);
        }

        @Override
        public final long getItemId(int index) {
            return index;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(currentView.getContext()).inflate(
                        R.layout.summary_listview_row, parent, false);
            }
            ImageView iconView = (ImageView) convertView.findViewById(R.id.iconId);
            TextView titleView = (TextView) convertView.findViewById(R.id.titleId);
            TextView summaryView = (TextView) convertView.findViewById(R.id.summaryId);
            CheckedTextView checkboxView = (CheckedTextView) convertView
                    .findViewById(R.id.checkboxId);
            ImageView primeView = (ImageView) convertView.findViewById(R.id.list_prime);
            // Rows are filled only when the layout has a title view; the other views are then
            // assumed to be present.
            if (titleView != null) {
                // With no icon array the icon is hidden. Otherwise a null per-row icon clears the
                // background, so that a recycled row does not keep a previous row's icon.
                if (TranslationFolderAnimIconListPreference.getEntryIcons(
                        TranslationFolderAnimIconListPreference.this) == null) {
                    iconView.setVisibility(View.GONE);
                } else {
                    if (TranslationFolderAnimIconListPreference.getEntryIcons(
                            TranslationFolderAnimIconListPreference.this)[position] != null) {
                        iconView.setBackgroundDrawable(TranslationFolderAnimIconListPreference
                                .getEntryIcons(TranslationFolderAnimIconListPreference.this)[position]);
                    } else {
                        iconView.setBackgroundDrawable(null);
                    }
                }
                titleView.setText(getEntry(position));
                // Visibility is set explicitly in both branches so that a recycled row always
                // matches the current arrays.
                if (TranslationFolderAnimIconListPreference.getEntrySummaries(
                        TranslationFolderAnimIconListPreference.this) == null) {
                    summaryView.setVisibility(View.GONE);
                } else {
                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setText(TranslationFolderAnimIconListPreference.getEntrySummaries(
                            TranslationFolderAnimIconListPreference.this)[position]);
                }
                // Three states: GONE when no row needs the marker, which collapses the column;
                // INVISIBLE for unmarked rows, which keeps them aligned with marked ones; and
                // VISIBLE for rows marked "isPrime".
                if (getHasPrimeEntries(TranslationFolderAnimIconListPreference.this)) {
                    if (getEntryPrimes(TranslationFolderAnimIconListPreference.this) != null) {
                        if (getEntryPrimes(TranslationFolderAnimIconListPreference.this)[position] != null
                                && getEntryPrimes(TranslationFolderAnimIconListPreference.this)[position]
                                        .equals("isPrime")) {
                            primeView.setVisibility(View.VISIBLE);
                        } else {
                            primeView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        primeView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    primeView.setVisibility(View.GONE);
                }
                // Only the row at selectedIndex is checked; notifyDataSetChanged after a tap
                // reruns this for every visible row.
                checkboxView.setChecked(getSelectedIndex(
                        TranslationFolderAnimIconListPreference.this) == position);
            }
            return convertView;
        }
    }

    /**
     * Starts a preview only when none is running. Index 0 plays the zoom and index 1 plays the
     * circle reveal; the flag stays set until that animation's end listener clears it.
     */
    void prevAnimation() {
        if(!mAnimationFlag) {
            mAnimationFlag = true;
            switch(selectedIndex) {
            case 0:
                zoomAnimation();
                break;
            case 1:
                circleAnimation(ANIM_ANDROIDL);
                break;
            default:
                // no preview for this entry, so nothing will clear the flag later
                mAnimationFlag = false;
                break;
            }
        }
    }

    /**
     * Animates a value from 0 to 2.5 with deceleration. Only the first 1.5 of that range draws
     * frames, mapped to t from 0 to 1: a value of 0.75 gives t = 0.5. The rest of the range keeps
     * the last frame on screen.
     */
    void circleAnimation(final int style) {
        previewToView.setBackgroundColor(0x00000000);
        previewToLayout.setScaleX(1);
        previewToLayout.setScaleY(1);
        previewToLayout.setBackgroundColor(0x00000000);
        ValueAnimator objectCircle = LauncherAnimUtils. ofFloat( previewToLayout, 0f, 2.5f).setDuration(duration);
        objectCircle.setInterpolator(new DecelerateInterpolator(1.5f));
        objectCircle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(animation == null)
                    throw new RuntimeException("animation is null");
                final float logicalT = (float) animation.getAnimatedValue();
                if (logicalT < 1.5f) {
                    final float t = logicalT / 1.5f;
                    // Saving before drawing and restoring afterwards discards the clip that
                    // drawAndroidL adds, so clips do not pile up across frames.
                    int mLevel = mCanvas.save();
                    drawEffects(t, style, mCanvas, true);
                    // The same bitmap is set again each frame so the image view shows the newly
                    // drawn contents.
                    previewToView.setImageBitmap(mBmpToViewTemp);
                    mCanvas.restoreToCount(mLevel);

                }
            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();
        mStateAnimation.play(objectCircle);
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                previewToLayout.setTranslationX(0);
                previewToLayout.setTranslationY(0);
                previewToLayout.setVisibility(View.VISIBLE);
                previewToLayout.setAlpha(1);
                previewToLayout.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
                mCanvas.setBitmap(null);
                int w = mBmpToViewTemp.getWidth();
                int h = mBmpToViewTemp.getHeight();
                mBmpToViewTemp.recycle();
                mBmpToViewTemp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mCanvas.setBitmap(mBmpToViewTemp);

            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }

    /**
     * The radius is t times the diagonal of the preview frame, rounded up: a 540×540 frame has a
     * diagonal of about 763.7, so t = 0.5 gives 381.8, rounded up to 382.
     */
    void drawEffects(final float t, final int style, final Canvas canvas, final boolean forward) {
        int width = previewLayout.getWidth();
        int height = previewLayout.getHeight();
        int cx = mCenterX, cy = mCenterY;

        int dx = Math.max(cx, width - cx);
        int dy = Math.max(cy, height - cy);

        float radiusF = t * FloatMath.sqrt(width*width + height*height);
        int radius = (int) radiusF;
        if ((float) radius < radiusF) {
            radius++;
        }

        // Because radius is an int, this passes for any radius of 1 or more and skips only the
        // zero radius at t = 0.
        if(radius >= 0.04) {
            drawEffects(canvas, width, height, radius, forward, style, t);
        }
    }

    /**
     * Chooses the drawing by style; any style other than ANIM_ANDROIDL draws nothing.
     */
    private void drawEffects(Canvas canvas, int width, int height, int level, boolean forward, int style, float t) {
        if (style == ANIM_ANDROIDL) {
            drawAndroidL(canvas, width, height, level, forward);
        }
    }

    /**
     * Fills a white circle of radius 1.5×level centred at (width, height), then clips to the same
     * circle: the inside with EVEN_ODD when clip is true, and the outside with INVERSE_EVEN_ODD
     * otherwise. Since width and height are the preview frame's size, the centre lies beyond the
     * smaller bitmap's bottom-right corner, and the circle sweeps in from there. For example,
     * level 382 gives a radius of 573.
     */
    private void drawAndroidL(Canvas canvas, int width, int height, int level, boolean clip) {
        Path path = mPath;
        path.reset();
        Path.FillType ft = clip ? Path.FillType.EVEN_ODD : Path.FillType.INVERSE_EVEN_ODD;
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        final float r = (float) level * 1.5f;
        canvas.drawCircle(width, height, (float)level * 1.5f, p);
        path.addCircle(width, height, r, Path.Direction.CW);
        path.setFillType(ft);
        canvas.clipPath(path);
    }
    /**
     * Starts the target fully transparent at half scale, pivoting on its bottom-right corner, and
     * grows it to opaque full size over duration on a white background. The pivot uses the frame's
     * current size, so the frame must already have been laid out.
     */
    void zoomAnimation() {
        previewToView.setBackgroundColor(0xffffffff);
        previewToLayout.setVisibility(View.VISIBLE);
        previewToLayout.setAlpha(0f);
        previewToLayout.setScaleX(0.5f);
        previewToLayout.setScaleY(0.5f);
        previewToLayout.setPivotX(previewToLayout.getWidth());
        previewToLayout.setPivotY(previewToLayout.getHeight());
        PropertyValuesHolder alphaval = PropertyValuesHolder.ofFloat("alpha", 1f);
        PropertyValuesHolder scaleXval = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder scaleYval = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator objectZoom = LauncherAnimUtils.ofPropertyValuesHolder(previewToLayout,
                alphaval, scaleXval, scaleYval);
        objectZoom.setDuration(duration);

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();
        mStateAnimation.play(objectZoom);
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    Thread.sleep(300);
                } catch (Exception e) {
                }
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }
        });
        mStateAnimation.start();
    }

    /**
     * Three phases over a value from 0 to 2.5. From 0 to 1.5, the target slides up from one height
     * below while the source shrinks and fades to (1-t)/4. From 1.5 to 2, the target holds in
     * place. From 2 to 2.5, t runs from 1 back to 0, sliding the target down again and restoring
     * the source to full size.
     */
    void slideupAnimation() {
        previewToLayout.setScaleX(1);
        previewToLayout.setScaleY(1);
        // The target gets a half-transparent black background.
        previewToLayout.setBackgroundColor(0x80000000);
        ValueAnimator objectSlide = LauncherAnimUtils.ofFloat(previewToLayout, 0f, 2.5f).setDuration(duration);
        objectSlide.setInterpolator(new DecelerateInterpolator(1.5f));
        objectSlide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null)
                    throw new RuntimeException("animation is null");
                final float logicalT = (Float) animation.getAnimatedValue();
                if (logicalT < 1.5f) {
                    final float t = logicalT / 1.5f;
                    previewToLayout.setTranslationY(previewToLayout.getHeight() * (1 - t));
                    previewFromView.setAlpha((1 - t)/4);
                    previewFromView.setScaleX(1 - t);
                    previewFromView.setScaleY(1 - t);
                } else if (logicalT < 2f) {
                    previewToLayout.setTranslationY(0);
                } else {
                    final float t = (2.5f - logicalT) * 2f;
                    previewToLayout.setTranslationY(previewToLayout.getHeight() * (1 - t));

                    // 1-4t is negative until t drops below 0.25, which is after a value of 2.375,
                    // so the source stays invisible until the last part of the return. At a value
                    // of 2.5, t = 0 and alpha is 1.
                    float f = 1 - t*4;
                    if(f < 0)
                        f = 0;
                    previewFromView.setAlpha(f);
                    previewFromView.setScaleX(1 - t);
                    previewFromView.setScaleY(1 - t);
                }

            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();
        mStateAnimation.play(objectSlide);
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Starts the target one full height below its place, so the first phase slides it
                // up into view.
                previewToLayout.setTranslationX(0);
                previewToLayout.setTranslationY(previewToLayout.getHeight());
                previewToLayout.setVisibility(View.VISIBLE);
                previewToLayout.setAlpha(1);
                previewToLayout.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }

    /**
     * Same three-phase timing as slideupAnimation. The target fades in to alpha t while the source
     * dims to (1-t)/10: a value of 0.75 gives 0.5 and 0.05. The target then holds, and finally
     * fades out while the source returns to alpha 1-t, which reaches 1.
     */
    void fadeAnimation() {
        previewToLayout.setScaleX(1);
        previewToLayout.setScaleY(1);
        previewToLayout.setBackgroundColor(0x80000000);
        ValueAnimator objectFade = LauncherAnimUtils.ofFloat(previewToLayout, 0f, 2.5f).setDuration(duration);
        objectFade.setInterpolator(new DecelerateInterpolator(1.5f));
        objectFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null)
                    throw new RuntimeException("animation is null");
                final float logicalT = (Float) animation.getAnimatedValue();
                if (logicalT < 1.5f) {
                    final float t = logicalT / 1.5f;
                    previewToLayout.setAlpha(t);
                    previewFromView.setAlpha((1 - t)/10);
                } else if (logicalT < 2f) {
                    previewToLayout.setAlpha(1);
                } else {
                    final float t = (2.5f - logicalT) * 2f;
                    previewToLayout.setAlpha(t);

                    float f = 1 - t;
                    if(f < 0)
                        f = 0;
                    previewFromView.setAlpha(f);
                }

            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();
        mStateAnimation.play(objectFade);
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                previewToLayout.setTranslationX(0);
                previewToLayout.setTranslationY(0);
                previewToLayout.setVisibility(View.VISIBLE);
                // Starts fully transparent so the first phase fades the target in from nothing.
                previewToLayout.setAlpha(0);
                previewToLayout.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }

    /**
     * The last bound row view, or null before onBindView has run.
     */
    public View getCurrentView() {
        return this.currentView;
    }
    /**
     * Replaces the icon at the fixed index 5 and refreshes the row image. It requires an icon
     * array with at least six elements.
     */
    public final void setPreviewDrawable(Drawable drawable) {
        entryIcons[5] = drawable;
        updatePreviewIcon();
    }
    /**
     * Stores and persists the value at index i, which must lie within entryValues. It does not
     * change selectedIndex.
     */
    public final void setValueByIndex(int i) {
        if (this.entryValues != null) {
            this.setValue(this.entryValues[i].toString());
        }
    }
    /**
     * Sets the selection and value first, then updates the dialog's list. listView and listAdapter
     * are null until the dialog has been bound; in that case the exception is swallowed after the
     * selection and value are already set.
     */
    public static void refreshSelection(TranslationFolderAnimIconListPreference preference, int selectedIndex,
            String val) {
        try {
            preference.selectedIndex = selectedIndex;
            preference.setValue(val);
            preference.listView.setSelection(selectedIndex);
            preference.listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
