/*
 * Fans each native Message.Events batch out to every module dispatcher present in the build. The
 * static initializer resolves a fixed list of class names in this package by reflection and
 * instantiates each one. Any that cannot be found or created are silently skipped, so the set of
 * modules depends on which classes were packaged. dispatch then calls the loaded dispatchers in
 * list order with the same events object.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;

import java.util.ArrayList;
import java.util.List;

final class HandlerDispatcher {
    /**
     * Dispatchers of the modules present in this build; every one of them receives all events.
     * Dispatcher classes that are missing or cannot be instantiated are skipped.
     */
    private static List<ModuleDispatcher> DISPATCHERS = new ArrayList<ModuleDispatcher>();

    static {
        String[] dispatcherNames = {
                "SipAccountDispatcher",
                "SipAudioDispatcher" ,
                "SipChatDispatcher",
                "SipConversationDispatcher",
                "SipFileTransferDispatcher",
                "SipInstantMessageDispatcher",
                "SipMwiDispatcher" ,
                "SipPhoneDispatcher",
                "SipPresenceDispatcher",
                "SipVideoDispatcher",
                "WebCallDispatcher",
                "XmppAccountDispatcher",
                "XmppChatDispatcher",
                "XmppRosterDispatcher",
                "CpLicensingDispatcher",
                "CpRecordingDispatcher",
                "RcsCapabilityDispatcher",
                "SipConferenceDispatcher",
                "SipBusyLampFieldDispatcher",
                "SipScaDispatcher",
                "XmppVCardDispatcher",
                "XmppFileTransferDispatcher",
                "XmppMultiUserChatDispatcher",
                "SipEventSubscriptionDispatcher",
                "SipRemoteSyncDispatcher",
                "SipGenbandSopiDispatcher",
                "SipWatcherInfoDispatcher",
                "SipVccsAccountDispatcher",
                "SipVccsConferenceDispatcher",
                "SipNotificationServiceDispatcher",
                "StrettoProvisioningDispatcher",
                "StrettoUemDispatcher",
                "SipLdapDispatcher",
                "SipPeerConnectionDispatcher",
                "CpBIEventsDispatcher",
                "JsonApiClientDispatcher",
                "CloudConnectorDispatcher",
                "XmppAgentDispatcher",
                "PushNotificationDispatcher",
                "XmppAccountJsonApiDispatcher",
                "XmppRosterJsonDispatcher",
        };

        for (String name: dispatcherNames) {
            try {
                // Names are resolved relative to this class's own package, so each dispatcher must
                // live in that package and have an accessible no-argument constructor for
                // newInstance to succeed.
                Class<?> dispatcherClass = Class.forName(HandlerDispatcher.class.getPackage().getName() + "." + name);
                try {
                    DISPATCHERS.add((ModuleDispatcher)dispatcherClass.newInstance());
                } catch (InstantiationException ignored) {
                } catch (IllegalAccessException ignored) {  }
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    /**
     * Private constructor; only the static members are used.
     */
    private HandlerDispatcher() { }

    interface ModuleDispatcher {
        public void dispatch(Message.Events events);
    }

    public static void dispatch(Message.Events events) {
        for (ModuleDispatcher d: DISPATCHERS) {
            // Every dispatcher receives the same events reference, and they are called in the
            // order their names appear in the list above.
            d.dispatch(events);
        }
    }
}
