/*
 * Builds a panel of quick-setting toggles for Wi-Fi, mobile data, ringer mode, screen brightness
 * and airplane mode, each shown as a selectable row whose selected state mirrors the system
 * setting. The constructor inflates the rows and reads the current settings. It then registers
 * broadcast receivers and a content observer so later system changes update the rows. Taps flip a
 * setting through Utils and then update the row. Brightness taps also send an app broadcast
 * carrying the new level, and some actions notify the host Handler. releaseView must be called to
 * unregister every listener once the panel is discarded.
 */
package com.dorlera.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.Utils;

public final class ShortcutLayout extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * Icons for brightness levels 0 to 2 (low, middle, high) and level 3 (auto); mBrightnessValue
     * indexes this array.
     */
    private int[] mBrightnessDrawableIds = new int[] { R.drawable.switch_brightness_low,
            R.drawable.switch_brightness_middle, R.drawable.switch_brightness_high,
            R.drawable.switch_brightness_auto };
    /**
     * Brightness broadcast for each level by setBrightness(int, boolean), parallel to
     * mBrightnessDrawableIds; level 3 sends -1.
     */
    private int[] mBrightnessValues = new int[] { 64, 128, 192, -1 };
    /**
     * Icons indexed by ringer mode 0 to 2, parallel to mRingerStringIds, so both arrays must stay
     * the same length.
     */
    private int[] mRingerDrawableIds = new int[] { R.drawable.switch_ringer_off_vibrate_off,
            R.drawable.switch_ringer_on_vibrate_off, R.drawable.switch_ringer_off_vibrate_on };
    private int[] mRingerStringIds = new int[] { R.string.ringer_mute, R.string.ringer_sound,
            R.string.ringer_vibrate };
    /**
     * Current brightness level, 0 to 3, used as an index into both brightness arrays.
     */
    int mBrightnessValue;

    private Context mContext;
    private Handler mHandler;

    private ImageView mImageMoon;
    private ImageView mImageRinger;
    private LinearLayout mLayoutAirplane;
    private LinearLayout mLayoutData;
    private LinearLayout mLayoutMoon;
    private LinearLayout mLayoutRinger;
    private LinearLayout mLayoutWifi;
    private View mParentView;

    /**
     * Current ringer index, 0 to 2; the receiver below refreshes it from the system and taps cycle
     * it.
     */
    private int mRingerMode;

    private TextView mTextAirplane;
    private TextView mTextData;
    private TextView mTextMoon;
    private TextView mTextRinger;
    private TextView mTextWifi;

    private BroadcastReceiver mRingerModeBroadcast;
    private BroadcastReceiver mAirplaneModeBroadcast;
    private ContentObserver mBrightnessObserver;
    private BroadcastReceiver mConnectivityBroadcast;

    public ShortcutLayout(final Context context, Handler handler) {
        super(context);

        mBrightnessValue = 0;
        mRingerMode = 0;

        // The listeners are created before mContext is assigned, but each reads mContext only when
        // it fires, and registration happens only at the end of the constructor.
        mRingerModeBroadcast = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                mRingerMode = Utils.getRingerMode(context);
                setRingerValue(mRingerMode, false);
            }
        };
        // 飞行模式变化
        mAirplaneModeBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    mLayoutAirplane.setSelected(Utils.isAirplaneModeOn(mContext));
                } catch (Exception e) {
                }

            }
        };
        // 亮度观察者
        mBrightnessObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {

                try {
                    // One observer serves both the brightness and the brightness-mode URIs, so a
                    // change to either re-reads the value and updates the icon.
                    setBrightness(Utils.getBrightness(mContext));

                } catch (Exception e) {
                }

            }
        };
        // 网络连接变化
        mConnectivityBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent != null && intent.getAction() != null) {
                    try {
                        // Mobile data counts as on while still connecting; Wi-Fi only once
                        // connected.
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                                .getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo dataInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        // A device without one of these network types gives a null NetworkInfo.
                        // That toggle is then left as it was.
                        if (dataInfo != null) {
                            mLayoutData.setSelected(dataInfo.isConnectedOrConnecting());
                        }
                        if (wifiInfo != null) {
                            mLayoutWifi.setSelected(wifiInfo.isConnected());
                        }

                    } catch (Exception e) {
                    }
                }
            }
        };

        mContext = context;
        mHandler = handler;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentView = inflater.inflate(R.layout.sliding_bar_shortcut_viewpager_fragment1, this);

        mLayoutWifi = (LinearLayout) mParentView.findViewById(R.id.shortcut_layout_wifi);
        mLayoutData = (LinearLayout) mParentView.findViewById(R.id.shortcut_layout_data);
        mLayoutRinger = (LinearLayout) mParentView.findViewById(R.id.shortcut_layout_ringer);
        mLayoutMoon = (LinearLayout) mParentView.findViewById(R.id.shortcut_layout_moon);
        mLayoutAirplane = (LinearLayout) mParentView.findViewById(R.id.shortcut_layout_airplane);

        mImageRinger = (ImageView) mParentView.findViewById(R.id.shortcut_img_ringer);
        mImageMoon = (ImageView) mParentView.findViewById(R.id.shortcut_img_moon);

        mTextWifi = (TextView) mParentView.findViewById(R.id.shortcut_text_wifi);
        mTextData = (TextView) mParentView.findViewById(R.id.shortcut_text_data);
        mTextRinger = (TextView) mParentView.findViewById(R.id.shortcut_text_ringer);
        mTextMoon = (TextView) mParentView.findViewById(R.id.shortcut_text_moon);
        mTextAirplane = (TextView) mParentView.findViewById(R.id.shortcut_text_airplane);

        // Reads the initial state of every toggle; an exception here skips the remaining reads but
        // the listeners below are still attached.
        try {
            mLayoutData.setSelected(Utils.isMobileConnected(mContext));
            mLayoutWifi.setSelected(Utils.isWifiConntected(mContext));
            mRingerMode = Utils.getRingerMode(mContext);
            setRingerValue(mRingerMode, false);

            setBrightness(Utils.getBrightness(mContext));
            // The brightness label is always shown selected, unlike the other labels.
            mTextMoon.setSelected(true);
            mLayoutAirplane.setSelected(Utils.isAirplaneModeOn(mContext));
        } catch (Exception e) {
        }
        mLayoutWifi.setOnClickListener(this);
        mLayoutRinger.setOnClickListener(this);
        mLayoutMoon.setOnClickListener(this);
        mLayoutAirplane.setOnClickListener(this);
        mLayoutData.setOnClickListener(this);
        // Only the Wi-Fi row has a long-press action, which opens the system Wi-Fi settings.
        mLayoutWifi.setOnLongClickListener(this);

        // Each registration here must be matched in releaseView, or the receivers stay attached to
        // mContext after the panel is gone.
        mContext.registerReceiver(mRingerModeBroadcast, new IntentFilter(
                AudioManager.RINGER_MODE_CHANGED_ACTION));
        mContext.registerReceiver(mAirplaneModeBroadcast, new IntentFilter(
                Intent.ACTION_AIRPLANE_MODE_CHANGED));
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
                mBrightnessObserver);
        mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), true,
                mBrightnessObserver);
        mContext.registerReceiver(mConnectivityBroadcast, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Broadcasts the raw brightness and maps it to a level: negative is auto (3), up to 96 is low
     * (0), up to 160 is middle (1), above is high (2); for example 100 gives level 1.
     */
    private void setBrightness(int brightness) {
        Intent intent = new Intent("com.dorlera.launcher.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS");
        intent.putExtra("extra_change_brightness_progress", brightness);
        mContext.sendBroadcast(intent);
        if (brightness < 0) {
            mBrightnessValue = 3;
        } else if (brightness <= 96) {
            mBrightnessValue = 0;
        } else if (brightness <= 160) {
            mBrightnessValue = 1;
        } else if (brightness > 160) {
            mBrightnessValue = 2;
        }
        // Passes false so only the icon changes and no second broadcast is sent for a change that
        // came from the system.
        setBrightness(mBrightnessValue, false);
    }

    /**
     * Applies a brightness to the given Activity's window and to the system setting; context must
     * be an Activity unless value is -1.
     */
    public static void setBrightness(int value, Context context) {

        // -1 skips the window change and calls the three-argument Utils.setBrightness with true.
        if (value == -1) {
            try {

                Utils.setBrightness(context.getContentResolver(), value, true);
            } catch (Exception e) {
            }
        } else {

            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow()
                    .getAttributes();
            // Scales 0 to 255 into the 0.0 to 1.0 range of the window; for example 128 gives about
            // 0.502.
            layoutParams.screenBrightness = ((float) (value / 255.0D));
            ((Activity) context).getWindow().setAttributes(layoutParams);

            try {
                Utils.setBrightness(context.getContentResolver(), value);
            } catch (Exception e) {
            }
        }
    }

    /**
     * value must be 0 to 3, the index range of both brightness arrays; refresh also broadcasts the
     * matching entry of mBrightnessValues.
     */
    private void setBrightness(int value, boolean refresh) {
        mImageMoon.setImageResource(mBrightnessDrawableIds[value]);
        if (refresh == true) {
            Intent intent = new Intent("com.dorlera.launcher.ACTION_TOUCHER_CHANGE_BRIGHTNESS");
            intent.putExtra("extra_change_brightness_progress", mBrightnessValues[value]);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Sends message code 4097 to the host Handler when one was supplied.
     */
    private void setTargetMessage() {
        if (mHandler != null) {
            mHandler.obtainMessage(4097).sendToTarget();
        }
    }

    /**
     * Sets only this Activity's window brightness, with the same 0 to 255 to 0.0 to 1.0 scaling;
     * the system setting is left alone.
     */
    public static void setWindowBrightness(int brightness, Context context) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = (brightness / 255.0F);
        window.setAttributes(layoutParams);
    }

    private void setRingerValue(int value, boolean refresh) {

        // Negative indexes are ignored; the index must also stay below the ringer array length.
        if (value >= 0) {
            mImageRinger.setImageResource(mRingerDrawableIds[value]);
            mTextRinger.setText(mRingerStringIds[value]);
            // The label is selected for sound (1) and vibrate (2) but not for mute (0).
            if (value == 0) {
                mTextRinger.setSelected(false);
            } else {
                mTextRinger.setSelected(true);
            }
            if (refresh == true) {
                // The panel index is turned into a system ringer mode by Utils before it is
                // applied.
                int mode = Utils.getRingerMode(value);
                Utils.setRingerMode(mContext, mode);
            }
        }
    }

    /**
     * Unregisters everything the constructor registered.
     */
    public final void releaseView() {
        if (mRingerModeBroadcast != null) {
            mContext.unregisterReceiver(mRingerModeBroadcast);
        }
        if (mAirplaneModeBroadcast != null) {
            mContext.unregisterReceiver(mAirplaneModeBroadcast);
        }
        if (mBrightnessObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mBrightnessObserver);
            // Clearing the observer makes a later call skip its unregistration.
            mBrightnessObserver = null;
        }
        if (mConnectivityBroadcast != null) {
            mContext.unregisterReceiver(mConnectivityBroadcast);
        }
    }

    public final void onClick(View v) {
        String operatorName;
        boolean selected;
        
        if (v == mLayoutAirplane) {
            boolean airplaneMode = mLayoutAirplane.isSelected();
            // Below API 17 the setting is written directly and the row flipped at once. From API
            // 17 on, Utils.runAirplaneMode handles it and the row waits for the airplane
            // broadcast.
            if (Build.VERSION.SDK_INT < 17) {
                if (airplaneMode == true) {
                    Utils.setAirplaneMode(mContext, false);
                } else {
                    Utils.setAirplaneMode(mContext, true);
                }
                if (airplaneMode == true) {
                    mLayoutAirplane.setSelected(false);
                } else {
                    mLayoutAirplane.setSelected(true);
                }
            } else {
                Utils.runAirplaneMode(mContext);
                setTargetMessage();
            }
        } else if (v == mLayoutWifi) {
            selected = mLayoutWifi.isSelected();
            if (selected == true) {
                Utils.setWifiConnected(mContext, false);
            } else {
                Utils.setWifiConnected(mContext, true);
            }
            if (selected == true) {
                mLayoutWifi.setSelected(false);
            } else {
                mLayoutWifi.setSelected(true);
            }
        } else if (v == mLayoutRinger) {
            // Cycles 0, 1, 2, 0: at the last index it resets to -1 so the increment wraps, for
            // example 2 becomes 0.
            if (mRingerMode >= mRingerDrawableIds.length - 1) {
                mRingerMode = -1;
            }
            mRingerMode = mRingerMode + 1;
            setRingerValue(mRingerMode, true);
        } else if (v == mLayoutMoon) {
            // Same wrap for brightness across four levels, so level 3 (auto) is followed by 0
            // (low).
            if (mBrightnessValue >= mBrightnessDrawableIds.length - 1) {
                mBrightnessValue = -1;
            }
            mBrightnessValue = mBrightnessValue + 1;
            setBrightness(mBrightnessValue, true);
        } else if (v == mLayoutData) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            operatorName = telephonyManager.getNetworkOperatorName();
            // Mobile data is toggled only when the phone reports a network operator name;
            // otherwise the tap does nothing.
            if (operatorName != null && operatorName.length() != 0) {
                boolean mobileData = mLayoutData.isSelected();
                if (mobileData == true) {
                    Utils.setMobileConnected(mContext, false);
                } else {
                    Utils.setMobileConnected(mContext, true);
                }
                if (mobileData == true) {
                    mLayoutData.setSelected(false);
                } else {
                    mLayoutData.setSelected(true);
                }
            }
        }
    }

    public final boolean onLongClick(View view) {
        if (view == mLayoutWifi) {
            Utils.runWifiSettings(mContext);
            setTargetMessage();
            return true;
        }
        // Other views report the long press as not handled.
        return false;
    }

    // Accessors for the split-out NetWorkStateBroadcastReceiver, ShortcutBroadcast and
    // ShortcutContentObserver.
    static Context getLayoutContext(ShortcutLayout v) { return v.mContext; }
    static LinearLayout getMobileDataButton(ShortcutLayout v) { return v.mLayoutData; }
    static LinearLayout getWifiButton(ShortcutLayout v) { return v.mLayoutWifi; }
    /**
     * The ringer accessors let the split-out listeners keep mRingerMode and the ringer row in
     * step.
     */
    static int getRingerMode(ShortcutLayout v) { return v.mRingerMode; }
    static void setRingerMode(ShortcutLayout v, int mode) { v.mRingerMode = mode; }
    static void updateRingerButton(ShortcutLayout v, int mode) { v.setRingerValue(mode, false); }
    static void updateBrightness(ShortcutLayout v, int brightness) { v.setBrightness(brightness); }
}
