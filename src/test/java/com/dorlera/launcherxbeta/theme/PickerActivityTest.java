/*
 * Robolectric tests of the theme picker activities. The icon picker has gallery, built-in and icon
 * pack sources, and the wallpaper picker has wallpaper apps. find() searches a view tree depth
 * first. await() runs the main looper, lays the window out at 1080 by 1920 and polls until a view
 * is found and populated. install() registers a fake exported app with a label and an intent
 * filter. tapRow() clicks a source by its label, and tapFirstItem() picks the first entry of the
 * source's section grid. Each test then checks the result intent, or which views are shown.
 */
package com.dorlera.launcherxbeta.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.StartHarness;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.XmlResourceParserImpl;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The theme picker: an icon cropped from a gallery app or a built-in one is returned; an icon pack's icons come under its
 * categories; the wallpaper picker offers wallpaper apps. */
@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pre-order search that returns the first view of the type whose text matches, or any view of
     * the type when text is null. With a text given, the type must be a TextView or a subclass,
     * because the view is cast to read its text.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets the loaders finish, lays the window out and finds the view. */
    private static View await(Activity activity, Class<?> type, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // Up to 500 rounds with a 20 ms sleep each, about ten seconds in all, before failing with
        // an AssertionError that names the type and text.
        for (int i = 0; i < 500; i++) {
            // The sleep gives loader threads time to finish work that idling the main looper alone
            // does not wait for.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // An explicit measure and layout give the views real positions and sizes, which
            // tapFirstItem uses to find an item's centre.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View found = find(root, type, text);
            // A ViewGroup only counts once it has children, so an empty list or row still being
            // filled keeps the loop going.
            if (found != null && (!(found instanceof ViewGroup) || ((ViewGroup) found).getChildCount() > 0)) return found;
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private void install(String pkg, String label, IntentFilter filter) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        info.exported = true;
        // The label is set on both the activity and its application info, so whichever label the
        // picker reads is the given one.
        info.nonLocalizedLabel = info.applicationInfo.nonLocalizedLabel = label;
        // The edited info is passed back to the package manager after the exported flag and labels
        // are set on it.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /** A finger tap on the first item of the picker's grid of sources. */
    private static void tapFirstItem(Activity activity) throws InterruptedException {
        // The first section row found is the first row of the grid, and its parent is the
        // SectionListView.
        ViewGroup row = (ViewGroup) await(activity, SectionListView.SectionView.class, null);
        SectionListView grid = (SectionListView) row.getParent();
        View item = row.getChildAt(0);
        // The item's centre in the row's coordinates, taken from the layout that await()
        // performed.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)); // picks the touched column
        // The down event comes first, so the column is already chosen when the grid handles the
        // item click.
        grid.performItemClick(row, grid.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapRow(View label) {
        while (!label.hasOnClickListeners()) label = (View) label.getParent();
        label.performClick();
    }

    private PickerActivity iconPicker() {
        // ACTION_GET_CONTENT with the icon theme type opens the picker in icon mode, which returns
        // the chosen icon as a result.
        return Robolectric.buildActivity(PickerActivity.class, new Intent(app, PickerActivity.class)
                .setAction(Intent.ACTION_GET_CONTENT).putExtra("themeType", ThemeState.ICON.ordinal())).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs, where the picked file is decoded for real
    public void iconCroppedFromGalleryIsReturned() throws Exception {
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addCategory(Intent.CATEGORY_OPENABLE);
        // An openable GET_CONTENT filter for image types makes the installed app offer itself as a
        // gallery source.
        images.addDataType("image/*");
        install("com.example.photos", "Photos", images);
        StartHarness.installApps();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG, lossless whatever the quality value, served as the photo and written as
        // the crop output.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://com.example.photos/1");
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // the crop app answers with a content uri, or writes the file named by "output" and answers no data
        for (Intent cropped : new Intent[] {new Intent().setData(photo), new Intent()}) {
            PickerActivity picker = iconPicker();
            tapRow(await(picker, TextView.class, "Gallery"));
            tapFirstItem(picker);
            ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals("com.example.photos", crop.intent.getComponent().getPackageName());
            assertEquals("true", crop.intent.getStringExtra("crop"));
            // The output file is written before the reply is delivered, so the no-data case finds
            // a non-empty file.
            Files.write(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(), png.toByteArray());

            shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            assertTrue(shadowOf(picker).getResultIntent().hasExtra("source"));
            // The result's data uri points to a file that exists and is not empty.
            assertTrue(new File(shadowOf(picker).getResultIntent().getData().getPath()).length() > 0);
        }
    }

    @Test
    public void builtInIconIsReturned() throws Exception {
        StartHarness.installApps();
        PickerActivity picker = iconPicker();
        tapRow(await(picker, TextView.class, "Built-in"));
        tapFirstItem(picker);
        // A built-in icon comes back as an android.resource uri made of this package and the
        // drawable's id.
        assertEquals(Uri.parse("android.resource://com.dorlera.launcherxbeta/" + R.drawable.l_icon_phone),
                shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void iconPackCategoriesHeadTheirIcons() throws Exception {
        install("com.example.icons", "Icons", new IntentFilter("org.adw.launcher.THEMES"));
        StartHarness.installApps();
        // the pack's res/xml/drawable; Robolectric holds no resources of another app, so the pack's are this app's
        final Document drawableXml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<resources><category title=\"Unused\"/><category title=\"Calls\"/><item drawable=\"l_icon_phone\"/>"
                        + "<category title=\"Mail\"/><item drawable=\"ic_lptheme_email\"/></resources>")));
        Resources own = app.getResources();
        // getIdentifier resolves names in this app's package, and getXml returns the parsed
        // document for any id, so the pack appears to ship this drawable list.
        ShadowPackageManager.resources.put("com.example.icons", new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override public int getIdentifier(String name, String type, String pkg) { return super.getIdentifier(name, type, app.getPackageName()); }
            @Override public XmlResourceParser getXml(int id) { return new XmlResourceParserImpl(drawableXml, null, "com.example.icons", "com.example.icons", null); }
        });
        PickerActivity picker = iconPicker();
        tapRow(await(picker, TextView.class, "Icons"));
        // Waiting for "Mail", the last category, means all headings have been added before the two
        // checks.
        View root = await(picker, TextView.class, "Mail").getRootView();
        assertNotNull("the first category keeps its heading", find(root, TextView.class, "Calls"));
        // "Unused" is followed straight by another category, so it has no icons and gets no
        // heading.
        assertNull("a category with no icons has no heading", find(root, TextView.class, "Unused"));
    }

    @Test
    public void iconPackWithoutIconListStillOffersItsIconForTheApp() throws Exception {
        install("com.example.icons", "Icons", new IntentFilter("org.adw.launcher.THEMES"));
        StartHarness.installApps();
        // the pack has an icon_pack array and an appfilter, but no res/xml/drawable
        Resources own = app.getResources();
        ShadowPackageManager.resources.put("com.example.icons", new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override public int getIdentifier(String name, String type, String pkg) {
                // Resolves only "appfilter" and "icon_pack", and returns 0, which getIdentifier
                // uses for an unknown name, for everything else, including the drawable list.
                return "appfilter".equals(name) ? R.xml.appfilter_android_l : "icon_pack".equals(name) ? R.array.menu_icons : 0;
            }
        });
        Intent mail = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, new Intent(app, PickerActivity.class)
                .setAction(Intent.ACTION_GET_CONTENT).putExtra("themeType", ThemeState.ICON.ordinal())
                .putExtra("defaultIconIntent", mail)).setup().get();
        tapRow(await(picker, TextView.class, "Icons"));
        tapFirstItem(picker);
        // A result of RESULT_OK shows the picker found an icon to return, even though the pack has
        // no drawable list.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void wallpaperPickerOffersTheWallpaperApps() throws Exception {
        IntentFilter walls = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // SET_WALLPAPER with the default category is the filter a wallpaper app is listed under.
        walls.addCategory(Intent.CATEGORY_DEFAULT);
        install("com.example.walls", "Walls", walls);
        StartHarness.installApps();
        WallpaperPickerActivity picker = Robolectric.buildActivity(WallpaperPickerActivity.class).setup().get();
        tapRow(await(picker, TextView.class, "Apps"));
        // Picking one goes through WallpaperManager, whose Robolectric shadow cannot load on SDK 35.
        assertTrue(await(picker, TextView.class, "Walls").isShown());
    }
}
