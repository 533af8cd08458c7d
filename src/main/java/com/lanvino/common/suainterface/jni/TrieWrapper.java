/*
 * Java handle on a native trie object. The no-argument constructor creates the object and owns it,
 * set loads it from three native vectors, clear forwards to the native clear, and the query
 * methods return new vector wrappers. State is the native pointer plus an ownership flag, released
 * once by delete or the finalizer. Calls made after delete send a zero pointer to the native
 * methods.
 */
package com.lanvino.common.suainterface.jni;

public class TrieWrapper {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected TrieWrapper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TrieWrapper obj) {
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
        TrieWrapper_swigJNI.delete_TrieWrapper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TrieWrapper() {
    this(TrieWrapper_swigJNI.new_TrieWrapper(), true);
  }

  /**
   * Passes each vector both as its raw pointer (0 when the argument is null) and as the wrapper
   * itself. Nothing here frees the vectors, so they stay with the caller.
   */
  public void set(c_vector_long trieValues, c_vector_std_string trieKeys, c_vector_int indices) {
    TrieWrapper_swigJNI.TrieWrapper_set(swigCPtr, this, c_vector_long.getCPtr(trieValues), trieValues, c_vector_std_string.getCPtr(trieKeys), trieKeys, c_vector_int.getCPtr(indices), indices);
  }

  public void clear() {
    TrieWrapper_swigJNI.TrieWrapper_clear(swigCPtr, this);
  }

  /**
   * The result is wrapped with ownership false, so deleting the wrapper or letting it be collected
   * never frees the native vector. A 0 pointer yields null.
   */
  public c_vector_std_string get(long trieValues, int indices) {
    long cPtr = TrieWrapper_swigJNI.TrieWrapper_get(swigCPtr, this, trieValues, indices);
    return (cPtr == 0) ? null : new c_vector_std_string(cPtr, false);
  }

  /**
   * Unlike get, the prefix and lookup methods wrap their results as owning, so each returned
   * vector is freed by its own delete or finalizer. They never return null: a 0 from native code
   * still produces a wrapper, just one holding pointer 0.
   */
  public c_vector_long prefix(String givenString, int strStartNumber, int startValue) {
    return new c_vector_long(TrieWrapper_swigJNI.TrieWrapper_prefix__SWIG_0(swigCPtr, this, givenString, strStartNumber, startValue), true);
  }

  /**
   * The same query without startValue, routed to a separate native overload.
   */
  public c_vector_long prefix(String givenString, int strStartNumber) {
    return new c_vector_long(TrieWrapper_swigJNI.TrieWrapper_prefix__SWIG_1(swigCPtr, this, givenString, strStartNumber), true);
  }

  public c_vector_long lookup(String givenString, int startValue) {
    return new c_vector_long(TrieWrapper_swigJNI.TrieWrapper_lookup(swigCPtr, this, givenString, startValue), true);
  }

  public c_vector_pair_long_string prefixWithValue(String givenString, int strStartNumber, int startValue) {
    return new c_vector_pair_long_string(TrieWrapper_swigJNI.TrieWrapper_prefixWithValue__SWIG_0(swigCPtr, this, givenString, strStartNumber, startValue), true);
  }

  public c_vector_pair_long_string prefixWithValue(String givenString, int strStartNumber) {
    return new c_vector_pair_long_string(TrieWrapper_swigJNI.TrieWrapper_prefixWithValue__SWIG_1(swigCPtr, this, givenString, strStartNumber), true);
  }

  public c_vector_pair_long_string lookupWithValue(String givenString, int startValue) {
    return new c_vector_pair_long_string(TrieWrapper_swigJNI.TrieWrapper_lookupWithValue(swigCPtr, this, givenString, startValue), true);
  }

}
