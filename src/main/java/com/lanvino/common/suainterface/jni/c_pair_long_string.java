/*
 * Java handle on a native pair of a long and a String. Each of the three public constructors
 * creates a native pair that this object owns. The accessors read and write the two fields through
 * TrieWrapper_swigJNI, and delete or the finalizer frees the pair once.
 */
package com.lanvino.common.suainterface.jni;

public class c_pair_long_string {
  /**
   * Cleared before the native delete, so an owned pair is freed at most once even if delete is
   * called again.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Protected, so only same-package code can wrap an existing pointer. Passing false leaves the
   * freeing to whoever owns that memory.
   */
  protected c_pair_long_string(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(c_pair_long_string obj) {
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
        TrieWrapper_swigJNI.delete_c_pair_long_string(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public c_pair_long_string() {
    this(TrieWrapper_swigJNI.new_c_pair_long_string__SWIG_0(), true);
  }

  public c_pair_long_string(long val1, String val2) {
    this(TrieWrapper_swigJNI.new_c_pair_long_string__SWIG_1(val1, val2), true);
  }

  /**
   * Copies __other through the native side. A null __other is passed as pointer 0.
   */
  public c_pair_long_string(c_pair_long_string __other) {
    this(TrieWrapper_swigJNI.new_c_pair_long_string__SWIG_2(c_pair_long_string.getCPtr(__other), __other), true);
  }

  public void setFirst(long value) {
    TrieWrapper_swigJNI.c_pair_long_string_first_set(swigCPtr, this, value);
  }

  public long getFirst() {
    return TrieWrapper_swigJNI.c_pair_long_string_first_get(swigCPtr, this);
  }

  public void setSecond(String value) {
    TrieWrapper_swigJNI.c_pair_long_string_second_set(swigCPtr, this, value);
  }

  public String getSecond() {
    return TrieWrapper_swigJNI.c_pair_long_string_second_get(swigCPtr, this);
  }

}
