/*
 * A SoftReferenceThreadBase subclass whose createThreadLocal always returns null.
 */
package com.dorlera.launcherxbeta;

final class BaseObject extends SoftReferenceThreadBase {

    @Override
    protected final Object createThreadLocal() {
        return null;
    }

}
