/*
 * Wraps a native vector of strings behind a JNI pointer and forwards each container operation to
 * TrieWrapper_swigJNI. Elements cross as plain Java Strings rather than wrapper objects.
 * swigCMemOwn decides whether delete() frees the native memory. delete() runs when called directly
 * or from finalize, and it zeroes the pointer afterwards.
 */
package com.lanvino.common.suainterface.jni;

public class c_vector_std_string {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected c_vector_std_string(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(c_vector_std_string obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, and the method is synchronized, so
   * repeated deletes free the memory at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TrieWrapper_swigJNI.delete_c_vector_std_string(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public c_vector_std_string() {
    this(TrieWrapper_swigJNI.new_c_vector_std_string__SWIG_0(), true);
  }

  public c_vector_std_string(long capacity) {
    this(TrieWrapper_swigJNI.new_c_vector_std_string__SWIG_1(capacity), true);
  }

  public long size() {
    return TrieWrapper_swigJNI.c_vector_std_string_size(swigCPtr, this);
  }

  public long capacity() {
    return TrieWrapper_swigJNI.c_vector_std_string_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    TrieWrapper_swigJNI.c_vector_std_string_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return TrieWrapper_swigJNI.c_vector_std_string_isEmpty(swigCPtr, this);
  }

  public void clear() {
    TrieWrapper_swigJNI.c_vector_std_string_clear(swigCPtr, this);
  }

  /**
   * The string goes to the native call as a Java String, with no wrapper or pointer.
   */
  public void add(String x) {
    TrieWrapper_swigJNI.c_vector_std_string_add(swigCPtr, this, x);
  }

  public String get(int i) {
    return TrieWrapper_swigJNI.c_vector_std_string_get(swigCPtr, this, i);
  }

  public void set(int index, String val) {
    TrieWrapper_swigJNI.c_vector_std_string_set(swigCPtr, this, index, val);
  }

}
