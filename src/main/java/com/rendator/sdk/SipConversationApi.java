/*
 * Gives one SIP account access to conversation services. Each public operation builds a
 * ConversationApi message with one request field filled in and hands it to the private send, which
 * adds the phone handle and forwards it through SipSdk.send. Only newConversation and
 * decodeProvisioningResponse read the reply; the other operations ignore it. Default settings and
 * per-network-type transport settings are also cached locally after being sent, so the getters
 * return whatever was last pushed through this object. Handlers are held only in a local set, and
 * adding or removing one sends nothing to the SDK.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conversation.ConversationApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SipConversationApi extends ApiModule {

    /**
     * Set semantics: adding the same handler twice keeps one entry, and iteration order is not
     * defined.
     */
    private final Collection<SipConversationHandler> handlers = new HashSet<SipConversationHandler>();
    /**
     * Last value given to setDefaultSettings; null until that method has been called.
     */
    private Conversation.ConversationSettings settings;
    /**
     * Keyed by the network type passed to setTransportSettings; getSettings(int) returns null for
     * a type that was never set.
     */
    private Map<Integer, Conversation.ConversationSettings> convSettings = new HashMap<Integer, Conversation.ConversationSettings>();
    private final SipAccount account;

    private SipConversationApi(SipAccount account) {
        this.account = account;
    }

    public static SipConversationApi get(final SipAccount account) {
        return account.getModule(SipConversationApi.class, new ModuleBuilder<SipConversationApi>() {
            @Override public SipConversationApi build() {
                // The builder sends a probe message carrying only the phone handle and returns
                // null when isModuleAvailable rejects it, so no instance is built for an account
                // lacking this module.
                Message.Api api = new Message.Api();
                api.conversation = new ConversationApi();
                api.conversation.phoneHandle = account.getPhone().handle();

                return isModuleAvailable(api) ? new SipConversationApi(account) : null;
            }
        });
    }

    /**
     * Writes the phone handle into the caller's message before sending, so every request targets
     * this account's phone; account handles, where a request needs one, go inside the individual
     * request fields instead.
     */
    private Message.Result send(ConversationApi conversation) {
        Message.Api api = new Message.Api();
        api.conversation = conversation;
        api.conversation.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    public SipConversation newConversation() {
        ConversationApi conversation = new ConversationApi();
        conversation.create = new ConversationApi.Create();
        conversation.create.accountHandle = account.handle();

        // The handle from the reply is used as is to build the wrapper; no success flag is
        // examined here.
        int conversationHandle = send(conversation).handle;
        return getConversation(conversationHandle);
    }

    /**
     * Builds a fresh wrapper on each call without contacting the SDK, so any int is accepted.
     */
    public SipConversation getConversation(int handle) {
        return new SipConversation(this, handle);
    }

    public Collection<SipConversationHandler> getHandlers() {
        // Returns a copy, so the caller can loop over it while handlers are added or removed
        // without the loop seeing those changes.
        return new ArrayList<SipConversationHandler>(handlers);
    }

    public HandlerRegistration addHandler(final SipConversationHandler handler) {
        handlers.add(handler);

        // The registration captures this handler, so calling removeHandler on it has the same
        // effect as removeHandler(handler) on this module.
        return new HandlerRegistration() {
            @Override public void removeHandler() {
                SipConversationApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipConversationHandler handler) {
        handlers.remove(handler);
    }

    public SipAccount getAccount() {
        return account;
    }

    public void setDefaultSettings(Conversation.ConversationSettings settings) {
        ConversationApi conversation = new ConversationApi();
        conversation.setDefaultSettings = new ConversationApi.SetDefaultSettings();
        conversation.setDefaultSettings.accountHandle = account.handle();
        conversation.setDefaultSettings.settings = settings.getNano();
        // The reply is not examined, so the cached value below is assigned whatever the SDK
        // answered.
        send(conversation);
        this.settings = settings;
    }

    public void setTransportSettings(Conversation.ConversationSettings settings, int type) {
        ConversationApi conversation = new ConversationApi();
        conversation.setTransportSettings = new ConversationApi.SetTransportSettings();
        conversation.setTransportSettings.accountHandle = account.handle();
        conversation.setTransportSettings.settings = settings.getNano();
        conversation.setTransportSettings.networkType = type;
        send(conversation);
        // Replaces any earlier entry for this network type, so each type holds only the most
        // recent settings.
        convSettings.remove(type);
        convSettings.put(type, settings);
    }

    public Conversation.ConversationSettings getSettings() {
        return settings;
    }

    public Conversation.ConversationSettings getSettings(int conversationNetworkType) {
        return convSettings.get(conversationNetworkType);
    }

    public void setDtmfMode(int ordinal, int dtmfMode) {
        ConversationApi conversation = new ConversationApi();
        conversation.setDtmfMode = new ConversationApi.SetDtmfMode();
        conversation.setDtmfMode.accountHandle = account.handle();
        conversation.setDtmfMode.ordinal = ordinal;
        conversation.setDtmfMode.dtmfMode = dtmfMode;
        send(conversation);
    }

    /**
     * Sends the same SetDtmfMode request as setDtmfMode, but with fixed values, dtmfMode 1 and
     * ordinal -1, instead of caller-supplied ones.
     */
    public void resetDtmfMode() {
        ConversationApi conversation = new ConversationApi();
        conversation.setDtmfMode = new ConversationApi.SetDtmfMode();
        conversation.setDtmfMode.accountHandle = account.handle();
        conversation.setDtmfMode.dtmfMode = 1;
        conversation.setDtmfMode.ordinal = -1;
        send(conversation);
    }

    public void startDtmfTone(int tone) {
        // Uses conversation handle 0 with local playback; callers in this package can use the
        // overload to pass a conversation handle and choose playLocally.
        startDtmfTone(0, tone, true);
    }

    void startDtmfTone(int conversationHandle, int tone, boolean local) {
        ConversationApi conversation = new ConversationApi();
        conversation.startDtmfTone = new ConversationApi.StartDtmfTone();
        conversation.startDtmfTone.conversationHandle = conversationHandle;
        conversation.startDtmfTone.toneId = tone;
        conversation.startDtmfTone.playLocally = local;
        send(conversation);
    }

    public void stopDtmfTone() {
        // Carries no conversation handle or tone; only the phone handle added by send identifies
        // the target.
        ConversationApi conversation = new ConversationApi();
        conversation.stopDtmfTone = new ConversationApi.StopDtmfTone();
        send(conversation);
    }

    /**
     * The URI and repeat flag are forwarded unchanged; stopPlaySound with the same conversation
     * handle is the counterpart.
     */
    public void playSound(int conversationHandle, String resouceUri, boolean repeat) {
        ConversationApi conversation = new ConversationApi();
        conversation.playSound = new ConversationApi.PlaySound();
        conversation.playSound.conversationHandle = conversationHandle;
        conversation.playSound.resourceUri = resouceUri;
        conversation.playSound.repeat = repeat;
        send(conversation);
    }

    public void stopPlaySound(int conversationHandle) {
        ConversationApi conversation = new ConversationApi();
        conversation.stopPlaySound = new ConversationApi.StopPlaySound();
        conversation.stopPlaySound.conversationHandle = conversationHandle;
        send(conversation);
    }

    /**
     * Paired with stopMonitoringAudioDeviceLevels for the same conversation handle.
     */
    public void startMonitoringAudioDeviceLevels(int conversationHandle) {
        ConversationApi conversation = new ConversationApi();
        conversation.startMonitoringAudioDeviceLevels = new ConversationApi.StartMonitoringAudioDeviceLevels();
        conversation.startMonitoringAudioDeviceLevels.conversationHandle = conversationHandle;
        send(conversation);
    }

    public void stopMonitoringAudioDeviceLevels(int conversationHandle) {
        ConversationApi conversation = new ConversationApi();
        conversation.stopMonitoringAudioDeviceLevels = new ConversationApi.StopMonitoringAudioDeviceLevels();
        conversation.stopMonitoringAudioDeviceLevels.conversationHandle = conversationHandle;
        send(conversation);
    }

    /**
     * Appends one wrapped settings object per entry in the reply to the caller's collection;
     * existing elements are kept, and an empty outsettings array adds nothing.
     */
    public void decodeProvisioningResponse(String resp, Collection<Conversation.ConversationSettings> settings) {
        ConversationApi conversation = new ConversationApi();
        conversation.decodeProvisioningResponse = new ConversationApi.DecodeProvisioningResponse();
        conversation.decodeProvisioningResponse.provisioningResponse = resp;
        Message.Result res = send(conversation);
        // Each nano settings message is wrapped in the pb ConversationSettings type that the rest
        // of this class works with.
        for (com.rendator.sdk.pb.nano.Conversation.ConversationSettings conversationSetting : res.sipConversationDecodeProvisioningResult.getDecodeProvisioningSettings.outsettings) {
            settings.add(new Conversation.ConversationSettings(conversationSetting));
        }
    }
}
