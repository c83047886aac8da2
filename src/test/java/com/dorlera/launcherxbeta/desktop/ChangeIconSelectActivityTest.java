package com.dorlera.launcherxbeta.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlera.launcherxbeta.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Icon from an icon pack: the icons are shown five a row, the last, partly filled row too; a pack without an appfilter opens too. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIconSelectActivityTest {
    @Test
    public void lastPartlyFilledRowIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // as the edit dialog starts it; the app's own "Android L" theme stands in for a pack, whose
        // resources Robolectric cannot hold: its list is a heading and eleven icons
        Intent pick = new Intent(app, ChangeIconSelectActivity.class)
                .putExtra("package_name", app.getString(R.string.android_l_theme_package_name))
                .putExtra("app_name", app.getString(R.string.android_l_theme));
        ChangeIconSelectActivity select = Robolectric.buildActivity(ChangeIconSelectActivity.class, pick).setup().get();
        ListAdapter rows = ((ListView) select.findViewById(R.id.change_icon_listview)).getAdapter();
        assertEquals(4, rows.getCount());
        assertEquals(1, ((List<?>) rows.getItem(3)).size());
    }

    @Test
    public void iconPackWithoutAppfilterStillOpens() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.icons", "com.example.icons.Main"));
        Intent pick = new Intent(app, ChangeIconSelectActivity.class)
                .putExtra("package_name", "com.example.icons").putExtra("app_name", "Icons");
        ChangeIconSelectActivity select = Robolectric.buildActivity(ChangeIconSelectActivity.class, pick).setup().get();
        assertFalse(select.isFinishing()); // the pack's icon list is shown (empty here: Robolectric holds no resources of it)
        assertNotNull(((ListView) select.findViewById(R.id.change_icon_listview)).getAdapter());
    }
}
