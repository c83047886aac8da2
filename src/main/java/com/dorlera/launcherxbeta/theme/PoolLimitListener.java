package com.dorlera.launcherxbeta.theme;

/**
 * Pool of reusable bitmap jobs holding at most a fixed number of free entries. Free entries are
 * chained through getBitmapUtilData/setBitmapUtilListener and flagged with setValue(true); new
 * ones come from the factory when the pool is empty.
 */
public class PoolLimitListener implements IPoolListener {
    private final IBitmapDataListener mFactory;
    private final int mLimit;
    private IBitmapUtilListener mHead;
    private int mCount;

    public PoolLimitListener(IBitmapDataListener factory, int limit) {
        mFactory = factory;
        mLimit = getCount(limit, "limit");
    }

    /**
     * Returns count, or throws IllegalArgumentException naming the value when it is negative.
     */
    public static int getCount(int count, String name) {
        if (count < 0) {
            throw new IllegalArgumentException(name + " must not be negative: " + count);
        }
        return count;
    }

    /**
     * Takes a free entry from the pool, or makes a new one.
     */
    @Override
    public IBitmapUtilListener getListener() {
        IBitmapUtilListener entry = mHead;
        if (entry == null) {
            return mFactory.getBitmapUtilData();
        }
        mHead = entry.getBitmapUtilData();
        entry.setBitmapUtilListener(null);
        entry.setValue(false);
        mCount--;
        return entry;
    }

    /**
     * Resets an entry and keeps it for reuse while the pool has room.
     */
    @Override
    public void setListener(IBitmapUtilListener entry) {
        if (entry.getValue()) {
            throw new IllegalStateException("Entry is already in the pool");
        }
        mFactory.setBitmapDataListener(entry);
        if (mCount < mLimit) {
            entry.setBitmapUtilListener(mHead);
            entry.setValue(true);
            mHead = entry;
            mCount++;
        }
    }
}
