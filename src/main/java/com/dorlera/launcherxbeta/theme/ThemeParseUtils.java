/*
 * Checks whether a theme package supplies resources for a ThemeState and, in the four-argument
 * overload, fills a preview list from them. Every name is resolved with Resources.getIdentifier
 * against the given package name. Drawables named by item tags in an XML resource, or by the
 * entries of a string array resource, become TitleAndIconInfo entries. Asset files named by
 * mTypeName are only opened and read up to their first parse event, which shows that they exist
 * and start to parse. Parse and I/O errors are swallowed and show up only in the boolean result.
 */
package com.dorlera.launcherxbeta.theme;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeParseUtils {

    /**
     * Dispatches on which ThemeState instance is passed, compared by identity; any state other
     * than WALLPAPER, ICON and DOCK returns true without adding entries.
     */
    public static boolean parseThemeXML(Resources resources, String packageName, ThemeState themeState, ThemeAppFragment.DefaultThemeList previewList) {
        boolean bRetXml = false;
        boolean retVal = false;

        if (themeState == ThemeState.WALLPAPER) { // Wallpaper

            int resId = 0;

            // A null resource name leaves resId at 0, so the XML step is skipped rather than
            // calling getIdentifier with null.
            if (themeState.mResName != null) {
                resId = resources.getIdentifier(themeState.mResName, "xml", packageName);
            }

            if (resId != 0) {
                bRetXml = true;
                XmlResourceParser xml = resources.getXml(resId);

                int eventType;
                try {
                    xml.next();
                    eventType = xml.getEventType();
                    // Walks every event, but only start tags named item are used; an item whose
                    // drawable attribute names no drawable in the package is skipped.
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        final String tagName = xml.getName();

                        if (eventType == XmlPullParser.START_TAG && tagName != null) {
                            if (tagName.equals("item")) {
                                String title = xml.getAttributeValue(null, "drawable");

                                int id = resources.getIdentifier(title, "drawable", packageName);
                                if (id != 0) {
                                    ThemeAppFragment.TitleAndIconInfo handlerInfo = new ThemeAppFragment.TitleAndIconInfo(id);
                                    handlerInfo.mTitle = title;
                                    // Wallpaper previews are center-cropped; the icon and dock
                                    // branches leave mScaleType unset.
                                    handlerInfo.mScaleType = ImageView.ScaleType.CENTER_CROP;
                                    previewList.add(handlerInfo);
                                }
                            }

                        }

                        // A parse or I/O error ends the walk but keeps the entries already added;
                        // the finally block closes the parser on every path.
                        eventType = xml.next();
                    }
                } catch (XmlPullParserException e) {
                } catch (IOException e) {
                } finally {
                    xml.close();
                }
            }

            // A readable asset returns true at once, skipping the array resource below.
            if (themeState.mTypeName != null) {

                try {
                    final InputStream istr = resources.getAssets().open(themeState.mTypeName);
                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();
                    pullParserFactory.setNamespaceAware(true);
                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setInput(istr, "UTF-8");
                    // Only the first event is read, which is enough to show the asset opens and
                    // starts to parse; its content is not used.
                    int eventType = parser.next();
                    istr.close();
                    return true;
                } catch (XmlPullParserException e) {
                } catch (IOException e) {
                }

            }

            if (themeState.mListName != null) {

                int resid = resources.getIdentifier(themeState.mListName, "array", packageName);

                if (resid != 0) {
                    retVal = true;
                }

            }

            // Each array entry's string value is used as a drawable name; entries that name no
            // drawable are skipped.
            if (retVal == true) {
                int resid = resources.getIdentifier(themeState.mListName, "array", packageName);
                TypedArray typed = resources.obtainTypedArray(resid);

                TypedValue value = new TypedValue();
                for (int i = 0; i < typed.length(); i++) {
                    typed.getValue(i, value);
                    int id = resources.getIdentifier(value.string.toString(), "drawable", packageName);
                    if (id != 0) {

                        ThemeAppFragment.TitleAndIconInfo handlerInfo = new ThemeAppFragment.TitleAndIconInfo(id);
                        handlerInfo.mTitle = value.string.toString();
                        handlerInfo.mScaleType = ImageView.ScaleType.CENTER_CROP;
                        previewList.add(handlerInfo);
                    }
                }
            }

            // Non-short-circuit OR: the result is true when either the XML resource or the array
            // resource was found, even if neither produced an entry.
            return bRetXml | retVal;
        } else if (themeState == ThemeState.ICON) { // Icon
            // A pack without the xml resource has no icon list to read.
            int resId = resources.getIdentifier(themeState.mResName, "xml", packageName);
            if (resId == 0) {
                return false;
            }
            XmlResourceParser xml = resources.getXml(resId);

            int eventType;
            String tag;
            try {
                xml.next();
                // Item tags become entries and category tags add their title string through
                // addData, so both appear in the list in document order.
                for (eventType = xml.getEventType();
                     eventType != XmlPullParser.END_DOCUMENT;
                     eventType = xml.next()) {
                    tag = xml.getName();
                    if (eventType == XmlPullParser.START_TAG && tag != null) {
                        if (tag.equals("item")) {
                            String title = xml.getAttributeValue(null, "drawable");

                            int id = resources.getIdentifier(title, "drawable", packageName);
                            if (id != 0) {
                                ThemeAppFragment.TitleAndIconInfo handlerInfo = new ThemeAppFragment.TitleAndIconInfo(id);
                                handlerInfo.mTitle = title;
                                previewList.add(handlerInfo);
                            }


                        } else if (tag.equals("category")) {

                            String title = xml.getAttributeValue(null, "title");

                            previewList.addData(title);
                        }
                    }
                }
            } catch (XmlPullParserException e) {

                // Errors still return true, keeping any entries read so far, because the XML
                // resource was found.
                return true;
            } catch (IOException e) {

                return true;
            } finally {
                xml.close();
            }

            return true;
        } else if (themeState == ThemeState.DOCK) { // Dock
            int resId = 0;

            if (themeState.mResName != null) {
                resId = resources.getIdentifier(themeState.mResName, "xml", packageName);
            }

            // For DOCK the presence of the XML resource is enough on its own; it is not read and
            // adds no entries.
            if (resId != 0) {
                return true;
            }

            if (themeState.mTypeName != null) {

                try {
                    final InputStream istr = resources.getAssets().open(themeState.mTypeName);
                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();
                    pullParserFactory.setNamespaceAware(true);
                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setInput(istr, "UTF-8");
                    int eventType = parser.next();
                    istr.close();
                    return true;
                } catch (XmlPullParserException e) {
                } catch (IOException e) {
                }
            }

            if (themeState.mListName != null) {
                int resid = resources.getIdentifier(themeState.mListName, "array", packageName);

                if (resid != 0) {
                    retVal = true;
                }
            }

            if (retVal == true) {
                int resid = resources.getIdentifier(themeState.mListName, "array", packageName);
                TypedArray typed = resources.obtainTypedArray(resid);

                TypedValue value = new TypedValue();
                for (int i = 0; i < typed.length(); i++) {
                    typed.getValue(i, value);
                    int id = resources.getIdentifier(value.string.toString(), "drawable", packageName);
                    if (id != 0) {

                        ThemeAppFragment.TitleAndIconInfo handlerInfo = new ThemeAppFragment.TitleAndIconInfo(id);
                        handlerInfo.mTitle = value.string.toString();
                        previewList.add(handlerInfo);
                    }
                }
            }

            // Reaching this point, true only when the array resource exists.
            return retVal;
        } else {
            return true;
        }
    }

    /**
     * Checks for resources without building a list: true if the XML resource exists, otherwise if
     * the asset opens and its first event parses, otherwise if the array resource exists.
     */
    public static boolean parseThemeXML(Resources resources, String packageName, ThemeState themeState) {
        boolean bRetXml = false;

        int resId =0;

        if (themeState.mResName != null) {
            resId = resources.getIdentifier(themeState.mResName, "xml", packageName);
        }

        if(resId == 0) {

            if (themeState.mTypeName != null) {

                try {
                    final InputStream istr = resources.getAssets().open(themeState.mTypeName);
                    XmlPullParserFactory pullParserFactory;
                    pullParserFactory = XmlPullParserFactory.newInstance();
                    pullParserFactory.setNamespaceAware(true);
                    XmlPullParser parser = pullParserFactory.newPullParser();
                    parser.setInput(istr, "UTF-8");
                    int eventType = parser.next();
                    istr.close();

                    return true;
                } catch (XmlPullParserException e) {
                } catch (IOException e) {
                }

            }

            if (themeState.mListName != null) {

                int resid = resources.getIdentifier(themeState.mListName, "array", packageName);
                if (resid != 0) {
                    bRetXml = true;
                }
            }
            return bRetXml;
        } else {
            return true;
        }
    }

    /**
     * Checks for an appfilter definition: true if the package has an xml resource named appfilter,
     * otherwise true only when the asset appfilter.xml opens and its first event parses. A missing
     * asset throws IOException and gives false.
     */
    public static boolean parseThemeXML(Resources resources, String packageName) {
        
        boolean retVal = true;
        int resid; 
        String fileName = "appfilter";
        
        resid = resources.getIdentifier(fileName, "xml", packageName);
        if (resid == 0) {
            try {
                final InputStream istr = resources.getAssets().open("appfilter.xml");
                XmlPullParserFactory pullParserFactory;
                pullParserFactory = XmlPullParserFactory.newInstance();
                pullParserFactory.setNamespaceAware(true);
                XmlPullParser parser = pullParserFactory.newPullParser();
                parser.setInput(istr, "UTF-8");
                int eventType = parser.next();
                istr.close();
            } catch (XmlPullParserException e) {
                retVal = false;
            } catch (IOException e) {
                retVal = false;                
            }
        }
        return retVal;
    }
}
