/*
 * Keeps a pool of decoded bitmaps keyed by integer id, held through soft references so the garbage
 * collector can reclaim them, with a use count on each entry. mIndexList and mBitmapData are
 * parallel lists: position i in one belongs to position i in the other, so every add and remove
 * touches both at the same index. Cleared references arrive on the ReferenceQueue, and remove()
 * purges them before lookups. getBitmapByIncrease and removeSoftBitmap raise and lower the count,
 * and removeBitmap hands out only entries whose count is zero.
 */
package com.dorlera.launcherxbeta.theme;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class ThemeBitmapUtils
{
  private ArrayList<SoftReferenceBitmap> mBitmapData = new ArrayList(128);
  private ArrayList<Integer> mIndexList = new ArrayList(128);
  private final ReferenceQueue<Bitmap> mBitmapList = new ReferenceQueue();

  private ThemeBitmapUtils(int capacity)
  {
  }

  public ThemeBitmapUtils()
  {
    this(128);
  }

  // Drops entries whose bitmaps have been garbage collected
  private void remove()
  {
    while (true)
    {
      SoftReferenceBitmap localSoftReferenceBitmap = (SoftReferenceBitmap)this.mBitmapList.poll();
      if (localSoftReferenceBitmap == null)
        break;
      int i = this.mBitmapData.indexOf(localSoftReferenceBitmap);
      if (i != -1)
      {
        // remove(int) removes by position, not by Integer value, which keeps the two lists
        // aligned.
        this.mIndexList.remove(i);
        this.mBitmapData.remove(i);
      }
    }
  }

  public final Bitmap getBitmapByIncrease(int id)
  {
    remove();
    int i = this.mIndexList.indexOf(Integer.valueOf(id));
    Bitmap localBitmap = null;
    if (i >= 0)
    {
      // Counts one more user, yet can still return null if the soft reference was already cleared.
      localBitmap = this.mBitmapData.get(i).getBitmapByIncrease();
    }
    return localBitmap;
  }

  // Takes out an unused mutable bitmap of the given size, if any
  public final Bitmap removeBitmap(int width, int height)
  {
    int i = 0;
    Bitmap reusableBitmap;
    while (true)
    {
      remove();
      int j = this.mIndexList.size();
      reusableBitmap = null;
      if (i >= j)
        break;
      SoftReferenceBitmap localSoftReferenceBitmap = this.mBitmapData.get(i);
      if ((localSoftReferenceBitmap != null) && (localSoftReferenceBitmap.mCount == 0))
      {
        Bitmap localBitmap = localSoftReferenceBitmap.getBitmap();
        if ((localBitmap != null) && (localBitmap.isMutable()) && (localBitmap.getWidth() == width) && (localBitmap.getHeight() == height))
        {
          reusableBitmap = localBitmap;
          break;
        }
      }
      i++;
    }
    // The match is taken out of both lists, so the caller owns it until it is added back.
    if (reusableBitmap != null)
    {
      this.mIndexList.remove(i);
      this.mBitmapData.remove(i);
    }
    return reusableBitmap;
  }

  public final void addBitmap(int index, Bitmap bitmap)
  {
    Integer localInteger = Integer.valueOf(index);
    int i = this.mIndexList.indexOf(localInteger);
    // A new entry starts with a count of 1, so it cannot be reused until removeSoftBitmap lowers
    // it; an id already present has its entry replaced in place.
    SoftReferenceBitmap localSoftReferenceBitmap1 = new SoftReferenceBitmap(bitmap, this.mBitmapList);
    if (i >= 0)
    {
      SoftReferenceBitmap localSoftReferenceBitmap2 = this.mBitmapData.get(i);
      if (localSoftReferenceBitmap2 != null)
      {
        localSoftReferenceBitmap2.getBitmap();
      }
      this.mBitmapData.set(i, localSoftReferenceBitmap1);
      return;
    }
    this.mIndexList.add(localInteger);
    this.mBitmapData.add(localSoftReferenceBitmap1);
  }

  public final void removeSoftBitmap(Bitmap bitmap)
  {
    remove();
    int i = 0;
    while (i < this.mBitmapData.size())
    {
      // Entries are matched by reference, and only the first matching entry is lowered. For
      // example, after addBitmap(5, b) the count is 1, and one removeSoftBitmap(b) brings it to 0,
      // which makes b available to removeBitmap.
      if (this.mBitmapData.get(i).getBitmap() != bitmap)
      {
        i++;
        continue;
      }
      SoftReferenceBitmap localSoftReferenceBitmap = this.mBitmapData.get(i);
      if (localSoftReferenceBitmap != null)
        localSoftReferenceBitmap.mCount = (-1 + localSoftReferenceBitmap.mCount);
      return;
    }
  }

  class SoftReferenceBitmap extends SoftReference<Bitmap>
  {
    // Number of current users; only entries at zero are handed out for reuse
    int mCount = 1;

    public SoftReferenceBitmap(Bitmap bitmap, ReferenceQueue<Bitmap> queue)
    {
      super(bitmap, queue);
    }

    public final Bitmap getBitmap()
    {
      return super.get();
    }

    public final Bitmap getBitmapByIncrease()
    {
      this.mCount = (1 + this.mCount);
      return super.get();
    }
  }
}
