/*
 * Shows a pattern prompt that guards a protected action. start packs the request code, an optional
 * flattened component name and an icon bitmap into the intent. onCreate reads the code to pick the
 * header icon and texts, loads the saved pattern from SharePrefSetting and attaches an
 * UnlockPattern listener. That listener reads the code, the saved pattern and the clear runnable
 * through the static accessors, then calls resetPattern, openComponent and finish. Destroying the
 * activity also kills the process it runs in.
 */
package com.dorlera.launcher.locker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcher.util.ComponentUtil;
import com.dorlera.launcherxbeta.R;

public class UnlockPatternActivity extends Activity {

    /**
     * Read from the intent in onCreate, with a default of 1100 that matches none of the switch
     * cases, so that header is left as the layout defines it.
     */
    private int requestType;
    protected LockPatternView lockPatternView;
    private String savedPattern;
    /**
     * Set only for request 1103, and null when the extra cannot be parsed as a component name.
     */
    private ComponentName component;

    /**
     * The listener removes pending posts of this runnable from the pattern view whenever a new
     * pattern starts.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    /**
     * These static accessors give UnlockPattern read access to private state of the activity it
     * serves.
     */
    static Runnable getClearPatternRunnable(UnlockPatternActivity activity) {
        return activity.clearPatternRunnable;
    }

    static String getSavedPattern(UnlockPatternActivity activity) {
        return activity.savedPattern;
    }

    static int getRequestType(UnlockPatternActivity activity) {
        return activity.requestType;
    }

    /**
     * Re-enables input and clears the drawn pattern, leaving the view ready for a fresh pattern.
     */
    public final void resetPattern() {
        lockPatternView.enableInput();
        lockPatternView.setEnabled(true);
        lockPatternView.clearPattern();
    }

    public final void openComponent() {
        // Does nothing when the component was never parsed, so a missing or malformed component
        // name opens nothing.
        if (component != null) {
            ComponentUtil.launchComponent(this, component.getPackageName(), component.getClassName());
        }
    }

    /**
     * Request codes: 1101 hidden apps, 1102 security settings, 1103 open a locked component,
     * 1104 private folder. Only 1103 is started without waiting for a result.
     */
    public static void start(Context context, int requestCode, String componentName, Bitmap bitmap) {

        Intent intent = new Intent(context, UnlockPatternActivity.class);
        // onCreate reads back the extra keys used here, so the two sides must stay in step.
        intent.putExtra("extra_requestcode_tag", requestCode);

        Bundle bundle = new Bundle();
        // The bitmap goes in a nested bundle even when it is null; only request 1104 reads it
        // back.
        bundle.putParcelable("extra_icon_bitmap", bitmap);
        intent.putExtra("extra_bundle", bundle);

        // A null or empty name adds no extra, and onCreate then receives null for 1103.
        if (componentName != null && !componentName.isEmpty()) {
            intent.putExtra("extra_componentname", componentName);
        }

        // Every code except 1103 casts the context to Activity, because the result returns to that
        // activity's onActivityResult under requestCode. If the launch throws, it is retried once
        // with FLAG_ACTIVITY_NEW_TASK.
        if (requestCode != 1103) {
            try {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (Exception ex) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
        } else {
            try {
                // A plain startActivity works from any Context. Launching from a non-activity
                // context throws without FLAG_ACTIVITY_NEW_TASK, which is why the retry adds that
                // flag.
                context.startActivity(intent);
            } catch (Exception ex) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unlock_pattren_activity_layout);

        final ImageView titleIcon = (ImageView) findViewById(R.id.titleIcon);
        final TextView titleText = (TextView) findViewById(R.id.titleText);
        final TextView messageText = (TextView) findViewById(R.id.messageText);

        requestType = getIntent().getIntExtra("extra_requestcode_tag", 1100);

        switch (requestType) {
            case 1101:
                titleIcon.setImageResource(R.drawable.setting_security_and_privacy);
                titleText.setText(R.string.hide_apps_show_title);
                messageText.setText(R.string.unlock_draw_pattern);
                break;
            case 1102:
                titleIcon.setImageResource(R.drawable.setting_security_and_privacy);
                titleText.setText(R.string.pref_common_security_and_privacy_title);
                messageText.setText(R.string.unlock_draw_pattern);
                break;
            case 1103:
                // The extra holds a flattened "package/class" string. If unflattenFromString
                // returns null, the getPackageName call below throws inside the try.
                String componentName = getIntent().getStringExtra("extra_componentname");
                component = ComponentName.unflattenFromString(componentName);

                PackageManager PackageManager = getPackageManager();

                try {
                    // Any failure here, such as an uninstalled package, is only logged, and the
                    // header keeps the layout's default icon and text.
                    ApplicationInfo ai = PackageManager.getApplicationInfo(
                            component.getPackageName(), 0);
                    Drawable icon = PackageManager.getApplicationIcon(ai);
                    String title = PackageManager.getApplicationLabel(ai).toString();

                    titleIcon.setImageDrawable(icon);
                    titleText.setText(title);
                    messageText.setText(R.string.unlock_draw_pattern);
                } catch (Exception nfe) {
                    nfe.printStackTrace();
                }
                break;
            case 1104:
                // The icon bitmap is read from the nested bundle that start created.
                Bitmap iconBitmap = getIntent().getBundleExtra("extra_bundle").
                        <Bitmap>getParcelable("extra_icon_bitmap");
                titleIcon.setImageBitmap(iconBitmap);
                titleText.setText(R.string.editmode_private_folder_title);
                messageText.setText(R.string.unlock_draw_pattern);
                break;
        }

        lockPatternView = (LockPatternView) findViewById(R.id.unlockPattern);
        // With state saving off, a half-drawn pattern is not restored when the activity is
        // recreated.
        lockPatternView.setSaveEnabled(false);
        lockPatternView.setFocusable(false);
        lockPatternView.setOnPatternListener(new UnlockPattern(this));
        // The saved pattern is read after the listener is attached, but before any touch can reach
        // it, so every comparison sees this value.
        savedPattern = SharePrefSetting.getUnlockPattern(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view reference is nulled after clearing, so any later use of lockPatternView from
        // the listener or the runnable would fail.
        lockPatternView.clearPattern();
        lockPatternView = null;

        // Ends the whole process that hosts this activity, not just the activity.
        Process.killProcess(Process.myPid());
    }
}
