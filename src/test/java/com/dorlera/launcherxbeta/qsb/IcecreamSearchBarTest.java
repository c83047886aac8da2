/*
 * Checks that pressing the search bar puts a colour filter on the view with id search_button.
 */
package com.dorlera.launcherxbeta.qsb;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.dorlera.launcherxbeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search bar tints its search icon while it is pressed. */
@RunWith(RobolectricTestRunner.class)
public class IcecreamSearchBarTest {
    @Test
    public void pressTintsTheIcon() {
        IcecreamSearchBar bar = new IcecreamSearchBar(RuntimeEnvironment.getApplication());
        // The bar is built without inflation, so the icon is added by hand with the id the bar
        // looks for.
        ImageView icon = new ImageView(bar.getContext());
        icon.setId(R.id.search_button);
        bar.addView(icon);
        // Called directly so the bar looks up its child by id just as it does after inflation.
        bar.onFinishInflate();
        bar.setPressed(true);
        assertNotNull(icon.getColorFilter());
    }
}
