package com.dorlera.launcherxbeta.theme;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;

/**
 * Host of the theme picker fragments. The intent extras (themeType, return-data, iconSize,
 * desiredWidth/Height, color) become MainFragment's arguments. The picked resource is returned by
 * setStream; the fields below carry the card transition between the list and a theme page.
 */
public class PickerActivity extends Activity {
    /** Copy of the tapped card, animated into the header of the opened page. */
    public View transitionCard;
    /** Copy of the tapped card's title, animated into the toolbar title. */
    public TextView transitionTitle;
    /** Root of the picker; transition views are added to it. */
    public FrameLayout mMainFrameLayout;
    /** The card being opened; hidden while its copy animates. */
    public View selectedItemView;
    /** The running transition, null when none. */
    public AnimatorSet mAnimation;
    /** The list row last tapped in MainFragment. */
    public View clickedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_picker_activity);
        mMainFrameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        if (savedInstanceState == null) {
            MainFragment fragment = new MainFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? new Bundle(args) : new Bundle());
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back waits for a running card transition.
        if (mAnimation == null) {
            super.onBackPressed();
        }
    }

    /**
     * Returns resource id of res to the caller: as an android.resource uri of the package that
     * holds it, and unless return-data is false also as the bitmap extra "icon". The callers pass
     * the item's title as pkgName.
     */
    public void setStream(Resources res, int id, String pkgName) {
        Intent data = new Intent();
        data.setData(Uri.parse("android.resource://" + res.getResourcePackageName(id) + "/" + id));
        if (res != null && getIntent().getBooleanExtra("return-data", true)) {
            Bitmap icon = BitmapFactory.decodeResource(res, id);
            if (icon != null) {
                data.putExtra("icon", icon);
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
