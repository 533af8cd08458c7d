package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Sharedcallappearance;

import java.util.ArrayList;

/**
 * Object for handling a shared call appearance
 */
public class SipSca {
    private final SipScaApi api;
    private final int handle;

    SipSca(SipScaApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * Every request is routed through here so that phoneHandle is always set from the owning
     * account's phone. The caller-built message is modified in place rather than copied.
     */
    private Message.Result send(Sharedcallappearance.SharedCallAppearanceApi signin) {
        Message.Api api = new Message.Api();
        api.sharedCallAppearance = signin;
        api.sharedCallAppearance.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Two wrappers for the same set handle
        // under the same api therefore hash alike and match as map keys.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SipSca) {
            final SipSca r = (SipSca) o;
            // Identity is only the api and the set handle. Separate SipSca instances from getSca
            // for one handle are interchangeable.
            return r.api.equals(api) && r.handle == handle;
        }
        return false;
    }

    /**
     * This method returns the handle for the shared call appearance
     */
    public int handle() {
        return handle;
    }

    /**
     * This method returns the shared call appearance api
     */
    public SipScaApi getApi() {
        return api;
    }

    /**
     * Add Shared call appearance.
     *
     * @param sharedCallAppearanceHandle the handle denotes this shared call appearance
     * @param settings SCA settings
     */
    public void addSharedCallAppearance(String sharedCallAppearanceHandle, com.rendator.sdk.pb.Sharedcallappearance.SharedCallAppearanceSettings settings) {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.addSharedCallAppearance = new Sharedcallappearance.SharedCallAppearanceApi.AddSharedCallAppearance();
        // The field handle is the SCA set handle. The string argument names one appearance within
        // that set.
        api.addSharedCallAppearance.sharedCallAppearanceSetHandle = handle;
        api.addSharedCallAppearance.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.addSharedCallAppearance.scaSettings = settings.getNano();

        send(api);
    }

    /**
     * Launch an outgoing call. This method - invoked by end user - allows the
     * user to dial out to a remote end-point using this SCA line. Return the handle for the call
     * generated.
     * @param sharedCallAppearanceHandle the handle denotes this shared call appearance
     * @param to Target uri to invite
     * @param info Media settings of the outgoing call
     * @return Returns handle to call launched from this SCA.
     */
    public int makeCall(String sharedCallAppearanceHandle, String to, Conversation.MediaInfo info) {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.makeCall = new Sharedcallappearance.SharedCallAppearanceApi.MakeCall();
        api.makeCall.sharedCallAppearanceSetHandle = handle;
        api.makeCall.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.makeCall.to = to;
        api.makeCall.mediaDescriptor = info.getNano();

        // The new call's handle comes back in the result's generic handle field.
        return send(api).handle;
    }

    /**
     * Start a shared call appearance set. After it starts, SCA line will be
     * refreshed and its register state will be updated.
     */
    public void start() {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.start = new Sharedcallappearance.SharedCallAppearanceApi.Start();
        api.start.sharedCallAppearanceSetHandle = handle;

        send(api);
    }

    /**
     * End this shared call appearance
     */
    public void end() {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.end = new Sharedcallappearance.SharedCallAppearanceApi.End();
        api.end.sharedCallAppearanceSetHandle = handle;

        send(api);
    }

    /**
     * Launch a outgoing confernece call
     * @param sharedCallAppearanceHandle the handle denotes this shared call appearance
     * @param otherConversations Conversations to be join in the conference call.
     * @param info Media settings of the outgoing conference call
     * @return handle of the conference call
     */
    public int makeConferenceCall(String sharedCallAppearanceHandle, ArrayList<Integer> otherConversations, Conversation.MediaInfo info) {
        Sharedcallappearance.SharedCallAppearanceApi.MakeConferenceCall pb = new Sharedcallappearance.SharedCallAppearanceApi.MakeConferenceCall();
        pb.sharedCallAppearanceSetHandle = handle;
        pb.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        pb.mediaDescriptor = info.getNano();

        // Copies the boxed list into a primitive array of exactly its size, so an empty list sends
        // an empty array. A null element fails at intValue before anything is sent.
        pb.otherConversations = new int[otherConversations.size()];
        for (int i = 0; i < otherConversations.size(); i++) {
            pb.otherConversations[i] = otherConversations.get(i).intValue();
        }

        // Here the sub-message is built first and attached afterwards. The order does not matter,
        // because send only adds phoneHandle.
        com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi api = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi();
        api.makeConferenceCall = pb;

        return send(api).handle;
    }

    /**
     * Changes the call appearance state of the specified SCAP conversation so that it stops sending media
     * and shows as on local hold.
     * @param sharedCallAppearanceHandle handle of this SCA object.
     * @param conversationHandle the target conversation to hold.
     */
    public void scapHold(String sharedCallAppearanceHandle, int conversationHandle) {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.scapHold = new Sharedcallappearance.SharedCallAppearanceApi.ScapHold();
        api.scapHold.sharedCallAppearanceSetHandle = handle;
        api.scapHold.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.scapHold.conversationHandle = conversationHandle;

        send(api);
    }

