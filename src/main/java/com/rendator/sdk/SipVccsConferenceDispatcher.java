/*
 * Takes one decoded events message and, when it carries a VCCS conference part, delivers each
 * sub-event that is set to the conference handlers of the VCCS account that sub-event names. The
 * phone handle in the message picks the phone, and that phone's SipVccsConferenceApi supplies both
 * the handler lookup and the api object passed to every callback. Sub-events are checked one after
 * another in a fixed order, and each nano message is wrapped in its matching VccsConference type
 * before delivery.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipVccsConferenceHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.VccsConference;
import com.rendator.sdk.pb.nano.Vccsconference;

/**
 * Routes VCCS conference events to the conference handlers registered for the VCCS account each
 * event names.
 */
class SipVccsConferenceDispatcher implements HandlerDispatcher.ModuleDispatcher {
    /**
     * Part of the module dispatcher contract; this dispatcher ignores messages with no VCCS
     * conference part, so it can be offered messages meant for any module.
     */
    @Override
    public void dispatch(Message.Events events) {
        // A null vccsConference part means the message belongs to another module, and returning
        // here keeps the phone and api lookups from running for it.
        if (events.vccsConference == null) {
            return;
        }
        Vccsconference.VccsConferenceEvents evt = events.vccsConference;
        // The module is fetched from the phone the event names rather than held by the dispatcher,
        // so the handlers consulted are those registered through SipVccsConferenceApi.get for that
        // phone.
        SipVccsConferenceApi api = SipVccsConferenceApi.get(SipPhone.find(evt.phoneHandle));

        // Each sub-event is its own nullable field, so one message may carry several; they are
        // delivered in the order of these blocks, and every handler of one block runs before the
        // next block is checked.
        if (evt.onSubscribe != null) {
            // Handlers are looked up per sub-event by that sub-event's own vccsAccountHandle, so
            // two sub-events in one message can reach different sets of handlers.
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSubscribe.vccsAccountHandle)) {
                // The wrapper is built inside the loop, so with two handlers on the account each
                // receives its own OnSubscribe, both built from the same nano message.
                handler.onSubscribe(api, new VccsConference.OnSubscribe(evt.onSubscribe));
            }
        }
        // Failures have their own fields and callbacks; if a message sets both a success field and
        // its failure field, both blocks run, success first.
        if (evt.onSubscribeFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSubscribeFailure.vccsAccountHandle)) {
                handler.onSubscribeFailure(api, new VccsConference.OnSubscribeFailure(evt.onSubscribeFailure));
            }
        }
        if (evt.onUnsubscribe != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onUnsubscribe.vccsAccountHandle)) {
                handler.onUnsubscribe(api, new VccsConference.OnUnsubscribe(evt.onUnsubscribe));
            }
        }
        if (evt.onUnsubscribeFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onUnsubscribeFailure.vccsAccountHandle)) {
                handler.onUnsubscribeFailure(api, new VccsConference.OnUnsubscribeFailure(evt.onUnsubscribeFailure));
            }
        }
        // Every block from here repeats the same shape: test the field, look up handlers by that
        // field's account handle, wrap, call the matching method; a new event kind needs one more
        // block of this shape and its handler method.
        if (evt.onConferenceListUpdated != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onConferenceListUpdated.vccsAccountHandle)) {
                handler.onConferenceListUpdated(api, new VccsConference.OnConferenceListUpdated(evt.onConferenceListUpdated));
            }
        }
        // A failed conference list query is routed by the account handle in the failure message
        // itself, like every other sub-event.
        if (evt.onQueryConferenceListFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onQueryConferenceListFailure.vccsAccountHandle)) {
                handler.onQueryConferenceListFailure(api, new VccsConference.OnQueryConferenceListFailure(evt.onQueryConferenceListFailure));
            }
        }
        // Participant list updates are delivered on their own; they do not depend on a conference
        // list update arriving in the same message.
        if (evt.onParticipantListUpdated != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onParticipantListUpdated.vccsAccountHandle)) {
                handler.onParticipantListUpdated(api, new VccsConference.OnParticipantListUpdated(evt.onParticipantListUpdated));
            }
        }
        // A mode update and a failed set of the mode are separate fields, so a handler may see
        // either, or both in one message.
        if (evt.onConferenceModeUpdated != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onConferenceModeUpdated.vccsAccountHandle)) {
                handler.onConferenceModeUpdated(api, new VccsConference.OnConferenceModeUpdated(evt.onConferenceModeUpdated));
            }
        }
        if (evt.onSetConferenceModeFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSetConferenceModeFailure.vccsAccountHandle)) {
                handler.onSetConferenceModeFailure(api, new VccsConference.OnSetConferenceModeFailure(evt.onSetConferenceModeFailure));
            }
        }
        // Config query results and failures, then set results and failures, are four separate
        // fields, each routed by its own account handle.
        if (evt.onQueryConferenceConfig != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onQueryConferenceConfig.vccsAccountHandle)) {
                handler.onQueryConferenceConfig(api, new VccsConference.OnQueryConferenceConfig(evt.onQueryConferenceConfig));
            }
        }
        if (evt.onQueryConferenceConfigFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onQueryConferenceConfigFailure.vccsAccountHandle)) {
                handler.onQueryConferenceConfigFailure(api, new VccsConference.OnQueryConferenceConfigFailure(evt.onQueryConferenceConfigFailure));
            }
        }
        if (evt.onSetConferenceConfig != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSetConferenceConfig.vccsAccountHandle)) {
                handler.onSetConferenceConfig(api, new VccsConference.OnSetConferenceConfig(evt.onSetConferenceConfig));
            }
        }
        if (evt.onSetConferenceConfigFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSetConferenceConfigFailure.vccsAccountHandle)) {
                handler.onSetConferenceConfigFailure(api, new VccsConference.OnSetConferenceConfigFailure(evt.onSetConferenceConfigFailure));
            }
        }
        // Invite query results and their failures follow the same per-account routing.
        if (evt.onQueryConferenceInvite != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onQueryConferenceInvite.vccsAccountHandle)) {
                handler.onQueryConferenceInvite(api, new VccsConference.OnQueryConferenceInvite(evt.onQueryConferenceInvite));
            }
        }
        if (evt.onQueryConferenceInviteFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onQueryConferenceInviteFailure.vccsAccountHandle)) {
                handler.onQueryConferenceInviteFailure(api, new VccsConference.OnQueryConferenceInviteFailure(evt.onQueryConferenceInviteFailure));
            }
        }
        // Connection info and its failure are the last of the query-style pairs.
        if (evt.onConferenceConnectionInfo != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onConferenceConnectionInfo.vccsAccountHandle)) {
                handler.onConferenceConnectionInfo(api, new VccsConference.OnConferenceConnectionInfo(evt.onConferenceConnectionInfo));
            }
        }
        if (evt.onConferenceConnectionInfoFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onConferenceConnectionInfoFailure.vccsAccountHandle)) {
                handler.onConferenceConnectionInfoFailure(api, new VccsConference.OnConferenceConnectionInfoFailure(evt.onConferenceConnectionInfoFailure));
            }
        }
        // XMPP account info goes to the VCCS conference handlers, not to any XMPP module handlers;
        // only vccsAccountHandle decides who sees it.
        if (evt.onXMPPAccountInfo != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onXMPPAccountInfo.vccsAccountHandle)) {
                handler.onXMPPAccountInfo(api, new VccsConference.OnXMPPAccountInfo(evt.onXMPPAccountInfo));
            }
        }
        if (evt.onXMPPAccountInfoFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onXMPPAccountInfoFailure.vccsAccountHandle)) {
                handler.onXMPPAccountInfoFailure(api, new VccsConference.OnXMPPAccountInfoFailure(evt.onXMPPAccountInfoFailure));
            }
        }
        // Kick, mute, recording and mixer commands have only failure fields in this dispatcher; no
        // success callback exists for them here.
        if (evt.onKickParticipantFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onKickParticipantFailure.vccsAccountHandle)) {
                handler.onKickParticipantFailure(api, new VccsConference.OnKickParticipantFailure(evt.onKickParticipantFailure));
            }
        }
        if (evt.onMuteParticipantFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onMuteParticipantFailure.vccsAccountHandle)) {
                handler.onMuteParticipantFailure(api, new VccsConference.OnMuteParticipantFailure(evt.onMuteParticipantFailure));
            }
        }
        if (evt.onSetIsRecordingFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSetIsRecordingFailure.vccsAccountHandle)) {
                handler.onSetIsRecordingFailure(api, new VccsConference.OnSetIsRecordingFailure(evt.onSetIsRecordingFailure));
            }
        }
        if (evt.onMixerOptionsCommandFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onMixerOptionsCommandFailure.vccsAccountHandle)) {
                handler.onMixerOptionsCommandFailure(api, new VccsConference.OnMixerOptionsCommandFailure(evt.onMixerOptionsCommandFailure));
            }
        }
        // Screen share presenter, command failure and config change events follow the same
        // per-account routing.
        if (evt.onSetScreenSharePresenter != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onSetScreenSharePresenter.vccsAccountHandle)) {
                handler.onSetScreenSharePresenter(api, new VccsConference.OnSetScreenSharePresenter(evt.onSetScreenSharePresenter));
            }
        }
        if (evt.onScreenShareCommandFailure != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onScreenShareCommandFailure.vccsAccountHandle)) {
                handler.onScreenShareCommandFailure(api, new VccsConference.OnScreenShareCommandFailure(evt.onScreenShareCommandFailure));
            }
        }
        if (evt.onScreenShareConfigChanged != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onScreenShareConfigChanged.vccsAccountHandle)) {
                handler.onScreenShareConfigChanged(api, new VccsConference.OnScreenShareConfigChanged(evt.onScreenShareConfigChanged));
            }
        }
        // Voice activity is checked last, so in a message that also carries other sub-events its
        // handlers run after all of theirs.
        if (evt.onVoiceActivityChanged != null) {
            for (SipVccsConferenceHandler handler : api.getHandlers(evt.onVoiceActivityChanged.vccsAccountHandle)) {
                handler.onVoiceActivityChanged(api, new VccsConference.OnVoiceActivityChanged(evt.onVoiceActivityChanged));
            }
        }
    }
}
