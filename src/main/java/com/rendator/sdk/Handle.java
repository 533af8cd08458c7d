/*
 * Typed integer handle whose identity is its concrete subclass plus its int value: equality and
 * hashing both include the class, while ordering and toString use the value.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;

/**
 * Base class for typed integer handles.
 */
public abstract class Handle implements Comparable<Handle> {
    private int handle;

    /**
     *
     * @return The handle value.
     */
    public int get() {
        return handle;
    }

    public void set(int handle) {
        this.handle = handle;
    }

    @Override
    public boolean equals(Object o) {
        // Because the exact same class is required, two different handle subclasses holding the
        // same number, say 5, are not equal.
        if (o != null && getClass().equals(o.getClass())) {
            Handle other = (Handle)o;
            return handle == other.handle;
        }
        return false;
    }

    @Override
    public int compareTo(Handle another) {
        return handle - another.handle;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(getClass(), handle);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + handle;
    }
}
