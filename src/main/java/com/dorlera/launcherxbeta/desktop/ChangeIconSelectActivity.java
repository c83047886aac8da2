/*
 * Shows the icons of the icon pack named by the "package_name" extra as a scrolling list and
 * returns the tapped icon to the caller. onCreate loads the pack through CustomThemeHelper. It
 * takes the pack's category list, or the sorted keys of its icon map when that list is empty, and
 * passes the names to IconListAdapter. The adapter packs the names into header rows or rows of up
 * to five icons, and IconSingleListItemView fills each icon row with the shared click listener. A
 * tap encodes the icon as PNG bytes into the "package_icon" result extra and finishes the
 * activity.
 */
package com.dorlera.launcherxbeta.desktop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.theme.CustomThemeHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ChangeIconSelectActivity extends Activity {

    private String packageName;
    private View.OnClickListener mListener;
    CustomThemeHelper colorThemeHelper;
    ArrayList mIconList;
    ListView mListView;
    IconListAdapter mAdapter;
    private boolean isExist;
    /**
     * Maximum number of icons per row. IconSingleListItemView.setIconList binds nothing for a row
     * that has more names than its layout has icon slots.
     */
    private final int rowCount = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_icon_selected_activity);
        setTitle(getIntent().getStringExtra("app_name"));
        packageName = getIntent().getStringExtra("package_name");
        colorThemeHelper = new CustomThemeHelper(false);
        // If the pack cannot be loaded, the activity closes at once with no result set, so the
        // caller gets a cancelled result.
        try {
            colorThemeHelper.initTheme(this,packageName);
        } catch ( Exception e ) {
            finish();
            return;
        }
        try {
            mIconList = colorThemeHelper.getIconCategoryList();
            // A non-empty category list keeps its own order, and that order may include "<>"
            // header entries. The fallback list of map keys is sorted in natural String order.
            if ( mIconList != null && mIconList.size() != 0 ){
                isExist = true;
            } else {
                mIconList = new ArrayList(colorThemeHelper.getIconItemMap().keySet());
                Collections.sort(mIconList);
                isExist = false;
            }
        } catch ( Exception e ) {
            isExist = false;
            finish();
            return;
        }
        mListView = (ListView) findViewById(R.id.change_icon_listview);
        mAdapter = new IconListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bitmap currently shown in the tapped ImageView. The cast requires a
                // BitmapDrawable in that view.
                Bitmap bitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not change the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bytesPackageIcon = bos.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("package_icon", bytesPackageIcon);
                setResult(RESULT_OK,intent);
                try {
                    bos.close();
                } catch ( Exception e ) {}
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }
    public final class IconListAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        private ArrayList iconList;
        public IconListAdapter( Context context ) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            init();
        }
        /**
         * Splits mIconList into rows. A name starting with "<>" is a header and gets a row to
         * itself, after any partial row is flushed. Other names fill rows of up to rowCount. For
         * example, a, b, <>X, c, d, e, f, g, h gives [a, b], [<>X], [c, d, e, f, g], [h].
         */
        private void init() {
            if ( iconList == null )  {
                iconList = new ArrayList();
            }
            iconList.clear();
            ArrayList tempList = new ArrayList<>();
            for (int i = 0; i < mIconList.size(); i++) {
                String name = (String) mIconList.get(i);
                if ( isIconArray(name) ) {
                    if ( tempList.size() >0 ) {
                        iconList.add( new ArrayList(tempList));
                        tempList.clear();
                    }
                    tempList.add(name);
                    iconList.add( new ArrayList(tempList));
                    tempList.clear();
                    continue;
                }
                if ( tempList.size() < rowCount ) {
                    tempList.add(name);
                    if ( tempList.size() == rowCount ) {
                        iconList.add(new ArrayList(tempList));
                        tempList.clear();
                    }
                }
            }
            if ( tempList.size() > 0 ) {
                iconList.add(new ArrayList(tempList));
            }
        }
        private boolean isIconArray( String s ) {
            if ( s != null ){
                return s.startsWith("<>");
            }
            return false;
        }
        @Override
        public final int getCount() {
            return iconList.size();
        }
        @Override
        public final Object getItem(int position) {
            return iconList.get(position);
        }
        @Override
        public final long getItemId(int position) {
            return position;
        }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ArrayList v = (ArrayList) iconList.get(position);
            View view = null;
            // Header rows use a TextView and show the name without its two-character "<>" prefix.
            // A recycled view is reused only when it is the kind of view this row needs.
            if ( v.size() == 1 && isIconArray((String)v.get(0))) {
                if (convertView == null || !(convertView instanceof TextView)) {
                    view = mInflater.inflate(R.layout.text_view_item, null);
                } else {
                    view = convertView;
                }
                ((TextView) view).setText(((String) v.get(0)).substring(2));
            } else {
                if (convertView == null || (convertView instanceof TextView)) {
                    view = mInflater.inflate(R.layout.single_list_view_item, null);
                } else {
                    view = convertView;
                }
                ((IconSingleListItemView)view).setIconList(position,v,packageName,mListener);
            }
            return view;
        }
    }
}
