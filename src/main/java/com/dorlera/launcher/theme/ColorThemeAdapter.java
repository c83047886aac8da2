/*
 * Binds each ColorThemeDrawable to an icon_text_item row, showing its label and icon. Rows are
 * inflated with the inflater that ColorThemeDialog.show assigns before it builds this adapter, so
 * rows can only be drawn after show has run.
 */
package com.dorlera.launcher.theme;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.List;

final class ColorThemeAdapter extends ArrayAdapter<ColorThemeDrawable> {
   final ColorThemeDialog dialog;
   private int layoutId;

   public ColorThemeAdapter(ColorThemeDialog dialog, Context context, List<ColorThemeDrawable> themes) {
      super(context, R.layout.icon_text_item, themes);
      this.dialog = dialog;
      this.layoutId = R.layout.icon_text_item;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view;
      // Reuses the recycled row when the list offers one. Inflating with a null parent leaves the
      // new layout unattached.
      if(convertView == null) {
         view = ColorThemeDialog.inflaterOf(this.dialog).inflate(this.layoutId, (ViewGroup)null, false);
      } else {
         view = convertView;
      }

      ColorThemeDrawable item = (ColorThemeDrawable)this.getItem(position);
      ((TextView)view.findViewById(R.id.text)).setText(item.getLabel());
      ImageView iconView = (ImageView)view.findViewById(R.id.icon);
      // Cleared first, so a reused row never keeps the previous theme's icon when the steps below
      // bail out.
      iconView.setImageDrawable(null);

      // A null icon, or one that is not a BitmapDrawable, throws here and is swallowed, which
      // leaves the row without an icon. After clearIcon, later binds of the same item take that
      // path.
      try {
         // A recycled bitmap can't be drawn any more, so the icon is dropped instead
         BitmapDrawable bitmapDrawable = (BitmapDrawable)item.getIcon();
         boolean recycled = bitmapDrawable.getBitmap().isRecycled();
         if(!recycled) {
            iconView.setImageDrawable(item.getIcon());
         } else {
            item.clearIcon();
         }
      } catch (Exception ignored) {
         ;
      }

      return view;
   }
}
