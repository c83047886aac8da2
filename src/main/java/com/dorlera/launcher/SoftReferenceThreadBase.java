/*
 * Caches one lazily built value per thread behind a soft reference, so memory pressure can reclaim
 * it; getValue calls the subclass's createValue whenever nothing is stored yet or the referent was
 * cleared.
 */
package com.dorlera.launcher;

import java.lang.ref.SoftReference;

abstract class SoftReferenceThreadBase
{
  private ThreadLocal threadValue;
  
  public SoftReferenceThreadBase()
  {
    threadValue = new ThreadLocal();
  }
  
  abstract Object createValue();
  
  public final Object getValue()
  {
    SoftReference localSoftReference = (SoftReference)threadValue.get();
    Object localObject;
    if (localSoftReference == null)
    {
      localObject = createValue();
      threadValue.set(new SoftReference(localObject));
    }
    else
    {
      // The collector may have cleared the referent, so a null here triggers a rebuild just as a
      // missing reference does.
      localObject = localSoftReference.get();
      if (localObject == null)
      {
        localObject = createValue();
        threadValue.set(new SoftReference(localObject));
      }
     }
     return localObject;
   }
   
   public final void setValue(Object paramObject)
   {
     threadValue.set(new SoftReference(paramObject));
   }
}
