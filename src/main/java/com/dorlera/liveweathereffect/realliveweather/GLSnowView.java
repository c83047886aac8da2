package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;

/** The snow effect (202): flakes fall over the launcher and snow piles up along its bottom. */
public class GLSnowView extends LiveWeatherGLView {
    private final GLSnowRender mRender;

    public GLSnowView(Context context) {
        super(context);
        mRender = new GLSnowRender(context, this);
        setUpEffect(202, mRender);
    }

    /** A shake drops the snow that piled up. */
    @Override
    public void shake() {
        mRender.shake();
    }
}
