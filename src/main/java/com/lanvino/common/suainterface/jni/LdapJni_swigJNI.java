/*
 * Declares the native entry points that LdapJni_swig forwards to. Each is static with no Java
 * body, so the library that implements them must be loaded before the first call, or the JVM
 * throws UnsatisfiedLinkError.
 */
package com.lanvino.common.suainterface.jni;

public class LdapJni_swigJNI {
  public final static native boolean LdapManager_setGlobalReference(Object jarg1);
  public final static native int LdapInit();
  public final static native int LdapConnect(String jarg1, String jarg2, String jarg3, int jarg4, int jarg5);
  public final static native int LdapDisconnect();
  public final static native int LdapSearch(String jarg1, String jarg2, String jarg3, int jarg4);
  public final static native int LdapSearchCount();
  public final static native int LdapSearchFirstEntry();
  public final static native int LdapSearchNextEntry();
  public final static native String LdapSearchFirstAttribute();
  public final static native String LdapSearchNextAttribute();
  public final static native String LdapSearchAttributeValues();
  public final static native int LdapSearchCleanup();
}