    /**
     * Takes the remotely held call identified by the given call appearance index off hold locally, then
     * reestablishes the audio path.
     * @param sharedCallAppearanceHandle handle of this SCA object.
     * @param appearance the target call index.
     * @param info settings used for the related reinvite.
     * @return the conversation of the unhold call.
     */
    public int scapUnhold(String sharedCallAppearanceHandle, int appearance, Conversation.MediaInfo info) {
        com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi api = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi();
        api.scapUnhold = new Sharedcallappearance.SharedCallAppearanceApi.ScapUnhold();
        api.scapUnhold.sharedCallAppearanceSetHandle = handle;
        api.scapUnhold.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.scapUnhold.appearance = appearance;
        api.scapUnhold.mediaDescriptor = info.getNano();

        return send(api).handle;
    }

    /**
     * Joins a call in the call appearances, if any (using the same call appearance index), to one or more other calls also active in call appearances.
     * @param sharedCallAppearanceHandle handle of this SCA object.
     * @param appearance the target call index.
     * @param info settings used for the related reinvite.
     */
    public int scapJoin(String sharedCallAppearanceHandle, int appearance, Conversation.MediaInfo info) {
        com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi api = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi();
        api.scapJoin = new Sharedcallappearance.SharedCallAppearanceApi.ScapJoin();
        api.scapJoin.sharedCallAppearanceSetHandle = handle;
        api.scapJoin.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.scapJoin.appearance = appearance;
        api.scapJoin.mediaDescriptor = info.getNano();
        return send(api).handle;
    }

    /**
     * Reestablishes the audio/video path from a held call, from the use of SCAPhold, again from the
     * conference bridge.
     * @param sharedCallAppearanceHandle handle of this SCA object.
     * @param appearance the target call index.
     * @param info settings used for the related reinvite.
     */
    public int scapBridgeIn(String sharedCallAppearanceHandle, int appearance, Conversation.MediaInfo info) {
        com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi api = new com.rendator.sdk.pb.nano.Sharedcallappearance.SharedCallAppearanceApi();
        api.scapBridgeIn = new Sharedcallappearance.SharedCallAppearanceApi.ScapBridgeIn();
        api.scapBridgeIn.sharedCallAppearanceSetHandle = handle;
        api.scapBridgeIn.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.scapBridgeIn.appearance = appearance;
        api.scapBridgeIn.mediaDescriptor = info.getNano();

        return send(api).handle;
    }

    /**
     * Indicates whether a call is made (or answered) exclusively on this device, or not.
     * @param sharedCallAppearanceHandle handle of this SCA object.
     * @param appearance the target call index.
     * @param exclusive indicates whether a call is exclusively on this device or not.
     */
    public void makeExclusive(String sharedCallAppearanceHandle, int appearance, boolean exclusive) {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.makeExclusive = new Sharedcallappearance.SharedCallAppearanceApi.MakeExclusive();
        api.makeExclusive.sharedCallAppearanceSetHandle = handle;
        api.makeExclusive.sharedCallAppearanceHandle = sharedCallAppearanceHandle;
        api.makeExclusive.appearance = appearance;
        api.makeExclusive.exclusive = exclusive;
        send(api);
    }

    /**
     * Assigns a call appearance index number to a call to be sent to the shared call appearance server.
     * @param alertInfoHeader a call-info header might contain the appearance index.
     * @return the appearance index allocated for the request
     */
    public int getAppearanceForScapCall(String alertInfoHeader) {

        // This request carries no set handle, only the header text.
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.getAppearanceForScapCall = new Sharedcallappearance.SharedCallAppearanceApi.GetAppearanceForScapCall();
        api.getAppearanceForScapCall.alertInfoHeader = alertInfoHeader;

        Message.Result result = send(api);
        // A failed request maps to 0, so callers read 0 as no appearance allocated. The other
        // methods here return the handle without checking success.
        return result.success ? result.handle : 0;
    }

    /**
     * Obtains state of the shared call appearance line set.
     * @return returns the state of the shared call appearance line set.
     */
    public com.rendator.sdk.pb.Sharedcallappearance.SharedCallAppearanceSetState getLineSetState() {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.getState = new Sharedcallappearance.SharedCallAppearanceApi.GetState();
        api.getState.sharedCallAppearanceSetHandle = handle;

        Message.Result result = send(api);

        // Reads scaSetState from the GetState reply. getLineState sends the same GetState message
        // but reads scaState instead.
        return new com.rendator.sdk.pb.Sharedcallappearance.SharedCallAppearanceSetState(result.sharedCallAppearance.getState.scaSetState);
    }

    /**
     * Obtains state of the shared call appearance line
     * @param sharedCallAppearanceHandle the handle denotes this shared call appearance
     * @return returns the state of the shared call appearance line.
     */
    public com.rendator.sdk.pb.Sharedcallappearance.SharedCallAppearanceState getLineState(String sharedCallAppearanceHandle) {
        Sharedcallappearance.SharedCallAppearanceApi api = new Sharedcallappearance.SharedCallAppearanceApi();
        api.getState = new Sharedcallappearance.SharedCallAppearanceApi.GetState();
        api.getState.sharedCallAppearanceSetHandle = handle;
        // Setting the appearance handle on GetState is what turns a set-level query into a
        // line-level query.
        api.getState.sharedCallAppearanceHandle = sharedCallAppearanceHandle;

        Message.Result result = send(api);

        return new com.rendator.sdk.pb.Sharedcallappearance.SharedCallAppearanceState(result.sharedCallAppearance.getState.scaState);
    }
}
