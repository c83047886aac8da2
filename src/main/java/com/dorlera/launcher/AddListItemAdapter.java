/*
 * Array adapter that shows each list element as a white TextView inflated from add_list_item
 * through the dialog's inflater, reusing recycled rows when given one.
 */
package com.dorlera.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

import java.util.List;

final class AddListItemAdapter extends ArrayAdapter
{
  final AppShortItemEditDialog dialog;
  int layoutId;

  public AddListItemAdapter(AppShortItemEditDialog dialog, Context context, List list)
  {
    super(context, R.layout.add_list_item, list);
    this.dialog = dialog;
    this.layoutId = R.layout.add_list_item;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View itemView = convertView;
    if (convertView == null)
      itemView = this.dialog.inflater.inflate(this.layoutId, null);
    // The root of add_list_item must be a TextView, or this cast throws ClassCastException.
    TextView textView = (TextView)itemView;
    if (textView != null)
      textView.setText((CharSequence)getItem(position));
    // -1 is 0xFFFFFFFF, opaque white.
    textView.setTextColor(-1);
    return itemView;
  }
}
