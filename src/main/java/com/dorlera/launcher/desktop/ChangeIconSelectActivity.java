/*
 * Shows the icons of one icon pack in a list so the user can pick one as a replacement icon. The
 * pack is named by the package_name extra and loaded through ColorThemeHelper. The names come from
 * its drawable list or, if that is empty, from the sorted keys of its component map.
 * IconListAdapter reads the names and the click listener from this activity. A tap returns the
 * tapped bitmap to the caller as PNG bytes.
 */
package com.dorlera.launcher.desktop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlera.launcher.theme.ColorThemeHelper;
import com.dorlera.launcherxbeta.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ChangeIconSelectActivity extends Activity {

    private String packageName;
    private final int itemsPerRow = 5;
    private boolean hasCustomIcons;
    private View.OnClickListener iconClickListener;
    ColorThemeHelper themeHelper;
    ArrayList iconNames;
    ListView listView;
    IconListAdapter adapter;

    static String getIconPackName(ChangeIconSelectActivity activity) {
        return activity.packageName;
    }

    static View.OnClickListener getIconClickListener(ChangeIconSelectActivity activity) {
        return activity.iconClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_icon_selected_activity);
        setTitle(getIntent().getStringExtra("app_name"));

        packageName = getIntent().getStringExtra("package_name");

        themeHelper = new ColorThemeHelper(false);
        // If the pack cannot be applied, the activity closes at once with no result set.
        try {
            themeHelper.applyTheme(this, packageName);
        } catch (Exception e) {
            finish();
            return;
        }

        try {
            iconNames = themeHelper.getDrawableList();
            if (iconNames != null && iconNames.size() != 0) {
                hasCustomIcons = true;
            } else {
                // The fallback names are sorted so they appear in alphabetical order.
                iconNames = new ArrayList(themeHelper.getComponentMap().keySet());
                Collections.sort(iconNames);
                hasCustomIcons = false;
            }
        } catch (Exception e) {
            hasCustomIcons = false;
        }

        listView = (ListView) findViewById(R.id.change_icon_listview);
        adapter = new IconListAdapter(this, this);
        listView.setAdapter(adapter);

        // Assigned after the adapter is set. ListView binds rows in a later layout pass, and by
        // then the adapter can fetch this listener from the activity.
        iconClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BitmapDrawable d = (BitmapDrawable) ((ImageView) v).getDrawable();
                Bitmap b = d.getBitmap();
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect here.
                b.compress(Bitmap.CompressFormat.PNG, 100, bs);
                byte[] bmp = bs.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("package_icon", bmp);
                setResult(RESULT_OK, intent);
                try {
                    bs.close();
                } catch (Exception e) {//ignore
                }
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Ends the whole process when this screen is destroyed, before the superclass callback
        // runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }
}
