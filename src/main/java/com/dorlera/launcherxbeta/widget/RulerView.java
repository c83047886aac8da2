/*
 * Draws a vertical index strip of "#" and A to Z, spreading the letters over the view's height or,
 * when they don't fit, letting the strip scroll under the finger. onSizeChanged fixes the row
 * spacing and the strip height. onDraw paints the rows shifted by the scroll offset mDy.
 * onTouchEvent updates mDy, maps the touch to a letter, moves and fills the bubble mTextView, and
 * passes the letter to mListView. mTextView must be assigned, and sit inside a FrameLayout, before
 * the first touch, because the touch and pressed-state paths use it without a null check.
 */
package com.dorlera.launcherxbeta.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.QuickDrawerLayout;
import com.dorlera.launcherxbeta.TopSectionHelperQuickDrawer;

@SuppressLint("ResourceAsColor")
public class RulerView extends View {
    private Paint mPaint;
    public TextView mTextView;
    /**
     * Vertical scroll offset of the strip; touch handling keeps it between mHeight - mRulerHeight
     * and 0.
     */
    private float mDy = 0;
    private float mPreY = 0.0f;
    private float mCurY = 0.0f;
    private float mHeight;
    /**
     * Extra gap added below each letter so the rows fill the height; zero when the letters are
     * taller than the view.
     */
    private float mRulerTextHeight = 0.0f;
    private String mRulerText;
    private float mRulerHeight;
    private float mRulerFontSize;
    private TopSectionHelperQuickDrawer.ISectionViewAdapter mListener;
    public  QuickDrawerLayout mListView;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRulerPaint();
        initRulerInfo();
    }

    public RulerView(Context context) {
        super(context);
        initRulerPaint();
        initRulerInfo();
    }
    private final void initRulerPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initRulerInfo() {
        mRulerText = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // 12sp in pixels. Each letter gets one font size of height, so 27 letters at scaledDensity
        // 2 give a 648-pixel strip.
        mRulerFontSize = getResources().getDisplayMetrics().scaledDensity * 12;
        mRulerHeight = mRulerText.length() * mRulerFontSize;
        mPaint.setTextSize(mRulerFontSize);
    }

    public final void setOnListener(TopSectionHelperQuickDrawer.ISectionViewAdapter listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        canvas.save();
        canvas.clipRect(0, top, getWidth(), bottom);
        canvas.translate(0, mDy);
        float x = getWidth() / 2;
        // The first baseline sits one ascent below the top padding, so the first glyph's top
        // touches the padding.
        float y = top + (-mPaint.ascent());
        for (int i = 0; i < mRulerText.length(); i++) {
            canvas.drawText(mRulerText.substring(i, i + 1), x, y, mPaint);
            y += mRulerFontSize + mRulerTextHeight;
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mRulerHeight = mRulerText.length() * mRulerFontSize;
        // Example: 648 pixels of letters in an 810-pixel content area leave 162 pixels, or 6 per
        // letter. Rows are then 30 pixels apart, and the strip height becomes 810, which pins mDy
        // at 0.
        if (mRulerHeight < mHeight) {
            float space = mHeight - mRulerHeight;
            mRulerTextHeight = space / mRulerText.length();
            mRulerHeight = mHeight;
        } else {
            mRulerTextHeight = 0.0f;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            invalidate();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float curY = 0;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mPreY = event.getY();
                        mCurY = event.getY();
                        setPressed(true);
                    } else {
                        mCurY = event.getY();
                        setPressed(true);
                    }
                    // A finger moving down shifts the strip up. The clamp below keeps the strip
                    // from leaving the content area.
                    mDy -= (mCurY - mPreY);
                    mPreY = mCurY;
                    if (mDy > 0) {
                        mDy = 0;
                    } else if (mDy < (mHeight - mRulerHeight)) {
                        mDy = mHeight - mRulerHeight;
                    }
                    float py = event.getY();
                    py -= getPaddingTop();
                    // A py of exactly 0 leaves curY at 0. Otherwise py is capped at mHeight, so
                    // touches below the strip map to the last row.
                    if (py != 0) {
                        curY = py >= mHeight ? mHeight : py;
                    }
                    curY -= mDy;
                    // The row index is the position in the strip divided by the row pitch. With
                    // 30-pixel rows and no scroll, py 95 gives index 3, the letter C. Out-of-range
                    // indices, such as from touches above the top, are clamped to the first or
                    // last letter.
                    int index = (int) (curY / (mRulerFontSize + mRulerTextHeight));
                    if (index < 0){
                        index = 0;
                    }else if (index >= mRulerText.length()){
                        index = mRulerText.length() -1;
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextView.getLayoutParams();
                    // The bubble follows the finger vertically. When the list is known, the bubble
                    // sits just left of the ruler at the list's right edge.
                    layoutParams.topMargin = (int) py;
                    if (mListView != null) {
                        layoutParams.leftMargin = mListView.getWidth() - layoutParams.width - getWidth();
                    }
                    mTextView.setText(String.valueOf(mRulerText.charAt(index)));
                    if (mListView != null){
                        mListView.setPosition(mRulerText.charAt(index));
                    }else {
                        // Without a list to position, the bubble's text is cleared again.
                        mTextView.setText("");
                    }
                    break;
                // Any other action, such as up or cancel, ends tracking and hides the bubble. mDy
                // is kept, so the strip stays where it was scrolled.
                default:
                    mPreY = 0.0f;
                    mCurY = 0.0f;
                    setPressed(false);
                    break;
            }
        }
        // Returning true even when disabled keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed){
            mTextView.setVisibility(View.VISIBLE);
        }else {
            mTextView.setVisibility(View.GONE);
        }
    }
}
