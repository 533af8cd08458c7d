/*
 * Declares three phone-level callbacks, each passing the SipPhone as sender with its event
 * message; the nested adapter ignores all three by default.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipPhone;
import com.rendator.sdk.pb.Phone;

/**
 * Callbacks of the phone: errors, log lines and licensing errors. Events are delivered on the SDK thread.
 */
public interface SipPhoneHandler {
    void onErrorEvent(SipPhone sender, Phone.PhoneEvents.PhoneErrorEvent event);

    /**
     * Log lines arrive as events here, so an application that wants the SDK's log must override
     * this method; the adapter's empty body discards them.
     */
    void onLogEvent(SipPhone sender, Phone.PhoneEvents.PhoneLogEvent event);

    void onLicensingErrorEvent(SipPhone sender, Phone.PhoneEvents.PhoneLicensingErrorEvent event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipPhoneHandlerAdapter implements SipPhoneHandler {
        @Override public void onErrorEvent(SipPhone sender, Phone.PhoneEvents.PhoneErrorEvent event) { }
        @Override public void onLogEvent(SipPhone sender, Phone.PhoneEvents.PhoneLogEvent event) { }
        @Override public void onLicensingErrorEvent(SipPhone sender, Phone.PhoneEvents.PhoneLicensingErrorEvent event) { }
    }
}
