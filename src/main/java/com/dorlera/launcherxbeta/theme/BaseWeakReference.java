/*
 * Gives each thread its own lazily made object, held only weakly, so garbage collection may drop
 * it and the next getObject call on that thread makes a fresh one through createTypedValue.
 * ThreadWeakReference makes that object a TypedValue, a holder callers can reuse without
 * allocating one per call.
 */
package com.dorlera.launcherxbeta.theme;

import android.util.TypedValue;

import java.lang.ref.WeakReference;

public abstract class BaseWeakReference {
    public abstract TypedValue createTypedValue();

    private ThreadLocal<WeakReference<Object>> mThreadLocal = new ThreadLocal<WeakReference<Object>>();

    public final Object getObject() {
        Object obj = null;
        WeakReference<Object> ref = mThreadLocal.get();
        if (ref == null) {
            obj = createTypedValue();
            mThreadLocal.set(new WeakReference<Object>(obj));
        } else {
            obj = ref.get();
            // This also covers the referent being collected since the last call.
            if (obj == null) {
                obj = createTypedValue();
                mThreadLocal.set(new WeakReference<Object>(obj));
            }
        }
        return obj;
    }

    public static final class ThreadWeakReference extends BaseWeakReference {
        public static ThreadWeakReference instance;

        /* (non-Javadoc)
         * @see com.dorlera.launcherxbeta.theme.BaseWeakReference#createTypedValue()
         */
        @Override
        public final TypedValue createTypedValue() {
            return new TypedValue();
        }
    }
}
