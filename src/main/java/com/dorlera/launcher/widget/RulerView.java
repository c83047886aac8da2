/*
 * Vertical index strip that draws a locale-dependent letter list in a centered column and reports
 * the letter under the finger. onSizeChanged fixes the usable height and either spreads the
 * letters out to fill it or leaves them packed so the list can scroll. Down and move events update
 * a clamped scroll offset that onDraw applies as a translation and that the hit test adds back, so
 * drawing and selection share coordinates. The listener fires on every down and move; other
 * actions only clear the pressed state.
 */
package com.dorlera.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlera.launcherxbeta.R;

import java.util.Locale;

public class RulerView extends View {
    private String letters;
    private OnLetterSelectListener letterListener;
    private boolean mQuickDrawer = false;
    private Paint paint;
    /**
     * Vertical translation of the list, kept between viewHeight - contentHeight and 0, so it stays
     * 0 whenever all letters fit.
     */
    private float scrollOffset = 0.0f;
    /**
     * Previous and current touch y; their difference is the scroll step for one event, zero on the
     * down event.
     */
    private float touchDownY = 0.0f;
    private float lastTouchY = 0.0f;
    /**
     * Height between the paddings; set only in onSizeChanged and 0 before the first layout.
     */
    private float viewHeight;
    /**
     * Letter count times fontSize, raised to viewHeight when the letters fit so the scroll range
     * collapses to zero.
     */
    private float contentHeight;
    private float fontSize;
    private float letterSpacing = 0.0f;

    public RulerView(Context context) {
        super(context);
        initPaint();
        initLetters();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initLetters();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // -1 is opaque white, style 1 is bold, and center alignment makes the x passed to drawText
        // the letter's center.
        this.paint.setColor(-1);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTypeface(Typeface.defaultFromStyle(1));
    }

    private void initLetters() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals(Locale.KOREA.getLanguage())) {
            this.letters = "@#ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
        } else if (lang.equals("ru")) {
            this.letters = "@#АБВГДЕ\u0401ЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        } else {
            this.letters = "@#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
        // This contentHeight is provisional; onSizeChanged recomputes it once the real height is
        // known.
        this.fontSize = (float) getContext().getResources().getDimensionPixelSize(R.dimen.ruler_font_size);
        this.contentHeight = ((float) this.letters.length()) * this.fontSize;
        this.paint.setTextSize(this.fontSize);
    }

    public final void setLetterListener(OnLetterSelectListener listener) {
        this.letterListener = listener;
    }

    protected void onDraw(Canvas canvas) {
        float x = (float) (getWidth() / 2);
        float y = (float) getPaddingTop();
        float cx = (float) getWidth();
        float cy = (float) (getHeight() - getPaddingBottom());
        canvas.save();
        // The clip hides letters scrolled into the paddings; the translate shifts every letter up
        // by the non-positive offset.
        canvas.clipRect(0.0f, y, cx, cy);
        canvas.translate(0.0f, this.scrollOffset);
        // ascent is negative, so the first baseline moves down by the font's ascent and the first
        // letter's top sits at the top padding.
        y += -this.paint.ascent();
        for (int i = 0; i < this.letters.length(); i++) {
            canvas.drawText(this.letters.substring(i, i + 1), x, y, this.paint);
            y += this.letterSpacing + this.fontSize;
        }
        canvas.restore();
    }

    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.viewHeight = (float) ((getHeight() - getPaddingTop()) - getPaddingBottom());
        this.contentHeight = ((float) this.letters.length()) * this.fontSize;
        if (this.contentHeight < this.viewHeight) {
            // Example: 28 letters at 20px give 560px; in a 700px area the 140px surplus becomes
            // 5px after each letter and the scroll range is zero.
            this.letterSpacing = (this.viewHeight - this.contentHeight) / ((float) this.letters.length());
            this.contentHeight = this.viewHeight;
        } else {
            this.letterSpacing = 0.0f;
        }
        invalidate();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            invalidate();
            switch (event.getAction()) {
                // 0 and 2 are ACTION_DOWN and ACTION_MOVE; up, cancel and every other action go to
                // the default branch.
                case 0:
                case 2:
                    if (event.getAction() == 0) {
                        this.touchDownY = event.getY();
                        this.lastTouchY = event.getY();
                        setPressed(true);
                    } else {
                        this.touchDownY = this.lastTouchY;
                        this.lastTouchY = event.getY();
                        setPressed(true);
                    }
                    // Subtracting the finger movement scrolls against the drag: moving down 10px
                    // makes the offset 10px more negative, shifting letters up, before clamping.
                    this.scrollOffset -= this.lastTouchY - this.touchDownY;
                    if (this.scrollOffset > 0.0f) {
                        this.scrollOffset = 0.0f;
                    } else if (this.scrollOffset < this.viewHeight - this.contentHeight) {
                        this.scrollOffset = this.viewHeight - this.contentHeight;
                    }
                    float y = event.getY() - ((float) getPaddingTop());
                    float effectiveY = 0.0f;
                    // Only the upper side is clamped here; a touch above the top padding keeps a
                    // negative y and is caught by the pos < 0 check.
                    if (y != 0.0f) {
                        effectiveY = y >= this.viewHeight ? this.viewHeight : y;
                    }
                    // Example: fontSize 20, spacing 5, offset 0 and y 60 give 60 / 25 = 2.4,
                    // truncated to 2, the first letter after "@#".
                    int pos = (int) ((effectiveY - this.scrollOffset) / (this.fontSize + this.letterSpacing));
                    if (pos < 0) {
                        pos = 0;
                    } else if (pos >= this.letters.length()) {
                        pos = this.letters.length() - 1;
                    }
                    if (this.letterListener != null) {
                        // The reported position is the raw y below the top padding, neither
                        // clamped nor adjusted for scrolling.
                        this.letterListener.onLetterSelected(this.letters.substring(pos, pos + 1), (int) (event.getY() - getPaddingTop()));
                        break;
                    }
                    break;
                default:
                    // The scroll offset is kept, so the list stays where the drag left it.
                    this.touchDownY = 0.0f;
                    this.lastTouchY = 0.0f;
                    setPressed(false);
                    break;
            }
        }
        return true;
    }

    public void setPressed(boolean value) {
        super.setPressed(value);
        // In quick-drawer mode the background stays transparent (0) even while pressed; otherwise
        // a fixed color shows during the press.
        if (isPressed()) {
            if (this.mQuickDrawer) {
                setBackgroundColor(0);
            } else {
                setBackgroundColor(2130745804);
            }
        } else {
            setBackgroundColor(0);
        }
    }

    public void setQuickDrawer(boolean quickDrawer) {
        this.mQuickDrawer = quickDrawer;
    }
}
