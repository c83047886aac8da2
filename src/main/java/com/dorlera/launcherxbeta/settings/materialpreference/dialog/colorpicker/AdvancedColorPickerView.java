/*
 * A custom View that draws a saturation/value square, a vertical hue strip on the right and,
 * optionally, a horizontal alpha strip along the bottom. onSizeChanged lays out the rectangles,
 * and onDraw paints them with gradients plus a marker for each current value. Touch and trackball
 * handlers turn input into mHue, mSat, mVal and mAlpha, then report the ARGB result through
 * IInitColorInterface. A touch gesture is routed by the panel where it began, so a drag that
 * leaves the panel keeps adjusting that panel with clamped values. The public mHSV array is shared
 * scratch space reused by drawing, callbacks, setColor and callers of getHSV.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlera.launcherxbeta.R;

@SuppressLint("DrawAllocation")
public class AdvancedColorPickerView extends View {

    private LinearGradient mPanelGradient;
    private LinearGradient mAlphaGradient;
    private LinearGradient mAlphaPanelGradient;
    private LinearGradient mHSVGradient;
    private RectF mRectFPicker;
    private RectF mRectFPanel;
    private RectF mRectFAlpha;
    private RectF mRectFAlphaPanel;
    /**
     * Width of the right-hand hue strip (mRectFAlpha), in dp until the constructor scales it.
     */
    private float mAlphaWidth = 28;
    /**
     * Height of the bottom alpha strip, in dp until scaled.
     */
    private float mAlphaHeight = 20;
    private float mPickerMax = 5;
    private float mAlphaGap = 8;
    private int mPickerDefault = 2;
    private float mDensity = 1;
    /**
     * Current state, with hue as a number and not a color. The defaults (hue 360, saturation 0,
     * value 0) give opaque black.
     */
    public int mAlpha = 0xFF;
    public float mHue = 360;// 0~360
    public float mSat = 0.0f;// 0~1
    public float mVal = 0.0f;
    private float mPickerSize;
    private Paint mPanelPaint;
    private Paint mAlphaPaint;
    private Paint mColorPickerAlphaPaint;
    private Paint mAlphaPanelPaint;
    private Drawable mHorzDrawable;
    private Drawable mVertDrawable;
    private Drawable mLoupeDrawable;

    private int mBorderColor = 0xFF6E6E6E;

    private IInitColorInterface mColorInterface;
    boolean mShowAlpha = false;
    /**
     * Panel that trackball moves adjust: 0 is the saturation/value square, 1 is the hue strip and
     * 2 is the alpha strip. It is set by the last touch.
     */
    private int whichPanel = 0;
    /**
     * Where the current gesture began; null between gestures.
     */
    private Point mDownPoint = null;

    public float[] mHSV = new float[3];

    public AdvancedColorPickerView(Context context) {
        this(context, null);
    }

    public AdvancedColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvancedColorPickerView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);

        // setLayerType exists from API 11, so older devices skip the software layer.
        if(Build.VERSION.SDK_INT >= 11)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mDensity = getContext().getResources().getDisplayMetrics().density;
        mPickerMax *= mDensity;
        mPickerDefault *= mDensity;
        mAlphaWidth *= mDensity;
        mAlphaHeight *= mDensity;
        mAlphaGap *= mDensity;
        // Inset that leaves room for markers drawn at panel edges. At density 2, mPickerMax
        // becomes 10 and mPickerDefault 4, giving 15 px.
        mPickerSize = 1.5f * Math.max(Math.max(mPickerMax, mPickerDefault), mDensity * 0);

        mPanelPaint = new Paint();
        mAlphaPaint = new Paint();
        mColorPickerAlphaPaint = new Paint();
        mAlphaPanelPaint = new Paint();

        mColorPickerAlphaPaint.setShader(new BitmapShader(
                ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.colorpicker_alpha)).getBitmap(),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        mHorzDrawable = getResources().
                getDrawable(R.drawable.colorpicker_horizontal_arrows);
        mVertDrawable = getResources().
                getDrawable(R.drawable.colorpicker_vertical_arrows);
        mLoupeDrawable = getResources().
                getDrawable(R.drawable.colorpicker_loupe);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Top of the hue strip maps to 360 and the bottom to 0, with clamping outside it. For a strip
     * with top 10 and height 200, y = 110 gives 360 − 180 = 180.
     */
    private float getHue(float y) {
        float height = mRectFAlpha.height();
        if (y < mRectFAlpha.top)
            y = 0;
        else if (y > mRectFAlpha.bottom)
            y = height;
        else
            y = y - mRectFAlpha.top;
        return 360.f - 360.f * y / height;
    }

    /**
     * Left edge maps to 255 and right edge to 0, using integer math. With width 200 and an offset
     * of 100: 255 − 25500/200 = 255 − 127 = 128.
     */
    private int getAlphaValue(int x) {
        int width = (int) mRectFAlphaPanel.width();
        if (x < mRectFAlphaPanel.left)
            x = 0;
        else if (x > mRectFAlphaPanel.right)
            x = width;
        else
            x -= (int) mRectFAlphaPanel.left;
        return 0xFF - x * 0xFF / width;
    }

    /**
     * Picks the panel from the down point but reads values from the current event position, so
     * dragging outside a panel clamps. Returns false when mDownPoint is null, which onTouchEvent
     * causes on ACTION_UP.
     */
    private boolean touchEvent(MotionEvent event) {
        boolean ret = false;
        if (mDownPoint != null) {
            float x = mDownPoint.x;
            float y = mDownPoint.y;
            if (mRectFAlpha.contains(x, y)) {
                whichPanel = 1;
                mHue = getHue(event.getY());
                ret = true;
            } else if (mRectFPanel.contains(x, y)) {
                whichPanel = 0;
                float[] svC = getSatValue(event.getX(), event.getY());
                mSat = svC[0];
                mVal = svC[1];
                ret = true;
            } else if (mRectFAlphaPanel != null
                    && mRectFAlphaPanel.contains(x, y)) {
                whichPanel = 2;
                mAlpha = getAlphaValue((int) event.getX());
                ret = true;
            }
        }
        return ret;
    }

    /*
     * return float[2] s value[0] v value[1]
     */
    private float[] getSatValue(float x, float y) {
        // Saturation grows left to right and value falls top to bottom, both clamped to 0..1. With
        // width 100, an x offset of 25 gives saturation 0.25.
        float[] colorChange = new float[2];
        float width = mRectFPanel.width();
        float height = mRectFPanel.height();

        if (x < mRectFPanel.left)
            x = 0;
        else if (x > mRectFPanel.right)
            x = width;
        else
            x -= mRectFPanel.left;
        if (y < mRectFPanel.top)
            y = 0;
        else if (y > mRectFPanel.bottom)
            y = height;
        else
            y -= mRectFPanel.top;

        colorChange[0] = (1 / width) * x;
        colorChange[1] = 1 - (1 / height) * y;
        return colorChange;
    }

    /**
     * Fills the given array, or a new one if it is null, and returns it. Callers passing mHSV
     * therefore overwrite the view's scratch array.
     */
    public static final float[] getHSV(float[] hsv, float Hue, float Sat,
                                       float Val) {
        if (hsv == null)
            hsv = new float[3];
        hsv[0] = Hue;
        hsv[1] = Sat;
        hsv[2] = Val;
        return hsv;
    }

    /**
     * 361 fully saturated colors, from hue 360 at index 0 down to 0 at index 360. This matches
     * getHue's top-is-360 orientation when the gradient spreads them evenly.
     */
    private int[] getHSVColorList() {
        int[] hue = new int[361];
        int h = 360;
        for (int i = 0; h >= 0; i++, h--) {
            if (mHSV == null)
                mHSV = new float[3];
            mHSV[0] = h;
            mHSV[1] = 1.f;
            mHSV[2] = 1.f;
            hue[i] = Color.HSVToColor(mHSV);
        }
        return hue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        // Rectangles come from onSizeChanged, and an empty picker area draws nothing.
        if (mRectFPicker.width() <= 0 || mRectFPicker.height() <= 0) {
            return;
        }
            // Cached vertical white-to-black gradient, rebuilt only after size or alpha-visibility
            // changes null it.
            if (mPanelGradient == null)
                mPanelGradient = new LinearGradient(mRectFPanel.left,
                        mRectFPanel.top, mRectFPanel.left, mRectFPanel.bottom,
                        0xffffffff, 0xff000000, Shader.TileMode.CLAMP);

            if (mHSV == null)
                mHSV = new float[3];
            mHSV[0] = mHue;
            mHSV[1] = 1.f;
            mHSV[2] = 1.f;
            color = Color.HSVToColor(mHSV);
            // Rebuilt on every draw because it depends on mHue. Multiplying it by the vertical
            // gradient makes the top-left white, the top-right pure hue and the bottom black.
            mHSVGradient = new LinearGradient(mRectFPanel.left, mRectFPanel.top,
                    mRectFPanel.right, mRectFPanel.top, 0xffffffff, color,
                    Shader.TileMode.CLAMP);
            ComposeShader cpShader = new ComposeShader(mPanelGradient,
                    mHSVGradient, PorterDuff.Mode.MULTIPLY);
            mPanelPaint.setShader(cpShader);
            canvas.drawRect(mRectFPanel, mPanelPaint);

            Point point = new Point();
            float h = mRectFPanel.height();
            float w = mRectFPanel.width();
            // Inverse of getSatValue: the loupe is centred at (saturation × width, (1 − value) ×
            // height) within the panel.
            point.x = (int) (mSat * w + mRectFPanel.left);
            point.y = (int) ((1.0f - mVal) * h + mRectFPanel.top);
            int wl = mLoupeDrawable.getIntrinsicWidth();
            int hl = mLoupeDrawable.getIntrinsicHeight();
            int l1 = point.x - wl / 2;
            int t1 = point.y - hl / 2;
            int l2 = l1 + wl;
            int t2 = t1 + hl;
            mLoupeDrawable.setBounds(l1, t1, l2, t2);
            mLoupeDrawable.draw(canvas);

            if (mAlphaGradient == null) {
                mAlphaGradient = new LinearGradient(mRectFAlpha.left,
                        mRectFAlpha.top, mRectFAlpha.left, mRectFAlpha.bottom,
                        getHSVColorList(), null, Shader.TileMode.CLAMP);
                mAlphaPaint.setShader(mAlphaGradient);
            }
            canvas.drawRect(mRectFAlpha, mAlphaPaint);
            int hhb = mHorzDrawable.getIntrinsicHeight();

            float aframeH = mRectFAlpha.height();
            Point aPoin = new Point();
            // Inverse of getHue. Hue 360 puts the marker at the top of the strip and hue 0 at the
            // bottom.
            aPoin.y = (int) (aframeH - mHue * aframeH / 360.f + mRectFAlpha.top);
            aPoin.x = (int) (mRectFAlpha.left);
            // The marker extends mPickerDefault beyond each side of the strip and spans twice the
            // drawable's height.
            mHorzRect.left = (int) mRectFAlpha.left - mPickerDefault;
            mHorzRect.right = (int) mRectFAlpha.right + mPickerDefault;
            mHorzRect.top = aPoin.y - hhb;
            mHorzRect.bottom = aPoin.y + hhb;
            mHorzDrawable.setBounds(mHorzRect.left, mHorzRect.top,
                    mHorzRect.right, mHorzRect.bottom);
            mHorzDrawable.draw(canvas);

            if (mShowAlpha && mRectFAlphaPanel != null
                    && mColorPickerAlphaPaint != null) {
                // Checkerboard drawn first, so the translucent gradient over it shows
                // transparency.
                canvas.drawRect(mRectFAlphaPanel, mColorPickerAlphaPaint);
                if (mHSV == null)
                    mHSV = new float[3];
                mHSV[0] = mHue;
                mHSV[1] = mSat;
                mHSV[2] = mVal;
                int c = Color.HSVToColor(mHSV);
                int c2 = Color.HSVToColor(0x0, mHSV);
                // Runs from the current color fully opaque at the left to fully transparent at the
                // right, matching getAlphaValue's direction.
                mAlphaPanelGradient = new LinearGradient(mRectFAlphaPanel.left,
                        mRectFAlphaPanel.top, mRectFAlphaPanel.right,
                        mRectFAlphaPanel.top, c, c2, Shader.TileMode.CLAMP);
                mAlphaPanelPaint.setShader(mAlphaPanelGradient);
                canvas.drawRect(mRectFAlphaPanel, mAlphaPanelPaint);
                int vvb = mVertDrawable.getIntrinsicWidth();

                float frameH = mRectFAlphaPanel.width();
                Point point2 = new Point();
                // Inverse of getAlphaValue. mHorzRect is reused here for the vertical marker's
                // bounds.
                point2.x = (int) (frameH - mAlpha * frameH / 255.f + mRectFAlphaPanel.left);
                point2.y = (int) (mRectFAlphaPanel.top);
                mHorzRect.left = point2.x - vvb;
                mHorzRect.right = point2.x + vvb;
                mHorzRect.top = (int) mRectFAlphaPanel.top - mPickerDefault;
                mHorzRect.bottom = (int) mRectFAlphaPanel.bottom + mPickerDefault;
                mVertDrawable.setBounds(mHorzRect.left, mHorzRect.top,
                        mHorzRect.right, mHorzRect.bottom);
                mVertDrawable.draw(canvas);
            }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h, dw, dh;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        w = MeasureSpec.getSize(widthMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);
        // Only UNSPECIFIED falls to the defaults: 200 dp plus the hue strip and gap.
        switch (widthSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // the parent has given a size to use
                break;

            default:
                dw = (int) (200 * mDensity);
                if (mShowAlpha) {
                    dw = (int) (dw + (mAlphaGap + mAlphaHeight));
                }
                if (mShowAlpha) {
                    dw = (int) (dw - (mAlphaGap + mAlphaHeight));
                }
                dw = (int) (dw + mAlphaWidth + mAlphaGap);
                w = dw;
                break;
        }

        switch (heightSpecMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;

            default:
                dh = (int) (200 * mDensity);
                if (mShowAlpha) {
                    dh = (int) (dh + (mAlphaGap + mAlphaHeight));
                }
                h = dh;
                break;
        }

        // Sizes the view so the panel is square beside the hue strip. This branch calls equals on
        // getTag(), so a tag must be set while the alpha slider is hidden. At density 1, w = 300
        // and h = 400 give fitH = 264, so h becomes 264, unless the tag is "landscape", which
        // derives w from h instead.
        if (!mShowAlpha) {
            int fitH = (int) (w - mAlphaGap - mAlphaWidth);
            if (fitH <= h && !this.getTag().equals("landscape")) {
                h = fitH;
            } else {
                w = (int) (h + mAlphaGap + mAlphaWidth);
            }
        } else {
            // With the bottom strip shown, the width that keeps the panel square is h − 20 dp + 28
            // dp. For h = 300 at density 1, that is 308.
            int fitW = (int) (h - mAlphaHeight + mAlphaWidth);
            if (fitW > w) {
                h = (int) (w - mAlphaWidth + mAlphaHeight);
            } else {
                w = fitW;
            }
        }

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cleared so onDraw rebuilds these gradients for the new rectangles.
        mPanelGradient = null;
        mAlphaGradient = null;
        mRectFPicker = new RectF();
        mRectFPicker.left = mPickerSize + getPaddingLeft();
        mRectFPicker.right = w - mPickerSize - getPaddingRight();
        mRectFPicker.top = mPickerSize + getPaddingTop();
        mRectFPicker.bottom = h - mPickerSize - getPaddingBottom();

        // The square's side is the picker height minus the alpha strip and its gap.
        float h2 = mRectFPicker.height();
        if (mShowAlpha) {
            h2 -= mAlphaGap + mAlphaHeight;
        }
        float rLeft;
        float rTop;
        float rRight;
        float rBottom;
        rLeft = 0 + mRectFPicker.left;
        rTop = 0 + mRectFPicker.top;
        rRight = rLeft + h2;
        rBottom = rTop + h2;
        mRectFPanel = new RectF(rLeft, rTop, rRight, rBottom);

        rLeft = 0 + (mRectFPicker.right - mAlphaWidth);
        rTop = 0 + mRectFPicker.top;
        rRight = mRectFPicker.right;
        rBottom = mRectFPicker.bottom
                - (mShowAlpha ? (mAlphaGap + mAlphaHeight) : 0);
        mRectFAlpha = new RectF(rLeft, rTop, rRight, rBottom);

        // Created only while the alpha strip is shown. touchEvent and onDraw check it for null.
        if (mShowAlpha) {
            rLeft = 0 + mRectFPicker.left;
            rTop = 0 + (mRectFPicker.bottom - mAlphaHeight);
            rRight = mRectFPicker.right;
            rBottom = mRectFPicker.bottom;
            mRectFAlphaPanel = new RectF(rLeft, rTop, rRight, rBottom);
        }
    }

    /**
     * Reused bounds for both markers, avoiding an allocation on each draw.
     */
    private Rect mHorzRect = new Rect();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean update = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint = new Point((int) event.getX(), (int) event.getY());
                update = touchEvent(event);
                break;

            case MotionEvent.ACTION_MOVE:
                update = touchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                mDownPoint = null;
                update = touchEvent(event);
                break;

        }
        // Reports the color with the current alpha and consumes the event. Otherwise the event
        // goes to the superclass.
        if (update) {
            if (mColorInterface != null) {
                if (mHSV == null)
                    mHSV = new float[3];
                mHSV[0] = mHue;
                mHSV[1] = mSat;
                mHSV[2] = mVal;
                mColorInterface.initColorDrawable(Color.HSVToColor(mAlpha, mHSV));
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        boolean ret = false;
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:

                switch (whichPanel) {
                    case 0:
                        // Trackball moves are small fractions: x = 0.5 raises saturation by 0.01.
                        // Hue moves 10 degrees per unit, and alpha moves 10 per unit, truncated to
                        // an int.
                        mSat += x / 50.0f;
                        mVal -= y / 50.0f;
                        if (mSat < 0)
                            mSat = 0;
                        else if (mSat > 1)
                            mSat = 1;
                        if (mVal < 0)
                            mVal = 0;
                        else if (mVal > 1)
                            mVal = 1;
                        ret = true;
                        break;

                    case 1:
                        mHue -= 10f * y;
                        if (mHue < 0)
                            mHue = 0;
                        else if (mHue > 360)
                            mHue = 360f;
                        ret = true;
                        break;

                    case 2:
                        if ((mShowAlpha && mRectFAlphaPanel != null)) {
                            mAlpha -= 10f * x;
                            if (mAlpha < 0)
                                mAlpha = 0;
                            else if (mAlpha > 255)
                                mAlpha = 255;
                            ret = true;
                        }
                        break;
                }
                break;

        }

        if (ret) {
            if (mColorInterface != null) {
                if (mHSV == null)
                    mHSV = new float[3];
                mHSV[0] = mHue;
                mHSV[1] = mSat;
                mHSV[2] = mVal;
                mColorInterface.initColorDrawable(Color.HSVToColor(mAlpha, mHSV));
            }
            invalidate();
            return true;
        }

        return super.onTrackballEvent(ev);
    }

    public void setAlphaSliderVisible(boolean visible) {
        // Nulls the cached gradients and requests a layout, so onMeasure and onSizeChanged can
        // rebuild the rectangles for the new layout.
        if (mShowAlpha != visible) {
            mShowAlpha = visible;
            mPanelGradient = null;
            mHSVGradient = null;
            mAlphaGradient = null;
            mAlphaPanelGradient = null;
            requestLayout();
        }
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    public void setColor(int color, boolean callback) {
        // While the alpha strip is hidden, the incoming alpha is ignored and the picker stays
        // opaque.
        int alpha = 0xFF;
        if (mShowAlpha)
            alpha = Color.alpha(color);
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        // The RGB-to-HSV result lands in the shared mHSV array before being copied into the
        // fields.
        Color.RGBToHSV(red, green, blue, mHSV);
        mAlpha = alpha;
        mHue = mHSV[0];
        mSat = mHSV[1];
        mVal = mHSV[2];
        // Without the callback flag, only a redraw happens. The layout's text watcher relies on
        // this to avoid rewriting the text being typed.
        if (callback && mColorInterface != null) {
            if (mHSV == null)
                mHSV = new float[3];
            mHSV[0] = mHue;
            mHSV[1] = mSat;
            mHSV[2] = mVal;
            mColorInterface.initColorDrawable(Color.HSVToColor(mAlpha, mHSV));
        }
        invalidate();
    }

    public void setOnColorChangedListener(IInitColorInterface listener) {
        mColorInterface = listener;
    }

    /**
     * Interface definition for a callback to be invoked when the picked color
     * changes.
     */
    public interface IInitColorInterface {
        /**
         * Receives the ARGB color after each touch or trackball change, and from setColor when its
         * callback flag is set.
         */
        void initColorDrawable(int color);
    }

}
