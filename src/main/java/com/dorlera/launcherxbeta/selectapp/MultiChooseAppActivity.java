/*
 * Lets the user tick apps and saves the result through PreferenceUtils.setAppName under a
 * caller-chosen key instead of returning an activity result. The key travels in a static field set
 * by startChooseAppActivity, so that method must run in the same process before onCreate reads the
 * extra under it. Each ticked app is one "package;class;title;" string in mAppComponentNameList.
 * onCreate parses the earlier value into these strings, ItemClick toggles them, the sort and row
 * binding read them, and Done joins them back into one string.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlera.launcherxbeta.AppInfo;
import com.dorlera.launcherxbeta.LauncherAppState;
import com.dorlera.launcherxbeta.LauncherModel;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiChooseAppActivity extends Activity {

    private AppItemAdapter mAdapter;
    private ListView mAppListView;
    private LinearLayout mButtonLayout;

    Drawable mDefaultIcon;
    LauncherModel mLauncherModel;
    ArrayList<String> mAppComponentNameList = new ArrayList<String>();
    ArrayList<AppInfo> mAppList;

    /**
     * Static, so the last call to startChooseAppActivity decides the key used by the next
     * instance, both for reading the extra and for saving.
     */
    private static String extraName = null;
    private static int requestCode = -1;
    private String extraValue;


    /**
     * Starts the picker with request code -1.
     */
    public static void startChooseAppActivity(Context context, String selectPkg, String name) {
        startChooseAppActivity(context, selectPkg, name, -1);
    }


    /**
     * Records the key and code in static fields before starting. If putExtra throws, the intent
     * still starts without the extra and with FLAG_ACTIVITY_NEW_TASK added.
     */
    public static void startChooseAppActivity(Context context, String selectPkg, String name, int reuestCode) {
        Intent intent = new Intent(context, MultiChooseAppActivity.class);
        extraName = name;
        MultiChooseAppActivity.requestCode = reuestCode;
        try {
            intent.putExtra(extraName, selectPkg);
        } catch (Exception e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }


    /**
     * The title is part of the key. An app whose label changes no longer matches its stored entry.
     * For example, "com.x;com.x.Main;Mail;".
     */
    private static String getAppComponentName(AppInfo info) {
        return info.componentName.getPackageName() + ";" + info.componentName.getClassName() + ";" + info.title
                + ";";
    }


    /**
     * Toggles the clicked app's entry and rebinds all rows through the adapter.
     */
    public void ItemClick(View view) {
        AppInfo info = (AppInfo) view.getTag();
        AppCompatCheckedTextView labeled = (AppCompatCheckedTextView) view.findViewById(R.id.markNotification);
        if (isSelectedApp(info)) {
            mAppComponentNameList.remove(getAppComponentName(info));
            labeled.setChecked(false);
        } else {
            mAppComponentNameList.add(getAppComponentName(info));
            labeled.setChecked(true);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Concatenates the entries in tick order. For example, two picks give "a;a.A;Foo;b;b.B;Bar;".
     * With nothing ticked, an empty string is saved. Any exception is swallowed, so Done still
     * finishes.
     */
    protected final void setSelectResult() {
        try {
            String packageName = "";
            if (mAppComponentNameList != null && !mAppComponentNameList.isEmpty() && mAppComponentNameList.size() != 0) {
                // 选中了某些应用
                int size = mAppComponentNameList.size();
                for (int i = 0; i < size; i++) {
                    packageName += mAppComponentNameList.get(i);
                }
            }

            PreferenceUtils.setAppName(MultiChooseAppActivity.this, packageName, extraName);
        } catch (Exception e) {
        }
    }


    /**
     * Whether the app is ticked now. Read from the list alone, so an app ticked in a picker opened
     * without an earlier choice can be unticked again.
     */
    final boolean isSelectedApp(AppInfo info) {
        return mAppComponentNameList.contains(getAppComponentName(info));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        LauncherAppState app = LauncherAppState.getInstance();
        mLauncherModel = app.getModel();
        mDefaultIcon = app.getIconCache().getFullResDefaultActivityIcon();
        // Reads the earlier selection under the key set by the static starter. With no key or no
        // value, nothing starts ticked.
        extraValue = getIntent().getStringExtra(extraName);

        mAppListView = (ListView) findViewById(R.id.appList);
        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);

        mAppComponentNameList.clear();
        if (extraValue != null && !extraValue.isEmpty()) {
            // entries are stored as package;class;title; triples
            String[] pkgs = extraValue.split(";", -1);
            int size = pkgs.length;
            // Reads the stored string three fields at a time; a trailing incomplete group is
            // skipped.
            for (int i = 0; i + 2 < size; i += 3) {
                mAppComponentNameList.add(pkgs[i] + ";" + pkgs[i + 1] + ";" + pkgs[i + 2] + ";");
            }
        }

        mButtonLayout.setVisibility(View.VISIBLE);
        Button doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectResult();
                finish();
            }
        });
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes without saving, so the stored value stays as it was.
                finish();
            }
        });
        // Shallow copy of the model's app list, so the sort below reorders only this activity's
        // copy.
        mAppList = (ArrayList<AppInfo>) mLauncherModel.mBgAllAppsList.data.clone();
        // Apps ticked when the activity opened go first, then apps ordered by trimmed title under
        // the default-locale Collator, with ComponentName breaking ties. The order is fixed once
        // and does not change with later ticks.
        Collections.sort(mAppList, new Comparator<AppInfo>() {
            @Override
            public final int compare(AppInfo obj1, AppInfo obj2) {
                if (obj1 == null || obj2 == null) {
                    return 0;
                }
                Collator collator = Collator.getInstance();
                int select1 = 0;
                int select2 = 0;

                if (mAppComponentNameList != null && !mAppComponentNameList.isEmpty()) {
                    if (mAppComponentNameList.indexOf(getAppComponentName(obj1)) >= 0) {
                        select1 = 1;
                    }
                    if (mAppComponentNameList.indexOf(getAppComponentName(obj2)) >= 0) {
                        select2 = 1;
                    }
                }

                if (select1 != 0 && select2 == 0) {
                    return -1;
                }

                if (select2 != 0 && select1 == 0) {
                    return 1;
                }

                int compare_to = collator.compare(obj1.title.toString().trim(), obj2.title.toString().trim());
                if (compare_to == 0) {
                    compare_to = obj1.componentName.compareTo(obj2.componentName);
                }
                return compare_to;
            }
        });

        mAdapter = new AppItemAdapter();
        mAppListView.setAdapter(mAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        extraValue = null;
        mAppList.clear();
        mAppList = null;
        mDefaultIcon = null;
    }


    /**
     * Binds rows from mAppList. The item id is the position, and the tick state comes from
     * isSelectedApp on each bind.
     */
    final class AppItemAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return mAppList != null ? mAppList.size() : 0;
        }


        @Override
        public final Object getItem(int position) {
            return mAppList != null ? mAppList.get(position) : null;
        }


        @Override
        public final long getItemId(int position) {
            return position;
        }


        @Override
        public final View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = MultiChooseAppActivity.this.getLayoutInflater().inflate(R.layout.app_multi_list_item, parent, false);
            }
            if (mAppList != null) {
                AppInfo info = mAppList.get(position);
                ImageView notAppIcon = (ImageView) v.findViewById(R.id.iconNotification);
                AppCompatCheckedTextView notMarkImg = (AppCompatCheckedTextView) v.findViewById(R.id.markNotification);
                TextView notAppName = (TextView) v.findViewById(R.id.appNameNotification);
                notAppName.setText(info.title);
                if (info.iconBitmap != null && !info.iconBitmap.isRecycled()) {
                    notAppIcon.setImageBitmap(info.iconBitmap);
                } else {
                    notAppIcon.setImageDrawable(mDefaultIcon);
                }
                notMarkImg.setChecked(isSelectedApp(info));
                // ItemClick reads the row's AppInfo back from this tag.
                v.setTag(info);
            }

            return v;
        }
    }
}
