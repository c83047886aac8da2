/*
 * Opens the edit dialog of a desktop icon by calling MenuItemClickListener with item 105, on a
 * launcher that StartHarness fills with apps and a Clock shortcut. One test renames the icon in
 * the dialog's text field and checks both the icon's label and the TITLE column of its favorites
 * row. The other long-presses the dialog's icon and picks the second entry of the menu that
 * appears. It then writes a red PNG to the output file the crop request names, returns RESULT_OK,
 * and expects the dialog's icon to show that picture.
 */
package com.dorlera.launcherxbeta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Editing a desktop icon from its menu: the new title is shown and saved; a long press on the icon crops a picture. */
@RunWith(RobolectricTestRunner.class)
public class AppEditDialogTest {
    @Test
    public void renameShowsAndSavesNewTitle() {
        StartHarness.installApps();
        // addToDesktop stores the shortcut before the launcher is built, so the workspace loads it
        // onto the screen whose id it returns.
        ShortcutInfo clock = StartHarness.addToDesktop("com.example.clock");
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        TextView icon = (TextView) launcher.mWorkspace.getScreenWithId(clock.screenId).getShortcutsAndWidgets()
                .getChildAt(0);

        new MenuItemClickListener(launcher.mWorkspace, clock, icon).onItemClick(105, icon, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = (EditText) dialog.findViewById(R.id.info_edit_text);
        // The field opens with the current title, so pressing OK without an edit would save the
        // same name.
        assertEquals("Clock", title.getText().toString());
        title.setText("Alarm");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main thread, so the label and the
        // row are updated before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Alarm", icon.getText().toString());
        // Reading the favorites row by the item's id shows that the rename was written to the
        // database and not only drawn.
        try (Cursor c = LauncherAppState.getLauncherProvider().query(LauncherProvider.getContentUri(
                LauncherProvider.TABLE_FAVORITES, clock.id), new String[] {LauncherProvider.TITLE}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Alarm", c.getString(0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop file is decoded for real
    public void longPressOnIconCropsPicture() throws Exception {
        StartHarness.installApps();
        ShortcutInfo clock = StartHarness.addToDesktop("com.example.clock");
        Launcher10 launcher = Robolectric.buildActivity(Launcher10.class).setup().get();
        TextView icon = (TextView) launcher.mWorkspace.getScreenWithId(clock.screenId).getShortcutsAndWidgets()
                .getChildAt(0);
        new MenuItemClickListener(launcher.mWorkspace, clock, icon).onItemClick(105, icon, null);
        ImageView editIcon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.info_icon);

        editIcon.performLongClick();
        RecyclerView menu = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // A RecyclerView creates no view holders until it is measured and laid out, so the list is
        // given a 500 by 500 box before position 1 is requested.
        menu.measure(0, 0);
        menu.layout(0, 0, 500, 500);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick(); // Crop a picture
        ShadowActivity.IntentForResult crop = shadowOf(launcher).getNextStartedActivityForResult();
        // The crop request wraps another intent in EXTRA_INTENT, as a chooser does. The inner
        // intent carries the output Uri where the picture is to be written.
        Uri output = ((Intent) crop.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // An 8 by 8 bitmap filled red and saved as PNG gives the launcher a real file to
            // decode, so any pixel, such as (4, 4), must read back red.
            Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is empty, so the launcher must take the picture from the output file
        // and not from the returned data.
        shadowOf(launcher).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertEquals(Color.RED, ((BitmapDrawable) editIcon.getDrawable()).getBitmap().getPixel(4, 4));
    }
}
