/*
 * Lets the user pick one app from the launcher's app list and stores it under a caller-chosen
 * preference key. start hands over the key and a mode through static fields; onCreate parses any
 * saved package;class;title; value from the intent into the selected list of package;class; keys,
 * sorts the apps with the set-default row first and selected apps next, and binds them through
 * AppItemAdapter. ItemClick replaces the selection, and Done calls save, which joins the first
 * selected key with the title the adapter last recorded. Mode 68 adds the set-default row and also
 * writes the value with putStringPreference.
 */
package com.dorlera.launcher.hide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlera.launcher.AppInfo;
import com.dorlera.launcher.Launcher;
import com.dorlera.launcher.LauncherAppState;
import com.dorlera.launcher.LauncherModel;
import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChoseNotificationAppActivity extends Activity
{
    private LinearLayout buttonLayout;
    /**
     * Static, so it is shared by every instance: it serves both as the intent extra name and as
     * the preference key, and a later start call replaces it.
     */
    private static String extraKey = null;
    /**
     * A saved value holds three ;-separated fields per entry: package, class and title.
     */
    private static final int stride = 3;
    
    /**
     * -1 is the plain mode; 68 adds the set-default row and makes save also store the value with
     * putStringPreference and show a toast.
     */
    private static int mode = -1;
    /**
     * Raw saved value from the intent; while it is null, isChecked reports every non-default app
     * as unchecked.
     */
    private String savedSelection;
    /**
     * Set only when the adapter binds a checked row; save uses it as the stored title.
     */
    private String selectedTitle; 
    LauncherModel model;
    ArrayList apps;
    Drawable defaultIcon;
    private AppItemAdapter adapter;
    /**
     * Keys in package;class; form as built by buildKey; ItemClick leaves at most one here.
     */
    ArrayList selected;
    private ListView appList; //控件，保持列表的应用
    private Toast toast;
    
    public ChoseNotificationAppActivity()
    {
        selectedTitle = null;
        selected = new ArrayList();
    }
    
    public static void start(Context context, String packageNameClass, String extra)
    {
        start(context, packageNameClass, extra, -1);
    }

    /**
     * The static fields are set before the launch because onCreate reads extraKey to fetch the
     * saved value back out of the intent.
     */
    public static void start(Context context, String packageNameClass, String extra, int mode)
    {
    	
        Intent intent = new Intent(context, com.dorlera.launcher.hide.ChoseNotificationAppActivity.class);
        extraKey = extra;
        ChoseNotificationAppActivity.mode = mode;
        intent.putExtra(extraKey, packageNameClass);
        try
        {
            context.startActivity(intent);
        }
        catch(Exception exception)
        {
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, needed to start from a context that is not an
            // activity; the retry is not guarded, so a second failure propagates.
            intent.addFlags(0x10000000);
            context.startActivity(intent);
        }
    }

    static void setSelectedTitle(ChoseNotificationAppActivity choosenotificationappactivity, String s)
    {
        choosenotificationappactivity.selectedTitle = s;
    }

    /**
     * Static bridge so the adapter and the sort comparator can test for the set-default row.
     */
    static boolean isDefaultEntry(ChoseNotificationAppActivity choosenotificationappactivity, CharSequence charsequence)
    {
        return choosenotificationappactivity.isDefaultTitle(charsequence);
    }

    /**
     * The set-default row has no component name, so it is recognised by its title equalling the
     * set_default string.
     */
    private boolean isDefaultTitle(CharSequence charsequence)
    {
        return charsequence.equals(getString(R.string.set_default));
    }
    static String selectionKey(AppInfo appinfo)
    {
        return buildKey(appinfo);
    }

    /**
     * Gives package;class;, e.g. com.a and com.a.Main give com.a;com.a.Main;, the same form as the
     * keys parsed in onCreate, so contains and indexOf can match them.
     */
    private static String buildKey(AppInfo appinfo)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(appinfo.componentName.getPackageName()).append(";").append(appinfo.componentName.getClassName()).append(";");
        return stringbuffer.toString();
    }

    /**
     * Single choice: the list is cleared first, and picking the set-default row leaves it empty,
     * which isChecked reads as that row being checked.
     */
    public void ItemClick(View view)
    {
        AppInfo appinfo = (AppInfo)view.getTag();
        selected.clear();
        if(!isDefaultTitle(appinfo.title))
            selected.add(buildKey(appinfo));
        // Rebinding refreshes every radio button and lets the adapter record the newly checked
        // title.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Builds package;class;title; from the first selected key and the recorded title, or null when
     * nothing usable is chosen, and writes it with setGestureStringPreference under extraKey.
     */
    protected final void save()
    {
        String s = extraKey;
        String title;
        try
        {
            title = selectedTitle;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return;
        }
        String s1 = null;
        // A missing title, the set-default title or an empty selection leaves s1 null, so choosing
        // the set-default row stores null.
        if(title != null && !selectedTitle.isEmpty() && !isDefaultTitle(selectedTitle) && selected != null && !selected.isEmpty() && selected.size() != 0)
        {
            // Keys from buildKey and from onCreate hold package then class, so as[0] and as[1] are
            // those two.
            String as[] = ((String)selected.get(0)).split(";");
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(as[0]).append(";").append(as[1]).append(";").append(selectedTitle).append(";");
            s1 = stringbuffer.toString();
        }
        SharePrefSetting.setGestureStringPreference(this, s1, s);
        if(mode == 68)
        {
            SharePrefSetting.putStringPreference(this, extraKey, s1);
            toast = Toast.makeText(this, R.string.pre_more_notification_save, 0);
            toast.show();
        } else
        if(s1 != null && (s1.equals("") || s1.isEmpty()))
        {
            toast = Toast.makeText(this, R.string.pre_more_notification_unsave, 0);
            toast.show();
        }
    }

    /**
     * The set-default row is checked only while nothing is selected; another app is checked only
     * if its key is selected, and never when the intent carried no saved value.
     */
    final boolean isChecked(AppInfo appinfo)
    {
        boolean flag = true;
        if(!isDefaultTitle(appinfo.title))
        {
            if(savedSelection != null)
                flag = selected.contains(buildKey(appinfo));
            else
                flag = false;
        } else
        if(selected != null && !selected.isEmpty() && selected.size() != 0)
            flag = false;
        return flag;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.applist_activity);
        LauncherAppState launcherappstate = LauncherAppState.getInstance();
        model = launcherappstate.getModel();
        defaultIcon = launcherappstate.getIconCache().getFullResDefaultActivityIcon();
        savedSelection = getIntent().getStringExtra(extraKey);
        appList = (ListView)findViewById(R.id.appList);
        buttonLayout = (LinearLayout)findViewById(R.id.button_layout);
        selected.clear();
        // Each saved entry spans three fields, so the loop advances by stride.
        if(savedSelection != null && !savedSelection.isEmpty())
        {
            String as[] = savedSelection.split(";");
            int i = as.length;
            for(int j = 0; j < i; j += stride)
            {
                StringBuffer stringbuffer = new StringBuffer();
                // For p;c;Title; the three fields give one pass and the key p;c;; each pass reads
                // fields 0 and 1.
                stringbuffer.append(as[0]).append(";").append(as[1]).append(";");
                String s = stringbuffer.toString();
                selected.add(s);
            }

        }
        buttonLayout.setVisibility(View.VISIBLE);
        ((Button)findViewById(R.id.done)).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                save();
                finish();
            }

        });
        ((Button)findViewById(R.id.cancel)).setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view)
            {
                finish();
            }

        });
        // The clone is extended and sorted here, so the model's own list keeps its order and
        // contents.
        apps = (ArrayList)model.mBgAllAppsList.data.clone(); //得到应用程序
        Launcher.prepareAppList(this, apps);
        // The set-default row has no component name or icon; the comparator returns before reading
        // componentName whenever either side is this row.
        if(mode == 68)
        {
            AppInfo item = new AppInfo();
            item.componentName = null;
            item.iconBitmap = null;
            item.title = getString(R.string.set_default);
            apps.add(item);
        }
        
        // Order: set-default row first, then selected apps, then by trimmed title under the
        // locale's collator, with ties broken by component name.
        Collections.sort(apps, new Comparator() {

            public final int compare(Object obj, Object obj1)
            {
                AppInfo appinfo = (AppInfo)obj;
                AppInfo appinfo1 = (AppInfo)obj1;
                // Null items compare equal so the sort does not throw on them.
                if(appinfo == null || appinfo1 == null)
                    return 0;
                if(isDefaultEntry(ChoseNotificationAppActivity.this, appinfo.title))
                    return -1;
                if(isDefaultEntry(ChoseNotificationAppActivity.this, appinfo1.title))
                    return 1;
                Collator collator = Collator.getInstance();
                boolean flag = false;
                boolean flag1 = false;
                if(selected != null && !selected.isEmpty())
                {
                    flag = selected.indexOf(selectionKey(appinfo)) >= 0;
                    flag1 = selected.indexOf(selectionKey(appinfo1)) >= 0;
                }
                if(flag && !flag1)
                    return -1;
                if(flag1 && !flag)
                    return 1;
                int ii = collator.compare(appinfo.title.toString().trim(), appinfo1.title.toString().trim());
                if(ii == 0)
                    ii = appinfo.componentName.compareTo(appinfo1.componentName);
                return ii;
            }

        });
        adapter = new AppItemAdapter(this);
        appList.setAdapter(adapter);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        savedSelection = null;
        // apps is nulled, so the adapter's null checks report an empty list if it is asked again.
        apps.clear();
        apps = null;
        defaultIcon = null;
        selectedTitle = null;
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

}
