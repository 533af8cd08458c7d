/*
 * Represents one call on the native side as its SipConversationApi plus an integer handle, and
 * turns each Java call into a request. Most methods fill exactly one sub-message of a
 * ConversationApi with this handle and their arguments, then pass it through send. send stamps the
 * account's phone handle and hands the message to SipSdk.send. The DTMF, sound playback and
 * audio-level methods instead delegate to the owning api. Only getState, getStateAllConversation
 * and getCallCount read the returned Message.Result; the other commands discard it. Equality and
 * hashing use the api and the handle, so wrappers built separately for the same handle compare
 * equal.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Account;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conversation;

import java.util.Collection;

public class SipConversation {

    private final SipConversationApi api;
    private final int handle;

    SipConversation(SipConversationApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * Builds the Message.Api envelope around the sub-message and sets its phone handle from the
     * owning account, so callers set only their command fields. The local envelope named api
     * shadows the field, which is why the module is reached through this.api.
     */
    private Message.Result send(Conversation.ConversationApi conversation) {
        Message.Api api = new Message.Api();
        api.conversation = conversation;
        api.conversation.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }

    /**
     * Combines the same two fields that equals compares, so equal conversations always hash alike.
     */
    @Override
    public int hashCode() {
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SipConversation) {
            SipConversation that = (SipConversation) o;
            return that.api.equals(this.api)
                    && that.handle == this.handle;
        }
        return false;
    }

    /**
     * Returns the integer handle for this {@code SipConversation}.
     * @return the integer handle for this {@code SipConversation}
     */
    public int handle() {
        return handle;
    }

    /**
     * Returns the API used to create this {@code SipConversation}.
     * @return the API used to create this {@code SipConversation}
     */
    public SipConversationApi getApi() {
        return api;
    }

    /**
     * Carries nothing beyond the conversation handle; the request type alone names the change.
     */
    public void setCallInitiatedFromPush() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.setCallInitiatedFromPush = new Conversation.ConversationApi.SetCallInitiatedFromPush();
        conversation.setCallInitiatedFromPush.conversationHandle = handle;
        send(conversation);
    }

    public void addParticipant(String targetAddress) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.addParticipant = new Conversation.ConversationApi.AddParticipant();
        conversation.addParticipant.conversationHandle = handle;
        conversation.addParticipant.targetAddress = targetAddress;
        send(conversation);
    }

    /**
     * The public MediaInfo wrapper is converted with getNano into its wire form before it is
     * attached to the request.
     */
    public void configureMedia(com.rendator.sdk.pb.Conversation.MediaInfo info) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.configureMedia = new Conversation.ConversationApi.ConfigureMedia();
        conversation.configureMedia.conversationHandle = handle;
        conversation.configureMedia.mediaDescriptor = info.getNano();
        send(conversation);
    }

    /**
     * mediaType is sent as the raw integer given, with no range check here. The method differs
     * from setMediaEnabledByDirection below only in which sub-message carries the same three
     * fields.
     */
    public void setMediaEnabled(int mediaType, boolean enabled) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.setMediaEnabled = new Conversation.ConversationApi.SetMediaEnabled();
        conversation.setMediaEnabled.conversationHandle = handle;
        conversation.setMediaEnabled.mediaType = mediaType;
        conversation.setMediaEnabled.enabled = enabled;
        send(conversation);
    }

    public void setMediaEnabledByDirection(int mediaType, boolean enabled) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.setMediaEnabledByDirection = new Conversation.ConversationApi.SetMediaEnabledByDirection();
        conversation.setMediaEnabledByDirection.conversationHandle = handle;
        conversation.setMediaEnabledByDirection.mediaType = mediaType;
        conversation.setMediaEnabledByDirection.enabled = enabled;
        send(conversation);
    }

    /**
     * The boolean travels as an integer field: true sends 1 and false sends 0.
     */
    public void setAnonymousMode(boolean anonymousMode) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.setAnonymousMode = new Conversation.ConversationApi.SetAnonymousMode();
        conversation.setAnonymousMode.conversationHandle = handle;
        conversation.setAnonymousMode.anonymousMode = anonymousMode ? 1 : 0;
        send(conversation);
    }

    public void start() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.start = new Conversation.ConversationApi.Start();
        conversation.start.conversationHandle = handle;
        send(conversation);
    }

    public void hold() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.hold = new Conversation.ConversationApi.Hold();
        conversation.hold.conversationHandle = handle;
        send(conversation);
    }

    public void unhold() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.unhold = new Conversation.ConversationApi.Unhold();
        conversation.unhold.conversationHandle = handle;
        send(conversation);
    }

    public void sendMediaChangeRequest() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.sendMediaChangeRequest = new Conversation.ConversationApi.SendMediaChangeRequest();
        conversation.sendMediaChangeRequest.conversationHandle = handle;
        send(conversation);
    }

    public void end() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.end = new Conversation.ConversationApi.End();
        conversation.end.conversationHandle = handle;
        send(conversation);
    }

    /**
     * This form leaves the redirect reason unset; the two-argument overload below fills it.
     */
    public void redirect(String targetAddress) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.redirect = new Conversation.ConversationApi.Redirect();
        conversation.redirect.conversationHandle = handle;
        conversation.redirect.targetAddress = targetAddress;
        send(conversation);
    }

    public void redirect(String targetAddress, String reason) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.redirect = new Conversation.ConversationApi.Redirect();
        conversation.redirect.conversationHandle = handle;
        conversation.redirect.targetAddress = targetAddress;
        conversation.redirect.reason = reason;
        send(conversation);
    }

    public void sendRingingResponse() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.sendRingingResponse = new Conversation.ConversationApi.SendRingingResponse();
        conversation.sendRingingResponse.conversationHandle = handle;
        send(conversation);
    }

    /**
     * Shortcut that sends reject reason 0 through the overload below.
     */
    public void reject() {
        reject(0);
    }

    public void reject(int rejectReason) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.reject = new Conversation.ConversationApi.Reject();
        conversation.reject.conversationHandle = handle;
        conversation.reject.rejectReason = rejectReason;
        send(conversation);
    }

    public void accept() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.accept = new Conversation.ConversationApi.Accept();
        conversation.accept.conversationHandle = handle;
        send(conversation);
    }

    public void acceptIncomingTransferRequest() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.acceptIncomingTransferRequest = new Conversation.ConversationApi.AcceptIncomingTransferRequest();
        conversation.acceptIncomingTransferRequest.conversationHandle = handle;
        send(conversation);
    }

    public void rejectIncomingTransferRequest() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.rejectIncomingTransferRequest = new Conversation.ConversationApi.RejectIncomingTransferRequest();
        conversation.rejectIncomingTransferRequest.conversationHandle = handle;
        send(conversation);
    }

    /**
     * The two transfer overloads use different requests. Passing a conversation sends Transfer
     * with the target's handle as transferTargetConversation. Passing an address sends TransferTo
     * with the address string. Here the local named api is the ConversationApi sub-message, not
     * the module field.
     */
    public void transfer(SipConversation conversation) {
        Conversation.ConversationApi api = new Conversation.ConversationApi();
        api.transfer = new Conversation.ConversationApi.Transfer();
        api.transfer.conversationHandle = handle;
        api.transfer.transferTargetConversation = conversation.handle();
        send(api);
    }

    public void transfer(String targetAddress) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.transferTo = new Conversation.ConversationApi.TransferTo();
        conversation.transferTo.conversationHandle = handle;
        conversation.transferTo.targetAddress = targetAddress;
        send(conversation);
    }

    /**
     * Delegates to the owning SipConversationApi with this conversation's handle. stopDtmfTone
     * below passes no handle to the api.
     */
    public void startDtmfTone(int tone, boolean local) {
        getApi().startDtmfTone(handle, tone, local);
    }

    public void stopDtmfTone() {
        getApi().stopDtmfTone();
    }

    /**
     * Synchronous query that relies on the reply carrying conversation.getState. The wire state
     * found there is wrapped in the public SipConversationState type.
     */
    public com.rendator.sdk.pb.Conversation.SipConversationState getState() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.getState = new Conversation.ConversationApi.GetState();
        conversation.getState.conversationHandle = handle;
        return new com.rendator.sdk.pb.Conversation.SipConversationState(send(conversation).conversation.getState.state);
    }

    /**
     * Sends no conversation handle, so the request is not tied to this instance. Each state in the
     * reply's getStateAll.state array is wrapped and appended to out in reply order, and out is
     * not cleared first. For example, if out already holds one state and the reply has two, out
     * ends with three.
     */
    public void getStateAllConversation(Collection<com.rendator.sdk.pb.Conversation.SipConversationState> out) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.getStateAllConversations = new Conversation.ConversationApi.GetStateAllConversations();
        Message.Result result = send(conversation);
        for (Conversation.SipConversationState state : result.conversation.getStateAll.state) {
            out.add(new com.rendator.sdk.pb.Conversation.SipConversationState(state));
        }
    }

    /**
     * This form leaves the three include flags unset on the request; the overload below sets each
     * one explicitly.
     */
    public void refreshConversationStatistics() {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.refreshConversationStatistics = new Conversation.ConversationApi.RefreshConversationStatistics();
        conversation.refreshConversationStatistics.conversationHandle = handle;
        send(conversation);
    }

    public void refreshConversationStatistics(boolean includeNetworkStatistics, boolean includeJitterStatistics, boolean includeRemoteStatistics) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.refreshConversationStatistics = new Conversation.ConversationApi.RefreshConversationStatistics();
        conversation.refreshConversationStatistics.conversationHandle = handle;
        conversation.refreshConversationStatistics.includeNetworkStatistics = includeNetworkStatistics;
        conversation.refreshConversationStatistics.includeJitterStatistics = includeJitterStatistics;
        conversation.refreshConversationStatistics.includeRemoteStatistics = includeRemoteStatistics;
        send(conversation);
    }

    /**
     * Converts customHeaders to wire headers with Account.SipHeader.toNano and copies them into an
     * array sized by customHeaders.size(); for example, two headers give a two-element array. The
     * sub-message is built first and then placed into a fresh ConversationApi before send.
     */
    public void adornMessage(int adornmentMessageId, Collection<Account.SipHeader> customHeaders) {
        Conversation.ConversationApi.AdornMessage adornMessage = new Conversation.ConversationApi.AdornMessage();
        adornMessage.conversationHandle = handle;
        adornMessage.adornmentMessageId = adornmentMessageId;
        adornMessage.customHeaders = Account.SipHeader.toNano(customHeaders).toArray(new com.rendator.sdk.pb.nano.Account.SipHeader[customHeaders.size()]);

        Conversation.ConversationApi adornMessageApi = new Conversation.ConversationApi();
        adornMessageApi.adornMessage = adornMessage;
        send(adornMessageApi);
    }

    public void setBestEffortMediaEncryption(boolean enabled) {
        Conversation.ConversationApi conversation = new Conversation.ConversationApi();
        conversation.setBestEffortMediaEncryption = new Conversation.ConversationApi.SetBestEffortMediaEncryption();
        conversation.setBestEffortMediaEncryption.conversationHandle = handle;
        conversation.setBestEffortMediaEncryption.enabled = enabled;
        send(conversation);
    }

    /**
     * Playback and level monitoring are forwarded to the owning api with this conversation's
     * handle, so each start call and its matching stop call name the same handle.
     */
    public void playSound(String path, boolean loop) {
        getApi().playSound(handle, path, loop);
    }

    public void stopPlaySound() {
        getApi().stopPlaySound(handle);
    }

    public void startMonitoringAudioDeviceLevels() {
        getApi().startMonitoringAudioDeviceLevels(handle);
    }

    public void stopMonitoringAudioDeviceLevels() {
        getApi().stopMonitoringAudioDeviceLevels(handle);
    }

    /**
     * Sends no conversation handle and returns the reply's integer handle slot as the call count.
     */
    public int getCallCount() {
        Conversation.ConversationApi api = new Conversation.ConversationApi();
        api.getCallCount = new Conversation.ConversationApi.GetCallCount();
        return send(api).handle;
    }
}
