/*
 * Hosts a sliding menu beside the activity's content by passing content attachment, view lookup,
 * key-up handling and state save/restore to a SlidingMenuHelper, and can gate the activity behind
 * a Google Play license check. The helper is created in onCreate, so every other method that uses
 * it depends on onCreate having run first. Saved menu state is restored in onPostCreate, after a
 * subclass's own onCreate has finished. The license check runs only when ISPRIMEVERSION is true,
 * and the activity closes itself if access is denied.
 */
package com.dorlera.slidingmenu.lib.app;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.dorlera.slidingmenu.lib.SlidingMenu;

/**
 * 可用于在Activity中使用Fragment作为菜单的情况。<br>
 * 为了最佳兼容性，请使用 android-support-v4兼容包<br>
 * 
 */
public class SlidingFragmentActivity extends FragmentActivity {

    // 正式版本
    private static final String BASE64_PUBLIC_KEY = "REPLACE THIS WITH YOUR PUBLIC KEY";
    /**
     * When false, onCreate skips the licensing setup and the checker fields stay null, which is
     * why onDestroy tests this flag before calling mChecker.
     */
    private static boolean ISPRIMEVERSION = false;
    // Placeholder salt, replace with your own 20 random bytes
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0 };

    private SlidingMenuHelper menuHelper;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    private Handler mHandler;

    /**
     * 检查正式版本
     */
    private void doCheck() {
        // The progress indicator is shown before the asynchronous check starts; the outcome
        // arrives later in MyLicenseCheckerCallback.
        setProgressBarIndeterminateVisibility(true);
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    public final SlidingMenu getSlidingMenu() {
        return menuHelper.getSlidingMenu();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the content hierarchy are looked up in the menu, so callers can fetch
        // menu views by id through the usual method.
        return v == null ? menuHelper.findViewInMenu(id) : v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuHelper = new SlidingMenuHelper(this);
        menuHelper.init();
        if (ISPRIMEVERSION) {// 正式发布
            mHandler = new Handler();
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            mLicenseCheckerCallback = new MyLicenseCheckerCallback();
            mChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(SALT, getPackageName(),
                    android_id)), BASE64_PUBLIC_KEY // Your public licensing key.
                    );
            doCheck();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ISPRIMEVERSION)
            mChecker.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = menuHelper.handleKeyUp(keyCode);
        // The helper gets the first chance at the key; the default handling runs only if the
        // helper does not consume it.
        return !b ? super.onKeyUp(keyCode, event) : b;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        menuHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        menuHelper.saveState(outState);
    }

    public void refreshContainer() {
        menuHelper.refreshContainer();
    }

    /**
     * Sets the behind view content.
     * 
     * @param view
     *            The behind content view.
     */
    public void setBehindContentView(View view) {
        menuHelper.setBehindView(view);
    }

    @Override
    public void setContentView(int id) {
        // Each overload funnels into the three-argument one: a layout id is inflated with no
        // parent, then given full-screen layout params, so every path ends at attachContent.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        menuHelper.attachContent(v);
    }

    /**
     * 验证软件是否版权无效
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        /**
         * Each callback returns early if the activity is already closing; only a denial shows a
         * toast and finishes the activity, while allow and applicationError do nothing further.
         */
        @Override
        public void allow(int policyReason) {
            if (isFinishing())
                return;
        }

        @Override
        public void dontAllow(int policyReason) {
            if (isFinishing())
                return;
            Toast.makeText(SlidingFragmentActivity.this, "License Invalid!!!", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void applicationError(int errorCode) {
            if (isFinishing())
                return;
        }
    }
}
