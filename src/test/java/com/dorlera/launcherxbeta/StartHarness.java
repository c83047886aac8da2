package com.dorlera.launcherxbeta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs one activity of the app (-Dactivity, default Launcher10) under Robolectric with the real
 * Application and manifest, a few made-up apps installed, prints what it shows and saves a PNG under target/.
 * Run with `mvn -B -ntp test -Pstart [-Dactivity=...]`; it is not part of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {
    static final String[][] APPS = {
        {"com.example.mail", "Mail"}, {"com.example.camera", "Camera"}, {"com.example.music", "Music"},
        {"com.example.maps", "Maps"}, {"com.example.notes", "Notes"}, {"com.example.clock", "Clock"},
    };

    /** GpsStatus calls throw only for apps targeting Android 11+; the app targets 28. */
    static final long BLOCK_GPS_STATUS_USAGE = 144027538L;

    /**
     * Registers the made-up launchable apps in Robolectric's package manager, and answers compatibility
     * changes as the device does for this app's target SDK where Robolectric enables them all.
     */
    public static void installApps() {
        final Compatibility.BehaviorChangeDelegate host = Compatibility.getBehaviorChangeDelegate();
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                return changeId != BLOCK_GPS_STATUS_USAGE && host.isChangeEnabled(changeId);
            }
        });
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : APPS) {
            ComponentName cn = new ComponentName(app[0], app[0] + ".MainActivity");
            ActivityInfo ai = pm.addActivityIfNotPresent(cn);
            ai.nonLocalizedLabel = app[1];
            ai.applicationInfo.nonLocalizedLabel = app[1];
            ai.exported = true;
            pm.addOrUpdateActivity(ai);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    /** For tests of other packages: installs the made-up apps and starts the launcher, which loads the app list. */
    public static Launcher10 startLauncher() {
        installApps();
        return Robolectric.buildActivity(Launcher10.class).setup().get();
    }

    /**
     * Saves a desktop shortcut of one of the made-up apps, on a page of its own, through the model (as a drop
     * does); call it before Launcher10 starts.
     */
    public static ShortcutInfo addToDesktop(String pkg) {
        long screen = LauncherAppState.getLauncherProvider().generateNewScreenId();
        LauncherModel.addWorkspaceScreen(screen);
        ShortcutInfo info = new ShortcutInfo(new ComponentName(pkg, pkg + ".MainActivity"),
                LauncherAppState.getInstance().getIconCache());
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), info, ItemInfo.CONTAINER_DESKTOP,
                screen, 0, 0, false);
        return info;
    }

    /**
     * Taps the row of the preference with this key on the page the settings hub (LauncherSettingActivity) shows,
     * as a user does, and returns that preference.
     */
    public static Preference clickPreference(Activity settings, String key) {
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return (Preference) item;
            }
        }
        throw new AssertionError("no row " + key + " on " + page);
    }

    /**
     * Robolectric runs every test in one process, where the launcher's model and database stay in statics made for
     * an earlier test's application: forgets them, so the next use makes them for this test's application.
     */
    public static void forgetEarlierTests() {
        ReflectionHelpers.setStaticField(LauncherProvider.class, "sOpenHelper", null);
        ReflectionHelpers.setStaticField(LauncherProvider.class, "sMaxItemId", -1L);
        ReflectionHelpers.setStaticField(LauncherProvider.class, "sMaxScreenId", -1L);
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sLauncherProvider", null);
        ReflectionHelpers.setStaticField(LauncherAppState.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.dorlera.launcherxbeta.db.AppUsedManager.class, "gInstance", null);
    }

    @Test
    public void start() throws Exception {
        installApps();
        String name = System.getProperty("activity", "com.dorlera.launcherxbeta.Launcher10");
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : "") + ": " + activity.getTitle());
        print(root, "");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target", "start-" + cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window saved to " + png.getAbsolutePath());
    }

    /** Prints the visible texts; workspace pages (CellLayout) and the dock (Hotseat) get a heading. */
    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String kind = v.getClass().getSimpleName();
        if (kind.contains("CellLayout") || kind.equals("Hotseat") || kind.contains("Folder")) {
            System.out.println(indent + "[" + kind + "]");
            indent += "  ";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }
}
