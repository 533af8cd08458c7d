/*
 * Routes phone events from the native SDK to the SipPhone whose handle matches the event. It then
 * passes each event to a snapshot of that phone's handlers, chosen by which event field is set.
 * Permission requests skip the handlers and go to a static callback.
 */
package com.rendator.sdk;

import com.rendator.sdk.android.AndroidPermissions;
import com.rendator.sdk.handler.SipPhoneHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Phone;

import java.util.Collection;

/**
 * A dispatcher for {@link SipPhone}
 *
 */
public class SipPhoneDispatcher implements HandlerDispatcher.ModuleDispatcher {

    /**
     * Shared by every phone; while null, permission-request events are dropped.
     */
    public static AndroidPermissions mAndroidPermissionCallback = null;

	@Override
	public void dispatch(Message.Events events) {
		if (events.phone != null) {
			Phone.PhoneEvents evt = events.phone;
            // Searches the static set of phones filled at construction; a phone removed by end()
            // yields null here.
            SipPhone phone = SipPhone.find(evt.phoneHandle);

            if (phone == null) {
                Log.w("SipPhone", "ERROR SipPhone handle not found!");
                return;
            }

            // A copy, so handlers can add or remove themselves during the loops below.
            final Collection<SipPhoneHandler> handlers = phone.getHandlers();
            // Only the first non-null field in this order is dispatched: an event carrying both
            // error and logEvent reaches only onErrorEvent.
            if (evt.error != null) {
                for (SipPhoneHandler handler : handlers) {
                    handler.onErrorEvent(phone, new com.rendator.sdk.pb.Phone.PhoneEvents.PhoneErrorEvent(evt.error));
                }
            } else if (evt.logEvent != null) {
                for (SipPhoneHandler handler : handlers) {
                    handler.onLogEvent(phone, new com.rendator.sdk.pb.Phone.PhoneEvents.PhoneLogEvent(evt.logEvent));
                }
            } else if (evt.licensingErrorEvent != null) {
                for (SipPhoneHandler handler : handlers) {
                    handler.onLicensingErrorEvent(phone, new com.rendator.sdk.pb.Phone.PhoneEvents.PhoneLicensingErrorEvent(evt.licensingErrorEvent));
                }
            } else if(evt.requestPermissions != null) {
                if(mAndroidPermissionCallback != null) {
                    mAndroidPermissionCallback.requestPermissions(evt.requestPermissions.requestCode, evt.requestPermissions.permissions);
                }
            }
        }
	}
	
}
