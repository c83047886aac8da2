/*
 * Builds the weather preview items for this adapter by parsing the liveweather entries of an XML
 * resource. The Launcher constructor fills mPreviewList through loadPreview, which calls
 * loadLiveWeatherPreviews, then loadLiveWeatherPreviewItem, then parserLiveWeather. The list
 * constructor uses the given list as it is and parses nothing. Each entry becomes a
 * LiveWeatherPreviewItem whose in-use flag and prime badge are set from Setting and
 * PreferenceUtils at load time.
 */
package com.dorlera.liveweathereffect;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.dorlera.launcherxbeta.Launcher;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.Utilities;
import com.dorlera.launcherxbeta.utils.PreferenceUtils;
import com.dorlera.liveweathereffect.settings.Setting;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LiveWeatherPreviewAdapter extends PreviewAdapter {

    /**
     * The superclass constructor must run first because it sets mLauncher, which loadPreview
     * reads. Its empty list is then replaced by the parsed one.
     */
    public LiveWeatherPreviewAdapter(Launcher launcher) {
        super(launcher);
        mPreviewList = loadPreview();

    }

    public LiveWeatherPreviewAdapter(ArrayList list, Launcher launcher) {
        super(list, launcher);
    }

    /**
     * Appends one item for each liveweather start tag. A parse or IO error prints its stack trace
     * and stops the loop, so items added before the error stay in the list. The finally block
     * closes the parser on every path.
     */
    private void parserLiveWeather(Launcher launcher, ArrayList list) {
        Resources res = launcher.getResources();
        XmlResourceParser xmlResourceParser = res.getXml(R.xml.togglebar_liveweather);
        AttributeSet attrs = Xml.asAttributeSet(xmlResourceParser);
        try {
            Utilities.beginDocument(xmlResourceParser, "livewheathers");
            do {
                // Reads one event per pass, and only END_DOCUMENT ends the loop. End tags, text
                // and other elements are passed over.
                int i = xmlResourceParser.next();

                if (i == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                String name = xmlResourceParser.getName();
                if (i == XmlPullParser.START_TAG) {
                    // Styled attributes are obtained for every start tag, including ones that are
                    // not liveweather, so the recycle below must run for each of them.
                    TypedArray ta = launcher.obtainStyledAttributes(attrs, R.styleable.Effect);
                    if ("liveweather".equals(name)) {
                        // Attributes are read by index from R.styleable.Effect. A missing resource
                        // id comes back as -1, and a missing type defaults to 200.
                        int nameRsesID = ta.getResourceId(1, -1);
                        int drawableId = ta.getResourceId(0x8, -1);
                        int primeDrawableId = ta.getResourceId(3, -1);
                        int weatherType = ta.getInt(0, 200);
                        LiveWeatherPreviewItem previewItem = new LiveWeatherPreviewItem(
                                res.getString(nameRsesID), res.getDrawable(drawableId),
                                weatherType,
                                1);
                        previewItem.setLauncher(mLauncher);
                        // This flag reflects the stored weather type only at load time.
                        // LiveWeatherPreviewItem.getInUsing recomputes it each time it is asked.
                        if(weatherType == Setting.getWeatherType()) {
                            previewItem.setInUsing(true);
                        } else {
                            previewItem.setInUsing(false);
                        }
                        // The badge is set only when the entry names a drawable and the user is
                        // not prime. A non-null badge makes PreviewOnClickListener show the
                        // premium dialog instead of applying the item.
                        if (primeDrawableId != -1
                                && !PreferenceUtils.getPrime(mLauncher)) {
                            previewItem.isPrime = res.getDrawable(primeDrawableId);
                        } else
                            previewItem.isPrime = null;
                        list.add(previewItem);
                    }
                    ta.recycle();
                }
            } while (true);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            xmlResourceParser.close();
        }
    }

    public ArrayList loadLiveWeatherPreviewItem(Launcher launcher) {
        ArrayList list = new ArrayList();
        parserLiveWeather(launcher, list);
        return list;
    }

    public ArrayList loadLiveWeatherPreviews(Launcher launcher) {
        ArrayList list = loadLiveWeatherPreviewItem(launcher);
        return list;
    }

    /**
     * Builds and returns a fresh list on each call; mPreviewList itself is assigned only by the
     * constructor.
     */
    @Override
    public ArrayList loadPreview() {
        return loadLiveWeatherPreviews(mLauncher);
    }
}
