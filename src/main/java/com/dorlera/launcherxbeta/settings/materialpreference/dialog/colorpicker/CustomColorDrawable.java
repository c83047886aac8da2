/*
 * Draws a circle split at its vertical center line, with the left half in the inherited mPaint1
 * and the right half in colorPaint. When either color is translucent, a shaderPaint circle is
 * drawn underneath first.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorlera.launcherxbeta.settings.unread.ColorTextViewDrawable;

public final class CustomColorDrawable
  extends ColorTextViewDrawable
{
  Paint colorPaint = new Paint();
  
  public CustomColorDrawable(Resources resources, int firstColor, int secondColor)
  {
    super(resources, -65536);
    this.colorPaint.setAntiAlias(true);
    this.colorPaint.setColor(-16776961);
  }
  
  public final void draw(Canvas canvas)
  {
    Rect bounds = getBounds();
    int centerX = bounds.centerX();
    int centerY = bounds.centerY();
    // The radius fits the shorter side, so 100x60 bounds give a radius of 30 around the bounds'
    // center.
    int radius = Math.min(bounds.width(), bounds.height()) / 2;
    // Draw the backing shader circle when either half is translucent
    if ((Color.alpha(this.mColor) < 255) || (Color.alpha(this.colorPaint.getColor()) < 255)) {
      canvas.drawCircle(centerX, centerY, radius - 0.6F, this.shaderPaint);
    }
    // Left half in the base color, right half in the custom color
    int leftSave = canvas.save();
    canvas.clipRect(bounds.left, bounds.top, centerX, bounds.bottom);
    canvas.drawCircle(centerX, centerY, radius, this.mPaint1);
    canvas.restoreToCount(leftSave);
    int rightSave = canvas.save();
    canvas.clipRect(centerX, bounds.top, bounds.right, bounds.bottom);
    canvas.drawCircle(centerX, centerY, radius, this.colorPaint);
    canvas.restoreToCount(rightSave);
  }
}
