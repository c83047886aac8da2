package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing a desktop icon from its menu: the new title is shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class AppEditDialogTest {
    @Test
    public void renameShowsAndSavesNewTitle() {
        StartHarness.installApps();
        ShortcutInfo clock = StartHarness.addToDesktop("com.example.clock");
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        TextView icon = (TextView) launcher.mWorkspace.getScreenWithId(clock.screenId).getShortcutsAndWidgets()
                .getChildAt(0);

        new MenuItemClickListener(launcher.mWorkspace, clock, icon).onItemClick(105, icon, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = (EditText) dialog.findViewById(R.id.info_edit_text);
        assertEquals("Clock", title.getText().toString());
        title.setText("Alarm");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alarm", icon.getText().toString());
        try (Cursor c = LauncherAppState.getLauncherProvider().query(LauncherProvider.getContentUri(
                LauncherProvider.TABLE_FAVORITES, clock.id), new String[] {LauncherProvider.TITLE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Alarm", c.getString(0));
        }
    }
}
