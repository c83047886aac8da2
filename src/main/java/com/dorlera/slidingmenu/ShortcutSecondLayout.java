/*
 * Inflates a page of two tiles, Bluetooth and auto-rotate, whose selected flag mirrors each
 * setting's state. The constructor finds the tiles, reads both states, routes their clicks to
 * onClick, and then subscribes to adapter state broadcasts and to the accelerometer-rotation
 * system setting, so outside changes update the selection. A click changes the setting through
 * Utils and flips the tile's selection at once, and the callbacks correct it later. releaseView is
 * the only place that unregisters the receiver and the observer.
 */
package com.dorlera.slidingmenu;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlera.launcherxbeta.R;
import com.dorlera.launcherxbeta.utils.Utils;

/**
 * Second quick-toggle page, for Bluetooth and auto-rotate. Its receiver and observer stay
 * registered until releaseView.
 */
public final class ShortcutSecondLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Used both to register and to unregister the callbacks, so both calls go through the same
     * context.
     */
    private Context mContext;
    private Handler mHandler;
    private ImageView mImageRotate;
    private LinearLayout mLayoutBluetooth;
    private LinearLayout mLayoutRotate;
    private LocationManager mLocationManager;

    private View mParentView;
    private TextView mTextBluetooth;
    private TextView mTextRotate;

    private BroadcastReceiver mBluetoothBroadcast;
    /**
     * releaseView nulls this after unregistering, so a second call skips the observer.
     */
    private ContentObserver mRotateOberver;

    /**
     * The callbacks are created before the tile fields are set, but they can fire only after the
     * registrations at the end, when both tiles are already found.
     */
    public ShortcutSecondLayout(Context context, Handler handler) {
        super(context);

        mBluetoothBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any exception from the state read is swallowed, and the tile keeps its previous
                // selection.
                try {

                    mLayoutBluetooth.setSelected(Utils.isBluetoothEnable());
                } catch (Exception e) {
                }

            }
        };
        // new Handler() binds to the looper of the constructing thread, so onChange runs on that
        // thread.
        mRotateOberver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);

                // Only a setting value of exactly 1 counts as enabled.
                if (Utils.isRotationEnable(mContext) != 1) {
                    mLayoutRotate.setSelected(false);
                } else {
                    mLayoutRotate.setSelected(true);
                }
            }

        };

        mContext = context;
        mHandler = handler;
        LayoutInflater inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout's children attach to this view and the call returns
        // this, so findViewById on mParentView finds the tiles.
        this.mParentView = inflater.inflate(
                R.layout.sliding_bar_shortcut_viewpager_fragment2, this);

        this.mLayoutBluetooth = (LinearLayout) this.mParentView
                .findViewById(R.id.shortcut_layout_bluetooth);
        this.mLayoutRotate = (LinearLayout) this.mParentView
                .findViewById(R.id.shortcut_layout_autorotate);

        this.mImageRotate = (ImageView) this.mParentView.findViewById(R.id.shortcut_img_autorotate);

        this.mTextBluetooth = (TextView) this.mParentView.findViewById(R.id.shortcut_text_bluetooth);
        this.mTextRotate = (TextView) this.mParentView.findViewById(R.id.shortcut_text_autorotate);
        this.mLocationManager = ((LocationManager) this.mContext
                .getSystemService(Context.LOCATION_SERVICE));
        // Read outside the try, so a failure here propagates out of the constructor.
        mLayoutBluetooth.setSelected(Utils.isBluetoothEnable());
        this.mLocationManager.getGpsStatus(null);
        try {

            // A failed read is swallowed here, so the tile keeps its default unselected state.
            if (Utils.isRotationEnable(mContext) == 1) {
                mLayoutRotate.setSelected(true);
            } else {
                mLayoutRotate.setSelected(false);
            }
        } catch (Exception e) {
        }

        this.mLayoutBluetooth.setOnClickListener(this);
        this.mLayoutRotate.setOnClickListener(this);
        // Fires on every adapter state transition, so the selection follows Bluetooth turning on
        // or off.
        this.mContext.registerReceiver(this.mBluetoothBroadcast, new IntentFilter(
                BluetoothAdapter.ACTION_STATE_CHANGED));
        // Observes the URI of the accelerometer-rotation setting, with descendant URIs included.
        this.mContext.getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                this.mRotateOberver);
    }

    /**
     * Unregisters on mContext, the context used for registration.
     */
    public final void releaseView() {
        if (mBluetoothBroadcast != null) {
            mContext.unregisterReceiver(mBluetoothBroadcast);
        }
        if (mRotateOberver != null) {
            mContext.getContentResolver().unregisterContentObserver(mRotateOberver);
            mRotateOberver = null;
        }
    }

    public final void onClick(View v) {

        // Matched by identity against the two tiles, so a click from any other view does nothing.
        if (v == mLayoutBluetooth) {
            // The selection before the click picks the direction. A selected tile turns Bluetooth
            // off, and an unselected one turns it on.
            boolean isBluetoothSelected = mLayoutBluetooth.isSelected();
            // The selection is flipped at once. The state-change receiver resyncs it later.
            if (isBluetoothSelected == true) {
                Utils.setBluetoothEnable(false);
            } else {
                Utils.setBluetoothEnable(true);
            }
            if (isBluetoothSelected == true) {
                mLayoutBluetooth.setSelected(false);
            } else {
                mLayoutBluetooth.setSelected(true);
            }
        } else if (v == mLayoutRotate) {
            // Read before the setting call, so the flip below starts from the selection the user
            // saw.
            boolean isRotateSelected = mLayoutRotate.isSelected();
            // Passes the current setting value. The local selection flips here, and the rotation
            // observer resyncs it when the setting changes.
            Utils.setRotationEnable(mContext, Utils.isRotationEnable(mContext));
            if (isRotateSelected == true) {
                mLayoutRotate.setSelected(false);
            } else {
                mLayoutRotate.setSelected(true);
            }
        }
    }

}
