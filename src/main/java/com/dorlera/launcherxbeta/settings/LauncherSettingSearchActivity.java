/*
 * Lets the user search the launcher's settings: an edit box filters a list of SettingSearchInfo
 * entries from PreferenceUtils.getSettingSearchList. Tapping a result opens
 * LauncherSettingActivity with that entry's category and key, then finishes this activity. Each
 * text change updates three things: the clear button's visibility, the empty-text hint and the
 * adapter's filter. The nested SettingSearchAdapter draws each match like a preference row,
 * reading current values from PreferenceUtils to fill in the summary and a preview widget chosen
 * by widgetState. The adapter always reports at least one row, so an empty result shows a blank
 * row that the click handler has to tolerate.
 */
package com.dorlera.launcherxbeta.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcher.switchbutton.SwitchButton;
import com.dorlera.launcherxbeta.LauncherSettingActivity;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.settings.materialpreference.dialog.colorpicker.SquareView;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class LauncherSettingSearchActivity extends FragmentActivity {

  ListView listview;
  EditText searchEdit;
  ImageButton searchClearBtn;
  SettingSearchAdapter adapter;
  TextView txtEmpty;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_setting_search);

    // Loaded once; the filter narrows this list as the query changes.
    ArrayList<SettingSearchInfo> settingInfo = PreferenceUtils.getSettingSearchList(LauncherSettingSearchActivity.this);

    final View searchbar = findViewById(R.id.layout_setting_search);

    listview = (ListView) findViewById(android.R.id.list);
    txtEmpty = (TextView) findViewById(R.id.textempty);
    // The hint starts visible because the edit box starts empty.
    txtEmpty.setVisibility(View.VISIBLE);
    searchEdit = (EditText) searchbar.findViewById(R.id.search_et);
    // The watcher uses searchClearBtn and adapter, which are assigned later in onCreate, before
    // any text change can arrive from the user.
    searchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
          searchClearBtn.setVisibility(View.GONE);
          txtEmpty.setVisibility(View.VISIBLE);
        } else {
          searchClearBtn.setVisibility(View.VISIBLE);
          txtEmpty.setVisibility(View.INVISIBLE);
        }
        // Uses ArrayAdapter's built-in filter, which runs asynchronously and matches on each
        // item's toString(); an empty query brings back the full list.
        adapter.getFilter().filter(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    searchClearBtn = (ImageButton) searchbar.findViewById(R.id.clear_search_btn);
    searchClearBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clearing the text goes through the watcher above, which hides this button, shows the
        // hint and resets the filter.
        searchEdit.setText("");
      }
    });

    adapter = new SettingSearchAdapter(this, R.layout.preference_preview, settingInfo);
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingSearchInfo info;
        // getCount reports one row even when nothing matches, so tapping that blank row makes
        // getItemAtPosition throw, and the click is ignored.
        try {
          info = (SettingSearchInfo) parent.getItemAtPosition(position);
        } catch (IndexOutOfBoundsException e) {
          return;
        }
        Intent i = new Intent(LauncherSettingSearchActivity.this, LauncherSettingActivity.class);
        // CLEAR_TOP returns to an existing LauncherSettingActivity in the task instead of stacking
        // a new one. The extras carry the chosen entry's category and key.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("CATEGORY_NAME", info.category);
        i.putExtra("KEY_NAME", info.key);
        startActivity(i);
        finish();
      }
    });
  }

  final class SettingSearchAdapter extends ArrayAdapter {
    Context mContext;

    public SettingSearchAdapter(Context context, int resource, List objects) {
      super(context, resource, objects);
      mContext = context;
    }

    @Override
    public int getCount() {
      // Never fewer than one row. For example, with 0 matches super.getCount() is 0, but the list
      // still shows one blank row.
      return Math.max(1, super.getCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      LinearLayout view;

      // No data: returns a bare empty layout, which has no title view.
      if (super.getCount() == 0) {
        view = new LinearLayout(mContext);
        return view;
      }

      SettingSearchInfo info = (SettingSearchInfo) getItem(position);

      view = (LinearLayout) convertView;
      // A recycled view is reused only if it holds the preview content. The bare layout from the
      // empty case has no title view, so it gets replaced by a new LinearLayout with
      // preference_preview inflated into it.
      if (convertView == null || (convertView != null && convertView.findViewById(android.R.id.title) == null)) {
        view = new LinearLayout(mContext);
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.preference_preview, view, true);
      }

      TextView tv = (TextView) view.findViewById(android.R.id.title);
      tv.setText(info.name);

      tv = (TextView) view.findViewById(android.R.id.summary);
      String content = info.summary;
      // Dynamic entries show the current stored value for the key instead of the fixed summary; an
      // empty result hides the summary line.
      if (info.isDynamicSummary) {
        content = PreferenceUtils.getSummaryValue(mContext, info.key);
      }
      if (TextUtils.isEmpty(content)) {
        tv.setVisibility(View.GONE);
      } else {
        tv.setVisibility(View.VISIBLE);
        tv.setText(content);
      }

      View iconFrame = view.findViewById(R.id.icon_frame);
      ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
      // An iconId of 0 or below means no icon, and the whole icon frame is hidden.
      if (info.iconId > 0) {
        iconFrame.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        iconView.setBackgroundResource(info.iconId);
      } else {
        iconFrame.setVisibility(View.GONE);
      }

      LinearLayout widgetFrame = (LinearLayout) view.findViewById(android.R.id.widget_frame);
      // widgetState picks the preview: 0 none, 3 colour swatch, 1 icon, 2 switch. Any other value
      // leaves the frame as it was, for example as a recycled row left it.
      if (info.widgetState == 0) {
        widgetFrame.setVisibility(View.GONE);
      } else if (info.widgetState == 3) {
        widgetFrame.setVisibility(View.VISIBLE);
        // A recycled row may already hold a widget, so the frame is emptied before inflating.
        widgetFrame.removeAllViews();
        int i = PreferenceUtils.getColorValue(mContext, info.key);
        // A stored colour of 0 leaves the frame visible but with no swatch.
        if (i != 0) {
          LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          vi.inflate(R.layout.preference_color_picker_swatch, widgetFrame, true);
          SquareView colorBack = (SquareView) widgetFrame.findViewById(R.id.color_picker_swatch_outline);
          SquareView colorPrev = (SquareView) widgetFrame.findViewById(R.id.color_picker_swatch);
          // Draws two full circles (arcs from 0 to 360 degrees) in the same colour: an outline
          // stroked 2dp wide and a filled one, both with a 100 by 100 intrinsic size. For example,
          // at density 3.0 the stroke is 6 px.
          Shape circleBack = new ArcShape(0, 360);
          ShapeDrawable backDrawable = new ShapeDrawable(circleBack);
          backDrawable.getPaint().setColor(i);
          backDrawable.getPaint().setStrokeWidth(2 * getContext().getResources().getDisplayMetrics().density);
          backDrawable.getPaint().setStyle(Paint.Style.STROKE);
          if (Build.VERSION.SDK_INT < 16) {
            backDrawable.setIntrinsicWidth(100);
            backDrawable.setIntrinsicHeight(100);
            colorBack.setImageDrawable(backDrawable);
          } else {
            backDrawable.setIntrinsicWidth(100);
            backDrawable.setIntrinsicHeight(100);
            colorBack.setImageDrawable(backDrawable);
          }
          Shape circle = new ArcShape(0, 360);
          ShapeDrawable circleDrawable = new ShapeDrawable(circle);
          circleDrawable.getPaint().setColor(i);
          if (Build.VERSION.SDK_INT < 16) {
            circleDrawable.setIntrinsicWidth(100);
            circleDrawable.setIntrinsicHeight(100);
            colorPrev.setImageDrawable(circleDrawable);
          } else {
            circleDrawable.setIntrinsicWidth(100);
            circleDrawable.setIntrinsicHeight(100);
            colorPrev.setImageDrawable(circleDrawable);
          }
        }
      } else if (info.widgetState == 1) {
        widgetFrame.setVisibility(View.VISIBLE);
        widgetFrame.removeAllViews();

        int i = PreferenceUtils.getIconResValue(mContext, info.key);
        // -1 means no stored icon, and the frame stays visible but empty.
        if (i != -1) {
          LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          vi.inflate(R.layout.preference_icon, widgetFrame, true);
          ImageView mIconView = (ImageView) widgetFrame.findViewById(R.id.img_icon);
          mIconView.setImageResource(i);
        }
      } else if (info.widgetState == 2) {
        widgetFrame.setVisibility(View.VISIBLE);
        widgetFrame.removeAllViews();

        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.mp_switch_preference, widgetFrame, true);
        SwitchButton switchWidget = (SwitchButton) widgetFrame.findViewById(R.id.switch_compat);

        // Preview only: the switch shows the stored boolean for info.key, and the row's item click
        // handler is what opens the setting.
        switchWidget.setTouchable(false);
        switchWidget.setChecked(PreferenceUtils.getBooleanValue(mContext, info.key));
      }

      return view;
    }
  }

}
