package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Base view of the live weather effects. Its renderer draws only on request (the renderer asks for
 * each next frame), and touches the launcher passes on reach the renderer.
 */
public abstract class LiveWeatherGLView extends GLSurfaceView {
    /** The live weather type this view shows (200 to 208, e.g. 204 for fog). */
    protected int mWeatherType;
    private LiveWeatherGLRender mRender;

    public LiveWeatherGLView(Context context) {
        super(context);
    }

    public LiveWeatherGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        if (renderer instanceof LiveWeatherGLRender) {
            mRender = (LiveWeatherGLRender) renderer;
        }
    }

    /** Shows the frames of render, the effect of weatherType, on a translucent surface on top. */
    protected void setUpEffect(int weatherType, LiveWeatherGLRender render) {
        mWeatherType = weatherType;
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(render);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
    }

    /** Passes a touch on the launcher to the effect, e.g. to wipe the fog. */
    public void updateMovtionEvent(MotionEvent event) {
        if (mRender != null) {
            mRender.updateMovtionEvent(event.getX(), event.getY(), event.getActionMasked());
        }
    }

    /** Fades the effect to alpha (0..1). */
    public void setGLAlpha(float alpha) {
        if (mRender != null) {
            mRender.setGLAlpha(alpha);
        }
    }

    public void setIconCallBack(LiveWeatherGLRender.IconCallBack callBack) {
        if (mRender != null) {
            mRender.setIconCallBack(callBack);
        }
    }

    /** The device was shaken. */
    public abstract void shake();
}
