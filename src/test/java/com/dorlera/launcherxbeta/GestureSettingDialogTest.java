/*
 * Robolectric test that opens an icon's gesture dialog from its long-press menu and picks an
 * action for swipe up in the app chooser. After the dialog is confirmed, it checks that the
 * gesture preference string holds an entry for that icon's id. firstIcon searches the view tree
 * depth-first for a BubbleTextView.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorlera.launcherxbeta.gesture.AppChooserActivity;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An icon's long-press menu "gestures": the action picked for its swipe up is stored for that icon. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingDialogTest {
    /**
     * Returns the view itself when it is an icon; otherwise it searches the children in order and
     * returns null if it finds none.
     */
    static BubbleTextView firstIcon(View view) {
        if (view instanceof BubbleTextView) return (BubbleTextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BubbleTextView found = firstIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void swipeUpActionIsStoredForTheIcon() throws InterruptedException {
        StartHarness.installApps();
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        BubbleTextView icon = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each time
        // so the posted bind work runs and the icons appear.
        for (int i = 0; i < 100 && icon == null; i++) { // the model loads on its own thread
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            icon = firstIcon(launcher.getWindow().getDecorView());
        }
        ItemInfo item = (ItemInfo) icon.getTag();
        // Menu item 107 is passed with the icon, and the dialog it shows is fetched as the latest
        // dialog.
        new MenuItemClickListener(launcher.mWorkspace, item, icon).onItemClick(107, icon, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the swipe-up spinner starts the chooser activity, so its intent is read from
        // the launcher's started activities.
        dialog.findViewById(R.id.dockSwipeUpSpinner).performClick();

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        AppChooserActivity picker = Robolectric.buildActivity(AppChooserActivity.class, chooser).setup().get();
        ((ListView) picker.findViewById(R.id.gunner_shortcuts_list)).performItemClick(null, 1, 1); // the app drawer, action 4
        // The chooser finishing after the click shows that the pick was accepted.
        assertTrue(picker.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The expected fragment is the item id, the gesture 3 and the action 4 joined by "::". The
        // assertion message prints the whole stored string if the check fails.
        assertTrue(PreferenceUtils.getGestureUpDown(launcher), PreferenceUtils.getGestureUpDown(launcher).contains(item.id + "::3::4::"));
    }
}
