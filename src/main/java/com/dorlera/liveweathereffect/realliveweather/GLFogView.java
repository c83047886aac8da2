/*
 * Shows the fog effect on a translucent OpenGL surface: both constructors run init, which attaches
 * a new GLFogRender, and the renderer is released once the view is detached.
 */
package com.dorlera.liveweathereffect.realliveweather;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

public class GLFogView extends LiveWeatherGLView {
private static final String TAG = GLFogView.class.getSimpleName();
private static final boolean DEBUG = false;
	
GLFogRender render = null;

public GLFogView(Context context) {
	super(context);
	init(context);
}

public GLFogView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
		
}

private void init(Context context) {
	mWeatherType  = 204;
	// Eight bits per RGBA channel give the alpha that the translucent surface needs; 16-bit depth,
	// no stencil.
	setEGLConfigChooser(8, 8, 8, 8, 16, 0);
	
	render = new GLFogRender(context,this);
	setRenderer(render);
	getHolder().setFormat(PixelFormat.TRANSLUCENT);
	setZOrderOnTop(true);
}

@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	if(render!=null)
		render.recycle();
}

@Override
public void shake() {
	render.shake();
}

}
