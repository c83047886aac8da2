/*
 * A dialog preference that lets the user pick a drawer transition animation from a list of rows
 * with icons, summaries and a prime lock marker, persists the chosen value as a string, and plays
 * a preview of the chosen animation in a square frame. The constructor reads parallel entry arrays
 * from XML attributes and trims them to four entries below KitKat. onBindDialogView decodes and
 * scales the preview bitmaps, builds the shared canvas state and wires the list and the preview
 * touch listener; onDialogClosed commits the pending choice and recycles those bitmaps. Row clicks
 * and touches on the preview call prevAnimation, which dispatches on selectedIndex to one of four
 * builders, each driving a value from 0 to 2.5 and guarded by mAnimationFlag so that a new preview
 * cannot start while one is running.
 */
package com.dorlera.launcher.setting.sub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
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
import com.dorlera.launcher.LauncherViewPropertyAnimator;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

import java.util.Arrays;
import java.util.Random;

/**
 * Entry data is held as parallel arrays indexed by list position (entries, entrySummaries,
 * entryValues, entryIcons, entryPrimes), while selectedValue holds the persisted choice and
 * selectedIndex holds the pending choice in the open dialog.
 */
public class TranslationAnimIconListPreference extends DialogPreference {
    /**
     * Carries selectedValue across an instance-state save only when the preference is not
     * persistent, because onSaveInstanceState returns the plain super state otherwise.
     */
    public static class SavedState extends Preference.BaseSavedState {
        String selectedValue;

        /**
         * Used by CREATOR; it reads selectedValue after the super state, matching the order in
         * which writeToParcel writes it.
         */
        public SavedState(Parcel source) {
            super(source);
            selectedValue = source.readString();
        }

        /**
         * Wraps the superclass state; onSaveInstanceState fills in selectedValue after
         * construction.
         */
        public SavedState(Parcelable source) {
            super(source);
        }

        /**
         * The Parcelable contract needs this static creator so that the framework can rebuild a
         * SavedState from a parcel.
         */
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

