/*
 * Java handle on a native int sequence, used as the indices argument of TrieWrapper.set.
 * Construction creates the native object and owns it, and each method forwards the stored pointer
 * and this wrapper to TrieWrapper_swigJNI. delete or the finalizer releases the object once, after
 * which the pointer is 0.
 */
package com.lanvino.common.suainterface.jni;

public class c_vector_int {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Protected, so only same-package code can wrap an existing pointer. With cMemoryOwn false,
   * delete only drops the pointer and never frees it.
   */
  protected c_vector_int(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(c_vector_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TrieWrapper_swigJNI.delete_c_vector_int(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public c_vector_int() {
    this(TrieWrapper_swigJNI.new_c_vector_int__SWIG_0(), true);
  }

  /**
   * Creates the native sequence with the given initial size and owns it.
   */
  public c_vector_int(long size) {
    this(TrieWrapper_swigJNI.new_c_vector_int__SWIG_1(size), true);
  }

  /**
   * size is a long, but get and set use an int index, so positions above Integer.MAX_VALUE are out
   * of reach from Java.
   */
  public long size() {
    return TrieWrapper_swigJNI.c_vector_int_size(swigCPtr, this);
  }

  public long capacity() {
    return TrieWrapper_swigJNI.c_vector_int_capacity(swigCPtr, this);
  }

  public void reserve(long __n) {
    TrieWrapper_swigJNI.c_vector_int_reserve(swigCPtr, this, __n);
  }

  public boolean isEmpty() {
    return TrieWrapper_swigJNI.c_vector_int_isEmpty(swigCPtr, this);
  }

  public void clear() {
    TrieWrapper_swigJNI.c_vector_int_clear(swigCPtr, this);
  }

  public void add(int x) {
    TrieWrapper_swigJNI.c_vector_int_add(swigCPtr, this, x);
  }

  /**
   * The index goes to native code unchanged; Java makes no bounds check.
   */
  public int get(int i) {
    return TrieWrapper_swigJNI.c_vector_int_get(swigCPtr, this, i);
  }

  public void set(int i, int val) {
    TrieWrapper_swigJNI.c_vector_int_set(swigCPtr, this, i, val);
  }

}
