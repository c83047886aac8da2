/*
 * Generic form of a soft per-thread cache: get returns the calling thread's value, calling the
 * subclass's initialValue and storing the result when no reference exists or the collector has
 * cleared it.
 */
package com.dorlera.launcher;

import java.lang.ref.SoftReference;

abstract class SoftReferenceThreadLocal<T>
{
  private ThreadLocal<SoftReference<T>> mThreadLocal;
  
  public SoftReferenceThreadLocal()
  {
    mThreadLocal = new ThreadLocal();
  }
  
  public T get()
  {
    SoftReference localSoftReference = (SoftReference)mThreadLocal.get();
    Object localObject;
    if (localSoftReference == null)
    {
      localObject = initialValue();
      mThreadLocal.set(new SoftReference(localObject));
    }
    else
    {
      localObject = localSoftReference.get();
      if (localObject == null)
      {
        localObject = initialValue();
        mThreadLocal.set(new SoftReference(localObject));
      }
    }
    return (T) localObject;
  }
  
  abstract T initialValue();
  
  public void set(T paramT)
  {
    // Replaces only the calling thread's entry, and the new value stays reclaimable like any built
    // one.
    mThreadLocal.set(new SoftReference(paramT));
  }
}
