/*
 * Loads an icon or picker theme from another installed package and serves its pieces to callers,
 * plus a static routine that composites a themed icon bitmap. initTheme is the entry point. It
 * picks the package to read and builds a Context for it, resets every cached field, then fills
 * them from the package's compiled "appfilter" XML resource, or from an appfilter.xml asset or raw
 * file if that resource can't be read. When the helper is not an icon theme, it also fills a
 * category or wallpaper name list from the package's "drawable" XML. The getters only return what
 * the last initTheme stored, so they give null or defaults until it has run.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.dorlera.launcherxbeta.R;

import java.io.IOException;
import java.io.InputStream;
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
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class CustomThemeHelper {

    /**
     * True for icon-theme use: the item map is keyed by component, and no category or wallpaper
     * list is built.
     */
    private boolean mIconTheme;
    /**
     * Only consulted when mIconTheme is false; it chooses the wallpaper list over the category
     * list.
     */
    private boolean mIsWallpaper;

    /**
     * Maps component to drawable name when mIconTheme is true, and drawable name to component
     * otherwise; a repeated key keeps the last entry read.
     */
    private HashMap<String, String> mItemMap;

    /**
     * Maps a component string to a drawable-name prefix; getCalendarIconName appends the day of
     * month to it.
     */
    private HashMap<String, String> mCalendarMap;
    /**
     * Backgrounds from the first iconback element. Null means none has been read yet, and that
     * null check is also what stops later iconback elements from replacing the list.
     */
    private ArrayList<Drawable> mIconbackList;
    /**
     * Like mIconmaskDrawable, this is set only from the first matching element per load and is
     * reset to null by initTheme.
     */
    private Drawable mIconuponDrawable;
    private Drawable mIconmaskDrawable;
    private ArrayList<String> mCategoryList;
    private ArrayList<String> mWallpaperList;
    /**
     * Cache from a name's first character to the background picked for it, so the same letter
     * keeps the same random background.
     */
    private HashMap<String, Drawable> mLetterDrawableMap;
    private Random mRandom;
    /**
     * Fraction of the full icon size that the original icon is drawn at; 1 means full size.
     */
    private float mIconScale = 1f;
    /**
     * Package name given to the last initTheme call, used to skip reloading the same theme.
     */
    private String mIconThemePkgName;
    /**
     * Package whose resources are actually read; it differs from mIconThemePkgName only for the
     * built-in Android L theme.
     */
    private String mDefPackage;
    /**
     * Context of mDefPackage, so getResources() and getAssets() read the theme package.
     */
    private Context mContext;

    /**
     * Stays null if the parser factory can't be configured.
     */
    private DocumentBuilder mDocumentBuilder;

    public CustomThemeHelper(boolean isIconTheme) {
        this(isIconTheme, false);
    }

    public CustomThemeHelper(boolean isIconTheme, boolean isWallpaper) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Theme XML comes from other packages; keep entity references unexpanded
            factory.setExpandEntityReferences(false);
            mDocumentBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }
        mIconTheme = isIconTheme;
        mIsWallpaper = isWallpaper;
    }

    /**
     * Composites a themed icon at the original icon's size: the background is stretched to full
     * size, then the icon is shrunk by fIconScale and centred, optionally cut by a mask, then the
     * overlay is stretched on top. Without a usable background it returns bmpIconupon unchanged,
     * which may be null. With a background but a missing or recycled original icon, or a recycled
     * overlay, it returns null.
     */
    public static Bitmap applyIconTheme(Bitmap bmpLetter,
                                        Bitmap bmpOriginalIcon, Bitmap bmpIconupon, Bitmap bmpIconmask,
                                        float fIconScale) {
        Bitmap bmpApplyTheme = null;
        Bitmap bmpIcon = null;
        Canvas canvas = null;
        if (bmpLetter == null || bmpLetter.isRecycled()) {
            bmpApplyTheme = bmpIconupon;
        } else if (bmpOriginalIcon != null && !bmpOriginalIcon.isRecycled()
                && (bmpIconupon == null || !bmpIconupon.isRecycled())) {
            int imageWidth = 0;
            int imageHeight = 0;

            imageWidth = bmpOriginalIcon.getWidth();
            imageHeight = bmpOriginalIcon.getHeight();
            bmpApplyTheme = Bitmap.createBitmap(imageWidth, imageHeight,
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bmpApplyTheme);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();

            int letterWidth = bmpLetter.getWidth();
            int letterHeight = bmpLetter.getHeight();
            // Example: a 192x192 icon with scale 0.75 gives 144x144, and rcOutline below becomes
            // (24, 24, 168, 168), centred with a 24 px margin on each side.
            int iconWidth = (int) (bmpOriginalIcon.getWidth() * fIconScale);
            int iconHeight = (int) (bmpOriginalIcon.getHeight() * fIconScale);

            Rect rcLetter = new Rect(0, 0, letterWidth, letterHeight);
            Rect rcDst = new Rect(0, 0, imageWidth, imageHeight);
            Rect rcSrc = new Rect(0, 0, bmpOriginalIcon.getWidth(),
                    bmpOriginalIcon.getHeight());
            Rect rcOutline = new Rect((imageWidth - iconWidth) / 2,
                    (imageHeight - iconHeight) / 2,
                    (imageWidth + iconWidth) / 2,
                    (imageHeight + iconHeight) / 2);
            // The background is drawn first so the icon and overlay land over it.
            canvas.drawBitmap(bmpLetter, rcLetter, rcDst, paint);

            // bmpIcon stays the same object as the original when no mask applies; the drawing
            // below tests that identity to pick the destination rect.
            bmpIcon = bmpOriginalIcon;
            // Apply mask (if exist)
            if (bmpOriginalIcon != null && bmpIconmask != null
                    && !bmpIconmask.isRecycled()) {
                imageWidth = bmpOriginalIcon.getWidth();
                imageHeight = bmpOriginalIcon.getHeight();
                bmpIcon = Bitmap.createBitmap(imageWidth, imageHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(bmpIcon);
                Paint maskPaint = new Paint();

                int maskWidth = bmpIconmask.getWidth();
                int maskHeight = bmpIconmask.getHeight();

                // The icon is shrunk into rcOutline on a transparent full-size canvas, so the
                // mask, stretched over the whole canvas, lines up with the final layout.
                maskCanvas.drawBitmap(bmpOriginalIcon, new Rect(0, 0, imageWidth,
                        imageHeight), rcOutline, maskPaint);

                Rect rcmask = new Rect(0, 0, maskWidth, maskHeight);
                bmpIcon.setHasAlpha(true);
                // DST_OUT keeps icon pixels only where the mask is transparent; opaque mask pixels
                // erase the icon beneath them.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                maskCanvas.drawBitmap(bmpIconmask, rcmask, new Rect(0, 0,
                        imageWidth, imageHeight), maskPaint);
            }

            // Apply icon front (if exist)
            if (bmpIconupon != null) {
                // When masked, bmpIcon already holds the shrunk icon, so full-size drawing keeps
                // the scale. When unmasked, the original is drawn into rcOutline.
                canvas.drawBitmap(bmpIcon, rcSrc, bmpIcon == bmpOriginalIcon ? rcOutline : rcDst, paint);
                // The overlay is drawn last, stretched to the full output size, so it covers the
                // icon.
                canvas.drawBitmap(bmpIconupon, new Rect(0, 0,
                        bmpIconupon.getWidth(), bmpIconupon.getHeight()), rcDst,
                        paint);
            } else {
                // When masked, bmpIcon is already scaled, so it is drawn full size; otherwise the
                // original is drawn into rcOutline.
                canvas.drawBitmap(bmpIcon, rcSrc, bmpIcon == bmpOriginalIcon ? rcOutline : rcDst, paint);
            }
        }
        return bmpApplyTheme;
    }

    /**
     * Wraps getDrawable so an unresolved id, such as 0 from a failed getIdentifier lookup, yields
     * null instead of throwing; callers skip null results.
     */
    private static Drawable getDrawableFromId(Resources res, int id) {
        Drawable dr = null;
        try {
            dr = res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            dr = null;
        }
        return dr;
    }

    /**
     * Opens fileName from the theme context's assets. An IOException yields null directly. Only
     * other exceptions fall through to a lookup of the name as a raw resource of mDefPackage,
     * which also yields null on any failure.
     */
    private InputStream getInputStreamFromName(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException exceptionAssets) {

        } catch (Exception exceptionAssets) {
            try {
                int rowId = context.getResources().getIdentifier(fileName, "raw", mDefPackage);
                return context.getResources().openRawResource(rowId);
            } catch (Exception exceptionRaw) {
                return null;
            }
        }

        return null;
    }

    /**
     * Reads the compiled XML resource called name from mDefPackage with a pull parser. It stores
     * each item's mapping, the first iconback, iconupon and iconmask, the scale and each calendar
     * prefix. If the name doesn't resolve, getXml throws Resources.NotFoundException, which is not
     * caught here; initTheme relies on that to switch to initLocalTheme. Parse and I/O errors are
     * swallowed, leaving whatever was read so far.
     */
    private void initIconTheme(String name) {
        Resources resources = mContext.getResources();
        int resId = resources.getIdentifier(name, "xml", mDefPackage);
        XmlResourceParser parser = mContext.getResources().getXml(resId);
        try {
            // Moves off START_DOCUMENT so the loop begins at the first tag.
            parser.next();

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String str = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (str != null) {
                            if (str.equals("item")) {
                                String pkgName = parser.getAttributeValue(null, "component");
                                String iconName = parser.getAttributeValue(null, "drawable");
                                if (!mIconTheme) {
                                    mItemMap.put(iconName, pkgName);
                                } else {
                                    mItemMap.put(pkgName, iconName);
                                }
                            } else if (str.equals("iconback")) {
                                if (mIconbackList == null) {
                                    // Every attribute value is taken as a drawable name, whatever
                                    // the attribute is called, in attribute order. Names that
                                    // don't resolve are dropped, so the list may end up empty.
                                    final int count = parser.getAttributeCount();
                                    mIconbackList = new ArrayList<Drawable>(count);
                                    for (int i = 0; i < count; ++i) {
                                        final Drawable dr = getDrawableFromId(resources, resources.getIdentifier(parser.getAttributeValue(i), "drawable", mDefPackage));
                                        if (dr != null) {
                                            mIconbackList.add(dr);
                                        }
                                    }
                                }
                            } else if (str.equals("iconupon")) {
                                if (mIconuponDrawable == null) {
                                    mIconuponDrawable = getDrawableFromId(resources, resources.getIdentifier(parser.getAttributeValue(0), "drawable", mDefPackage));
                                }
                            } else if (str.equals("iconmask")) {
                                if (mIconmaskDrawable == null) {
                                    mIconmaskDrawable = getDrawableFromId(resources, resources.getIdentifier(parser.getAttributeValue(0), "drawable", mDefPackage));
                                }
                            } else if (str.equals("scale")) {
                                try {
                                    // A value that doesn't parse leaves the current scale, which
                                    // initTheme has reset to 1.
                                    mIconScale = Float.parseFloat(parser.getAttributeValue(0));
                                } catch (Exception exIconScale) {
                                }
                            } else if (str.equals("calendar")) {
                                String componentName = parser.getAttributeValue(null, "component");
                                String prefixIcon = parser.getAttributeValue(null, "prefix");
                                mCalendarMap.put(componentName, prefixIcon);
                            }
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            parser.close();
        }
    }

    /**
     * Fallback loader for themes that ship appfilter.xml as an asset or raw file instead of a
     * compiled XML resource. It parses the whole file into a DOM and reads the same elements as
     * initIconTheme, with the same key direction and first-element-wins rules. Drawables come from
     * the theme package's Resources, obtained through PackageManager. A missing file leaves the
     * state as initTheme reset it; SAX and I/O errors are logged and stop reading at that point.
     */
    private void initLocalTheme() {
        try {
            PackageManager pm = mContext.getPackageManager();

            InputStream inputStream = getInputStreamFromName(mContext, "appfilter.xml");
            if (inputStream == null) {
                return;
            }
            Document doc;
            try {
                // The stream is closed even when parsing throws.
                doc = mDocumentBuilder.parse(inputStream);
            } finally {
                inputStream.close();
            }
            Element rootElement = doc.getDocumentElement();
            // getElementsByTagName matches at any depth in document order, so nesting in the file
            // doesn't matter.
            NodeList itemList = rootElement.getElementsByTagName("item");

            int length = itemList.getLength();
            for (int i = 0; i < length; i++) {
                Element itemElement = (Element) itemList.item(i);
                String attComponent = itemElement.getAttribute("component");
                String attDrawable = itemElement.getAttribute("drawable");
                if (mIconTheme) {
                    mItemMap.put(attComponent, attDrawable);
                } else {
                    mItemMap.put(attDrawable, attComponent);
                }
            }

            NodeList calendarList = rootElement.getElementsByTagName("calendar");
            length = calendarList.getLength();
            for (int i = 0; i < length; i++) {
                Element itemElement = (Element) calendarList.item(i);
                String attComponent = itemElement.getAttribute("component");
                String attPrefix = itemElement.getAttribute("prefix");
                mCalendarMap.put(attComponent, attPrefix);
            }

            NodeList iconBackList = rootElement.getElementsByTagName("iconback");
            if (iconBackList.getLength() > 0 && mIconbackList == null) {
                try {
                    // The list is created before resources are looked up, so a
                    // NameNotFoundException leaves it empty rather than null.
                    mIconbackList = new ArrayList<Drawable>(4);
                    Resources resources = pm.getResourcesForApplication(mDefPackage);
                    Element iconBackElement = (Element) iconBackList.item(0);
                    NamedNodeMap nodeMap = iconBackElement.getAttributes();
                    int attrCount = nodeMap.getLength();
                    for (int j = 0; j < attrCount; j++) {
                        // As in initIconTheme, each attribute value is used as a drawable name
                        // regardless of the attribute's name.
                        final Drawable dr = getDrawableFromId(resources, resources.getIdentifier(iconBackElement.getAttribute(nodeMap.item(j).getNodeName()), "drawable", mDefPackage));
                        if (dr != null) {
                            mIconbackList.add(dr);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            NodeList iconUponList = rootElement.getElementsByTagName("iconupon");
            if (iconUponList.getLength() > 0 && mIconuponDrawable == null) {
                try {
                    Resources resources = pm.getResourcesForApplication(mDefPackage);
                    Element iconUponElement = (Element) iconUponList.item(0);
                    NamedNodeMap nodeMap = iconUponElement.getAttributes();
                    Node attrNode = nodeMap.item(0);
                    // Only the first attribute of the first iconupon element is read; iconmask
                    // below follows the same rule.
                    mIconuponDrawable = getDrawableFromId(resources, resources.getIdentifier(iconUponElement.getAttribute(attrNode.getNodeName()), "drawable", mDefPackage));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            NodeList iconMaskList = rootElement.getElementsByTagName("iconmask");
            if (iconMaskList.getLength() > 0 && mIconmaskDrawable == null) {
                try {
                    Resources resources = pm.getResourcesForApplication(mDefPackage);
                    Element iconMaskElement = (Element) iconMaskList.item(0);
                    NamedNodeMap nodeMap = iconMaskElement.getAttributes();
                    Node attrNode = nodeMap.item(0);
                    mIconmaskDrawable = getDrawableFromId(resources, resources.getIdentifier(iconMaskElement.getAttribute(attrNode.getNodeName()), "drawable", mDefPackage));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Reads the first attribute of the first scale element. A non-numeric value keeps the
            // previous scale, as in the resource parser.
            NodeList scaleList = rootElement.getElementsByTagName("scale");
            if (scaleList != null && scaleList.getLength() > 0) {
                Element scaleElement = (Element) scaleList.item(0);
                NamedNodeMap nodeMap = scaleElement.getAttributes();
                Node attrNode = nodeMap.item(0);
                try {
                    mIconScale = Float.parseFloat(scaleElement.getAttribute(attrNode.getNodeName()));
                } catch (NumberFormatException e) {
                }
            }

        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds mCategoryList, in document order, from the theme package's XML resource named
     * "drawable". Each item whose drawable resolves adds its name, and each category adds its
     * title prefixed with "<>" so readers can tell headers from drawable names. Example: a
     * category "Apps" followed by items "a" and "b", both present, yields "<>Apps", "a", "b".
     * Parse errors are swallowed; a missing resource throws, which initTheme catches.
     */
    private void initCategoryList() {
        int resId = mContext.getResources().getIdentifier("drawable", "xml", mDefPackage);
        XmlResourceParser parser = mContext.getResources().getXml(resId);
        try {
            parser.next();

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String str = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (str != null) {
                            if (str.equals("item")) {
                                String drawableName = parser.getAttributeValue(null, "drawable");
                                // Items naming a drawable the package lacks (id 0) are skipped, so
                                // every entry that is not a header resolves.
                                int nResId = mContext.getResources().getIdentifier(drawableName, "drawable", mDefPackage);
                                if (nResId != 0) {
                                    mCategoryList.add(drawableName);
                                }
                            } else if (str.equals("category")) {
                                String sTitle = parser.getAttributeValue(null, "title");
                                mCategoryList.add("<>" + sTitle);
                            }
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            parser.close();
        }
    }

    /**
     * Same walk as initCategoryList, but it fills mWallpaperList instead and logs the name of any
     * other tag it meets.
     */
    private void initWallpaperList() {
        int resId = mContext.getResources().getIdentifier("drawable", "xml", mDefPackage);
        XmlResourceParser parser = mContext.getResources().getXml(resId);
        try {
            parser.next();

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String str = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (str != null) {
                            if (str.equals("item")) {
                                String drawableName = parser.getAttributeValue(null, "drawable");
                                int nResId = mContext.getResources().getIdentifier(drawableName, "drawable", mDefPackage);
                                if (nResId != 0) {
                                    mWallpaperList.add(drawableName);
                                }
                            } else if (str.equals("category")) {
                                String sTitle = parser.getAttributeValue(null, "title");
                                mWallpaperList.add("<>" + sTitle);
                            } else {
                                Log.e("aaaaaaaaaaaaaaa", "name=" + str);
                            }
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        } finally {
            parser.close();
        }
    }

    public final Drawable getIconuponDrawable() {
        return mIconuponDrawable;
    }

    /**
     * Picks a background for a label by its first character, using 'a' for a null or empty name.
     * With no backgrounds it returns null, and with one it returns that one. With several it picks
     * one at random and caches it per character, so later calls for the same letter get the same
     * drawable until initTheme clears the cache. Example: "Mail" and "Maps" share the key "M",
     * while "mail" uses "m".
     */
    public final Drawable getLetterDrawable(String name) {
        char c = 'a';
        if (!TextUtils.isEmpty(name)) {
            c = name.charAt(0);
        }
        if (mLetterDrawableMap == null) mLetterDrawableMap = new HashMap<String, Drawable>();
        Drawable result = mLetterDrawableMap.get(String.valueOf(c));

        if (result == null) {
            if (mIconbackList == null) {
            } else {
                final int count = mIconbackList.size();
                if (count == 0) {
                } else if (count == 1) {
                    result = mIconbackList.get(0);
                } else {
                    if (mRandom == null) {
                        mRandom = new Random();
                    }
                    final Drawable drawable = mIconbackList.get(mRandom
                            .nextInt(count));
                    result = drawable;
                    mLetterDrawableMap.put(String.valueOf(c), result);
                }
            }
        }
        return result;
    }

    /**
     * Loads the theme in pkgName, doing nothing if it is the same package as the last call;
     * pkgName must not be null. All cached state is cleared before parsing, because the parsers
     * only fill the backgrounds, overlay and mask while these are null. The check against the
     * Android L theme name ignores case.
     */
    public final void initTheme(Context context, String pkgName) {
        if (TextUtils.equals(mIconThemePkgName, pkgName)) {
        } else {
            mIconThemePkgName = pkgName;

            // The built-in Android L theme is packaged in this app, so its resources are read from
            // the launcher's own package.
            if (pkgName.equalsIgnoreCase(context.getString(R.string.android_l_theme_package_name))) {
                mDefPackage = context.getPackageName();
            } else {
                mDefPackage = pkgName;
            }

            try {
                mContext = context.createPackageContext(mDefPackage, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package context can't be created, mContext falls back to the caller's context
            // only when no earlier context is set; otherwise the previous one stays.
            if (mContext == null) mContext = context;

            if (mItemMap == null) {
                mItemMap = new HashMap<String, String>(20);
            } else {
                mItemMap.clear();
            }

            if (mCalendarMap == null) {
                mCalendarMap = new HashMap<String, String>(20);
            } else {
                mCalendarMap.clear();
            }

            if (mIconbackList != null) {
                mIconbackList.clear();
                mIconbackList = null;
            }

            mIconuponDrawable = null;
            mIconmaskDrawable = null;
            mIconScale = 1f;

            if (mCategoryList != null) {
                mCategoryList.clear();
                mCategoryList = null;
            }

            if (mWallpaperList != null) {
                mWallpaperList.clear();
                mWallpaperList = null;
            }

            if (mLetterDrawableMap != null) {
                mLetterDrawableMap.clear();
                mLetterDrawableMap = null;
            }


            String appFileName = "appfilter";

            // Any exception from the resource parser, including an unresolved resource name, falls
            // back to the appfilter.xml file.
            try {
                if (pkgName
                        .equalsIgnoreCase(context
                                .getString(R.string.android_l_theme_package_name))) {
                    appFileName = "appfilter_android_l";
                }
                initIconTheme(appFileName);
            } catch (Exception e) {
                initLocalTheme();
            }


            // Category and wallpaper lists are built only for helpers that are not icon themes,
            // and only one of the two per helper.
            if (!mIconTheme) {
                if (mIsWallpaper) {
                    if (mWallpaperList == null) {
                        mWallpaperList = new ArrayList<String>();
                    } else {
                        mWallpaperList.clear();
                    }
                    try {
                        initWallpaperList();
                    } catch (Exception e) {
                    }
                } else {
                    if (mCategoryList == null) {
                        mCategoryList = new ArrayList<String>();
                    } else {
                        mCategoryList.clear();
                    }
                    try {
                        initCategoryList();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The key must match ComponentName.toString() exactly, as stored from the theme's calendar
     * entries.
     */
    public final boolean isExistCalendarComponent(ComponentName componentName) {
        return mCalendarMap != null
                && mCalendarMap.get(componentName.toString()) != null;
    }

    /**
     * Builds the drawable name as the stored prefix plus today's day of month, and returns it only
     * if the theme package has a drawable by that name. Example: prefix "calendar_" on the 7th
     * gives "calendar_7"; if the theme lacks it, the result is null.
     */
    public final String getCalendarIconName(String componentName) {
        String result = null;
        if (mCalendarMap != null) {
            final String prefixName = mCalendarMap.get(componentName);
            if (prefixName != null) {
                result = prefixName + getCurrentDate();
                if (mContext.getResources().getIdentifier(result, "drawable", mDefPackage) > 0) {
                } else {
                    result = null;
                }
            }
        }

        return result;
    }

    /**
     * Day of month without padding, 1 to 31, from the default calendar; "31" if reading it throws.
     */
    private static String getCurrentDate() {
        String result = "31";
        try {
            result = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        } catch (Exception e) {
        }
        return result;
    }

    public final Drawable getIconMaskDrawable() {
        return mIconmaskDrawable;
    }

    /**
     * Calendar icons take priority over the item map, so a date-specific drawable wins when both
     * exist. The lookup follows mItemMap's key direction, so for themes that are not icon themes
     * componentName is compared against drawable names.
     */
    public final String getItemName(String componentName) {
        String result = getCalendarIconName(componentName);
        if (result == null && mItemMap != null
                && mItemMap.containsKey(componentName)) {
            result = mItemMap.get(componentName);
        }

        return result;
    }

    public final float getIconScale() {
        return mIconScale;
    }

    public final String getDefPackageName() {
        return mDefPackage;
    }

    /**
     * Returns the live map, so any change a caller makes affects later lookups; null before the
     * first initTheme.
     */
    public final HashMap<String, String> getIconItemMap() {
        return mItemMap;
    }

    /**
     * Null unless the helper was built for categories (neither icon theme nor wallpaper) and
     * initTheme has run.
     */
    public final ArrayList<String> getIconCategoryList() {
        return mCategoryList;
    }

    public final ArrayList<String> getWallpaperList() {
        return mWallpaperList;
    }
}
