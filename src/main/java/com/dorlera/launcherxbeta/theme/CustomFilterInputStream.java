/*
 * Wraps an InputStream with an in-memory buffer taken from DequeUtils, serving read, skip and
 * available from that buffer and refilling it through readStream when it runs dry. mTotalBytes is
 * the read position in the buffer, mCurPos the end of valid data, mReadBytes the mark position (-1
 * when none) and mRemainBytes the mark read limit. mark and reset move only these indexes, and
 * readStream keeps the marked bytes while the limit allows, shifting or growing the buffer.
 * closeStream and initStream detach and reattach a file stream while keeping the buffer, whereas
 * close also passes the buffer to DequeUtils.addBytes.
 */
package com.dorlera.launcherxbeta.theme;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CustomFilterInputStream extends FilterInputStream {
    private byte[] mData;
    private int mCurPos, mReadBytes = -1, mRemainBytes, mTotalBytes;

    public CustomFilterInputStream(InputStream inputStream) {
        super(inputStream);
        if (null != super.in) {
            mData = DequeUtils.getBytes();
        }
    }

    /**
     * Refills the buffer and returns the underlying byte count. With no mark, or once the position
     * is mRemainBytes or more past the mark, the whole buffer is overwritten and a successful read
     * drops the mark. Otherwise bytes from the mark onward are kept at the front: length 8, mark
     * 3, position 8 and limit 10 shift bytes 3..7 to 0..4, set position 5 and mark 0, and read at
     * most 3 more bytes.
     */
    private int readStream(InputStream in, byte[] data) {
        int n = -1;
        if (mReadBytes == -1 || mTotalBytes - mReadBytes >= mRemainBytes) {
            try {
                n = in.read(data);
                if (n > 0) {
                    mReadBytes = -1;
                    mTotalBytes = 0;
                    mCurPos = n == -1 ? 0 : n;
                }
                return n;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        byte[] tmpData;
        // A mark at 0 leaves nothing to shift, so when the limit exceeds the buffer it doubles,
        // capped at the limit, and replaces mData, with the old array passed to
        // DequeUtils.addBytes.
        if (mReadBytes == 0 && mRemainBytes > data.length) {
            int size = data.length << 1;
            if (size > mRemainBytes) {
                size = mRemainBytes;
            }
            tmpData = new byte[size];
            System.arraycopy(data, 0, tmpData, 0, data.length);
            if (null != mData) {
                DequeUtils.addBytes(mData);
            }
            data = tmpData;
            mData = tmpData;
        } else if (mReadBytes > 0) {
            System.arraycopy(data, mReadBytes, data, 0, data.length - mReadBytes);
        }
        mTotalBytes -= mReadBytes;
        mReadBytes = 0;
        mCurPos = 0;
        try {
            n = in.read(data, mTotalBytes, data.length - mTotalBytes);
            mCurPos = n <= 0 ? mTotalBytes : n + mTotalBytes;
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException here yields 0, unlike the -1 of the plain refill, so callers do not
            // see end of stream.
            n = 0;
        }
        return n;
    }

    @Override
    public final int available() {
        byte[] data = mData;
        InputStream in = super.in;
        if (null != data && null != in) {
            try {
                return in.available() + (mCurPos - mTotalBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public final void close() {
        byte[] data = mData;
        mData = null;
        if (null != data) {
            DequeUtils.addBytes(data);
        }
        InputStream in = super.in;
        super.in = null;
        if (null != in) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void closeStream() {
        InputStream in = super.in;
        super.in = null;
        if (null != in) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every index including the mark, and fetches a buffer only when none is held.
     */
    public final void initStream(FileInputStream in) {
        super.in = in;
        mCurPos = mRemainBytes = mReadBytes = mTotalBytes = 0;
        if (mData == null && null != in) {
            mData = DequeUtils.getBytes();
        }
    }

    /**
     * Marks the current position; reset returns to it, and readStream keeps readLimit bytes from
     * it.
     */
    @Override
    public final void mark(int readLimit) {
        mRemainBytes = readLimit;
        mReadBytes = mTotalBytes;
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read() {
        byte[] data = mData;
        InputStream in = super.in;
        if (null != data && null != in) {
            if (mTotalBytes < mCurPos || readStream(in, data) != -1) {
                // readStream may have swapped in a larger buffer, so mData is read again before
                // indexing.
                if (data != mData && null == (data = mData)) {
                    return 0;
                } else {
                    return (mCurPos - mTotalBytes) > 0 ? 0xff & data[mTotalBytes++] : -1;
                }
            }
            return -1;
        }
        return 0;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        byte[] data = mData;
        InputStream in = super.in;
        if (null == data || null == in) {
            return -1;
        }
        if (len == 0) {
            return 0;
        }
        if (mTotalBytes >= mCurPos && readStream(in, data) == -1) {
            return -1;
        }
        data = mData;
        int avail = mCurPos - mTotalBytes;
        if (avail <= 0) {
            return -1;
        }
        // Copies only what is buffered after at most one refill, so fewer than len bytes may be
        // returned.
        int n = Math.min(avail, len);
        System.arraycopy(data, mTotalBytes, b, off, n);
        mTotalBytes += n;
        return n;
    }

    @Override
    public final void reset() {
        if (null == mData || -1 == mReadBytes) {
            return;
        }
        mTotalBytes = mReadBytes;
    }

    @Override
    public final long skip(long byteCount) {
        InputStream in = super.in;
        byte[] data = mData;
        if (null == data) {
            return 0;
        } else {
            if (1 > byteCount) {
                return 0;
            } else if (null == in) {
                return 0;
            } else {
                long ret;
                // Buffered bytes go first; with 4 buffered, a skip of 10 and no mark, the result
                // is 4 plus whatever in.skip(6) reports.
                if (mCurPos - mTotalBytes >= byteCount) {
                    mTotalBytes = (int) (mTotalBytes + byteCount);
                    return byteCount;
                }
                long realSkip = 0 + (mCurPos - mTotalBytes);
                mTotalBytes = mCurPos;
                // With no mark, or past the mark limit, the rest is skipped on the underlying
                // stream; otherwise one refill keeps the marked bytes and the rest comes from the
                // buffer.
                if (mReadBytes == -1 || byteCount > mRemainBytes) {
                    byteCount -= realSkip;
                    try {
                        ret = in.skip(byteCount) + realSkip;
                    } catch (IOException e) {
                        e.printStackTrace();
                        ret = realSkip;
                    }
                } else if (readStream(in, data) == -1) {
                    ret = realSkip;
                } else if (mCurPos - mTotalBytes >= byteCount - realSkip) {
                    mTotalBytes = (int) (mTotalBytes + (byteCount - realSkip));
                    ret = byteCount;
                } else {
                    long skipped = realSkip + (mCurPos - mTotalBytes);
                    mTotalBytes = mCurPos;
                    ret = skipped;
                }
                return ret;
            }
        }
    }
}
