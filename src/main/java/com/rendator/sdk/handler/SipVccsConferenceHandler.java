/*
 * Declares the twenty-seven callbacks of VCCS conferences. Most come in pairs of a result and a
 * matching Failure event, for subscribe, unsubscribe, conference list queries, conference mode,
 * conference config query and set, invites, connection info and XMPP account info; kick, mute,
 * recording, mixer and screen share commands report only a failure. The rest carry unpaired
 * updates such as participant lists, the screen share presenter and config, and voice activity.
 * Each returns an int, and the nested adapter answers 0 to all.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipVccsConferenceApi;
import com.rendator.sdk.pb.VccsConference;

/**
 * Callbacks of VCCS conferences. Events are delivered on the SDK thread.
 * Each callback returns 0 when it handled the event.
 */
public interface SipVccsConferenceHandler {
    /**
     * A subscribe success and failure arrive on separate callbacks with separate event types; a
     * handler that waits for the subscription to settle must override both.
     */
    int onSubscribe(SipVccsConferenceApi sender, VccsConference.OnSubscribe event);

    int onSubscribeFailure(SipVccsConferenceApi sender, VccsConference.OnSubscribeFailure event);

    int onUnsubscribe(SipVccsConferenceApi sender, VccsConference.OnUnsubscribe event);

    int onUnsubscribeFailure(SipVccsConferenceApi sender, VccsConference.OnUnsubscribeFailure event);

    /**
     * The success side of the list query is this Updated callback and its failure is
     * onQueryConferenceListFailure, so the names of the pair do not match.
     */
    int onConferenceListUpdated(SipVccsConferenceApi sender, VccsConference.OnConferenceListUpdated event);

    int onQueryConferenceListFailure(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceListFailure event);

    /**
     * Participant list updates have no Failure counterpart among these callbacks.
     */
    int onParticipantListUpdated(SipVccsConferenceApi sender, VccsConference.OnParticipantListUpdated event);

    /**
     * Mode changes arrive as Updated while a failed change arrives as onSetConferenceModeFailure;
     * the two names differ in the same way as the list pair.
     */
    int onConferenceModeUpdated(SipVccsConferenceApi sender, VccsConference.OnConferenceModeUpdated event);

    int onSetConferenceModeFailure(SipVccsConferenceApi sender, VccsConference.OnSetConferenceModeFailure event);

    /**
     * Query and set of the conference config are two distinct pairs, four callbacks in all, each
     * with its own event type.
     */
    int onQueryConferenceConfig(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceConfig event);

    int onQueryConferenceConfigFailure(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceConfigFailure event);

    int onSetConferenceConfig(SipVccsConferenceApi sender, VccsConference.OnSetConferenceConfig event);

    int onSetConferenceConfigFailure(SipVccsConferenceApi sender, VccsConference.OnSetConferenceConfigFailure event);

    int onQueryConferenceInvite(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceInvite event);

    int onQueryConferenceInviteFailure(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceInviteFailure event);

    /**
     * Connection info and its failure form one more pair, again with distinct event types for each
     * side.
     */
    int onConferenceConnectionInfo(SipVccsConferenceApi sender, VccsConference.OnConferenceConnectionInfo event);

    int onConferenceConnectionInfoFailure(SipVccsConferenceApi sender, VccsConference.OnConferenceConnectionInfoFailure event);

    /**
     * The XMPP account info pair is delivered here with the SipVccsConferenceApi as sender, so
     * code handling it cannot assume an XmppAccount sender.
     */
    int onXMPPAccountInfo(SipVccsConferenceApi sender, VccsConference.OnXMPPAccountInfo event);

    int onXMPPAccountInfoFailure(SipVccsConferenceApi sender, VccsConference.OnXMPPAccountInfoFailure event);

    /**
     * For kick, mute, recording, mixer options and screen share commands only a Failure callback
     * is declared; no success callback exists for them on this interface.
     */
    int onKickParticipantFailure(SipVccsConferenceApi sender, VccsConference.OnKickParticipantFailure event);

    int onMuteParticipantFailure(SipVccsConferenceApi sender, VccsConference.OnMuteParticipantFailure event);

    int onSetIsRecordingFailure(SipVccsConferenceApi sender, VccsConference.OnSetIsRecordingFailure event);

    int onMixerOptionsCommandFailure(SipVccsConferenceApi sender, VccsConference.OnMixerOptionsCommandFailure event);

    /**
     * This callback, onScreenShareConfigChanged and onVoiceActivityChanged are unpaired updates
     * with no failure counterpart.
     */
    int onSetScreenSharePresenter(SipVccsConferenceApi sender, VccsConference.OnSetScreenSharePresenter event);

