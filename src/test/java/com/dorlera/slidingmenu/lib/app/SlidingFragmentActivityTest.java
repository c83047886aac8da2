package com.dorlera.slidingmenu.lib.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The sliding-menu host of the old launcher: its licence check is off by its first-commit flag, so the
 * refusing licence stand-in never closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingFragmentActivityTest {
    /** A host as the old BaseActivity builds it: content plus the menu behind it. */
    public static class Host extends SlidingFragmentActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            TextView menu = new TextView(this);
            menu.setText("menu");
            setBehindContentView(menu);
        }
    }

    @Test
    public void hostStaysOpenWithItsMenu() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertFalse(host.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(host.getSlidingMenu());
    }
}
