/*
 * Wraps a native vector of long/string pair objects behind a JNI pointer and forwards each
 * container operation to TrieWrapper_swigJNI, passing both the pointer and this object.
 * swigCMemOwn decides whether delete() frees the native memory. delete() runs when called directly
 * or from finalize, and it zeroes the pointer so that a later call does nothing.
 */
package com.lanvino.common.suainterface.jni;

public class c_vector_pair_long_string {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected c_vector_pair_long_string(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper maps to pointer 0, so callers can pass null straight into the native calls.
   */
  protected static long getCPtr(c_vector_pair_long_string obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, and the method is synchronized, so an
   * explicit delete followed by finalize frees the memory at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TrieWrapper_swigJNI.delete_c_vector_pair_long_string(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public c_vector_pair_long_string() {
    this(TrieWrapper_swigJNI.new_c_vector_pair_long_string__SWIG_0(), true);
  }

  public c_vector_pair_long_string(long capacity) {
    this(TrieWrapper_swigJNI.new_c_vector_pair_long_string__SWIG_1(capacity), true);
  }

  public long size() {
    return TrieWrapper_swigJNI.c_vector_pair_long_string_size(swigCPtr, this);
  }

  public long capacity() {
    return TrieWrapper_swigJNI.c_vector_pair_long_string_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    TrieWrapper_swigJNI.c_vector_pair_long_string_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return TrieWrapper_swigJNI.c_vector_pair_long_string_isEmpty(swigCPtr, this);
  }

  public void clear() {
    TrieWrapper_swigJNI.c_vector_pair_long_string_clear(swigCPtr, this);
  }

  public void add(c_pair_long_string x) {
    // Passes x's raw pointer together with x itself.
    TrieWrapper_swigJNI.c_vector_pair_long_string_add(swigCPtr, this, c_pair_long_string.getCPtr(x), x);
  }

  /**
   * The element is wrapped with ownership false, so deleting the returned pair never frees native
   * memory; a 0 pointer gives null.
   */
  public c_pair_long_string get(int i) {
    long cPtr = TrieWrapper_swigJNI.c_vector_pair_long_string_get(swigCPtr, this, i);
    return (cPtr == 0) ? null : new c_pair_long_string(cPtr, false);
  }

  public void set(int index, c_pair_long_string val) {
    TrieWrapper_swigJNI.c_vector_pair_long_string_set(swigCPtr, this, index, c_pair_long_string.getCPtr(val), val);
  }

}
