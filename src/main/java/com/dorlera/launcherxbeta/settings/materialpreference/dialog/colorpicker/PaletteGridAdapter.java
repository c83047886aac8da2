/*
 * Supplies grid cells for a color palette. Each cell shows a stroked ring and a filled circle in
 * the palette color at its position, a checkmark when that color equals selectedColor, and a click
 * that reports onMaterialColor. With setAddButton(true), getCount adds one trailing cell showing
 * an overflow icon whose click calls onCustomColor. Each setter changes shared state and calls
 * notifyDataSetChanged so visible cells rebind.
 */
package com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.palette.AbstractPalette;

public class PaletteGridAdapter
  extends BaseAdapter
{
  private Context mContext;
  IColorSelectListener mListener;
  private final AbstractPalette mPalette;
  private final LayoutInflater mLayoutInflater;
  /**
   * Subtracted from 255 to give the fill alpha, so 0 is opaque and 55 gives alpha 200; it is not
   * clamped here.
   */
  private int transparency = 0;
  /**
   * Matched by exact int equality, alpha included, against each palette color.
   */
  private int selectedColor = 0;
  private boolean isAdd = false;
  
  public PaletteGridAdapter(Context context, AbstractPalette palette, IColorSelectListener listener)
  {
    this.mContext = context;
    this.mPalette = palette;
    this.mListener = listener;
    this.mLayoutInflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
  }
  
  public int getCount()
  {
    // With 20 palette colors and the add cell on, this returns 21 and the add cell is index 20.
    return this.isAdd ? this.mPalette.getNumberOfColors() + 1 : this.mPalette.getNumberOfColors();
  }
  
  public Object getItem(int position)
  {
    // Returns the position, not the color; callers read colors from the palette.
    return Integer.valueOf(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  @SuppressLint({"NewApi"})
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    View view = convertView;
    // Because views are recycled, every branch below must reset the checkmark, both drawables and
    // the click listener, or state from another position would show.
    if (view == null) {
      view = this.mLayoutInflater.inflate(R.layout.color_picker_swatch, null);
    }
    View checkmark = view.findViewById(R.id.color_picker_checkmark);
    SquareView outlineView = (SquareView)view.findViewById(R.id.color_picker_swatch_outline);
    SquareView swatchView = (SquareView)view.findViewById(R.id.color_picker_swatch);
    // The add cell is tested before getColor, because its position equals the color count and lies
    // past the palette.
    if ((this.isAdd) && (position == getCount() - 1))
    {
      checkmark.setVisibility(View.GONE);
    }
    else if (this.selectedColor == this.mPalette.getColor(position))
    {
      checkmark.setVisibility(View.VISIBLE);
    }
    else
    {
      checkmark.setVisibility(View.GONE);
    }
    // The extra last cell opens the custom color picker
    if ((this.isAdd) && (position == getCount() - 1))
    {
      // Clears the ring so a recycled color cell's outline does not remain around the icon.
      outlineView.setImageDrawable(null);
      swatchView.setImageDrawable(null);
      swatchView.setImageResource(R.drawable.ic_colorpicker_swatch_overflow);
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          PaletteGridAdapter.this.mListener.onCustomColor();
        }
      });
    }
    else
    {
      ArcShape outlineShape = new ArcShape(0.0F, 360.0F);
      ShapeDrawable outlineDrawable = new ShapeDrawable(outlineShape);
      outlineDrawable.getPaint().setColor(this.mPalette.getColor(position));
      // The stroke is 2dp, so a density of 3 gives 6 pixels.
      outlineDrawable.getPaint().setStrokeWidth(2.0F * this.mContext.getResources().getDisplayMetrics().density);
      outlineDrawable.getPaint().setStyle(Paint.Style.STROKE);
      if (Build.VERSION.SDK_INT < 16) {
        outlineDrawable.setIntrinsicWidth(100);
        outlineDrawable.setIntrinsicHeight(100);
        outlineView.setImageDrawable(outlineDrawable);
      } else {
        outlineDrawable.setIntrinsicWidth(100);
        outlineDrawable.setIntrinsicHeight(100);
        outlineView.setImageDrawable(outlineDrawable);
      }
      ArcShape swatchShape = new ArcShape(0.0F, 360.0F);
      ShapeDrawable swatchDrawable = new ShapeDrawable(swatchShape);
      swatchDrawable.getPaint().setColor(this.mPalette.getColor(position));
      // Alpha is set after setColor, because setColor also sets alpha from the color; the outline
      // keeps the color's own alpha.
      swatchDrawable.getPaint().setAlpha(255 - this.transparency);
      if (Build.VERSION.SDK_INT < 16) {
        swatchDrawable.setIntrinsicWidth(100);
        swatchDrawable.setIntrinsicHeight(100);
        swatchView.setImageDrawable(swatchDrawable);
      } else {
        swatchDrawable.setIntrinsicWidth(100);
        swatchDrawable.setIntrinsicHeight(100);
        swatchView.setImageDrawable(swatchDrawable);
      }
      view.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          // The final position is read when the click happens, so the palette color at that index
          // is reported.
          PaletteGridAdapter.this.mListener.onMaterialColor(PaletteGridAdapter.this.mPalette.getColor(position));
        }
      });
    }
    return view;
  }
  
  public void setTransparency(int transparency)
  {
    this.transparency = transparency;
    notifyDataSetChanged();
  }
  
  public void setSelectedColor(int color)
  {
    this.selectedColor = color;
    notifyDataSetChanged();
  }
  
  public void setAddButton(boolean flag)
  {
    this.isAdd = flag;
    notifyDataSetChanged();
  }
}
