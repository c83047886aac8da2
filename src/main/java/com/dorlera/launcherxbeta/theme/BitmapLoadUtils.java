/*
 * Loads icon bitmaps for image targets without blocking the calling thread. getIcon first tries
 * the theme cache and a synchronous lookup; on a miss it queues a pooled BitmapUtilData request in
 * mData, shows mPrevDrawable, and wakes the single BitmapData worker thread. The worker loads the
 * bitmap and posts message 1 to mHandler, which delivers it on the thread that built this object.
 * Each step rechecks the request's cancel flag, and also checks whether a newer request with the
 * same index has been queued. Stale or cancelled bitmaps go to addBitmap, and request objects
 * always return to the shared pool.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.dorlera.launcherxbeta.utils.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BitmapLoadUtils implements Handler.Callback {
    /**
     * Placeholder drawable shown while a queued load is pending; it stays null unless a caller
     * sets it.
     */
    public Drawable mPrevDrawable = null;
    /**
     * Pending-request queue shared with the worker; its monitor guards both the queue contents and
     * the worker's wait/notify.
     */
    private final ArrayList<BitmapUtilData> mData;
    private final List<BitmapData> mDataList;
    private IBitmapLoadListener mListener;
    private Handler mHandler;
    public final ThemeBitmapUtils mThemeUtils;

    public BitmapLoadUtils(int i, boolean bl, IBitmapLoadListener iBitmapLoadListener) {
        this.mThemeUtils = bl ? new ThemeBitmapUtils() : null;
        this.mListener = iBitmapLoadListener;
        // Handler(Callback) binds to the Looper of the constructing thread, so results are
        // delivered on that thread, and it must already have a Looper.
        this.mHandler = new Handler(new HandlerCallback(this));
        this.mData = new ArrayList();
        PoolLimitListener.getCount(1, "initialArraySize");
        this.mDataList = new ArrayList(1);
        // The bound makes this loop run exactly once, so a single worker thread serves the queue.
        for (int i2 = 0; i2 <= 0; ++i2) {
            final BitmapData bitmapData = new BitmapData(this.mData);
            bitmapData.start();
            this.mDataList.add(bitmapData);
        }
    }

    /**
     * Clears each worker's running flag and then interrupts it; a worker blocked in wait() wakes,
     * sees the flag and exits, while one mid-load exits after finishing the current request.
     */
    public final void destroy() {
        for (BitmapData bitmapData : this.mDataList) {
            bitmapData.mAtomicBoolean.set(false);
            bitmapData.interrupt();
        }
    }

    /**
     * Cancels a request by index or by listener. It removes every matching queued request and
     * flags a matching load already in progress; recycled requests go back to the pool.
     */
    private void removeListener(int n, ICustomBitmapListener iCustomBitmapListener) {
        synchronized (this.mData) {
            Iterator<BitmapUtilData> iterator = this.mData.iterator();
            while (iterator.hasNext()) {
                BitmapUtilData utilData = iterator.next();
                if (utilData.mIndex == n || utilData.mListener == iCustomBitmapListener) {
                    iterator.remove();
                    BitmapUtilData.mPoolListener.setListener(utilData);
                }
            }
            // Queued matches are removed above, but a load already taken by a worker is not in
            // mData, so it is flagged through the worker instead.
            for (int i = this.mDataList.size() - 1; i >= 0; --i) {
                this.mDataList.get(i).cancelIfMatches(n, iCustomBitmapListener);
            }
            return;
        }
    }

    /**
     * Despite the name, this only tests freshness: it returns false as soon as any queued request
     * has index n, meaning a newer request for that index supersedes the one being checked.
     */
    private boolean addListener(int n, ICustomBitmapListener iCustomBitmapListener) {
        boolean bl = true;
        synchronized (this.mData) {
            for (int i = this.mData.size() - 1; i >= 0; --i) {
                BitmapUtilData utilData = this.mData.get(i);
                if (n == utilData.mIndex) {
                    bl = false;
                    break;
                }
                ICustomBitmapListener iCustomBitmapListener2 = utilData.mListener;
            }
            return bl;
        }
    }

    public final void getIcon(int n, ICustomBitmapListener iCustomBitmapListener) {
        Bitmap bitmap = this.mThemeUtils != null ? this.mThemeUtils.getBitmapByIncrease(n) : null;
        // Falls back to the listener's synchronous single-argument lookup only when the theme
        // cache misses.
        Bitmap bitmap2 = bitmap != null ? bitmap : this.mListener.getBitmap(n);
        if (bitmap2 != null) {
            // A hit still cancels older pending requests for this index or this target, so a
            // slower load cannot overwrite the bitmap set here.
            this.removeListener(n, iCustomBitmapListener);
            iCustomBitmapListener.setCustomImageBitmap(bitmap2);
            return;
        }
        synchronized (this.mData) {
            // Re-entering the mData monitor inside removeListener is allowed because Java monitors
            // are reentrant. Example: a target that queued index 3 and now asks for index 5 loses
            // the index 3 request because its listener matches, so only index 5 is queued.
            this.removeListener(n, iCustomBitmapListener);
            BitmapUtilData utilData = BitmapUtilData.getInstance(this, n, iCustomBitmapListener);
            this.mData.add(utilData);
            this.mData.notifyAll();
        }
        // The placeholder is set after the lock is released, so the worker may already be loading
        // while this runs.
        iCustomBitmapListener.setCustomImageDrawable(this.mPrevDrawable);
    }

    /**
     * Uses only the theme cache and never queues a load, so a miss leaves the placeholder in
     * place; any pending request for this target or index is cancelled either way.
     */
    public final void getIcon(int n, CustomImageView customImageView) {
        Bitmap bitmap = this.mThemeUtils != null ? this.mThemeUtils.getBitmapByIncrease(n) : null;
        if (bitmap != null) {
            customImageView.setCustomImageBitmap(bitmap);
        } else {
            customImageView.setCustomImageDrawable(this.mPrevDrawable);
        }
        this.removeListener(n, customImageView);
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                BitmapUtilData utilData = (BitmapUtilData) message.obj;
                // Delivers only if the request was not cancelled and no newer request for the same
                // index has been queued since it was posted.
                boolean bl = !utilData.mLoadFlag.get() && this.addListener(utilData.mIndex, utilData.mListener);
                if (bl) {
                    // After delivery the bitmap belongs to the target, so only the request object
                    // is pooled and the bitmap is not released.
                    utilData.mListener.setCustomImageBitmap(utilData.mBitmap);
                    BitmapUtilData.mPoolListener.setListener(utilData);
                    break;
                }
                if (utilData.mBitmap != null) {
                    this.addBitmap(utilData.mBitmap);
                }
                BitmapUtilData.mPoolListener.setListener(utilData);
                break;
            }
        }
        return true;
    }

    /**
     * Only mutable ARGB_8888 bitmaps are handed back; with a theme cache they are dropped from its
     * soft entries, otherwise they are passed to BitmapUtil.releaseBitmap. Other bitmaps are left
     * alone.
     */
    public final void addBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            if (this.mThemeUtils != null) {
                this.mThemeUtils.removeSoftBitmap(bitmap);
            } else {
                BitmapUtil.releaseBitmap(bitmap);
            }
        }
    }

    static final class BitmapData extends Thread {
        /**
         * Lock for mBitmapUtilData, so cancelIfMatches sees either the request in progress or
         * null, never a half-set value.
         */
        private Object mObject;
        private final ArrayList<BitmapUtilData> mDataList;
        private BitmapUtilData mBitmapUtilData;
        AtomicBoolean mAtomicBoolean;

        public BitmapData(ArrayList<BitmapUtilData> arrayList) {
            this.mObject = new Object();
            this.mAtomicBoolean = new AtomicBoolean(true);
            this.mBitmapUtilData = null;
            this.mDataList = arrayList;
        }

        /**
         * Sets the request's cancel flag and interrupts the thread; the flag is also passed to the
         * loader, so a long load can stop early.
         */
        public final void cancelIfMatches(int n, ICustomBitmapListener iCustomBitmapListener) {
            synchronized (this.mObject) {
                if (this.mBitmapUtilData != null && (this.mBitmapUtilData.mIndex == n || this.mBitmapUtilData.mListener == iCustomBitmapListener)) {
                    this.mBitmapUtilData.mLoadFlag.set(true);
                    this.interrupt();
                }
                return;
            }
        }

        @Override
        public final void run() {
            while (true) {
                if (!this.mAtomicBoolean.get()) {
                    return;
                }
                BitmapUtilData utilData;
                synchronized (this.mDataList) {
                    int i = this.mDataList.size();
                    int n = i;
                    // An interrupt during wait() is swallowed; if the worker is still running and
                    // the queue is still empty it waits again.
                    while (n == 0) {
                        try {
                            this.mDataList.wait();
                        } catch (InterruptedException interruptedException) {
                            // the running flag is checked again below
                        }
                        if (!this.mAtomicBoolean.get()) {
                            return;
                        }
                        n = this.mDataList.size();
                    }
                    // Takes the middle element rather than the head. Example: with 5 queued
                    // requests, index 2 is taken.
                    i = n / 2;
                    utilData = this.mDataList.get(i);
                    this.mDataList.remove(i);
                }
                synchronized (this.mObject) {
                    this.mBitmapUtilData = utilData;
                }
                if (utilData != null) {
                    utilData.run();
                }
                synchronized (this.mObject) {
                    this.mBitmapUtilData = null;
                }
            }
        }
    }

    public static class BitmapUtilData implements Runnable, IBitmapUtilListener {
        Bitmap mBitmap;
        /**
         * Process-wide pool of request objects, synchronized because the worker thread and the
         * handler thread both return objects to it. It is backed by a PoolLimitListener built with
         * 128.
         */
        public static IPoolListener mPoolListener = new IPoolListener() {
            IPoolListener mListener;
            {
                this.mListener = new PoolLimitListener(new IBitmapDataListener() {
                    @Override
                    public final BitmapUtilData getBitmapUtilData() {
                        return new BitmapUtilData();
                    }

                    @Override
                    public final void setBitmapDataListener(IBitmapUtilListener iBitmapUtilListener) {
                        // Resets a returned request so a reused one carries no index, target,
                        // bitmap, owner or cancel state from earlier use.
                        BitmapUtilData utilData = (BitmapUtilData) iBitmapUtilListener;
                        utilData.mIndex = -1;
                        utilData.mListener = null;
                        utilData.mBitmap = null;
                        utilData.mBitmapLoadUtils = null;
                        utilData.mLoadFlag.set(false);
                    }
                }, 128);
            }

            @Override
            public final IBitmapUtilListener getListener() {
                synchronized (this) {
                    return this.mListener.getListener();
                }
            }

            @Override
            public final void setListener(IBitmapUtilListener iBitmapUtilListener) {
                synchronized (this) {
                    this.mListener.setListener(iBitmapUtilListener);
                    return;
                }
            }
        };
        BitmapLoadUtils mBitmapLoadUtils;
        private BitmapUtilData mBitmapUtilData;
        AtomicBoolean mLoadFlag;
        private boolean mFlag;
        int mIndex;
        ICustomBitmapListener mListener;

        public BitmapUtilData() {
            this.mLoadFlag = new AtomicBoolean(false);
        }

        static BitmapUtilData getInstance(BitmapLoadUtils bitmapLoadUtils, int n, ICustomBitmapListener iCustomBitmapListener) {
            BitmapUtilData bitmapUtilData = (BitmapUtilData) mPoolListener.getListener();
            bitmapUtilData.mBitmapLoadUtils = bitmapLoadUtils;
            bitmapUtilData.mIndex = n;
            bitmapUtilData.mListener = iCustomBitmapListener;
            return bitmapUtilData;
        }

        /**
         * Accessors for the mBitmapUtilData link and mFlag, exposed through IBitmapUtilListener;
         * nothing in this class reads them directly.
         */
        @Override
        public final BitmapUtilData getBitmapUtilData() {
            return this.mBitmapUtilData;
        }

        @Override
        public final void setBitmapUtilListener(IBitmapUtilListener iBitmapUtilListener) {
            this.mBitmapUtilData = (BitmapUtilData) iBitmapUtilListener;
        }

        @Override
        public final boolean getValue() {
            return this.mFlag;
        }

        @Override
        public final void setValue(boolean value) {
            this.mFlag = value;
        }

        @Override
        public final void run() {
            // Skips all work if the request was cancelled or a newer request for its index is
            // queued.
            boolean bl = !this.mLoadFlag.get() && this.mBitmapLoadUtils.addListener(this.mIndex, this.mListener);
            if (bl) {
                this.mBitmap = this.mBitmapLoadUtils.mThemeUtils != null ? this.mBitmapLoadUtils.mThemeUtils.getBitmapByIncrease(this.mIndex) : null;
                // Rechecks before the slow listener load, since a cancel or a newer request may
                // have arrived during the cache lookup.
                if (this.mBitmap == null && !this.mLoadFlag.get() && this.mBitmapLoadUtils.addListener(this.mIndex, this.mListener)) {
                    this.mBitmap = this.mBitmapLoadUtils.mListener.getBitmap(this.mBitmapLoadUtils, this.mIndex, this.mLoadFlag);
                    // Only uncancelled results are stored in the theme cache.
                    if (!this.mLoadFlag.get() && this.mBitmap != null && this.mBitmapLoadUtils.mThemeUtils != null) {
                        this.mBitmapLoadUtils.mThemeUtils.addBitmap(this.mIndex, this.mBitmap);
                    }
                }
                if (!this.mLoadFlag.get() && this.mBitmapLoadUtils.addListener(this.mIndex, this.mListener)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = this;
                    // After posting, the handler thread owns this object and pools it, so the
                    // worker returns immediately and must not touch it again.
                    this.mBitmapLoadUtils.mHandler.sendMessage(message);
                    return;
                }
            }
            // Reached when the request was cancelled or superseded at any point; any loaded bitmap
            // is handed back before the object is pooled.
            if (this.mBitmap != null) {
                this.mBitmapLoadUtils.addBitmap(this.mBitmap);
            }
            mPoolListener.setListener(this);
        }
    }

    public interface IBitmapLoadListener {
        Bitmap getBitmap(int n);

        Bitmap getBitmap(BitmapLoadUtils bitmapLoadUtils, int n, AtomicBoolean atomicBoolean);
    }

    public interface ICustomBitmapListener {
        void setCustomImageBitmap(Bitmap bitmap);

        void setCustomImageDrawable(Drawable drawable);
    }

    static class HandlerCallback implements Handler.Callback {
        /**
         * Weak reference, so messages still queued on the Handler do not keep the loader alive;
         * once it is collected, messages are reported as unhandled.
         */
        private WeakReference outerRef;

        HandlerCallback(BitmapLoadUtils bitmapLoadUtils) {
            this.outerRef = new WeakReference(bitmapLoadUtils);
        }

        @Override
        public final boolean handleMessage(Message message) {
            Handler.Callback callback = (Handler.Callback) this.outerRef.get();
            if (callback != null) {
                return callback.handleMessage(message);
            }
            return false;
        }
    }
}
