/*
 * Checks that the help screen picks its page and title from the "switch_webview_select" extra. The
 * values 202 and 204 must give the about and translators titles, and no extra must give the help
 * page. Each test reads the asset file behind the URL the WebView last loaded and looks for text
 * in it.
 */
package com.dorlera.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorlera.launcherxbeta.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help, About and Translators pages: local HTML in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Robolectric's WebView does not render, so the page is checked through its source. The last
     * loaded URL must point into the assets folder, and the part after the prefix is opened as an
     * asset path.
     */
    private static String shown(Activity activity) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        try (InputStream page = activity.getAssets().open(url.substring(prefix.length()))) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token.
            return new Scanner(page, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aboutPageIsShown() throws Exception {
        Activity about = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("switch_webview_select", 202)).setup().get();
        assertEquals(about.getString(R.string.about), about.getTitle().toString());
        assertTrue(shown(about).contains("<html"));
    }

    @Test
    public void helpIsTheDefaultAndTranslatorsHaveTheirPage() throws Exception {
        // Started without the extra, the activity must still load a page, and that page mentions
        // Help.
        assertTrue(shown(Robolectric.buildActivity(HelpActivity.class).setup().get()).contains("Help"));
        Activity thanks = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("switch_webview_select", 204)).setup().get();
        assertEquals(thanks.getString(R.string.pref_translators_thanks_title), thanks.getTitle().toString());
        assertTrue(shown(thanks).contains("<html"));
    }
}
