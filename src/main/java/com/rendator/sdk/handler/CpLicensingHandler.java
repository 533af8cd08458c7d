/*
 * Licensing validation callbacks. There is no adapter, so every implementer must write all three
 * methods.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.CpLicensing;
import com.rendator.sdk.pb.Licensing;

/**
 * Callbacks of a licensing client. Events are delivered on the SDK thread.
 */
public interface CpLicensingHandler {
    void onValidateLicensesSuccess(CpLicensing sender, Licensing.LicensingEvents.ValidateLicensesSuccessEvent event);

    void onValidateLicensesFailure(CpLicensing sender, Licensing.LicensingEvents.ValidateLicensesFailureEvent event);

    void onError(CpLicensing sender, Licensing.LicensingEvents.ErrorEvent event);
}
