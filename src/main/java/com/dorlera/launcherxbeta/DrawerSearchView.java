/*
 * Drives an app-drawer search overlay: a search bar whose text goes to the subclass's
 * searchApps(String) after each edit, plus animated show and hide transitions and soft-keyboard
 * handling. setLauncher must run after inflation, because it attaches the subclass content,
 * listeners and the launcher that clicks and animation endings call into. startAnim plays the
 * opening transition (circular reveal of the bar background, a slide, a background tint and a wipe
 * of the result area), and setCenterX plays it in reverse before asking the launcher to hide the
 * search. While either transition runs, mIsVisibility is true, and clicks and the delayed keyboard
 * request do nothing; mFlag records whether the keyboard should return when the window becomes
 * visible. setLowerCase is a comparator that ranks two labels against the current search string.
 */
package com.dorlera.launcherxbeta;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.utils.DensityUtils;
import com.dorlera.launcherxbeta.utils.TypeCustomEvaluator;

import java.text.Collator;

/**
 * The search view for apps search.
 */
public abstract class DrawerSearchView extends LinearLayout implements Insettable, View.OnClickListener {
    /**
     * Base duration in milliseconds; the wipe duration is clamped to multiples of it and the color
     * fades use it directly.
     */
    private static final int ANIMATION_DURATION = 300;
    public static long mStartTime;

    /**
     * One Paint shared by every instance and passed whenever a view switches to a hardware layer
     * for an animation.
     */
    public static Paint mPaint = new Paint();

    /**
     * Last text searched for, kept in its typed case; null until the first searchApps(boolean)
     * call, which setLauncher makes.
     */
    public String mSearchString = null;

    public LinearLayout mContentLayout;
    public WipeRevealFrameLayout mContentScrollviewParent;

    OverlappingImageView mSearchbarIcon;
    public OverlappingEditText mSearchbar;
    OverlappingImageView mSearchbarIconClear;
    OverlappingImageView mSearchbarIconMarket;
    OverlappingLinearLayout mSearchbarLayout;

    public RevealFrameLayout mSearchbarBackground;
    /**
     * True while a show or hide animation runs; onClick and the delayed keyboard request in
     * onWindowVisibilityChanged do nothing while it is set.
     */
    public boolean mIsVisibility = false;
    /**
     * Set when the opening animation finishes without being cancelled, cleared whenever a tap
     * hides the keyboard; decides whether the keyboard is reopened when the window becomes visible
     * again.
     */
    public boolean mFlag = false;
    /**
     * Latest animator set started here; setCenterX replaces it with the reveal set once that
     * starts midway through closing.
     */
    public AnimatorSet mAnimatorSet = null;
    public Launcher mLauncher;
    /**
     * Collator for the default locale, used to break ties in setLowerCase.
     */
    private Collator mCollator;
    private ViewGroup mViewGroup;
    public TextView mHeader;

