/*
 * Abstract source of indexed palette colors with names and column count, read by
 * PaletteGridAdapter by position; it is Parcelable so it can be stored in a Parcel.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette;

import android.annotation.SuppressLint;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public abstract class AbstractPalette
        implements Parcelable
{
  public abstract String getId();

  public abstract String getName();

  public abstract int getNumberOfColors();

  public abstract int getColor(int colorPosition);

  public abstract String getColorName(int colorPosition);

  public abstract int getNumberOfColumns();
}
