/*
 * Static facade that hands each call unchanged to the native method of the same name in
 * LdapJni_swigJNI, adding no checks and holding no Java state. The search-result calls take no
 * arguments, so whatever connection, result set, current entry or current attribute they report is
 * kept on the native side between calls. Their results therefore depend on the earlier calls made
 * into the same native library.
 */
package com.lanvino.common.suainterface.jni;

public class LdapJni_swig {
  public static boolean LdapManager_setGlobalReference(Object arg1) {
    return LdapJni_swigJNI.LdapManager_setGlobalReference(arg1);
  }

  public static int LdapInit() {
    return LdapJni_swigJNI.LdapInit();
  }

  /**
   * The password travels as a plain String, and the port and authMethod integers are forwarded
   * with no range check in Java.
   */
  public static int LdapConnect(String url, String binddn, String passwd, int port, int authMethod) {
    return LdapJni_swigJNI.LdapConnect(url, binddn, passwd, port, authMethod);
  }

  public static int LdapDisconnect() {
    return LdapJni_swigJNI.LdapDisconnect();
  }

  public static int LdapSearch(String base, String filter, String attrlist, int timeout) {
    return LdapJni_swigJNI.LdapSearch(base, filter, attrlist, timeout);
  }

  public static int LdapSearchCount() {
    return LdapJni_swigJNI.LdapSearchCount();
  }

  public static int LdapSearchFirstEntry() {
    return LdapJni_swigJNI.LdapSearchFirstEntry();
  }

  public static int LdapSearchNextEntry() {
    return LdapJni_swigJNI.LdapSearchNextEntry();
  }

  public static String LdapSearchFirstAttribute() {
    return LdapJni_swigJNI.LdapSearchFirstAttribute();
  }

  public static String LdapSearchNextAttribute() {
    return LdapJni_swigJNI.LdapSearchNextAttribute();
  }

  public static String LdapSearchAttributeValues() {
    return LdapJni_swigJNI.LdapSearchAttributeValues();
  }

  public static int LdapSearchCleanup() {
    return LdapJni_swigJNI.LdapSearchCleanup();
  }

}