    int onScreenShareCommandFailure(SipVccsConferenceApi sender, VccsConference.OnScreenShareCommandFailure event);

    int onScreenShareConfigChanged(SipVccsConferenceApi sender, VccsConference.OnScreenShareConfigChanged event);

    int onVoiceActivityChanged(SipVccsConferenceApi sender, VccsConference.OnVoiceActivityChanged event);

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it needs.
     */
    class SipVccsConferenceAdapter implements SipVccsConferenceHandler {
        /**
         * Every body returns 0, the value the interface treats as handled, so events a subclass
         * does not override are reported as handled even though nothing happens.
         */
        @Override public int onSubscribe(SipVccsConferenceApi sender, VccsConference.OnSubscribe event) { return 0; }
        @Override public int onSubscribeFailure(SipVccsConferenceApi sender, VccsConference.OnSubscribeFailure event) { return 0; }
        @Override public int onUnsubscribe(SipVccsConferenceApi sender, VccsConference.OnUnsubscribe event) { return 0; }
        @Override public int onUnsubscribeFailure(SipVccsConferenceApi sender, VccsConference.OnUnsubscribeFailure event) { return 0; }
        @Override public int onConferenceListUpdated(SipVccsConferenceApi sender, VccsConference.OnConferenceListUpdated event) { return 0; }
        @Override public int onQueryConferenceListFailure(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceListFailure event) { return 0; }
        @Override public int onParticipantListUpdated(SipVccsConferenceApi sender, VccsConference.OnParticipantListUpdated event) { return 0; }
        @Override public int onConferenceModeUpdated(SipVccsConferenceApi sender, VccsConference.OnConferenceModeUpdated event) { return 0; }
        @Override public int onSetConferenceModeFailure(SipVccsConferenceApi sender, VccsConference.OnSetConferenceModeFailure event) { return 0; }
        @Override public int onQueryConferenceConfig(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceConfig event) { return 0; }
        @Override public int onQueryConferenceConfigFailure(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceConfigFailure event) { return 0; }
        @Override public int onSetConferenceConfig(SipVccsConferenceApi sender, VccsConference.OnSetConferenceConfig event) { return 0; }
        @Override public int onSetConferenceConfigFailure(SipVccsConferenceApi sender, VccsConference.OnSetConferenceConfigFailure event) { return 0; }
        @Override public int onQueryConferenceInvite(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceInvite event) { return 0; }
        @Override public int onQueryConferenceInviteFailure(SipVccsConferenceApi sender, VccsConference.OnQueryConferenceInviteFailure event) { return 0; }
        @Override public int onConferenceConnectionInfo(SipVccsConferenceApi sender, VccsConference.OnConferenceConnectionInfo event) { return 0; }
        @Override public int onConferenceConnectionInfoFailure(SipVccsConferenceApi sender, VccsConference.OnConferenceConnectionInfoFailure event) { return 0; }
        @Override public int onXMPPAccountInfo(SipVccsConferenceApi sender, VccsConference.OnXMPPAccountInfo event) { return 0; }
        @Override public int onXMPPAccountInfoFailure(SipVccsConferenceApi sender, VccsConference.OnXMPPAccountInfoFailure event) { return 0; }
        @Override public int onKickParticipantFailure(SipVccsConferenceApi sender, VccsConference.OnKickParticipantFailure event) { return 0; }
        @Override public int onMuteParticipantFailure(SipVccsConferenceApi sender, VccsConference.OnMuteParticipantFailure event) { return 0; }
        @Override public int onSetIsRecordingFailure(SipVccsConferenceApi sender, VccsConference.OnSetIsRecordingFailure event) { return 0; }
        @Override public int onMixerOptionsCommandFailure(SipVccsConferenceApi sender, VccsConference.OnMixerOptionsCommandFailure event) { return 0; }
        @Override public int onSetScreenSharePresenter(SipVccsConferenceApi sender, VccsConference.OnSetScreenSharePresenter event) { return 0; }
        @Override public int onScreenShareCommandFailure(SipVccsConferenceApi sender, VccsConference.OnScreenShareCommandFailure event) { return 0; }
        @Override public int onScreenShareConfigChanged(SipVccsConferenceApi sender, VccsConference.OnScreenShareConfigChanged event) { return 0; }
        /**
         * A callback added to the interface needs a body returning an int here as well, or the
         * adapter and its subclasses stop compiling.
         */
        @Override public int onVoiceActivityChanged(SipVccsConferenceApi sender, VccsConference.OnVoiceActivityChanged event) { return 0; }
    }
}
