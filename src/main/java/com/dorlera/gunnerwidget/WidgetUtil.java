/*
 * Search bar widget with a text search button and a voice search button. Each button is wired only
 * if a PendingIntent for it can be built at construction; otherwise it is removed from the layout,
 * and a toast appears when both are gone. Text search starts the system's global search activity
 * with the caller's package as source. Voice search sends a web search action to that activity's
 * package and, if that throws ActivityNotFoundException, to any handler. launchIntent and
 * launchIntentOrToast start the activities and report failures.
 */
package com.dorlera.gunnerwidget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dorlera.launcher.util.TrackUtil;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.WidgetLayout;

public final class WidgetUtil extends WidgetLayout {
    private Context context;
    private View searchButtonContainer;
    private View voiceButtonContainer;

    public WidgetUtil(Context context2) {
        super(context2);
        boolean hasSearch;
        boolean hasVoice;
        this.context = context2;
        ((LayoutInflater) context2.getSystemService("layout_inflater")).inflate(R.layout.search_bar_layout_widget, this);
        this.searchButtonContainer = findViewById(R.id.search_button_container);
        // The PendingIntent serves only as a check that a search intent can be built; a null
        // result, including any exception while building, removes the button.
        if (createSearchPendingIntent(context2) != null) {
            this.searchButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    view.performHapticFeedback(1);
                    WidgetUtil.getUtilContext(WidgetUtil.this).startActivity(WidgetUtil.createSearchIntent(WidgetUtil.getUtilContext(WidgetUtil.this)));
                }
            });
            hasSearch = true;
        } else {
            // The button is taken out of the layout rather than hidden.
            removeView(this.searchButtonContainer);
            hasSearch = false;
        }
        this.voiceButtonContainer = findViewById(R.id.voice_button_container);
        // Same check for voice search; null here means no global search activity was found.
        if (createVoiceSearchPendingIntent(context2) != null) {
            this.voiceButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    view.performHapticFeedback(1);
                    WidgetUtil.this.startVoiceSearch();
                }
            });
            hasVoice = true;
        } else {
            removeView(this.voiceButtonContainer);
            hasVoice = false;
        }
        // Reached only when both buttons were removed, leaving the widget with nothing to tap.
        if (!hasSearch && !hasVoice) {
            Toast.makeText(context2, R.string.gunner_search_widget_no_search_and_voice, 0).show();
        }
    }

    static Context getUtilContext(WidgetUtil util) {
        return util.context;
    }

    /**
     * Returns null when the system reports no global search activity.
     */
    public static Intent createSearchIntent(Context context2) {
        return buildGlobalSearchIntent(context2);
    }

    /**
     * Returns true only if startActivity returned normally. A SecurityException shows a toast and
     * sends an analytics event, and a NullPointerException is printed. Any other exception, such
     * as ActivityNotFoundException, is not caught and reaches the caller.
     */
    private boolean launchIntent(Intent intent, Object tag) {
        intent.addFlags(268435456);
        boolean success = false;
        try {
            this.context.startActivity(intent);
            success = true;
        } catch (SecurityException e) {
            Toast.makeText(this.context, R.string.activity_not_found, 0).show();
            TrackUtil.trackAnalytics("SearchWidgetView", (("Launcher does not have the permission to launch " + intent + ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity. ") + "tag=" + tag + " intent=" + intent));
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        return success;
    }

    /**
     * Mirrors startVoiceSearch. It returns null when no global search activity exists and an
     * intent restricted to that activity's package otherwise. If the lookup throws
     * ActivityNotFoundException, it returns an unrestricted intent.
     */
    @SuppressLint({"NewApi"})
    private static PendingIntent createVoiceSearchPendingIntent(Context context2) {
        ComponentName componentName;
        Intent voiceIntent;
        try {
            componentName = ((SearchManager) context2.getSystemService("search")).getGlobalSearchActivity();
            voiceIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent.setFlags(268435456);
            if (componentName == null) {
                return null;
            }
        } catch (ActivityNotFoundException ex) {
            Intent voiceIntent2 = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent2.setFlags(268435456);
            return PendingIntent.getActivity(context2, 0, voiceIntent2, 0);
        }
        // Restricting the intent to the search app's package sends the voice action only to that
        // app.
        voiceIntent.setPackage(componentName.getPackageName());
        return PendingIntent.getActivity(context2, 0, voiceIntent, 0);
    }

    /**
     * Adds a toast for any false result from launchIntent.
     */
    private boolean launchIntentOrToast(Intent intent, Object tag) {
        boolean result = launchIntent(intent, tag);
        if (!result) {
            Toast.makeText(this.context, R.string.activity_not_found, 0).show();
        }
        return result;
    }

    private static PendingIntent createSearchPendingIntent(Context context2) {
        try {
            return PendingIntent.getActivity(context2, 0, buildGlobalSearchIntent(context2), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds an intent aimed at the system's global search component, or returns null when none is
     * set.
     */
    @SuppressLint({"NewApi"})
    private static Intent buildGlobalSearchIntent(Context context2) {
        ComponentName globalSearchActivity = ((SearchManager) context2.getSystemService("search")).getGlobalSearchActivity();
        if (globalSearchActivity == null) {
            return null;
        }
        Intent intent = new Intent("android.search.action.GLOBAL_SEARCH");
        intent.addFlags(268435456);
        intent.setComponent(globalSearchActivity);
        Bundle appData = new Bundle();
        // The bundle is new, so the source key is always added with this app's package name.
        if (!appData.containsKey("source")) {
            appData.putString("source", context2.getPackageName());
        }
        intent.putExtra("app_data", appData);
        if (!TextUtils.isEmpty(null)) {
            intent.putExtra("query", "");
        }
        return intent;
    }

    @SuppressLint({"NewApi"})
    public final void startVoiceSearch() {
        try {
            // With no global search activity, nothing is launched and no message is shown.
            ComponentName globalSearchActivity = ((SearchManager) this.context.getSystemService("search")).getGlobalSearchActivity();
            Intent voiceIntent = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent.setFlags(268435456);
            if (globalSearchActivity != null) {
                voiceIntent.setPackage(globalSearchActivity.getPackageName());
                // An ActivityNotFoundException from launchIntent lands in the catch below, which
                // retries without the package restriction.
                launchIntent(voiceIntent, "onClickVoiceButton");
            }
        } catch (ActivityNotFoundException ex) {
            // The search app cannot handle voice search; fall back to any voice search activity
            Intent voiceIntent2 = new Intent("android.speech.action.WEB_SEARCH");
            voiceIntent2.setFlags(268435456);
            // Without a package the action can go to any app that handles it; a false result from
            // launchIntent ends in a toast.
            launchIntentOrToast(voiceIntent2, "onClickVoiceButton");
        }
    }
}
