/*
 * Gives each thread its own lazily created object, held through a SoftReference so the garbage
 * collector may reclaim it under memory pressure. getObject then recreates it by calling
 * createThreadLocal.
 */
package com.dorlera.launcherxbeta;

import java.lang.ref.SoftReference;

abstract  class SoftReferenceThreadBase
{
	private ThreadLocal<SoftReference<Object>> mThreadLocal = new ThreadLocal<SoftReference<Object>>();

	public final void setThreadObject(Object obj)
	{
		this.mThreadLocal.set(new SoftReference<Object>(obj));
	}

	public final Object getObject()
	{
		Object obj;
		SoftReference<Object> softReference = (SoftReference) this.mThreadLocal.get();
		if (softReference == null)
		{
			obj = createThreadLocal();
			this.mThreadLocal.set(new SoftReference(obj));
		}
		else
		{
			obj = softReference.get();
			// The collector cleared the referent, so a fresh object replaces it.
			if (obj == null)
			{
				obj = createThreadLocal();
				this.mThreadLocal.set(new SoftReference(obj));
			}
		}
		return obj;
	}

	abstract Object createThreadLocal();
}