    public DrawerSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the search layout into this view and makes the whole view clickable, so a tap
        // on its own background reaches onClick with v == this.
        mCollator = Collator.getInstance();
        LayoutInflater.from(context).inflate(R.layout.drawer_search, this);
        setOnClickListener(this);
    }

    // Whether the key matches at the start of a word in from.
    private static boolean isUpperCase(String from, String to) {
    	// Lowercases both strings to find matches, but tests case and letter class on the original
    	// from. A match counts if it is at index 0, if it begins a capitalized hump (an uppercase
    	// char followed by a non-uppercase one), or if the char before it is not a letter, which
    	// ends the loop. A match preceded by a letter makes the search resume one past it.
    	// Example: "Google Maps" with "map" matches at 7, where 'M' is uppercase and 'a' is not,
    	// so true; "Calculator" with "lat" matches at 5 after 'u', the next search fails, so
    	// false.
    	String word = from.toLowerCase();
        String key = to.toLowerCase();
        int length = from.length();
        int i = -1;
        do {
        	i = word.indexOf(key, i + 1);
            if (i == -1) {
                return false;
            }
            if (i == 0) {
                return true;
            }
            if (length > i + 1 && Character.isUpperCase(from.charAt(i)) && !Character.isUpperCase(from.charAt(i + 1))) {
                return true;
            }
        } while (Character.getType(from.charAt(i - 1)) == Character.UPPERCASE_LETTER
        		|| Character.getType(from.charAt(i - 1)) == Character.LOWERCASE_LETTER
        		|| Character.getType(from.charAt(i - 1)) == Character.TITLECASE_LETTER
        		|| Character.getType(from.charAt(i - 1)) == Character.MODIFIER_LETTER
        		|| Character.getType(from.charAt(i - 1)) == Character.OTHER_LETTER);
        return true;
    }

	/**
	 * Binds the child views of the inflated layout; the casts require the layout to use these view
	 * classes at these ids.
	 */
	@Override
	protected void onFinishInflate() {
        mSearchbarBackground = (RevealFrameLayout) findViewById(R.id.searchbar_background);
        mSearchbarLayout = (OverlappingLinearLayout) findViewById(R.id.searchbar_layout);
        mSearchbarIcon = (OverlappingImageView) findViewById(R.id.searchbar_icon);
        mSearchbar = (OverlappingEditText) findViewById(R.id.searchbar);
        mSearchbarIconClear = (OverlappingImageView) findViewById(R.id.searchbar_icon_clear);
        mSearchbarIconMarket = (OverlappingImageView) findViewById(R.id.searchbar_icon_market);
        mContentScrollviewParent = (WipeRevealFrameLayout) findViewById(R.id.content_scrollview_parent);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mHeader = (TextView) findViewById(R.id.header);
	}

	// Whether the key matches ending at a word boundary in from.
	private static boolean isLowerCase(String from, String to) {
    	String str = from.toLowerCase();
        int length = str.length();

    	String key = to.toLowerCase();
    	int keyLen = to.length();
    	boolean l = false;

    	int index = -1;
        do {
            index = str.indexOf(key, index + 1);
            if (index == -1) {
                return l;
            }
            // The expression reduces to index + keyLen, the first char after the match; a match
            // that runs to the end of from counts at once.
            if ((1 + (index + keyLen) - 1) >= length) {
                return true;
            }

            try {
                // A match ending in a lowercase letter counts only if an uppercase letter follows,
                // as at a camel-case hump. A match ending in another char is skipped if a letter
                // follows, since continue jumps to the loop test and searches on, and counts if a
                // non-letter follows. Example: "PhotoEditor" with "photo" ends on 'o' before 'E',
                // so true; "Photos" with "photo" sets l false, the next search fails, so false.
                if (Character.isLowerCase(from.charAt(index + keyLen - 1))) {
                    l = Character.isUpperCase(from.charAt(1 + (index + keyLen) - 1));
                } else if (Character.getType(from.charAt(1 + (index + keyLen) - 1)) == Character.UPPERCASE_LETTER
                		|| Character.getType(from.charAt(1 + (index + keyLen) - 1)) == Character.LOWERCASE_LETTER
                		|| Character.getType(from.charAt(1 + (index + keyLen) - 1)) == Character.TITLECASE_LETTER
                		|| Character.getType(from.charAt(1 + (index + keyLen) - 1)) == Character.MODIFIER_LETTER
                		|| Character.getType(from.charAt(1 + (index + keyLen) - 1)) == Character.OTHER_LETTER) {
                    continue;
                } else {
                    l = true;
                }
            } catch (StringIndexOutOfBoundsException e) {
                // An index past the end stops the search with the result found so far.
                return l;
            }
        }
        while (!l);
        // Reached only after l has become true.
        return true;
    }

    /**
     * Toggles the soft keyboard through the input method service, showing it if hidden and hiding
     * it if shown.
     */
    public void toggleInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(1, 0);
    }

    /**
     * Toggles the keyboard and records that it is wanted, so onWindowVisibilityChanged brings it
     * back later.
     */
    public final void setToggleFlag() {
        toggleInput();
        mFlag = true;
    }

	// Compares two labels by how well they match the current search string.
	public final int setLowerCase(String from, String to) {
    	// Negative places from before to. Tiers, highest first: equal to the key ignoring case,
    	// prefix of the key, key at a word start (isUpperCase), key ending at a word boundary
    	// (isLowerCase), then all others. Case-sensitive hits win where checked, and the collator
    	// breaks the remaining ties. Requires mSearchString to be non-null.
    	String origin = mSearchString;
    	String key = mSearchString.toLowerCase();
		String strTo = from.toLowerCase();
		String str = to.toLowerCase();

		// Both labels equal the key ignoring case: the one equal to the typed text exactly goes
		// first, e.g. search "Maps" puts "Maps" before "MAPS".
		if (strTo.equals(key) && str.equals(key)) {
			if (from.equals(origin)) {
				if (to.equals(origin)) {
					return 0;
				}
                return -1;
            }
			if (to.equals(origin)) {
				return 1;
			}
            return 0;
        }

        int result;
		// Prefix tier; an exact match also lands here when only one label equals the key. Example:
		// search "map" with from "Maps" and to "Google Maps": only from starts with the key, so
		// -1.
		if (strTo.startsWith(key)) {
			if (str.startsWith(key)) {
                // Both are prefixes: one that matches with the typed case outranks one that
                // matches only ignoring case.
                if (from.startsWith(origin)) {
                    if (to.startsWith(origin)) {
                        return this.mCollator.compare(from, to);
                    }
                    return -1;
                } else if (to.startsWith(origin)) {
                    return 1;
                } else {
                    return this.mCollator.compare(from, to);
                }
			}
			return -1;
		}

        // Only to is a prefix, so it goes first.
        if (str.startsWith(key)) {
            return 1;
        }
        // Neither is a prefix, so word-start matches come next; isUpperCase lowercases its key
        // itself, so passing origin finds the same matches as key.
        boolean isUpperA = isUpperCase(from, origin);
        boolean isUpperB = isUpperCase(to, origin);
        if (isUpperA) {
            if (isUpperB) {
                result = this.mCollator.compare(from, to);
            } else {
                return -1;
            }
        } else if (isUpperB) {
            return 1;
        } else {
            // Neither label has the key at a word start: labels where it ends at a word boundary
            // rank next, and collator order settles the rest.
            boolean isLower1 = isLowerCase(from, origin);
            boolean isLower2 = isLowerCase(to, origin);
            if (isLower1) {
                if (isLower2) {
                    result = this.mCollator.compare(from, to);
                } else {
                    return -1;
                }
            } else if (isLower2) {
                return 1;
            } else {
                return this.mCollator.compare(from, to);
            }
        }
        return result;
    }

    /**
     * Plays the closing transition, with touchXCenter as the x of the reveal center. The result
     * area wipes from shown to hidden and the tint fades out; when the wipe is nearly done, the
     * bar background shrinks by circular reveal to radius 0 while sliding up 48 dp. When that
     * reveal ends, the flags are reset and mLauncher.hideDrawerSearch(false) is called.
     */
    @SuppressLint("NewApi")
    public final void setCenterX(final int touchXCenter) {
        // Set at once, so taps are ignored for the whole closing transition.
        this.mIsVisibility = true;
        // Hardware layer for the wipe; removed when the wipe ends.
        mContentLayout.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        mContentScrollviewParent.setWipeRevealProgress(1.0f);
        this.mSearchbar.setCursorVisible(false);

        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();

        this.mSearchbarBackground.setPivotX((float) touchXCenter);
        // Reach on each axis: the larger of the distance from this view's pivot to the
        // background's far edge and the pivot itself, never below 0; the start radius is their
        // diagonal. Example: width 1080 with pivot 540 gives 540, height 160 with pivot 80 gives
        // 80, radius about 546.
        int rightVal = (int) Math.max(Math.max(mSearchbarBackground.getMeasuredWidth() - getPivotX(), 0.0f), getPivotX());
        int leftVal = (int) Math.max(Math.max(mSearchbarBackground.getMeasuredHeight() - getPivotY(), 0.0f), getPivotY());
        float radius = FloatMath.sqrt((float) ((rightVal * rightVal) + (leftVal * leftVal)));
        Animator animator;
        // The reveal is centered vertically on the middle of the background.
        int vis = mSearchbarBackground.getMeasuredHeight() / 2;
        if (Build.VERSION.SDK_INT >= 21) {
            animator = ViewAnimationUtils.createCircularReveal(this.mSearchbarBackground, touchXCenter, vis, radius, 0.0f);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    mSearchbarBackground.setLayerType(View.LAYER_TYPE_NONE, null);
                    mSearchbarBackground.setVisibility(View.INVISIBLE);
                }
            });
            this.mSearchbarBackground.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        } else {
            // Before API 21 the background's own reveal helper supplies an animator with the same
            // center and radii; only visibility is reset at its end, as no hardware layer was set.
            animator = this.mSearchbarBackground.mRevealHelper.getAnimator(touchXCenter, vis, radius, 0.0f);
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    mSearchbarBackground.setVisibility(View.INVISIBLE);
                }
            });
        }

        // Slides the background up 48 dp in 160 ms; it starts later, 30 ms after the reveal
        // begins.
        PropertyValuesHolder propertyValuesHolderY2 = PropertyValuesHolder.ofFloat("translationY", new float[]{0.0f, (float) (-DensityUtils.getPixelFromInt(48))});
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mSearchbarBackground, new PropertyValuesHolder[]{propertyValuesHolderY2});
        animator2.setDuration(160);
        animator2.setInterpolator(new AccelerateInterpolator(1.5f));

        // Fades this view's background from the same fixed tint that startAnim fades in down to 0,
        // a fully transparent color; the custom evaluator interpolates the int color.
        ObjectAnimator animator3 = ObjectAnimator.ofInt(this, "backgroundColor", new int[]{-1945630712, 0});
        animator3.setEvaluator(TypeCustomEvaluator.getInstance());
        animator3.setInterpolator(new AccelerateInterpolator(1.5f));
        animator3.setDuration(ANIMATION_DURATION);
        animator3.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationStart(Animator animation) {
                mIsVisibility = true;
            }
        });

        int height = mContentScrollviewParent.getMeasuredHeight();
        // Wipe time grows with the result area's height in dp: 0.5 × heightDp × 300 / 200, or 0.75
        // ms per dp, clamped to 150–360 ms. Example: 640 dp gives 480, clamped to 360; 160 dp
        // gives 120, raised to 150.
        float wipeDuration = (int) (0.5 * (height / getResources().getDisplayMetrics().density) * ANIMATION_DURATION / 200.0);
        int duration = (int) Math.max(0.5f * ANIMATION_DURATION, Math.min(wipeDuration, 1.2f * ANIMATION_DURATION));
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(new float[]{1.0f, 0.0f}).setDuration(duration);
        valueAnimator.setInterpolator(new AccelerateInterpolator(1.0f));
        // Wipe progress at which the reveal starts: 16 dp as a fraction of the height, so the bar
        // starts closing when about 16 dp of the result area remain.
        final float revealStartFadeValue = (float) DensityUtils.getPixelFromInt(16) / ((float) height);

        final ObjectAnimator objectAnimator = animator2;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean revealStarted = false;

            public final void onAnimationUpdate(ValueAnimator animation) {
                float temp = ((Float) animation.getAnimatedValue()).floatValue();
                mContentScrollviewParent.setWipeRevealProgress(temp);
                // revealStarted makes the reveal start only once, as updates keep arriving below
                // the threshold.
                if (!this.revealStarted && temp <= revealStartFadeValue) {
                    AnimatorSet reveal = new AnimatorSet();
                    objectAnimator.setStartDelay(30);
                    reveal.playTogether(new Animator[]{animator, objectAnimator});
                    reveal.start();
                    // Later cancels or checks through mAnimatorSet then reach the running reveal
                    // instead of the set started below.
                    mAnimatorSet = reveal;
                    this.revealStarted = true;
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                mContentLayout.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        // Completion of the whole transition is tied to the reveal rather than the wipe, since the
        // reveal starts last.
        animator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animation) {
                mIsVisibility = false;
                mSearchbar.setCursorVisible(true);
                mLauncher.hideDrawerSearch(false);
            }
        });

        // Only the tint and the wipe start with the set; the reveal and the slide join later
        // through the update listener.
        animatorSet.play(animator3);
        animatorSet.play(valueAnimator);
        animatorSet.start();
        this.mAnimatorSet = animatorSet;
    }

    /**
     * Plays the opening transition. The bar background grows by circular reveal from a 48 dp
     * radius around its bottom edge at touchXCenter while sliding from offsetY into place, this
     * view's background fades from its current color to the tint, and the result area wipes in
     * after 40% of the reveal's duration. The views are hidden here and made visible when the tint
     * animator starts, so nothing shows before the animation does.
     */
    public final void startAnim(final int touchXCenter, final int offsetY) {
        // 0 is Visible
        // 4 is Invisible but its space is needed
        // 8 is Gone
        this.mIsVisibility = true;
        this.mContentScrollviewParent.setVisibility(View.INVISIBLE);
        this.mSearchbarBackground.setVisibility(View.INVISIBLE);
        // The setup runs from a message posted to the view's handler, so it happens after this
        // call returns.
        getHandler().post(new Runnable() {
            @SuppressLint("NewApi")
			public final void run() {
                mIsVisibility = true;
                mContentLayout.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
                mContentScrollviewParent.setWipeRevealProgress(0.0f);
                mSearchbar.setCursorVisible(false);
                int currentColor = 0;

                AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();

                // Same height-based wipe time as closing, but clamped to 150–450 ms.
                float wipeDuration = (int) (0.5 * (mContentScrollviewParent.getMeasuredHeight() / getResources().getDisplayMetrics().density) * ANIMATION_DURATION / 200.0);
                int duration = (int) Math.max(0.5f * ANIMATION_DURATION, Math.min(wipeDuration, 1.5f * ANIMATION_DURATION));
                ValueAnimator valueAnimator2 = ObjectAnimator.ofFloat(new float[]{0.0f, 1.0f}).setDuration(duration);
                valueAnimator2.setInterpolator(new DecelerateInterpolator(1.5f));
                valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                        mContentScrollviewParent.setWipeRevealProgress(fraction);
                    }
                });
                valueAnimator2.addListener(new AnimatorListenerAdapter() {
                    // Tracks cancellation: a cancelled opening still restores cursor and focus,
                    // but does not toggle the keyboard or set mFlag.
                    private boolean cancelled = false;

                    public final void onAnimationCancel(Animator animation) {
                        this.cancelled = true;
                    }

                    public final void onAnimationEnd(Animator animation) {
                        mIsVisibility = false;
                        mSearchbar.setCursorVisible(true);
                        mSearchbar.requestFocus();
                        mContentLayout.setLayerType(View.LAYER_TYPE_NONE, null);
                        if (!this.cancelled) {
                            DrawerSearchView.this.setToggleFlag();
                        }
                    }
                });

                Animator animator;
                // The tint starts from the current ColorDrawable color, or 0 when the background
                // is missing or of another kind.
                if (getBackground() != null && (getBackground() instanceof ColorDrawable)) {
                    currentColor = ((ColorDrawable) getBackground()).getColor();
                }
                mSearchbarBackground.setPivotX((float) touchXCenter);
                int rightVal = (int) Math.max(Math.max(mSearchbarBackground.getMeasuredWidth() - getPivotX(), 0.0f), getPivotX());
                int leftVal = (int) Math.max(Math.max(mSearchbarBackground.getMeasuredHeight() - getPivotY(), 0.0f), getPivotY());
                float radius = FloatMath.sqrt((float) ((rightVal * rightVal) + (leftVal * leftVal)));
                int lengthofx1 = mSearchbarBackground.getMeasuredHeight();
                // The reveal starts at a 48 dp radius (40 + 8 dp) and grows to the diagonal
                // radius.
                int vis = DensityUtils.getPixelFromInt(40) + DensityUtils.getPixelFromInt(8);
                if (Build.VERSION.SDK_INT >= 21) {
                    animator = ViewAnimationUtils.createCircularReveal(mSearchbarBackground, touchXCenter, lengthofx1, vis, radius);
                    animator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            mSearchbarBackground.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    });
                    mSearchbarBackground.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
                } else {
                    animator = mSearchbarBackground.mRevealHelper.getAnimator(touchXCenter, lengthofx1, (float) vis, radius);
                }

                // The slide starts at offsetY minus the background height plus 8 dp and ends at 0.
                // Example: offsetY 300, height 160 and 8 dp as 24 px give a start of 164 px.
                PropertyValuesHolder propertyValuesHolderY1 = PropertyValuesHolder.ofFloat("translationY", new float[]{(float)((offsetY - mSearchbarBackground.getMeasuredHeight()) + DensityUtils.getPixelFromInt(8)), 0.0f});
                ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(mSearchbarBackground, new PropertyValuesHolder[]{propertyValuesHolderY1});
                animator2.setDuration(160);
                animator2.setInterpolator(new DecelerateInterpolator(1.5f));
                ObjectAnimator animator3 = ObjectAnimator.ofInt(DrawerSearchView.this, "backgroundColor", new int[]{currentColor, -1945630712});
                animator3.setEvaluator(TypeCustomEvaluator.getInstance());
                animator3.setInterpolator(new DecelerateInterpolator(1.5f));
                animator3.setDuration(300);
                animator3.addListener(new AnimatorListenerAdapter() {
                    public final void onAnimationStart(Animator animation) {
                        mIsVisibility = true;
                        mSearchbarBackground.setVisibility(View.VISIBLE);
                        mContentScrollviewParent.setVisibility(View.VISIBLE);
                    }

                    public final void onAnimationEnd(Animator arg0) {
                    }
                });
                // The wipe waits for 40% of whatever duration the reveal animator has; a 300 ms
                // reveal gives 120 ms.
                valueAnimator2.setStartDelay((int) (((float) animator.getDuration()) * 0.4f));
                // All four animators start together; play and playTogether both add to the same
                // set.
                animatorSet.play(animator3);
                animatorSet.playTogether(new Animator[]{animator, animator2, valueAnimator2});
                animatorSet.start();
                mAnimatorSet = animatorSet;
            }
        });
    }

    /**
     * Searches when v forces it or when the bar text differs from mSearchString; TextUtils.equals
     * compares contents, so unchanged text skips the search. The clear icon shows only while text
     * is present. The subclass receives the text lowercased, while mSearchString keeps its case
     * for setLowerCase.
     */
    public final void searchApps(boolean v) {
        Editable text = mSearchbar.getText();
        if (v || !TextUtils.equals(text, mSearchString)) {
            mSearchbarIconClear.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
            mSearchString = text.toString();
            searchApps(mSearchString.toLowerCase());
        }
    }

    public abstract void searchApps(String string);

    /**
     * Asks the input method service to show the keyboard for the search bar.
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.mSearchbar, 1);
    }

    /**
     * Does nothing while an animation runs. A tap on this view itself or on the search icon hides
     * the keyboard, clears mFlag and asks the launcher to close the search. The clear icon empties
     * the bar, and the text watcher then searches again.
     */
    public void onClick(View v) {
        String appMkURL = null;
        Intent intent = null;
        if (!this.mIsVisibility) {
            if (v == this) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
                this.mFlag = false;
                mLauncher.hideDrawerSearch(true);
                return;
            }
            mSearchbarIcon.setOnClickListener(this);
            mSearchbarIconMarket.setOnClickListener(this);
            mSearchbarIconClear.setOnClickListener(this);
            if (v.getId() == R.id.searchbar_icon) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
                this.mFlag = false;
                mLauncher.hideDrawerSearch(true);
            } else if (v.getId() == R.id.searchbar_icon_clear) {
                mSearchbar.setText("");
            } else if (v.getId() == R.id.searchbar_icon_market) {
                appMkURL = this.mSearchbar.getText().toString();
                // Without text this opens an app market's main screen; with text it opens a market
                // search URI with the text encoded as the query.
                intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.APP_MARKET");
                if (!TextUtils.isEmpty(appMkURL)) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?c=apps&q=" + Uri.encode(appMkURL)));
                }
                // Adds three fixed activity flags, then launches through the launcher, passing the
                // tapped view and the "drawer_menu" string.
                intent.addFlags(32768).addFlags(268435456).addFlags(67108864);
                mLauncher.startActivity(v, intent, "drawer_menu");
            }
        }
    }

    /**
     * A press below the top of the result area hides the keyboard and clears mFlag, so the
     * keyboard is not reopened; the event still follows the default dispatch, so the touch reaches
     * the results.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > ((float) this.mContentScrollviewParent.getTop())) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
            this.mFlag = false;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Consumes every touch that reaches this view, so touches on empty overlay space do not fall
     * through to views behind it; super still runs so that clicks arrive at onClick.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * When the window becomes visible and the keyboard is wanted, the keyboard is shown again
     * after 200 ms. The delayed check repeats the mFlag test and also requires that no animation
     * is running and that the view still has a parent.
     */
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.mFlag && visibility == VISIBLE) {
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    if (!mIsVisibility && mFlag && getParent() != null) {
                        toggleInput();
                        showSoftInput();
                    }
                }
            }, 200);
        }
    }

    /**
     * Applies the insets as padding on all four sides.
     */
    public void setInsets(Rect insets) {
        setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }

    public abstract ViewGroup getContentLayout();

    /**
     * Completes setup once the launcher exists. It adds the subclass content to mContentLayout,
     * styles the reveal background and wires the listeners. It ends with a forced search, so
     * mSearchString is set before any comparison.
     */
    public void setLauncher(Launcher launcher) {
        this.mLauncher = launcher;
        this.mViewGroup = getContentLayout();
        this.mContentLayout.addView(this.mViewGroup);

        mSearchbarBackground.setDrawInnerSquare(true);
        mSearchbarBackground.setCircularRevealColor(-526345);

        // Tapping the bar background only requests the keyboard.
        mSearchbarBackground.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showSoftInput();
            }
        });
        // Each edit ends in searchApps(false), which skips the search when the text is unchanged.
        mSearchbar.addTextChangedListener(new TextWatcher() {
            public final void afterTextChanged(Editable edit) {
                DrawerSearchView.this.searchApps(false);
            }

            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        mSearchbarIcon.setOnClickListener(this);
        mSearchbarIconMarket.setOnClickListener(this);
        mSearchbarIconClear.setOnClickListener(this);
        searchApps(true);
    }
}
