/*
 * Loads an icon-pack theme and answers icon lookups from it. applyTheme resets shared state and
 * fills it from the theme package: component mappings, calendar prefixes, background, overlay and
 * mask drawables, and a scale. These are read from the package's xml resource or, if that throws,
 * from an appfilter.xml asset parsed as DOM. One built-in theme name instead builds up to ten
 * tinted backgrounds from preferences and skips parsing. The lookup methods read this state, so
 * applyTheme must run before them; the static composeIcon layers a background, a masked foreground
 * and an overlay into one bitmap.
 */
package com.dorlera.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ColorThemeHelper {
    static int counter = 0;
    /**
     * Context of the theme package once applyTheme has run; the parsers and getCalendarDrawable
     * resolve resource names through it.
     */
    private Context context;
    private String packageName;
    /**
     * Maps drawable name to component when reverseMapping is false, and component to drawable when
     * it is true, so resolveDrawable only yields drawable names in the second case.
     */
    private HashMap componentMap;
    /**
     * Chosen background per first character of a component name, keyed by that character as a
     * string; cleared on each theme change.
     */
    private HashMap drawableCache;
    /**
     * Component string to calendar drawable prefix, to which the day of the month is appended.
     */
    private HashMap calendarPrefixes;
    private Drawable iconUpon;
    /**
     * Candidate background drawables; null until a parser or the color theme fills it, and the
     * parsers load it only while it is null.
     */
    private ArrayList iconBacks;
    private Drawable iconMask;
    /**
     * Size of the foreground relative to the final icon when composeIcon masks it; 1 means full
     * size.
     */
    private float scale = 1.f;
    private Random random;
    private String themeName;
    /**
     * Chooses the key direction of componentMap and whether applyTheme loads drawableList.
     */
    private boolean reverseMapping;
    private DocumentBuilder documentBuilder;
    /**
     * Drawable names from the theme's drawable xml, with category titles stored in the same list
     * as entries prefixed by "<>".
     */
    private ArrayList drawableList;

    /**
     * reverse selects component-to-drawable keys in componentMap and turns off loading of
     * drawableList.
     */
    public ColorThemeHelper(boolean reverse) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Theme packages are untrusted, never resolve external entities
            documentBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
        } catch (ParserConfigurationException e) {
        }

        reverseMapping = reverse;
    }

    /**
     * Builds an icon the size of front by stacking a stretched background, the foreground and an
     * optional overlay. With no usable back it returns upon unchanged, which may be null; a
     * missing or recycled front or a recycled upon yields null.
     */
    public static Bitmap composeIcon(Bitmap back, Bitmap front, Bitmap upon, Bitmap mask, float scale) {

        if (back == null || back.isRecycled())
            return upon;
        if (front == null || front.isRecycled())
            return null;
        if (upon != null && upon.isRecycled())
            return null;

        final int width = front.getWidth();
        final int height = front.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();

        final int bw = back.getWidth();
        final int bh = back.getHeight();
        // Scaled foreground size; e.g. a 100x100 front with scale 0.85 gives 85x85, and ud centers
        // it at (7,7)-(92,92) after integer division.
        final int uw = (int) (front.getWidth() * scale);
        final int uh = (int) (front.getHeight() * scale);

        Rect bs = new Rect(0, 0, bw, bh);
        Rect fs = new Rect(0, 0, width, height);
        Rect us = new Rect(0, 0, front.getWidth(), front.getHeight());
        Rect ud = new Rect((width - uw) / 2, (height - uh) / 2,
                (width + uw) / 2, (height + uh) / 2);

        // Background goes first, stretched from its own size to the front's size, so every later
        // layer covers it.
        canvas.drawBitmap(back, bs, fs, paint);
        Bitmap originalUpMask = front;
        // Only this branch applies scale: front is drawn shrunk into ud on a transparent bitmap,
        // then DST_OUT clears its pixels wherever the mask, stretched to full size, is opaque.
        // Without a usable mask, front is drawn at full size and scale is ignored.
        if (front != null && mask != null && !mask.isRecycled()) {
            int maskedWidth = front.getWidth();
            int maskedHeight = front.getHeight();
            Bitmap maskedUpMask = Bitmap.createBitmap(maskedWidth, maskedHeight, Bitmap.Config.ARGB_8888);
            Canvas maskedUpMaskC = new Canvas(maskedUpMask);
            Paint maskedUpMaskP = new Paint();
            int iconMaskWidth = mask.getWidth();
            int iconMaskHeight = mask.getHeight();
            maskedUpMaskC.drawBitmap(front, new Rect(0, 0, maskedWidth, maskedHeight), ud, maskedUpMaskP);
            Rect upSrcRect = new Rect(0, 0, iconMaskWidth, iconMaskHeight);
            Rect upDstRect = new Rect(0, 0, maskedWidth, maskedHeight);
            maskedUpMask.setHasAlpha(true);
            maskedUpMaskP.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskedUpMaskC.drawBitmap(mask, upSrcRect, upDstRect, maskedUpMaskP);
            originalUpMask = maskedUpMask;
        }
        // us matches the size of both front and the masked bitmap, so this copies the foreground
        // one to one over the background.
        canvas.drawBitmap(originalUpMask, us, fs, paint);
        // The overlay is stretched over the whole icon last, above the masked foreground.
        if (upon != null)
            canvas.drawBitmap(upon, new Rect(0, 0, upon.getWidth(), upon.getHeight()), fs, paint);

        return result;
    }

    /**
     * Returns null instead of throwing when the id is 0 or not found, so callers can pass
     * getIdentifier results straight in.
     */
    private static Drawable loadDrawable(Resources res, int id) {
        Drawable drawable = null;

        try {
            drawable = res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
        }

        return drawable;
    }

    /**
     * Reads the file from the theme's assets. The res/raw lookup runs only for exceptions other
     * than IOException; a missing asset, which AssetManager reports as an IOException, returns
     * null at once.
     */
    private InputStream openAsset(Context context, String filename) {
        InputStream input = null;

        try {
            input = context.getAssets().open(filename);
        } catch (IOException e) {
        } catch (Exception e) {
            // Fall back to res/raw/
            try {
                // Looks the name up as a raw resource in packageName; context here is the theme
                // package's context set by applyTheme.
                int id = context.getResources().getIdentifier(filename, "raw", packageName);
                input = context.getResources().openRawResource(id);
            } catch (Exception e2) {
            }
        }

        return input;
    }

    /**
     * Streams the compiled xml resource of the given name from the theme package into the shared
     * maps, drawables and scale. A missing resource makes getXml throw
     * Resources.NotFoundException, which is not caught here, so applyTheme falls back to
     * parseAppFilterDom.
     */
    private void parseXmlResource(String filename) {

        Resources res = context.getResources();
        int id = res.getIdentifier(filename, "xml", packageName);
        XmlResourceParser xrp = context.getResources().getXml(id);

        int eventType;
        try {
            // Moves past the start of the document before the loop; a parse error here closes the
            // parser and leaves everything as reset.
            xrp.next();
            eventType = xrp.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            xrp.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            xrp.close();
            return;
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tagName = xrp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // A start tag without a name is skipped by advancing here; continue avoids the
                // second advance at the bottom of the loop, which would skip an event.
                if (tagName == null) {
                    try {
                        eventType = xrp.next();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Icons
                if (tagName.equals("item")) {
                    String component = xrp.getAttributeValue(null, "component");
                    String drawable = xrp.getAttributeValue(null, "drawable");

                    // Direction follows reverseMapping; a duplicate key keeps the value of the
                    // last item read.
                    if (!reverseMapping)
                        componentMap.put(drawable, component);
                    else
                        componentMap.put(component, drawable);
                }
                // Background
                if (tagName.equals("iconback")) {
                    // Every attribute of the first iconback tag names a background drawable; names
                    // that do not resolve are dropped, so the list can be shorter than the
                    // attribute count, or empty.
                    if (iconBacks == null) {
                        int count = xrp.getAttributeCount();
                        iconBacks = new ArrayList(count);
                        for (int i = 0; i < count; i++) {
                            Drawable back = loadDrawable(res,
                                    res.getIdentifier(
                                            xrp.getAttributeValue(i), "drawable", packageName));
                            if (back != null)
                                iconBacks.add(back);
                        }
                    }
                }
                // Drawable on front
                if (tagName.equals("iconupon")) {
                    // Only the first attribute's value is used, whatever its name; later iconupon
                    // tags are ignored once one has loaded.
                    if (iconUpon == null)
                        iconUpon = loadDrawable(res, res.getIdentifier(
                                xrp.getAttributeValue(0), "drawable", packageName));
                }
                // Drawable mask
                if (tagName.equals("iconmask")) {
                    if (iconMask == null)
                        iconMask = loadDrawable(res, res.getIdentifier(
                                xrp.getAttributeValue(0), "drawable", packageName));
                }
                // Icon scale
                if (tagName.equals("scale")) {
                    // An unparsable value leaves scale at its current value, 1 after the reset in
                    // applyTheme.
                    String value = xrp.getAttributeValue(0);
                    try {
                        scale = Float.parseFloat(value);
                    } catch (Exception e) {
                    }
                }
                // Calendar day of month in prefix
                if (tagName.equals("calendar")) {
                    String component = xrp.getAttributeValue(null, "component");
                    String prefix = xrp.getAttributeValue(null, "prefix");
                    // Keyed by the component string exactly as written in the resource;
                    // getCalendarDrawable looks it up with the caller's string.
                    calendarPrefixes.put(component, prefix);
                }
            }
            try {
                eventType = xrp.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        xrp.close();
    }

    /**
     * DOM fallback reading appfilter.xml with the same tags as parseXmlResource. Item and calendar
     * tags are collected anywhere below the root, while iconback, iconupon, iconmask and scale use
     * only their first element. Drawables come from the theme package's resources via
     * PackageManager; if that package is not found they stay null.
     */
    private void parseAppFilterDom() {
        InputStream file = openAsset(context, "appfilter.xml");
        // Without an asset or raw file, the maps and drawables stay as applyTheme reset them.
        if (file == null)
            return;
        try {
            Document document = documentBuilder.parse(file);
            Element element = document.getDocumentElement();
            NodeList itemsList = element.getElementsByTagName("item");
            for (int i = 0; i < itemsList.getLength(); i++) {
                Node nodeItem = itemsList.item(i);
                Element elementItem = (Element) nodeItem;
                String component = elementItem.getAttribute("component");
                String drawable = elementItem.getAttribute("drawable");

                if (reverseMapping)
                    componentMap.put(component, drawable);
                else
                    componentMap.put(drawable, component);

            }

            NodeList calendarList = element.getElementsByTagName("calendar");
            for (int i = 0; i < calendarList.getLength(); i++) {
                Node nodeItem = calendarList.item(i);
                Element elementItem = (Element) nodeItem;
                String component = elementItem.getAttribute("component");
                String prefix = elementItem.getAttribute("prefix");
                calendarPrefixes.put(component, prefix);
            }

            NodeList iconBacksList = element.getElementsByTagName("iconback");
            if (iconBacksList != null && iconBacksList.getLength() > 0) {


                if (iconBacks == null) {
                    iconBacks = new ArrayList(4);
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources;
                    try {
                        resources = packageManager.getResourcesForApplication(packageName);
                        Node nodeItem = iconBacksList.item(0);
                        Element elementItem = (Element) nodeItem;
                        NamedNodeMap namedNodeMap = elementItem.getAttributes();
                        // Each attribute value of the first iconback element is a drawable name;
                        // unresolved names are skipped.
                        for (int i = 0; i < namedNodeMap.getLength(); i++) {
                            Drawable back = loadDrawable(resources,
                                    resources.getIdentifier(
                                            elementItem.getAttribute(namedNodeMap.item(i).getNodeName()), "drawable", packageName));
                            if (back != null)
                                iconBacks.add(back);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            NodeList iconUponList = element.getElementsByTagName("iconupon");
            if (iconUponList != null && iconUponList.getLength() > 0) {
                if (iconUpon == null) {
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources;
                    try {
                        resources = packageManager.getResourcesForApplication(packageName);
                        Node nodeItem = iconUponList.item(0);
                        Element elementItem = (Element) nodeItem;
                        NamedNodeMap namedNodeMap = elementItem.getAttributes();
                        // As in parseXmlResource, only the first attribute's value is used.
                        iconUpon = loadDrawable(resources, resources.getIdentifier(
                                elementItem.getAttribute(namedNodeMap.item(0).getNodeName()), "drawable", packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            NodeList iconMaskList = element.getElementsByTagName("iconmask");
            if (iconMaskList != null && iconMaskList.getLength() > 0) {
                if (iconMask == null) {
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources;
                    try {
                        resources = packageManager.getResourcesForApplication(packageName);
                        Node nodeItem = iconMaskList.item(0);
                        Element elementItem = (Element) nodeItem;
                        NamedNodeMap namedNodeMap = elementItem.getAttributes();
                        iconMask = loadDrawable(resources, resources.getIdentifier(
                                elementItem.getAttribute(namedNodeMap.item(0).getNodeName()), "drawable", packageName));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            NodeList scaleList = element.getElementsByTagName("scale");
            if (scaleList != null && scaleList.getLength() > 0) {
                Node nodeItem = scaleList.item(0);
                Element elementItem = (Element) nodeItem;
                NamedNodeMap namedNodeMap = elementItem.getAttributes();
                try {
                    // The first attribute's value is parsed; a bad number keeps the current scale.
                    scale = Float.parseFloat(elementItem.getAttribute(namedNodeMap.item(0).getNodeName()));
                } catch (NumberFormatException e) {
                }
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including parse errors.
            try {
                file.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Fills drawableList from the theme's drawable xml resource in document order, mixing drawable
     * names with "<>" plus each category title as section entries. Items whose drawable is not in
     * the package are dropped. A missing resource throws from getXml, and applyTheme swallows
     * that, leaving the list empty.
     */
    private void loadDrawableCategories() {
        int id = context.getResources().getIdentifier("drawable", "xml", packageName);
        XmlResourceParser xrp = context.getResources().getXml(id);

        try {
            xrp.next();
            int eventType = xrp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String tagName = xrp.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (tagName != null) {
                            if (tagName.equals("item")) {
                                String drawable = xrp.getAttributeValue(null, "drawable");
                                if (context.getResources().getIdentifier(
                                        drawable, "drawable", packageName) != 0)
                                    drawableList.add(drawable);
                            } else if (tagName.equals("category")) {
                                String title = xrp.getAttributeValue(null, "title");
                                drawableList.add("<>" + title);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xrp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xrp.close();
        }
    }

    public final Drawable getIconUpon() {
        return iconUpon;
    }

    /**
     * The cache key is the first character of the name, so every component with the same first
     * letter gets the same back, e.g. "com.a/.X" and "com.b/.Y" share "c". Null or empty names use
     * 'a'. The cache is cleared when the theme changes.
     */
    public final Drawable pickRandomIconBack(String componentName) {
        char index = (!TextUtils.isEmpty(componentName))
                ? componentName.charAt(0)
                : 'a';
        if (drawableCache == null)
            drawableCache = new HashMap();
        Drawable icon = (Drawable) drawableCache
                .get(String.valueOf(index));
        if (icon == null) {
            // No backs loaded, or none that resolved, means no background.
            if (iconBacks == null)
                return null;
            // With a single back it is returned without caching; with several, a random pick is
            // cached so the same first letter keeps the same back until the theme changes.
            int num = iconBacks.size();
            if (num == 0)
                return null;
            else if (num == 1)
                return (Drawable) iconBacks.get(0);
            else {
                if (random == null) {
                    random = new Random();
                }
                int w = random.nextInt(num);
                Drawable drawable = (Drawable) iconBacks.get(w);
                drawableCache.put(String.valueOf(index), drawable);
                return drawable;
            }
        }

        return icon;
    }

    /**
     * Does nothing when the theme name is unchanged, so reapplying the same theme keeps the cached
     * backgrounds. The name is the package to load, except for two built-in names that use the
     * launcher's own package.
     */
    public final void applyTheme(Context context, String theme) {
        if (TextUtils.equals(themeName, theme))
            return;

        themeName = theme;
        if (drawableCache != null)
            drawableCache.clear();

        String filename = "appfilter";
        // This built-in name reads the appfilter_android_l resource from the launcher's own
        // package through the normal path below.
        if (theme.equalsIgnoreCase("com.dorlera.launcher.androidL")) {
            packageName = context.getPackageName();
            filename = "appfilter_android_l";
        } else if (theme.equalsIgnoreCase("com.dorlera.launcher.colortheme")) {
            packageName = context.getPackageName();
            this.context = context;

            final float WHITE_SCALE = 0.85f;
            scale = WHITE_SCALE;
            iconBacks = new ArrayList(10);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            // -1 is opaque white as an ARGB int, and MULTIPLY by white leaves the background's
            // colors unchanged for the first copy.
            int defaultColor = prefs.getInt("pref_color_theme_color", -1);
            boolean autoColor = prefs.getBoolean("pref_color_theme_color_random", false);
            int color = autoColor ? ColorThemeConfigActivity.presetColors[0] : defaultColor;
            String backResname = prefs.getString("pref_color_theme_below", "none");

            if (!TextUtils.equals(backResname, "none")) {
                Resources res = this.context.getResources();
                int backId = res.getIdentifier(backResname, "drawable", packageName);

                // Up to ten copies are made from the same resource, each with the next color;
                // missing or non-bitmap drawables are skipped, so iconBacks can end up with fewer
                // entries or none.
                for (int i = 0; i < 10; i++) {

                    Drawable drawable = loadDrawable(res, backId);
                    if (drawable == null || !(drawable instanceof BitmapDrawable)) {
                        continue;
                    }

                    Bitmap backBitmap = ((BitmapDrawable) drawable).getBitmap();
                    int width = backBitmap.getWidth();
                    int height = backBitmap.getHeight();
                    // The tint is drawn into a new bitmap rather than onto backBitmap, so the
                    // loaded bitmap itself is not drawn on.
                    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    Paint paint = new Paint();

                    paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));

                    Rect backRect = new Rect(0, 0, width, height);
                    canvas.drawBitmap(backBitmap, backRect, backRect, paint);

                    iconBacks.add(new BitmapDrawable(res, result));

                    if (autoColor) {
                        // Copy i+1 takes preset i+1, e.g. after the first copy (i=0) the next
                        // color is presetColors[1]; at i=9 the index wraps to 0, though no further
                        // copy is made.
                        int index = i + 1;
                        color = ColorThemeConfigActivity.presetColors[index < 10 ? index : 0];
                    } else {
                        // Otherwise each copy gets the previous color passed through dimColor.
                        color = ColorThemeConfigActivity.dimColor(color);
                    }
                }
            }

            // Returns before the context lookup and parsing. componentMap and calendarPrefixes
            // are emptied; drawableList keeps its earlier contents, or stays null.
            if (componentMap != null)
                componentMap.clear();
            if (calendarPrefixes != null)
                calendarPrefixes.clear();
            // The color theme keeps no overlay or mask from an earlier theme.
            iconUpon = null;
            iconMask = null;
            return;
        } else
            packageName = theme;

        try {
            // If the package is missing, this.context keeps its previous value and falls back to
            // the caller's context only while it is still null.
            this.context = context
                    .createPackageContext(this.packageName,
                            Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (this.context == null)
            this.context = context;
        // The maps, iconBacks, iconUpon, iconMask and scale are reset here. iconBacks, iconUpon
        // and iconMask are loaded by the parsers only while they are null.
        iconBacks = null;
        iconUpon = null;
        iconMask = null;
        scale = 1.f;
        if (componentMap == null)
            componentMap = new HashMap(20);
        else
            componentMap.clear();
        if (calendarPrefixes == null)
            calendarPrefixes = new HashMap(20);
        else
            calendarPrefixes.clear();

        try {
            // Any exception from the resource parser, including a missing xml resource, switches
            // to the asset parser; state read before the exception is kept and added to.
            parseXmlResource(filename);
        } catch (Exception e) {
            parseAppFilterDom();
        }

        // drawableList is built only in forward mode; it is cleared first and stays empty if the
        // drawable resource is missing.
        if (!reverseMapping) {
            if (drawableList == null)
                drawableList = new ArrayList();
            else
                drawableList.clear();
            try {
                loadDrawableCategories();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Matches keys against componentName.toString(), unlike getCalendarDrawable, which uses the
     * string its caller gives.
     */
    public final boolean hasCalendarPrefix(ComponentName componentName) {
        return (calendarPrefixes != null
                && calendarPrefixes.get(componentName.toString()) != null);
    }

    public final Drawable getIconMask() {
        return iconMask;
    }

    /**
     * A calendar drawable for today takes precedence; otherwise the componentMap value is
     * returned, whose keys are components only when reverseMapping is true. Returns null with no
     * theme applied or no match.
     */
    public final String resolveDrawable(String componentName) {
        String resource = getCalendarDrawable(componentName);
        if (resource == null) {
            if (componentMap != null) {
                if (componentMap.containsKey(componentName))
                    resource = (String) componentMap.get(componentName);
                else
                    resource = null;
            }
        }
        return resource;
    }

    /**
     * Day of month without padding, 1 to 31, so prefix "cal_" on the 7th gives "cal_7"; if the
     * calendar throws, "31" is used.
     */
    private static String getDayOfMonth() {
        String day;
        try {
            Calendar cal = Calendar.getInstance();
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            day = mDay + "";
        } catch (Exception e) {
            day = "31";
        }
        return day;
    }

    /**
     * Returns prefix plus today's day only when that drawable exists in the theme package; if
     * today's image is missing it returns null, and resolveDrawable falls back to componentMap.
     */
    public final String getCalendarDrawable(String componentName) {
        if (calendarPrefixes != null) {
            String prefix = (String) calendarPrefixes.get(componentName);
            if (prefix != null) {
                String drawable = prefix + getDayOfMonth();
                if (context.getResources().getIdentifier(
                        drawable, "drawable", packageName) > 0)
                    return drawable;
            }
        }

        return null;

    }

    public final float getScale() {
        return scale;
    }

    public final String getPackageName() {
        return packageName;
    }

    /**
     * Returns the map itself, so callers see later theme changes, and any change they make affects
     * lookups.
     */
    public final HashMap getComponentMap() {
        return componentMap;
    }

    /**
     * Returns the list itself; it is null until a theme is applied in forward mode.
     */
    public final ArrayList getDrawableList() {
        return drawableList;
    }
}
