package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;

/** The thunderstorm effect (208): lightning flashes over the launcher now and then. */
public class GLLightningView extends LiveWeatherGLView {

    public GLLightningView(Context context) {
        super(context);
        setUpEffect(208, new GLLightningRender(context, this));
    }

    /** A shake leaves the storm as it is. */
    @Override
    public void shake() {
    }
}
