/*
 * Static parsing entry points. A zero pointer from the native parser becomes null; any other
 * pointer becomes a PhoneNumberData that owns the native record and later frees it.
 */
package com.lanvino.common.suainterface.jni;

public class PhoneNumberParser_swig {
  public static PhoneNumberData parsePhoneNumber(String phoneNumber, String regionCode) {
    long cPtr = PhoneNumberParser_swigJNI.parsePhoneNumber(phoneNumber, regionCode);
    return (cPtr == 0) ? null : new PhoneNumberData(cPtr, true);
  }

  public static int getCountryCodeForRegion(String regionCode) {
    return PhoneNumberParser_swigJNI.getCountryCodeForRegion(regionCode);
  }

}
