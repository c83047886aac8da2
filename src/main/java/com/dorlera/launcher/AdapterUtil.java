/*
 * Pairs a title with a BaseAdapter and keeps a reference to a CategoryAdapter; the static
 * accessors read the title and adapter from a given instance.
 */
package com.dorlera.launcher;

import android.widget.BaseAdapter;

public final class AdapterUtil
{
  private BaseAdapter adapter;
  private String title;
  final CategoryAdapter categoryAdapter;

  public AdapterUtil(CategoryAdapter categoryAdapter, String title, BaseAdapter adapter)
  {
    this.categoryAdapter = categoryAdapter;
    this.title = title;
    this.adapter = adapter;
  }

  static BaseAdapter getAdapter(AdapterUtil util)
  {
    return util.adapter;
  }

  static String getTitle(AdapterUtil util)
  {
    return util.title;
  }
}
