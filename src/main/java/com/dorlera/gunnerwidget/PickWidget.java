/*
 * Shows four app icons taken from a list parsed out of the raw "picks_config" XML, each opening
 * the store when tapped. The constructor inflates the layout, finds the four image views and
 * parses the list synchronously into the static pickList. rotateTask fills the four slots with
 * consecutive entries from a random start, animates them and reposts itself after 20 seconds, but
 * it only changes icons when tick is below 0 or above 20. Attaching, window focus and the screen
 * on/off receiver post or remove rotateTask on the shared handler, and focus gain and screen-on
 * also raise tick.
 */
package com.dorlera.gunnerwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorlera.launcher.widget.RecyclingImageView;
import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.WidgetLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PickWidget extends WidgetLayout {
    /**
     * One listener instance is shared by the four images of every PickWidget.
     */
    public static final View.OnTouchListener touchListener = new CustomTouchListener();
    /**
     * Static, so all instances share one list; each constructor replaces it with a new empty list
     * before parsing.
     */
    private static List pickList;
    BroadcastReceiver screenReceiver = new PickWidgetBroadcastReciver(this);
    int unusedCounter = 0;
    private Context context;
    private RecyclingImageView firstImage;
    private RecyclingImageView fourthImage;
    private Handler handler = new Handler();
    /**
     * 1-based start index of the last shown set; 0 means none yet.
     */
    private int lastPicked = 0;
    /**
     * 1-based cursor into pickList while the four slots are filled.
     */
    private int currentIndex = 0;
    private RecyclingImageView secondImage;
    private Animation pickAnimation;
    private Runnable rotateTask = new Runnable() {
        @Override
        public final void run() {
            // Icons change only when tick is below 0 or above 20, and tick is then reset to 0; the
            // run posted 20 seconds later therefore does nothing and posts nothing more unless
            // tick has been raised past 20 meanwhile.
            if (PickWidget.getTick(PickWidget.this) < 0 || PickWidget.getTick(PickWidget.this) > 20) {
                PickWidget.setTick(PickWidget.this, 0);
                // Clears any colour filter left on the four images before the new icons load.
                PickWidget.getFirstImage(PickWidget.this).setColorFilter(null);
                PickWidget.getSecondImage(PickWidget.this).setColorFilter(null);
                PickWidget.getThirdImage(PickWidget.this).setColorFilter(null);
                PickWidget.getFourthImage(PickWidget.this).setColorFilter(null);
                // Start index in 1..size; nextInt needs a positive bound, so the list must not be
                // empty here.
                int picked = new Random().nextInt(PickWidget.getPickList().size()) + 1;
                // Avoid starting from the same pick twice in a row
                if (picked == PickWidget.getLastPicked(PickWidget.this)) {
                    // Steps back one with wraparound: with 6 entries, a repeated 3 becomes 2 and a
                    // repeated 1 becomes 6. With one entry, the same pick stays.
                    picked = picked == 1 ? PickWidget.getPickList().size() : picked - 1;
                }
                PickWidget.setCurrentIndex(PickWidget.this, picked);
                PickWidget.setLastPicked(PickWidget.this, picked);
                // Fills slots 1 to 4 with consecutive entries, wrapping from size+1 to 1; e.g. 6
                // entries and start 5 show 5, 6, 1, 2, and 2 entries starting at 2 show 2, 1, 2,
                // 1.
                for (int i = 1; i <= 4; i++) {
                    if (PickWidget.getCurrentIndex(PickWidget.this) == PickWidget.getPickList().size() + 1) {
                        PickWidget.setCurrentIndex(PickWidget.this, 1);
                    }
                    PickWidgetData pick = (PickWidgetData) PickWidget.getPickList().get(PickWidget.getCurrentIndex(PickWidget.this) - 1);
                    PickWidget.showPick(PickWidget.this, i, pick.iconName, pick.pkgName);
                    PickWidget.setCurrentIndex(PickWidget.this, PickWidget.getCurrentIndex(PickWidget.this) + 1);
                }
                // All four views share one Animation object.
                PickWidget.this.firstImage.startAnimation(PickWidget.getPickAnimation(PickWidget.this));
                PickWidget.this.secondImage.startAnimation(PickWidget.getPickAnimation(PickWidget.this));
                PickWidget.this.thirdImage.startAnimation(PickWidget.getPickAnimation(PickWidget.this));
                PickWidget.this.fourthImage.startAnimation(PickWidget.getPickAnimation(PickWidget.this));
                PickWidget.getPickHandler(PickWidget.this).postDelayed(PickWidget.getRotateTask(PickWidget.this), 20000);
            }
        }
    };
    /**
     * Starts at -1 so the first run of rotateTask changes the icons.
     */
    private int tick = -1;
    private RecyclingImageView thirdImage;

    public PickWidget(Context hostActivity) {
        super(hostActivity);
        this.context = hostActivity;
        ((LayoutInflater) hostActivity.getSystemService("layout_inflater")).inflate(R.layout.picks_widget, this);
        pickList = new ArrayList();
        this.firstImage = (RecyclingImageView) findViewById(R.id.img_1);
        this.secondImage = (RecyclingImageView) findViewById(R.id.img_2);
        this.thirdImage = (RecyclingImageView) findViewById(R.id.img_3);
        this.fourthImage = (RecyclingImageView) findViewById(R.id.img_4);
        this.firstImage.setOnTouchListener(touchListener);
        this.secondImage.setOnTouchListener(touchListener);
        this.thirdImage.setOnTouchListener(touchListener);
        this.fourthImage.setOnTouchListener(touchListener);
        this.pickAnimation = AnimationUtils.loadAnimation(this.context, R.anim.picks_anim);
        // run() is called directly, so parsing happens synchronously inside the constructor rather
        // than being posted.
        new Runnable() {
            @Override
            public final void run() {
                PickWidget.loadPicks(PickWidget.this);
            }
        }.run();
    }

    static Handler getPickHandler(PickWidget pickWidget) {
        return pickWidget.handler;
    }

    static List getPickList() {
        return pickList;
    }

    static void setTick(PickWidget pickWidget, int i) {
        pickWidget.tick = i;
    }

    /**
     * Slot numbers outside 1..4 are ignored.
     */
    static void showPick(PickWidget pickWidget, int i, String str, String str2) {
        if (i == 1) {
            pickWidget.loadImage(pickWidget.firstImage, str, str2);
        } else if (i == 2) {
            pickWidget.loadImage(pickWidget.secondImage, str, str2);
        } else if (i == 3) {
            pickWidget.loadImage(pickWidget.thirdImage, str, str2);
        } else if (i == 4) {
            pickWidget.loadImage(pickWidget.fourthImage, str, str2);
        }
    }

    /**
     * Each image loads on its own task, which sets the icon and the click handler when done.
     */
    private void loadImage(RecyclingImageView imageView, String str, String str2) {
        new WidgetBitmapTask(this, imageView, str, str2).execute(new String[0]);
    }

    static Runnable getRotateTask(PickWidget pickWidget) {
        return pickWidget.rotateTask;
    }

    static void setCurrentIndex(PickWidget pickWidget, int index) {
        pickWidget.currentIndex = index;
    }

    static int getTick(PickWidget pickWidget) {
        return pickWidget.tick;
    }

    static void setLastPicked(PickWidget pickWidget, int picked) {
        pickWidget.lastPicked = picked;
    }

    static RecyclingImageView getFirstImage(PickWidget pickWidget) {
        return pickWidget.firstImage;
    }

    static RecyclingImageView getSecondImage(PickWidget pickWidget) {
        return pickWidget.secondImage;
    }

    static RecyclingImageView getThirdImage(PickWidget pickWidget) {
        return pickWidget.thirdImage;
    }

    static RecyclingImageView getFourthImage(PickWidget pickWidget) {
        return pickWidget.fourthImage;
    }

    static Animation getPickAnimation(PickWidget pickWidget) {
        return pickWidget.pickAnimation;
    }

    static Context getHostContext(PickWidget pickWidget) {
        return pickWidget.context;
    }

    static int getLastPicked(PickWidget pickWidget) {
        return pickWidget.lastPicked;
    }

    static int getCurrentIndex(PickWidget pickWidget) {
        return pickWidget.currentIndex;
    }

    /**
     * Walks the pull parser events. A data start tag begins a new entry, iconName, pkgName and
     * marketUrl start tags fill it via nextText, and a data end tag appends it to pickList. Event
     * codes 0, 2, 3 and 1 are the XmlPullParser constants for document start, start tag, end tag
     * and document end.
     */
    static void loadPicks(PickWidget pickWidget) {
        Resources resources = pickWidget.context.getResources();
        // The resource is looked up by name in the app's own package.
        InputStream inputStream = resources.openRawResource(resources.getIdentifier("picks_config", "raw", pickWidget.context.getPackageName()));
        if (inputStream != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(inputStream, "UTF-8");
                int eventType = parser.getEventType();
                PickWidgetData data = null;
                while (eventType != 1) {
                    switch (eventType) {
                        case 0:
                        default:
                            eventType = parser.next();
                            break;
                        case 2:
                            String tag = parser.getName();
                            if (tag != null) {
                                if (tag.equals("data")) {
                                    data = new PickWidgetData(pickWidget);
                                }
                                if (tag.equals("iconName") && data != null) {
                                    // nextText reads the element's text and leaves the parser on
                                    // its end tag, which the next() call below steps past.
                                    data.iconName = parser.nextText();
                                }
                                if (tag.equals("pkgName") && data != null) {
                                    data.pkgName = parser.nextText();
                                }
                                if (tag.equals("marketUrl") && data != null) {
                                    data.marketUrl = parser.nextText();
                                }
                            }
                            eventType = parser.next();
                            break;
                        case 3:
                            // Child tags before the first data tag are skipped because data is
                            // still null.
                            if (parser.getName().equals("data") && data != null) {
                                pickList.add(data);
                            }
                            eventType = parser.next();
                            break;
                    }
                }
            } catch (XmlPullParserException e) {
                // A parse or read error ends parsing; entries appended before it stay in pickList.
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        if (this.handler != null && this.rotateTask != null) {
            // Posted at once; tick is -1 on first attach and after each detach, so this run shows
            // a new set.
            this.handler.post(this.rotateTask);
        }
        IntentFilter offFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        IntentFilter onFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        // The same receiver is registered for both actions, and the single unregister on detach
        // removes both.
        this.context.registerReceiver(this.screenReceiver, onFilter);
        this.context.registerReceiver(this.screenReceiver, offFilter);
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (!(this.handler == null || this.rotateTask == null)) {
            this.handler.removeCallbacks(this.rotateTask);
        }
        this.context.unregisterReceiver(this.screenReceiver);
        // Reset so the next attach changes the icons right away.
        this.tick = -1;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            if (this.handler != null && this.rotateTask != null) {
                // Focus gain raises tick before posting, so icons change here only once tick
                // exceeds 20.
                this.tick++;
                this.handler.post(this.rotateTask);
            }
        } else if (this.handler != null && this.rotateTask != null) {
            // Removes the pending delayed run so no rotation happens while focus is lost.
            this.handler.removeCallbacks(this.rotateTask);
        }
    }
}