        /**
         * Writes the super state first and selectedValue last, and the Parcel constructor must
         * read them in that same order.
         */
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeString(selectedValue);
        }
    }

    // Prime
    private boolean primeLocked = false;

    /**
     * The applied string value; applyValue sets it, and findSelectedIndex maps it back to a list
     * position. It stays null until onSetInitialValue or a restore runs.
     */
    private String selectedValue;
    /**
     * The pending list position while the dialog is open; it is committed to selectedValue only by
     * a positive close, and it is -1 when selectedValue matches no entry value.
     */
    private int selectedIndex;
    /**
     * Row titles. The adapter takes its count from this array, so the other arrays must cover at
     * least as many positions whenever they are non-null.
     */
    private CharSequence[] entries;
    private CharSequence[] entrySummaries;
    private CharSequence[] entryValues;
    private Drawable[] entryIcons;
    /**
     * Per-row markers; a row whose item equals the string isPrime is locked while the user lacks
     * prime.
     */
    private CharSequence[] entryPrimes;

    TranslationAnimAdapter listAdapter;

    ListView listView;
    /**
     * Display density, used to turn an 8dp padding into pixels in updatePreviewIcon.
     */
    private float density = 0;
    /**
     * Set in onBindView to the preference's own row view. updatePreviewIcon looks up its
     * widget_frame, and the adapter borrows its context for inflation.
     */
    View dialogView;

    ImageView previewBackground;
    ImageView previewFromView;
    FrameLayout previewToLayout;
    ImageView previewToView;

    /**
     * List positions of each animation in the full list used on KitKat and later. prevAnimation
     * switches on selectedIndex against these, and the constructor uses them to pick the four
     * legacy entries.
     */
    private final int ANIM_ZOOM = 0;
    private final int ANIM_CIRCLE = 1;
    private final int ANIM_SLIDEUP = 2;
    private final int ANIM_FADE = 3;
    private final int ANIM_ANDROIDL = 4;
    private final int ANIM_CRYSTAL = 5;
    private final int ANIM_DEWDROP = 6;
    private final int ANIM_WHITEHOLE = 7;

    /**
     * 堆的layout
     */
    FrameLayout previewLayout;

    /**
     * 背景
     */
    Bitmap mBmpBackgroundView = null;
    /**
     * 缩小的
     */
    Bitmap mBmpFromView = null;
    /**
     * 应用抽屉
     */
    Bitmap mBmpToView = null;

    /**
     * A second drawer image, drawn only by the AndroidL effect during its middle phase.
     */
    Bitmap mBmpToView2 = null;
    /**
     * 应用抽屉的临时
     */
    Bitmap mBmpToViewTemp = null;

    /**
     * Overlay bitmaps for the effects that exist from KitKat on; onBindDialogView leaves them null
     * below KitKat.
     */
    Bitmap mBmpDewDrop = null;

    Bitmap mBmpParticle = null;

    Bitmap mBmpWhiteHole = null;

    Bitmap mBmpCrystal = null;

    Bitmap mBmpCrystallighting = null;

    /**
     * Ten x,y pairs (even indexes hold x, odd indexes hold y) of a polygon outline. They are
     * expressed around the centre mCrystalX,mCrystalY at the reference radius mCrystalRadius, and
     * drawCrystal rescales them to the current radius.
     */
    int[] mCrystalArray = {313, 138, 177, 237, 124, 398, 175, 558, 312, 659, 485, 659, 620, 560, 672, 399, 621, 239,
            485, 139};
    int mCrystalRadius = 275;
    int mCrystalX = 400;
    int mCrystalY = 400;

    /**
     * mCanvas draws into mBmpToViewTemp, which previewToView shows during circle-family effects.
     * These three objects are created in onBindDialogView, so no animation builder may run before
     * the dialog is bound.
     */
    Canvas mCanvas;
    Paint mPaint;
    Path mPath;

    /**
     * The origin of the circle-family effects in frame pixels; onBindDialogView sets it
     * horizontally centred and close to the bottom edge.
     */
    int mCenterX = 0;
    int mCenterY = 0;

    Random mRnd = new Random();
    float scale = 0.25f;
    /**
     * Length in milliseconds of every preview animator, covering all three phases.
     */
    int duration = 2000;

    /**
     * Set by prevAnimation and cleared in each set's onAnimationEnd. While it is set, new previews
     * are refused, and onDialogClosed cancels the running set.
     */
    boolean mAnimationFlag = false;

    /**
     * The set built by the most recent animation builder; onDialogClosed cancels it through this
     * reference.
     */
    private AnimatorSet mStateAnimation;

    /**
     * One particle's values. generateParticle fills the base array, and calcParticle derives the
     * two scaled copies that drawSubParticle draws.
     */
    class ParticleInfo {
        int alpha = 0;
        int radius = 0;
        int speed = 0;
        int angle = 0;
        int x = 0;
        int y = 0;
    }

    private static final int PARTICLEINFOCOUNT = 200;
    /**
     * The base particle values, plus near and far copies whose offsets differ by a factor of two.
     * onBindDialogView allocates every slot.
     */
    ParticleInfo[] mParticleArray = new ParticleInfo[PARTICLEINFOCOUNT];
    ParticleInfo[] mParticleTempArray = new ParticleInfo[PARTICLEINFOCOUNT];
    ParticleInfo[] mParticleBigTempArray = new ParticleInfo[PARTICLEINFOCOUNT];

    private DialogDismissListener dismissListener;

    /**
     * The order of these attributes fixes the indexes the constructor reads: 0 titles, 1
     * summaries, 2 values, 3 icons (a reference to a typed array, read by loadEntryIcons), 4 prime
     * markers.
     */
    public static final int[] styleAttrs = {R.attr.entries, R.attr.entrySummarys, R.attr.entryValues,
            R.attr.entryIcons, R.attr.entryPrimes};

    public TranslationAnimIconListPreference(Context context) {
        this(context, null);
    }

    /**
     * Reads all five arrays, adjusts them for the platform version, works out the prime lock, then
     * sets the dialog layout. The TypedArray is recycled only after loadEntryIcons has finished
     * using it.
     */
    public TranslationAnimIconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, 0, 0);
        entries = a.getTextArray(0);
        entrySummaries = a.getTextArray(1);
        entryValues = a.getTextArray(2);
        entryIcons = loadEntryIcons(a);
        entryPrimes = a.getTextArray(4);

        // Below KitKat only four animations are offered. Titles and values are rebuilt from
        // strings, and the other arrays are cut down to the matching positions, so positions 0 to
        // 3 then mean zoom, slide up, fade and AndroidL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (entries != null) {
                // Titles and values come from the same strings here, so on these versions the
                // persisted value is the title text. An array absent from XML stays null.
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

            // With these positions, an eight-item icon array becomes [icon0, icon2, icon3, icon4].
            int[] legacyPositions = {ANIM_ZOOM, ANIM_SLIDEUP, ANIM_FADE, ANIM_ANDROIDL};
            entryIcons = pickEntries(entryIcons, legacyPositions);
            entrySummaries = pickEntries(entrySummaries, legacyPositions);
            entryPrimes = pickEntries(entryPrimes, legacyPositions);
        }

        // Must run after the arrays reach their final form, because it scans entryPrimes.
        updatePrimeState();

        a.recycle();

        density = getContext().getResources().getDisplayMetrics().density;

        setDialogLayoutResource(R.layout.preference_translationanim_layout);
    }

    /**
     * Applies the value at index without touching selectedIndex or the list. The index must lie
     * within entryValues.
     */
    public final void selectEntry(int index) {
        if (entryValues != null) {
            applyValue(entryValues[index].toString());
        }
    }

    /**
     * Sets both the list position and the persisted value, then refreshes the list. Any exception,
     * such as a null listView before the dialog is bound, is swallowed, so the steps that ran
     * before it remain in effect.
     */
    public static void selectValue(TranslationAnimIconListPreference preference, int position, String value) {
        try {
            preference.selectedIndex = position;
            preference.applyValue(value);
            preference.listView.setSelection(position);
            preference.listAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    /**
     * Stores, persists and summarises a value. The summary keeps its old text when the value
     * matches no entry, as with null.
     */
    private void applyValue(String newValue) {
        selectedValue = newValue;
        persistString(newValue);

        int i = findSelectedIndex();
        if (i >= 0) {
            setSummary(entries[i]);
        }
    }

    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Replaces the icon at position 5 and refreshes the icon in the preference row.
     */
    public final void setEntryIcon(Drawable icon) {
        entryIcons[5] = icon;
        updatePreviewIcon();

    }

    /**
     * Attribute 3 is a reference to a typed array of drawables. Each item's resource id is
     * resolved to a drawable, and a zero id leaves a null slot. Returns null when the attribute is
     * absent.
     */
    private static Drawable[] loadEntryIcons(TypedArray attributes) {
        Drawable[] ret = null;
        TypedValue value = new TypedValue();

        if (attributes.getValue(3, value)) {
            Resources res = attributes.getResources();
            int id = value.resourceId;
            TypedArray icons = res.obtainTypedArray(id);
            ret = new Drawable[icons.length()];

            for (int i = 0; i < ret.length; ++i) {
                int iconid = icons.getResourceId(i, 0);
                if (iconid != 0) {
                    ret[i] = res.getDrawable(iconid);
                } else {
                    ret[i] = null;
                }
            }

            icons.recycle();
        }

        return ret;
    }

    /**
     * Builds an array of positions.length items where item i is source[positions[i]], or null when
     * that position is past the end of source; Arrays.copyOf supplies an array of the right
     * runtime type. For example, a source of length 3 with positions {0,2,3,4} gives [s0, s2,
     * null, null]. A null source gives null.
     */
    private static <T> T[] pickEntries(T[] source, int[] positions) {
        if (source == null) {
            return null;
        }
        T[] ret = Arrays.copyOf(source, positions.length);
        for (int i = 0; i < positions.length; i++) {
            ret[i] = positions[i] < source.length ? source[positions[i]] : null;
        }
        return ret;
    }

    /**
     * Scans from the end, so when values repeat the last matching position wins. Returns -1 for a
     * null key, null entryValues or no match.
     */
    private int findEntryIndex(String key) {
        int index = -1;

        if (key != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; --i) {
                if (entryValues[i].equals(key)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    private int findSelectedIndex() {
        int i = findEntryIndex(selectedValue);

        return i;
    }

    /**
     * Replaces whatever sits in the row's widget_frame with one square ImageView showing the icon
     * of the value stored in SharedPreferences, not selectedValue. It does nothing before
     * onBindView has stored the row, and it leaves the image empty when the stored value matches
     * no entry.
     */
    private void updatePreviewIcon() {
        if (dialogView != null) {
            ImageView imageView = new ImageView(getContext());
            int iconWidth = getContext().getResources().getDimensionPixelOffset(
                    R.dimen.icon_list_preference_preview_width);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(iconWidth, iconWidth);
            LinearLayout wframe = (LinearLayout) dialogView.findViewById(android.R.id.widget_frame);

            if (wframe != null) {
                wframe.setVisibility(View.VISIBLE);
                // Only the right padding changes, to 8dp; for example, 16 pixels at density 2.
                wframe.setPadding(wframe.getPaddingLeft(), wframe.getPaddingTop(),
                        (int) (8.f * density), wframe.getPaddingBottom());

                int count = wframe.getChildCount();

                // Clearing the frame first keeps repeated binds from stacking icons.
                if (count > 0) {
                    wframe.removeViews(0, count);
                }

                wframe.addView(imageView, layoutParams);
                wframe.setMinimumWidth(0);

                SharedPreferences prefs = getSharedPreferences();
                String value = prefs.getString(getKey(), null);
                int index = findEntryIndex(value);

                // The index is -1 when nothing matches, so both bounds are checked before
                // indexing.
                if (entryIcons != null && entryIcons.length > index && index >= 0) {
                    imageView.setImageDrawable(entryIcons[index]);
                }
            }
        }
    }

    /**
     * Paints the wallpaper and two light circles of radius r and r/1.333, centred half a radius
     * above y. For example, y 500 and radius 100 centre them at 450. It then clips the canvas to
     * the inside of the outer circle, or to the outside when isAboveFromView is false, and that
     * clip lasts until the caller restores its saved count.
     */
    private void drawAndroidL(Canvas canvas, int x, int y, int radius, boolean isAboveFromView) {
        Path path = mPath;
        path.reset();

        Path.FillType fillType;

        if (isAboveFromView) {
            fillType = Path.FillType.EVEN_ODD;
        } else {
            fillType = Path.FillType.INVERSE_EVEN_ODD;
        }

        canvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

        y = y - 1 * radius / 2;

        Paint paint2 = new Paint();
        paint2.setColor(0x80f5f5f5);
        canvas.drawCircle(x, y, radius, paint2); // 画圆

        paint2.setColor(0xfff5f5f5);
        canvas.drawCircle(x, y, (int) (radius / 1.333f), paint2); // 画圆

        path.addCircle(x, y, radius, Path.Direction.CW);
        path.setFillType(fillType);
        canvas.clipPath(path);
    }

    /**
     * Clips first, then draws the wallpaper, a half-transparent black square bounding the circle,
     * and the drawer image. All three therefore show only inside the circle, or only outside it
     * when isAboveFromView is false.
     */
    private void drawCircle(Canvas canvas, int x, int y, int radius, boolean isAboveFromView) {
        Path path = mPath;
        path.reset();

        Path.FillType fillType;

        if (isAboveFromView) {
            fillType = Path.FillType.EVEN_ODD;
        } else {
            fillType = Path.FillType.INVERSE_EVEN_ODD;
        }

        path.addCircle(x, y, radius, Path.Direction.CW);
        path.setFillType(fillType);
        canvas.clipPath(path);
        canvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

        Paint paintBack = new Paint();
        paintBack.setColor(0x80000000);

        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paintBack);

        canvas.drawBitmap(mBmpToView, 0, 0, mPaint);
    }

    /**
     * Turns mCrystalArray into a closed polygon around x,y scaled by radius/mCrystalRadius, and
     * clips to it to reveal the drawer over a darkened wallpaper. It then restores the clip and
     * draws the crystal and lighting overlays rotated around x,y.
     */
    private void drawCrystal(Canvas canvas, int x, int y, int radius, boolean isAboveFromView) {
        Path path = mPath;
        path.reset();

        int crystallen = 20;
        int crystal[] = new int[crystallen];
        for (int i = 0; i < crystallen; i++) {
            if (i % 2 == 0) {
                // Integer arithmetic. With radius 550 (twice mCrystalRadius) and x 200, the first
                // x becomes 200 + 550*(313-400)/275 = 200 - 174 = 26.
                crystal[i] = x + radius * (mCrystalArray[i] - mCrystalX) / mCrystalRadius;
            } else {
                crystal[i] = y + radius * (mCrystalArray[i] - mCrystalY) / mCrystalRadius;
            }
        }
        // The path starts at the last pair and then visits every pair, ending on that first point
        // again, so the outline is closed.
        path.moveTo(crystal[crystallen - 2], crystal[crystallen - 1]);
        for (int i = 0; i < crystallen; i += 2) {
            path.lineTo(crystal[i], crystal[i + 1]);
        }
        path.close();// 封闭
        // The save and restore around the clip let the overlays below draw outside the polygon.
        int counts = canvas.save();
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.clipPath(path);

        canvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

        Paint paintBack = new Paint();
        paintBack.setColor(0x80000000);

        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paintBack);

        canvas.drawBitmap(mBmpToView, 0, 0, mPaint);

        canvas.restoreToCount(counts);

        int countc = canvas.save();
        // The rotation grows with the radius; at radius 300 the overlays turn 30 degrees.
        canvas.rotate(radius / 10.0f, x, y);
        // Each overlay's half-size is 1.455 times the radius. The lighting layer spans from the
        // top-left corner to a quarter of that size past the centre.
        int st = (int) (1.455f * radius);
        canvas.drawBitmap(mBmpCrystal, null, new Rect(x - st, y - st, x + st, y + st), null);
        canvas.drawBitmap(mBmpCrystallighting, null, new Rect(x - st, y - st, x + st / 4, y + st / 4), null);
        canvas.rotate(-radius / 10.0f, x, y);
        canvas.restoreToCount(countc);
    }

    /**
     * Uses the same reveal as drawCrystal but with a circular clip. The dewdrop bitmap is then
     * stretched over a square whose half-side is 1.176 times the radius, for example 117 pixels at
     * radius 100.
     */
    private void drawDewDrop(Canvas canvas, int x, int y, int radius, boolean isAboveFromView) {
        Path path = mPath;
        path.reset();

        path.addCircle(x, y, radius, Path.Direction.CW);
        Path.FillType fillType = Path.FillType.EVEN_ODD;
        path.setFillType(fillType);

        int counts = canvas.save();
        canvas.clipPath(path);

        canvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

        Paint paintBack = new Paint();
        paintBack.setColor(0x80000000);

        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paintBack);

        canvas.drawBitmap(mBmpToView, 0, 0, mPaint);

        canvas.restoreToCount(counts);

        int st = (int) (1.176f * radius);
        canvas.drawBitmap(mBmpDewDrop, null, new Rect(x - st, y - st, x + st, y + st), null);
    }

    /**
     * Dispatches on the effect id to the matching drawing routine. The zoom, slide up and fade ids
     * have no routine here and draw nothing.
     */
    private void drawEffects(Canvas canvas, int x, int y, int radius, boolean isAboveFromView, int effect, float ratio) {
        if (effect == ANIM_CIRCLE) {
            drawCircle(canvas, x, y, radius, isAboveFromView);
        }

        if (effect == ANIM_ANDROIDL) {
            drawAndroidL(canvas, x, y, radius, isAboveFromView);
        } else if (effect == ANIM_DEWDROP) {
            drawDewDrop(canvas, x, y, radius, isAboveFromView);
        } else if (effect == ANIM_WHITEHOLE) {
            drawWhiteHole(canvas, x, y, radius, isAboveFromView);
        } else if (effect == ANIM_CRYSTAL) {
            drawCrystal(canvas, x, y, radius, isAboveFromView);
        }
    }

    private void drawParticle(Canvas canvas, int x, int y, int radius, boolean isAboveFromView, float radio) {
        Path path = mPath;
        path.reset();

        path.addCircle(x, y, radius, Path.Direction.CW);
        int counts = canvas.save();
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.clipPath(path);

        canvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

        Paint paintBack = new Paint();
        paintBack.setColor(0x80000000);

        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paintBack);

        canvas.drawBitmap(mBmpToView, 0, 0, mPaint);

        canvas.restoreToCount(counts);

        int st = radius + (int) (previewLayout.getHeight() * 0.04f);
        calcParticle(radio, radius);
        drawSubParticle(canvas, x, y, radio);
    }

    /**
     * Uses the same circular reveal as drawDewDrop, then stretches the white hole bitmap over a
     * square whose half-side is 1.558 times the radius, for example 155 pixels at radius 100.
     */
    private void drawWhiteHole(Canvas canvas, int x, int y, int radius, boolean isAboveFromView) {
        Path path = mPath;
        path.reset();

        path.addCircle(x, y, radius, Path.Direction.CW);
        Path.FillType fillType = Path.FillType.EVEN_ODD;
        path.setFillType(fillType);

        int counts = canvas.save();
        canvas.clipPath(path);

        canvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

        Paint paintBack = new Paint();
        paintBack.setColor(0x80000000);

        canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paintBack);

        canvas.drawBitmap(mBmpToView, 0, 0, mPaint);

        canvas.restoreToCount(counts);

        int st = (int) (1.558f * radius);
        canvas.drawBitmap(mBmpWhiteHole, null, new Rect(x - st, y - st, x + st, y + st), null);
    }

    /**
     * Returns the preference row stored by onBindView, not the dialog content.
     */
    public View getCurrentView() {
        return dialogView;
    }

    /**
     * These accessors let the inner adapter and listeners reach the arrays and state; they hand
     * out the live arrays.
     */
    static CharSequence[] getEntries(TranslationAnimIconListPreference iconPref) {
        return iconPref.entries;
    }

    static Drawable[] getEntryIcons(TranslationAnimIconListPreference iconPref) {
        return iconPref.entryIcons;
    }

    static CharSequence[] getEntryPrimes(TranslationAnimIconListPreference iconPref) {
        return iconPref.entryPrimes;
    }

    static int getSelectedIndex(TranslationAnimIconListPreference iconPref) {
        return iconPref.selectedIndex;
    }

    static CharSequence[] getEntrySummaries(TranslationAnimIconListPreference iconPref) {
        return iconPref.entrySummaries;
    }

    static boolean isPrimeLocked(TranslationAnimIconListPreference iconPref) {
        return iconPref.primeLocked;
    }

    /**
     * primeLocked becomes true only when the user lacks prime and at least one entry is marked
     * isPrime. Only the constructor calls this, so later changes to prime status are not picked
     * up.
     */
    private void updatePrimeState() {
        primeLocked = false;

        if (!ComponentUtil.isPrime(getContext())) {
            if (entryPrimes != null) {
                for (int i = 0; i < entryPrimes.length; i++) {
                    if (entryPrimes[i] != null && entryPrimes[i].equals("isPrime")) {
                        primeLocked = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds rows from the parallel arrays by position. The count comes from entries, so
     * summaries, icons and primes, when present, must cover every position.
     */
    class TranslationAnimAdapter extends BaseAdapter {
        private CharSequence getEntryTitle(int position) {
            return getEntries(TranslationAnimIconListPreference.this)[position];
        }

        @Override
        public final int getCount() {
            return getEntries(TranslationAnimIconListPreference.this).length;
        }

        @Override
        public final Object getItem(int position) {
            return getEntryTitle(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflation uses the context of the stored row view, so onBindView must have run
                // before the list is shown.
                LayoutInflater inflater = LayoutInflater.from(dialogView.getContext());
                convertView = inflater.inflate(R.layout.summary_listview_row, parent, false);
            }

            ImageView icon = (ImageView) convertView.findViewById(R.id.iconId);

            TextView title = (TextView) convertView.findViewById(R.id.titleId);
            TextView summary = (TextView) convertView.findViewById(R.id.summaryId);
            CheckedTextView cb = (CheckedTextView) convertView.findViewById(R.id.checkboxId);

            ImageView primeIcon = (ImageView) convertView.findViewById(R.id.list_prime);

            // A row is filled in only when the inflated layout contains a title view.
            if (title != null) {
                // With no icon array at all the icon view is removed from the layout; a null icon
                // at a single position only clears its background.
                if (getEntryIcons(TranslationAnimIconListPreference.this) == null) {
                    icon.setVisibility(View.GONE);
                } else if (getEntryIcons(TranslationAnimIconListPreference.this)[position] != null) {
                    icon.setBackgroundDrawable(getEntryIcons(TranslationAnimIconListPreference.this)[position]);
                } else {
                    icon.setBackgroundDrawable(null);
                }

                title.setText(getEntryTitle(position));

                if (getEntrySummaries(TranslationAnimIconListPreference.this) == null) {
                    summary.setVisibility(View.GONE);
                } else {
                    summary.setVisibility(View.VISIBLE);
                    summary.setText(getEntrySummaries(TranslationAnimIconListPreference.this)[position]);
                }

                // When the lock applies, a row marked isPrime shows the ribbon and hides its check
                // mark (INVISIBLE keeps its space), while every other row shows its check mark.
                // Without the lock the ribbon is GONE on all rows.
                if (isPrimeLocked(TranslationAnimIconListPreference.this)) {
                    if (getEntryPrimes(TranslationAnimIconListPreference.this) != null) {
                        if (getEntryPrimes(TranslationAnimIconListPreference.this)[position] != null
                                && getEntryPrimes(TranslationAnimIconListPreference.this)[position]
                                .equals("isPrime")) {
                            primeIcon.setImageResource(R.drawable.preference_prime_ribbon_right);
                            primeIcon.setVisibility(View.VISIBLE);

                            cb.setVisibility(View.INVISIBLE);
                        } else {
                            primeIcon.setImageDrawable(null);
                            primeIcon.setVisibility(View.INVISIBLE);

                            cb.setVisibility(View.VISIBLE);
                        }
                    } else {
                        primeIcon.setImageDrawable(null);
                        primeIcon.setVisibility(View.INVISIBLE);

                        cb.setVisibility(View.VISIBLE);
                    }
                } else {
                    primeIcon.setVisibility(View.GONE);

                    cb.setVisibility(View.VISIBLE);
                }

                // Only the row at the pending selectedIndex is checked; with -1, none is.
                cb.setChecked((getSelectedIndex(TranslationAnimIconListPreference.this) == position));
            }

            return convertView;
        }

    }

    /**
     * Builds the preview and the list each time the dialog opens. It decodes every preview bitmap
     * scaled to a square frame, prepares the shared canvas, the particle slots and the effect
     * origin, and then binds the list with its click handling.
     */
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        //Preview
        previewLayout = (FrameLayout) view.findViewById(R.id.previewlayout);
        previewBackground = (ImageView) view.findViewById(R.id.previewbackground);
        previewFromView = (ImageView) view.findViewById(R.id.previewfromview);
        previewToLayout = (FrameLayout) view.findViewById(R.id.previewtolayout);
        previewToView = (ImageView) view.findViewById(R.id.previewtoview);


        previewBackground.setBackgroundResource(R.drawable.pref_anim_preview_wallpaper);
        previewFromView.setBackgroundResource(R.drawable.pref_anim_preview_desktop);
        previewToLayout.setBackgroundColor(Color.TRANSPARENT);
        previewToView.setBackgroundResource(R.drawable.pref_anim_preview_drawer);

        DisplayMetrics metrics;
        metrics = getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();

        // The frame side is half the shorter screen side. For example, a 1080x1920 portrait screen
        // gives 540x540, and in landscape the height is used instead.
        if (metrics.widthPixels > metrics.heightPixels) {
            layoutParams.width = metrics.heightPixels / 2;
            layoutParams.height = metrics.heightPixels / 2;
        } else {
            layoutParams.width = metrics.widthPixels / 2;
            layoutParams.height = metrics.widthPixels / 2;
        }

        // Each bitmap is decoded at resource size and replaced by one scaled to the frame, so all
        // of them share the frame's pixel size and can be drawn at 0,0.
        mBmpBackgroundView = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.pref_anim_preview_wallpaper);
        mBmpBackgroundView = Bitmap.createScaledBitmap(mBmpBackgroundView, layoutParams.width, layoutParams.height,
                true);

        mBmpFromView = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.pref_anim_preview_desktop);
        mBmpFromView = Bitmap.createScaledBitmap(mBmpFromView, layoutParams.width, layoutParams.height, true);

        mBmpToView = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pref_anim_preview_drawer);
        mBmpToView = Bitmap.createScaledBitmap(mBmpToView, layoutParams.width, layoutParams.height, true);

        mBmpToView2 = BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.pref_anim_preview_drawer2);
        mBmpToView2 = Bitmap.createScaledBitmap(mBmpToView2, layoutParams.width, layoutParams.height, true);

        // The circle-family effects repaint this bitmap through mCanvas on every frame; it starts
        // from the drawer image.
        mBmpToViewTemp = Bitmap.createBitmap(mBmpToView);
        mCanvas = new Canvas(mBmpToViewTemp);
        mPaint = new Paint();
        mPath = new Path();

        // Overlays are loaded only from KitKat on, matching the constructor; below KitKat the only
        // circle-family effect left is AndroidL, which uses none of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mBmpDewDrop = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.dewdrop_hole);
            mBmpDewDrop = Bitmap.createScaledBitmap(mBmpDewDrop, layoutParams.width, layoutParams.height, true);

            mBmpParticle = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.lockscreen_inner_ring);
            mBmpParticle = Bitmap.createScaledBitmap(mBmpParticle, layoutParams.width, layoutParams.height, true);

            mBmpWhiteHole = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.sparkle);
            mBmpWhiteHole = Bitmap.createScaledBitmap(mBmpWhiteHole, layoutParams.width, layoutParams.height, true);

            mBmpCrystal = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.crystal_main_layer);
            mBmpCrystal = Bitmap.createScaledBitmap(mBmpCrystal, layoutParams.width, layoutParams.height, true);

            mBmpCrystallighting = BitmapFactory.decodeResource(getContext().getResources(),
                    R.drawable.crystal_lighting_1);
            mBmpCrystallighting = Bitmap.createScaledBitmap(mBmpCrystallighting, layoutParams.width,
                    layoutParams.height, true);
        }

        // Each slot gets an object once here so that calcParticle can overwrite fields without
        // allocating.
        for (int i = 0; i < mParticleArray.length; i++) {
            mParticleArray[i] = new ParticleInfo();
        }

        for (int i = 0; i < mParticleTempArray.length; i++) {
            mParticleTempArray[i] = new ParticleInfo();
        }

        for (int i = 0; i < mParticleTempArray.length; i++) {
            mParticleBigTempArray[i] = new ParticleInfo();
        }

        mCenterX = layoutParams.width / 2;
        // For a 540 frame the origin is x 270 and y 540*400/432 = 500, close to the bottom edge.
        mCenterY = layoutParams.height * 400 / 432;

        previewLayout.setLayoutParams(layoutParams);

        previewFromView.setVisibility(View.VISIBLE);
        previewToLayout.setVisibility(View.INVISIBLE);

        previewLayout.setClickable(true);
        // A touch down replays the preview. Returning false leaves the event to the frame's normal
        // handling.
        previewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    prevAnimation();
                }

                return false;
            }
        });

        //Listview
        listView = (ListView) view.findViewById(R.id.listview);

        // The check comes before any list access, so missing arrays make the dialog fail to bind
        // instead of showing an empty list.
        if (entries == null || entryValues == null) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
        }

        // The pending position starts at the persisted value's position, or -1 when it matches
        // none.
        selectedIndex = findSelectedIndex();

        listAdapter = new TranslationAnimAdapter();

        listView.setAdapter(listAdapter);
        listView.setSelection(selectedIndex);

        // A locked isPrime row calls ComponentUtil.primePopup and changes nothing. Any other row
        // becomes the pending selection, which is committed only on a positive close, and its
        // preview is replayed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                if (isPrimeLocked(TranslationAnimIconListPreference.this)) {
                    if (getEntryPrimes(TranslationAnimIconListPreference.this) != null
                            && getEntryPrimes(TranslationAnimIconListPreference.this)[which] != null
                            && getEntryPrimes(TranslationAnimIconListPreference.this)[which].equals("isPrime")) {
                        ComponentUtil.primePopup(getContext());

                        return;
                    }
                }

                selectedIndex = (int) which;
                listView.setSelection((int) which);
                listAdapter.notifyDataSetChanged();

                // Resets the drawer image to the plain bitmap, because circle-family effects leave
                // mBmpToViewTemp in this view.
                previewToView.setImageBitmap(null);
                previewToView.setImageBitmap(mBmpToView);
                // prevAnimation ignores the request while a preview is still running.
                prevAnimation();
            }
        });
    }

    /**
     * Stores the row so that updatePreviewIcon and the adapter can use it, then refreshes the
     * row's icon.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        dialogView = view;

        updatePreviewIcon();
    }

    /**
     * On a positive close, commits the pending position through the change listener and
     * applyValue, then notifies the dismiss listener. On any close, it cancels a running preview
     * and recycles the preview bitmaps, which onBindDialogView decodes again on the next open.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult && selectedIndex >= 0 && entryValues != null) {
            String clickedValue = entryValues[selectedIndex].toString();

            // A change listener that returns false vetoes the new value, and nothing is persisted.
            if (callChangeListener(clickedValue)) {
                if (clickedValue != null) {
                    applyValue(clickedValue);
                }
            }
        }

        if (positiveResult && dismissListener != null) {
            dismissListener.onDismissDialog(true, null);
        }

        // The running set is cancelled and the calling thread pauses 300 ms, both before the
        // bitmaps that the update listeners draw are recycled below.
        if (mAnimationFlag) {
            mStateAnimation.cancel();

            try {
                Thread.sleep(300);
            } catch (Exception e) {

            }
        }

        if (mBmpBackgroundView != null) {
            mBmpBackgroundView.recycle();
            mBmpBackgroundView = null;
        }

        if (mBmpFromView != null) {
            mBmpFromView.recycle();
            mBmpFromView = null;
        }

        if (mBmpToView != null) {
            mBmpToView.recycle();
            mBmpToView = null;
        }

        if (mBmpToView2 != null) {
            mBmpToView2.recycle();
            mBmpToView2 = null;
        }

        if (mBmpToViewTemp != null) {
            mBmpToViewTemp.recycle();
            mBmpToViewTemp = null;
        }

        if (mBmpDewDrop != null) {
            mBmpDewDrop.recycle();
            mBmpDewDrop = null;
        }

        if (mBmpParticle != null) {
            mBmpParticle.recycle();
            mBmpParticle = null;
        }

        if (mBmpWhiteHole != null) {
            mBmpWhiteHole.recycle();
            mBmpWhiteHole = null;
        }

        if (mBmpCrystal != null) {
            mBmpCrystal.recycle();
            mBmpCrystal = null;
        }

        if (mBmpCrystallighting != null) {
            mBmpCrystallighting.recycle();
            mBmpCrystallighting = null;
        }
    }

    /**
     * The XML default is read as a string, matching the string values persisted by applyValue.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        return attributes.getString(index);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
    }

    /**
     * Only a state of exactly the SavedState class carries a value; any other state, including
     * null, goes straight to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            applyValue(savedState.selectedValue);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // A persistent preference restores its value from storage, so only a non-persistent one
        // needs the value in the saved state.
        Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            return superState;
        }

        SavedState savedState = new SavedState(superState);
        savedState.selectedValue = selectedValue;

        return savedState;
    }

    /**
     * When restoring, reads the persisted string, falling back to the current selectedValue.
     * Otherwise it applies and persists the XML default. In both cases the summary is updated as
     * well.
     */
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String value = restoreValue ? getPersistedString(selectedValue) : (String) defaultValue;
        applyValue(value);
    }

    /**
     * Derives the near and far copies from the base particles for a progress value alpha. The
     * number handled is 66 below 0.2, 100 below 0.3 and 200 otherwise. For example, a base alpha
     * of 200, radius 8 and speed 60 at 0.5 give alpha 100, radius 9 and speed 58; at angle 0 with
     * radius 100, the near x is 58 and the far x is 116.
     */
    void calcParticle(float alpha, int radius) {
        int gap;

        if (alpha < 0.2f) {
            gap = PARTICLEINFOCOUNT / 3;
        } else if (alpha < 0.3f) {
            gap = PARTICLEINFOCOUNT / 2;
        } else {
            gap = PARTICLEINFOCOUNT;
        }

        for (int i = 0; i < gap; i++) {
            mParticleTempArray[i].alpha = (int) (mParticleArray[i].alpha * (1 - alpha));
            mParticleTempArray[i].radius = (int) (mParticleArray[i].radius * (1 - alpha) + 5);
            mParticleTempArray[i].speed = (int) (mParticleArray[i].speed * (1.0 - alpha * 0.05));
            mParticleTempArray[i].x = (int) (1.0f * Math.cos(mParticleArray[i].angle) * radius
                    * mParticleTempArray[i].speed / 100.0f);
            mParticleTempArray[i].y = (int) (1.0f * Math.sin(mParticleArray[i].angle) * radius
                    * mParticleTempArray[i].speed / 100.0f);

            mParticleBigTempArray[i].alpha = (int) (mParticleArray[i].alpha * (1 - alpha));
            mParticleBigTempArray[i].radius = (int) (mParticleArray[i].radius * (1 - alpha) + 5);
            mParticleBigTempArray[i].speed = (int) (mParticleArray[i].speed * (1.0 - alpha * 0.05));
            mParticleBigTempArray[i].x = (int) (2.0f * Math.cos(mParticleArray[i].angle) * radius
                    * mParticleBigTempArray[i].speed / 100.0f);
            mParticleBigTempArray[i].y = (int) (2.0f * Math.sin(mParticleArray[i].angle) * radius
                    * mParticleBigTempArray[i].speed / 100.0f);
        }
    }

    /**
     * Plays a three-phase preview over a value running from 0 to 2.5. Below 1.5 the effect grows
     * from nothing to full size over the desktop image; from 1.5 to 2 the drawer is shown in full,
     * with AndroidL cross-fading to the second drawer image; from 2 to 2.5 the effect shrinks away
     * again. Each frame repaints mBmpToViewTemp through mCanvas and hands it to previewToView.
     */
    void circleAnimation(final int effect) {
        previewToLayout.setScaleX(1.0f);
        previewToLayout.setScaleY(1.0f);
        previewToLayout.setBackgroundColor(0x80000000);

        ValueAnimator alphaAnim = LauncherAnimUtils.ofFloat(previewToLayout, 0, 2.5f).setDuration(duration);
        alphaAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    throw new RuntimeException("animation is null");
                }

                float lastValue = (Float) animation.getAnimatedValue();

                // The ratio is value/1.5. At 0.75 the ratio is 0.5, so the radius is half the
                // distance from the origin to the farthest frame corner.
                if (lastValue < 1.5f) {
                    int counts = mCanvas.save();

                    mCanvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);
                    mCanvas.drawBitmap(mBmpFromView, 0, 0, mPaint);

                    drawEffects(lastValue / 1.5f, effect, mCanvas, true);
                    previewToView.setImageBitmap(mBmpToViewTemp);

                    mCanvas.restoreToCount(counts);
                } else if (lastValue < 2.f) {
                    if (effect == ANIM_ANDROIDL) {
                        int counts = mCanvas.save();

                        // From 1.5 to 1.9 the second drawer image fades in over a white veil; at
                        // 1.7 its alpha is 255*0.2/0.4 = 127. From 1.9 to 2 it is drawn fully
                        // opaque.
                        if (lastValue < 1.9f) {
                            Paint p = new Paint();

                            mCanvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

                            p.setColor(0xc0ffffff);
                            mCanvas.drawRect(0, 0, mBmpBackgroundView.getWidth(), mBmpBackgroundView.getHeight(), p);

                            p.setAlpha((int) (255 * ((lastValue - 1.5f) / 0.4f)));
                            mCanvas.drawBitmap(mBmpToView2, 0, 0, p);
                            previewToView.setImageBitmap(null);
                            previewToView.setImageBitmap(mBmpToViewTemp);
                        } else {
                            mCanvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);
                            mCanvas.drawBitmap(mBmpToView2, 0, 0, mPaint);
                            previewToView.setImageBitmap(null);
                            previewToView.setImageBitmap(mBmpToViewTemp);
                        }

                        mCanvas.restoreToCount(counts);
                    } else {
                        // Every effect other than AndroidL holds the drawer over a half-dark
                        // wallpaper in its middle phase.
                        int counts = mCanvas.save();

                        mCanvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);

                        Paint paint2 = new Paint();
                        paint2.setColor(0x80000000);
                        mCanvas.drawRect(0, 0, mBmpBackgroundView.getWidth(), mBmpBackgroundView.getHeight(), paint2);

                        mCanvas.drawBitmap(mBmpToView, 0, 0, mPaint);
                        previewToView.setImageBitmap(null);
                        previewToView.setImageBitmap(mBmpToViewTemp);

                        mCanvas.restoreToCount(counts);
                    }
                } else {
                    // The ratio is (2.5 - value)*2, which is 0.5 at 2.25 and 0 at 2.5, where
                    // drawEffects draws nothing.
                    int counts = mCanvas.save();

                    mCanvas.drawBitmap(mBmpBackgroundView, 0, 0, mPaint);
                    mCanvas.drawBitmap(mBmpFromView, 0, 0, mPaint);

                    drawEffects((2.5f - lastValue) * 2, effect, mCanvas, true);

                    previewToView.setImageBitmap(mBmpToViewTemp);

                    mCanvas.restoreToCount(counts);
                }
            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();

        mStateAnimation.play(alphaAnim);
        // On start the drawer layer is made opaque, untranslated and brought to the front. On end
        // it is hidden and mAnimationFlag is cleared, so the next touch or click can start a
        // preview.
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                previewToLayout.setTranslationX(0);
                previewToLayout.setTranslationY(0);
                previewToLayout.setVisibility(View.VISIBLE);
                previewToLayout.setAlpha(1.0f);
                previewToLayout.bringToFront();
            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }

    /**
     * Turns a ratio from 0 to 1 into an integer radius, rounded up. maxDistance is the distance
     * from the origin to the farthest frame corner. For example, a 540 frame with origin 270,500
     * gives a maxDistance of about 568.2, so ratio 0.5 gives radius 285.
     */
    void drawEffects(float radio, int effect, Canvas canvas, boolean isAboveFromView) {
        int width = previewLayout.getWidth();
        int height = previewLayout.getHeight();

        int maxDistanceX = Math.max(mCenterX, width - mCenterX);
        int maxDistanceY = Math.max(mCenterY, height - mCenterY);
        float maxDistance = FloatMath.sqrt(maxDistanceX * maxDistanceX + maxDistanceY * maxDistanceY);

        float currentRadius = radio * maxDistance;
        int intCurrentRadius = (int) currentRadius;
        int currentCircleRadius = 0.f < currentRadius - intCurrentRadius ? intCurrentRadius + 1 : intCurrentRadius;

        // Because the radius is an integer, this test skips drawing only when the radius is 0, as
        // at ratio 0.
        if (currentCircleRadius >= 0.04) {
            drawEffects(canvas, mCenterX, mCenterY, currentCircleRadius, isAboveFromView, effect, radio);
        }
    }

    /**
     * Draws the first 66, 100 or 200 particles, using the same thresholds as calcParticle. Each
     * particle is drawn as a near and a far white circle offset from x,y at its derived alpha, so
     * calcParticle must run first with the same value.
     */
    void drawSubParticle(Canvas canvas, int x, int y, float radio) {
        int gap;

        if (radio < 0.2f) {
            gap = PARTICLEINFOCOUNT / 3;
        } else if (radio < 0.3f) {
            gap = PARTICLEINFOCOUNT / 2;
        } else {
            gap = PARTICLEINFOCOUNT;
        }

        for (int i = 0; i < gap; i++) {
            Paint paint2 = new Paint();

            paint2.setColor(Color.WHITE);
            paint2.setAlpha(mParticleTempArray[i].alpha);
            canvas.drawCircle(mParticleTempArray[i].x + x, mParticleTempArray[i].y + y, mParticleTempArray[i].radius,
                    paint2);

            canvas.drawCircle(mParticleBigTempArray[i].x + x, mParticleBigTempArray[i].y + y,
                    mParticleBigTempArray[i].radius, paint2);
        }
    }

    /**
     * Over the first 1.5 units, fades the drawer layer in while the desktop's alpha is (1-f)/10,
     * for example 0.05 at value 0.75. It holds from 1.5 to 2, then fades the drawer out as the
     * desktop returns; at 2.25 both alphas are 0.5.
     */
    void fadeAnimation() {
        previewToLayout.setScaleX(1.0f);
        previewToLayout.setScaleY(1.0f);

        previewToLayout.setBackgroundColor(0x80000000);

        ValueAnimator alphaAnim = LauncherAnimUtils.ofFloat(previewToLayout, 0, 2.5f).setDuration(duration);
        alphaAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    throw new RuntimeException("animation is null");
                }

                float lastValue = (Float) animation.getAnimatedValue();

                if (lastValue < 1.5f) {
                    float f = lastValue / 1.5f;

                    previewToLayout.setAlpha(f);
                    previewFromView.setAlpha((1.0f - f) / 10);
                } else if (lastValue < 2.f) {
                    previewToLayout.setAlpha(1.0f);
                } else {
                    float f = (2.5f - lastValue) * 2;

                    previewToLayout.setAlpha(f);
                    f = 1.0f - f;

                    // The desktop's alpha never goes below zero.
                    if (f < 0.0f) {
                        f = 0.0f;
                    }

                    previewFromView.setAlpha(f);
                }
            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();

        mStateAnimation.play(alphaAnim);
        // Unlike the other builders, the drawer layer starts fully transparent, because alpha
        // carries this effect.
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                previewToLayout.setTranslationX(0);
                previewToLayout.setTranslationY(0);
                previewToLayout.setVisibility(View.VISIBLE);
                previewToLayout.setAlpha(0.f);
                previewToLayout.bringToFront();
            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }

    /**
     * Gives every particle an alpha from 155 to 254, a speed from 50 to 99 and an angle from 0 to
     * 359. The radius bound is the frame height times 0.009, so the frame must be at least 112
     * pixels tall; below that the bound is 0 and nextInt throws.
     */
    void generateParticle() {
        for (int i = 0; i < mParticleArray.length; i++) {
            mParticleArray[i].alpha = mRnd.nextInt(100) + 155; // 155-254

            mParticleArray[i].radius = mRnd.nextInt((int) (previewLayout.getHeight() * 0.009f)) + 5;

            mParticleArray[i].speed = mRnd.nextInt(50) + 50; // 50-99

            mParticleArray[i].angle = mRnd.nextInt(360);// 0-359
        }
    }

    /**
     * Starts a preview only when none is running, choosing it by selectedIndex. Below KitKat the
     * four list positions map to zoom, slide up, fade and AndroidL; from KitKat on, each position
     * maps to the ANIM constant of the same value.
     */
    void prevAnimation() {
        if (!mAnimationFlag) {
            mAnimationFlag = true;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Only four entries exist below KitKat
                switch (selectedIndex) {
                    case 0:
                        zoomAnimation();
                        break;
                    case 1:
                        slideupAnimation();
                        break;
                    case 2:
                        fadeAnimation();
                        break;
                    case 3:
                        circleAnimation(ANIM_ANDROIDL);
                        break;
                }
            } else {
                switch (selectedIndex) {
                    case ANIM_ZOOM:
                        zoomAnimation();
                        break;
                    case ANIM_CIRCLE:
                        circleAnimation(1);
                        break;
                    case ANIM_SLIDEUP:
                        slideupAnimation();
                        break;
                    case ANIM_FADE:
                        fadeAnimation();
                        break;
                    case ANIM_ANDROIDL:
                        circleAnimation(4);
                        break;
                    case ANIM_CRYSTAL:
                        circleAnimation(5);
                        break;
                    case ANIM_DEWDROP:
                        circleAnimation(6);
                        break;
                    case ANIM_WHITEHOLE:
                        circleAnimation(7);
                        break;
                }
            }
        }
    }

    /**
     * Over the first 1.5 units, slides the drawer layer up from one layer height below while the
     * desktop shrinks. At 0.75 the offset is half the height, the desktop scale is 0.5 and its
     * alpha is 0.125. It holds from 1.5 to 2, then slides the drawer back down while the desktop
     * grows back.
     */
    void slideupAnimation() {
        previewToLayout.setScaleX(1.0f);
        previewToLayout.setScaleY(1.0f);

        previewToLayout.setBackgroundColor(0x80000000);

        ValueAnimator alphaAnim = LauncherAnimUtils.ofFloat(previewToLayout, 0, 2.5f).setDuration(duration);
        alphaAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    throw new RuntimeException("animation is null");
                }

                float f;
                float lastValue = (Float) animation.getAnimatedValue();

                if (lastValue < 1.5f) {
                    f = lastValue / 1.5f;

                    previewToLayout.setTranslationY(previewToLayout.getHeight() * (1.0f - f));

                    previewFromView.setAlpha((1.0f - f) / 4.0f);
                    previewFromView.setScaleX(1.0f - f);
                    previewFromView.setScaleY(1.0f - f);
                } else if (lastValue < 2.f) {
                    previewToLayout.setTranslationY(0);
                } else {
                    f = (2.5f - lastValue) * 2;

                    previewToLayout.setTranslationY(previewToLayout.getHeight() * (1.0f - f));

                    // The desktop stays invisible until f drops below 0.25, that is, past value
                    // 2.375; at 2.4 its alpha is 0.2.
                    float fromAlpha = 1.0f - f * 4;

                    if (fromAlpha < 0.0f) {
                        fromAlpha = 0.0f;
                    }

                    previewFromView.setAlpha(fromAlpha);

                    previewFromView.setScaleX(1.0f - f);
                    previewFromView.setScaleY(1.0f - f);
                }
            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();

        mStateAnimation.play(alphaAnim);
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                previewToLayout.setTranslationX(0);
                // The layer starts one full height below its place, matching the offset at value
                // 0.
                previewToLayout.setTranslationY(previewToLayout.getHeight());
                previewToLayout.setVisibility(View.VISIBLE);
                previewToLayout.setAlpha(1.0f);

                previewToLayout.bringToFront();
            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }

    /**
     * Shrinks the drawer layer from 4x to 1x while fading it in, as the desktop shrinks and fades
     * to nothing. It holds with the desktop hidden, then reverses, bringing the wallpaper back to
     * full alpha.
     */
    void zoomAnimation() {
        previewToLayout.setScaleX(4.0f);
        previewToLayout.setScaleY(4.0f);

        new LauncherViewPropertyAnimator(previewToLayout).scaleX(1.0f)
                .scaleY(1.0f).setDuration(duration).setInterpolator(new DecelerateInterpolator(1.5f));

        ValueAnimator alphaAnim = LauncherAnimUtils.ofFloat(previewToLayout, 0, 2.5f).setDuration(duration);
        alphaAnim.setInterpolator(new DecelerateInterpolator(1.5f));
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    throw new RuntimeException("animation is null");
                }

                float f;
                float lastValue = (Float) animation.getAnimatedValue();

                if (lastValue < 1.5f) {
                    f = lastValue / 1.5f;

                    previewToLayout.setAlpha(f);
                    // The scale is 1 + 3(1 - f), so it is 4 at the start, 2.5 at f 0.5 and 1 at
                    // the end of the phase.
                    previewToLayout.setScaleX(1.0f + 3.0f * (1.0f - f));
                    previewToLayout.setScaleY(1.0f + 3.0f * (1.0f - f));

                    previewFromView.setAlpha((1.0f - f) / 10);
                    previewFromView.setScaleX(1.0f - f);
                    previewFromView.setScaleY(1.0f - f);
                } else if (lastValue < 2.f) {
                    previewToLayout.setAlpha(1.0f);

                    previewToLayout.setScaleX(1.0f);
                    previewToLayout.setScaleY(1.0f);

                    // The desktop is hidden during the hold and shown again when the return phase
                    // begins.
                    previewFromView.setVisibility(View.INVISIBLE);
                } else {
                    previewBackground.setAlpha(1.0f);

                    previewFromView.setVisibility(View.VISIBLE);

                    f = (2.5f - lastValue) * 2;

                    previewToLayout.setAlpha(f);

                    previewToLayout.setScaleX(1.0f + 3.0f * (1.0f - f));
                    previewToLayout.setScaleY(1.0f + 3.0f * (1.0f - f));

                    // As in slide up, the desktop reappears only once f falls below 0.25.
                    float fromAlpha = 1.0f - f * 4;

                    if (fromAlpha < 0.0f) {
                        fromAlpha = 0.0f;
                    }

                    previewFromView.setAlpha(fromAlpha);

                    previewFromView.setScaleX(1.0f - f);
                    previewFromView.setScaleY(1.0f - f);
                }
            }
        });

        mStateAnimation = LauncherAnimUtils.createAnimatorSet();

        mStateAnimation.play(alphaAnim);
        mStateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                previewToLayout.setVisibility(View.INVISIBLE);
                mAnimationFlag = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                previewToLayout.setTranslationX(0);
                previewToLayout.setTranslationY(0);
                previewToLayout.setVisibility(View.VISIBLE);
                previewToLayout.setAlpha(0.f);
                previewToLayout.bringToFront();

                // The wallpaper is dimmed to half while the drawer zooms in; the return phase sets
                // it back to full alpha.
                previewBackground.setAlpha(0.5f);
            }
        });
        LauncherAnimUtils.startAnimationAfterNextDraw(mStateAnimation, previewToLayout);
    }
}
