/*
 * Java handle on one native phone-number record. The public constructor or
 * PhoneNumberParser_swig.parsePhoneNumber obtains a native pointer, and each getter passes that
 * pointer plus this object to a PhoneNumberParser_swigJNI method and returns its result. delete or
 * the finalizer releases the record. The pointer and the ownership flag are the only state; after
 * delete the pointer is 0, and any later getter sends 0 to the native side.
 */
package com.lanvino.common.suainterface.jni;

public class PhoneNumberData {
  /**
   * True while this object is responsible for freeing the native record. It is cleared before the
   * native delete, so the record is released at most once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native record, or 0 once deleted.
   */
  private transient long swigCPtr;

  protected PhoneNumberData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives the raw pointer to same-package code and maps a null wrapper to 0, so a native method
   * receives a zero pointer instead of a NullPointerException being thrown here.
   */
  protected static long getCPtr(PhoneNumberData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the collector reclaims the object, so an owned record that was never deleted
   * explicitly is still freed. An earlier explicit delete has already zeroed the pointer, which
   * turns this call into a no-op.
   */
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both free the record. A wrapper
   * built with cMemoryOwn false, or one already deleted, only forgets its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        PhoneNumberParser_swigJNI.delete_PhoneNumberData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new native record from the two strings and takes ownership of it.
   */
  public PhoneNumberData(String number, String regionCode) {
    this(PhoneNumberParser_swigJNI.new_PhoneNumberData(number, regionCode), true);
  }

  public int getCountryCode() {
    // Passing this alongside the pointer keeps the wrapper reachable for the whole native call, so
    // the finalizer cannot free the record while the call runs.
    return PhoneNumberParser_swigJNI.PhoneNumberData_getCountryCode(swigCPtr, this);
  }

  public int getNationalNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getNationalNumber(swigCPtr, this);
  }

  public String getNationalSignificantNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getNationalSignificantNumber(swigCPtr, this);
  }

  public String getGeographicalAreaCode() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getGeographicalAreaCode(swigCPtr, this);
  }

  public String getSubscriberNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getSubscriberNumber(swigCPtr, this);
  }

  public String getExtension() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getExtension(swigCPtr, this);
  }

  public String getPreferredDomesticCarrierCode() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getPreferredDomesticCarrierCode(swigCPtr, this);
  }

  public boolean getItalianLeadingZero() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getItalianLeadingZero(swigCPtr, this);
  }

  public int getCountryCodeSource() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getCountryCodeSource(swigCPtr, this);
  }

  public String getNationalFormattedNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getNationalFormattedNumber(swigCPtr, this);
  }

  public String getInternationalFormattedNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getInternationalFormattedNumber(swigCPtr, this);
  }

  public String getE164FormattedNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getE164FormattedNumber(swigCPtr, this);
  }

  public String getRFC3966FormattedNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getRFC3966FormattedNumber(swigCPtr, this);
  }

  public String getLookupNumber() {
    return PhoneNumberParser_swigJNI.PhoneNumberData_getLookupNumber(swigCPtr, this);
  }

}
