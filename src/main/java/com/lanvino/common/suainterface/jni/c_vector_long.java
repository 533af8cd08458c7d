/*
 * Java handle on a native sequence of long values. It is passed into TrieWrapper.set as the values
 * and returned, owned, by TrieWrapper.prefix and lookup. It keeps the same pointer-and-ownership
 * state as the other handles, freed once by delete or the finalizer, and adds getArray for copying
 * in bulk into a Java array.
 */
package com.lanvino.common.suainterface.jni;

public class c_vector_long {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected c_vector_long(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(c_vector_long obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and turns ownership off before the native delete, so when an explicit delete and
   * the finalizer race, the vector is freed once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TrieWrapper_swigJNI.delete_c_vector_long(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public c_vector_long() {
    this(TrieWrapper_swigJNI.new_c_vector_long__SWIG_0(), true);
  }

  public c_vector_long(long size) {
    this(TrieWrapper_swigJNI.new_c_vector_long__SWIG_1(size), true);
  }

  public long size() {
    return TrieWrapper_swigJNI.c_vector_long_size(swigCPtr, this);
  }

  public long capacity() {
    return TrieWrapper_swigJNI.c_vector_long_capacity(swigCPtr, this);
  }

  public void reserve(long __n) {
    TrieWrapper_swigJNI.c_vector_long_reserve(swigCPtr, this, __n);
  }

  public boolean isEmpty() {
    return TrieWrapper_swigJNI.c_vector_long_isEmpty(swigCPtr, this);
  }

  public void clear() {
    TrieWrapper_swigJNI.c_vector_long_clear(swigCPtr, this);
  }

  public void add(long x) {
    TrieWrapper_swigJNI.c_vector_long_add(swigCPtr, this, x);
  }

  /**
   * The int index is handed to native code unchanged, with no bounds check in Java.
   */
  public long get(int i) {
    return TrieWrapper_swigJNI.c_vector_long_get(swigCPtr, this, i);
  }

  public void set(int i, long val) {
    TrieWrapper_swigJNI.c_vector_long_set(swigCPtr, this, i, val);
  }

  /**
   * The caller supplies buf, and Java makes no length check, so sizing it from size() is up to the
   * caller.
   */
  public void getArray(long[] buf) {
    TrieWrapper_swigJNI.c_vector_long_getArray(swigCPtr, this, buf);
  }

}
