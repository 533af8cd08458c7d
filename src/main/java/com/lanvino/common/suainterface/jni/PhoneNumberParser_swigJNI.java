/*
 * Declares the native methods behind PhoneNumberData and PhoneNumberParser_swig. The record
 * accessors take a raw pointer together with its wrapper. new_PhoneNumberData and parsePhoneNumber
 * return a pointer as a long, and delete_PhoneNumberData frees one. On the Java side a 0 from
 * parsePhoneNumber is treated as no result and turned into null.
 */
package com.lanvino.common.suainterface.jni;

public class PhoneNumberParser_swigJNI {
  /**
   * In each accessor, jarg1 is the record's pointer and jarg1_ is the wrapper holding it, passed
   * so that the wrapper stays reachable during the call.
   */
  public final static native int PhoneNumberData_getCountryCode(long jarg1, PhoneNumberData jarg1_);
  public final static native int PhoneNumberData_getNationalNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getNationalSignificantNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getGeographicalAreaCode(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getSubscriberNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getExtension(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getPreferredDomesticCarrierCode(long jarg1, PhoneNumberData jarg1_);
  public final static native boolean PhoneNumberData_getItalianLeadingZero(long jarg1, PhoneNumberData jarg1_);
  public final static native int PhoneNumberData_getCountryCodeSource(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getNationalFormattedNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getInternationalFormattedNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getE164FormattedNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getRFC3966FormattedNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native String PhoneNumberData_getLookupNumber(long jarg1, PhoneNumberData jarg1_);
  public final static native long new_PhoneNumberData(String jarg1, String jarg2);
  /**
   * Called only from PhoneNumberData.delete, and there only while the wrapper still owns a nonzero
   * pointer.
   */
  public final static native void delete_PhoneNumberData(long jarg1);
  public final static native long parsePhoneNumber(String jarg1, String jarg2);
  public final static native int getCountryCodeForRegion(String jarg1);
}
