/*
 * Lists the launcher model's apps in alphabetical order and ticks the app whose "package;class"
 * value the caller passed in. The start methods put the preference key under EXTRA_KEY and the
 * current value under that key itself. onCreate reads both back and sorts a copy of the list. The
 * adapter draws rows from that copy and tags each row view with its AppInfo, and ItemClick turns
 * that tag back into a value. Without a key the picker still lists the apps, but a tap only closes
 * it.
 */
package com.dorlera.launcherxbeta.selectapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Single-app picker. The tapped app is stored as "package;class" under the preference key given
 * by the caller, returned as the result extra of that key, and the picker closes.
 */
public class SingleChooseAppActivity extends Activity {
    /**
     * Extra that names the preference key; the key string is then used as the name of the extra
     * holding the current value.
     */
    private static final String EXTRA_KEY = "choose_app_key";

    private ArrayList<AppInfo> mAppList;
    private Drawable mDefaultIcon;
    private String mKey;
    /**
     * Rows whose value equals this are ticked; it is null when no key came in, and then no row is
     * ticked.
     */
    private String mSelected;

    public static void startChooseAppActivity(Context context, String selectApp, String key) {
        // -1 is below the for-result threshold, so an Activity caller gets a plain start.
        startChooseAppActivity(context, selectApp, key, -1);
    }

    /**
     * A request code of 0 or more is used when the context is an Activity, so it learns of the
     * change in onActivityResult.
     */
    public static void startChooseAppActivity(Context context, String selectApp, String key, int requestCode) {
        Intent intent = new Intent(context, SingleChooseAppActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(key, selectApp);
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
                return;
            }
        } else {
            // A non-Activity context has no task of its own to start in, so NEW_TASK is needed; an
            // Activity with a negative code reaches the plain start without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String getValue(AppInfo info) {
        // Same format for the tick test and the stored value, e.g. package com.x with class
        // com.x.Main gives "com.x;com.x.Main".
        return info.componentName.getPackageName() + ";" + info.componentName.getClassName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        mKey = getIntent().getStringExtra(EXTRA_KEY);
        mSelected = mKey == null ? null : getIntent().getStringExtra(mKey);
        LauncherAppState app = LauncherAppState.getInstance();
        mDefaultIcon = app.getIconCache().getFullResDefaultActivityIcon();
        // The picker has no confirm buttons; a tap chooses at once.
        findViewById(R.id.button_layout).setVisibility(View.GONE);

        // Sorted copy of the model's list: by locale-aware trimmed title.
        mAppList = (ArrayList<AppInfo>) app.getModel().mBgAllAppsList.data.clone();
        final Collator collator = Collator.getInstance();
        Collections.sort(mAppList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // String.valueOf turns a null title into "null" instead of throwing, and trim
                // stops leading or trailing spaces from deciding the order.
                return collator.compare(String.valueOf(a.title).trim(), String.valueOf(b.title).trim());
            }
        });

        ListView list = (ListView) findViewById(R.id.appList);
        list.setAdapter(new AppItemAdapter());
    }

    /** Row click, named by the row layout's android:onClick: stores the app the row's tag holds. */
    public void ItemClick(View view) {
        String value = getValue((AppInfo) view.getTag());
        if (mKey != null) {
            PreferenceUtils.setStringValue(this, mKey, value);
            // Without a key no result is set, so a caller started for result gets RESULT_CANCELED.
            setResult(RESULT_OK, new Intent().putExtra(mKey, value));
        }
        finish();
    }

    final class AppItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions in the sorted copy serve as ids; the list is never changed after onCreate.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                // A recycled row is reused, so every field below is reset for each position.
                v = getLayoutInflater().inflate(R.layout.app_multi_list_item, parent, false);
            }
            AppInfo info = mAppList.get(position);
            // ItemClick reads this tag to learn which app the row shows.
            v.setTag(info);
            ((TextView) v.findViewById(R.id.appNameNotification)).setText(info.title);
            ImageView icon = (ImageView) v.findViewById(R.id.iconNotification);
            // A recycled bitmap can no longer be drawn, so it falls back to the default icon like
            // a missing one.
            if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                icon.setImageBitmap(info.iconBitmap);
            } else {
                icon.setImageDrawable(mDefaultIcon);
            }
            ((AppCompatCheckedTextView) v.findViewById(R.id.markNotification))
                    .setChecked(getValue(info).equals(mSelected));
            return v;
        }
    }
}
