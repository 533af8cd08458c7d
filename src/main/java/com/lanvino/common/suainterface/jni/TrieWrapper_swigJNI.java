/*
 * Declares every native method used by TrieWrapper, c_pair_long_string and the vector wrappers,
 * including the pair-vector and string-vector types. Each instance method takes the target's
 * pointer as a long followed by its wrapper, and object arguments are passed the same way, as
 * pointer-and-wrapper pairs. Constructors return a new pointer as a long, and each delete_ method
 * frees one. Numbered suffixes separate Java overloads that share a name. The library must be
 * loaded before any of these is called, or the JVM throws UnsatisfiedLinkError.
 */
package com.lanvino.common.suainterface.jni;

public class TrieWrapper_swigJNI {
  /**
   * jarg2, jarg3 and jarg4 are the pointers of the values, keys and indices vectors that
   * TrieWrapper.set passes, each followed by its wrapper.
   */
  public final static native void TrieWrapper_set(long jarg1, TrieWrapper jarg1_, long jarg2, c_vector_long jarg2_, long jarg3, c_vector_std_string jarg3_, long jarg4, c_vector_int jarg4_);
  public final static native void TrieWrapper_clear(long jarg1, TrieWrapper jarg1_);
  /**
   * Returns the address of a string vector, which TrieWrapper.get wraps without ownership, or 0,
   * which get turns into null.
   */
  public final static native long TrieWrapper_get(long jarg1, TrieWrapper jarg1_, long jarg2, int jarg3);
  /**
   * TrieWrapper.prefix with startValue calls __SWIG_0 and without it __SWIG_1; the prefixWithValue
   * pair below follows the same pattern.
   */
  public final static native long TrieWrapper_prefix__SWIG_0(long jarg1, TrieWrapper jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native long TrieWrapper_prefix__SWIG_1(long jarg1, TrieWrapper jarg1_, String jarg2, int jarg3);
  /**
   * Each query here returns a pointer that TrieWrapper wraps with ownership, so that pointer later
   * reaches the matching delete_ method.
   */
  public final static native long TrieWrapper_lookup(long jarg1, TrieWrapper jarg1_, String jarg2, int jarg3);
  public final static native long TrieWrapper_prefixWithValue__SWIG_0(long jarg1, TrieWrapper jarg1_, String jarg2, int jarg3, int jarg4);
  public final static native long TrieWrapper_prefixWithValue__SWIG_1(long jarg1, TrieWrapper jarg1_, String jarg2, int jarg3);
  public final static native long TrieWrapper_lookupWithValue(long jarg1, TrieWrapper jarg1_, String jarg2, int jarg3);
  public final static native long new_TrieWrapper();
  public final static native void delete_TrieWrapper(long jarg1);
  /**
   * Field accessors for the pair: first is a long and second a String, each reached through the
   * pair's pointer.
   */
  public final static native void c_pair_long_string_first_set(long jarg1, c_pair_long_string jarg1_, long jarg2);
  public final static native long c_pair_long_string_first_get(long jarg1, c_pair_long_string jarg1_);
  public final static native void c_pair_long_string_second_set(long jarg1, c_pair_long_string jarg1_, String jarg2);
  public final static native String c_pair_long_string_second_get(long jarg1, c_pair_long_string jarg1_);
  public final static native long new_c_pair_long_string__SWIG_0();
  public final static native long new_c_pair_long_string__SWIG_1(long jarg1, String jarg2);
  /**
   * Copy form: takes the source pair's pointer and wrapper and returns a pointer that the new Java
   * wrapper owns.
   */
  public final static native long new_c_pair_long_string__SWIG_2(long jarg1, c_pair_long_string jarg1_);
  public final static native void delete_c_pair_long_string(long jarg1);
  /**
   * size and capacity come back as long, while get and set take an int index, so elements beyond
   * Integer.MAX_VALUE cannot be addressed from Java.
   */
  public final static native long c_vector_pair_long_string_size(long jarg1, c_vector_pair_long_string jarg1_);
  public final static native long c_vector_pair_long_string_capacity(long jarg1, c_vector_pair_long_string jarg1_);
  public final static native void c_vector_pair_long_string_reserve(long jarg1, c_vector_pair_long_string jarg1_, long jarg2);
  public final static native boolean c_vector_pair_long_string_isEmpty(long jarg1, c_vector_pair_long_string jarg1_);
  public final static native void c_vector_pair_long_string_clear(long jarg1, c_vector_pair_long_string jarg1_);
  /**
   * add takes the element as pointer plus wrapper, while get returns only a pointer.
   */
  public final static native void c_vector_pair_long_string_add(long jarg1, c_vector_pair_long_string jarg1_, long jarg2, c_pair_long_string jarg2_);
  public final static native long c_vector_pair_long_string_get(long jarg1, c_vector_pair_long_string jarg1_, int jarg2);
  public final static native void c_vector_pair_long_string_set(long jarg1, c_vector_pair_long_string jarg1_, int jarg2, long jarg3, c_pair_long_string jarg3_);
  public final static native long new_c_vector_pair_long_string__SWIG_0();
  /**
   * __SWIG_1 takes an initial size; __SWIG_0 takes none.
   */
  public final static native long new_c_vector_pair_long_string__SWIG_1(long jarg1);
  public final static native void delete_c_vector_pair_long_string(long jarg1);
  public final static native long c_vector_std_string_size(long jarg1, c_vector_std_string jarg1_);
  public final static native long c_vector_std_string_capacity(long jarg1, c_vector_std_string jarg1_);
  public final static native void c_vector_std_string_reserve(long jarg1, c_vector_std_string jarg1_, long jarg2);
  public final static native boolean c_vector_std_string_isEmpty(long jarg1, c_vector_std_string jarg1_);
  public final static native void c_vector_std_string_clear(long jarg1, c_vector_std_string jarg1_);
  /**
   * Strings cross the boundary as Java String values rather than as pointers.
   */
  public final static native void c_vector_std_string_add(long jarg1, c_vector_std_string jarg1_, String jarg2);
  public final static native String c_vector_std_string_get(long jarg1, c_vector_std_string jarg1_, int jarg2);
  public final static native void c_vector_std_string_set(long jarg1, c_vector_std_string jarg1_, int jarg2, String jarg3);
  public final static native long new_c_vector_std_string__SWIG_0();
  public final static native long new_c_vector_std_string__SWIG_1(long jarg1);
  public final static native void delete_c_vector_std_string(long jarg1);
  public final static native long c_vector_int_size(long jarg1, c_vector_int jarg1_);
  public final static native long c_vector_int_capacity(long jarg1, c_vector_int jarg1_);
  public final static native void c_vector_int_reserve(long jarg1, c_vector_int jarg1_, long jarg2);
  public final static native boolean c_vector_int_isEmpty(long jarg1, c_vector_int jarg1_);
  public final static native void c_vector_int_clear(long jarg1, c_vector_int jarg1_);
  public final static native void c_vector_int_add(long jarg1, c_vector_int jarg1_, int jarg2);
  public final static native int c_vector_int_get(long jarg1, c_vector_int jarg1_, int jarg2);
  public final static native void c_vector_int_set(long jarg1, c_vector_int jarg1_, int jarg2, int jarg3);
  public final static native long new_c_vector_int__SWIG_0();
  public final static native long new_c_vector_int__SWIG_1(long jarg1);
  public final static native void delete_c_vector_int(long jarg1);
  public final static native long c_vector_long_size(long jarg1, c_vector_long jarg1_);
  public final static native long c_vector_long_capacity(long jarg1, c_vector_long jarg1_);
  public final static native void c_vector_long_reserve(long jarg1, c_vector_long jarg1_, long jarg2);
  public final static native boolean c_vector_long_isEmpty(long jarg1, c_vector_long jarg1_);
  public final static native void c_vector_long_clear(long jarg1, c_vector_long jarg1_);
  public final static native void c_vector_long_add(long jarg1, c_vector_long jarg1_, long jarg2);
  public final static native long c_vector_long_get(long jarg1, c_vector_long jarg1_, int jarg2);
  public final static native void c_vector_long_set(long jarg1, c_vector_long jarg1_, int jarg2, long jarg3);
  /**
   * Fills a caller-allocated long[] from the vector.
   */
  public final static native void c_vector_long_getArray(long jarg1, c_vector_long jarg1_, long[] jarg2);
  public final static native long new_c_vector_long__SWIG_0();
  public final static native long new_c_vector_long__SWIG_1(long jarg1);
  public final static native void delete_c_vector_long(long jarg1);
}
