package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipInstantMessageHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Im;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import static com.rendator.sdk.pb.Im.MimeType_Custom;

/**
 * Per-account instant messaging module; requests go through the phone the account belongs to.
 */
public class SipInstantMessageApi extends ApiModule {

    /**
     * Gets or creates a new instant message sender/receiver for the given account.
     * @param account {@link SipAccount}
     * @return Api for this SipAccount
     */
    public static SipInstantMessageApi get(final SipAccount account) {
        // The builder runs only when the account has no module of this type yet, and returns null
        // when the module is not available, so callers of get must handle null.
        return account.getModule(SipInstantMessageApi.class, new ApiModule.ModuleBuilder<SipInstantMessageApi>() {
            @Override
            public SipInstantMessageApi build() {
                // Probe request with an empty IM payload carrying only the phone handle, used just
                // to ask whether the module exists.
                Message.Api api = new Message.Api();
                api.im = new Im.ImApi();
                api.im.phoneHandle = account.getPhone().handle();
                return ApiModule.isModuleAvailable(api) ? new SipInstantMessageApi(account) : null;
            }
        });
    }

    /**
     * Backed by a set, so adding the same handler twice registers it once.
     */
    private final Collection<SipInstantMessageHandler> handlers = new HashSet<SipInstantMessageHandler>();
    private final SipAccount account;

    private SipInstantMessageApi(SipAccount account) {
        this.account = account;
    }

    /**
     * Fills in the phone handle last, overwriting any value the caller set on the payload.
     */
    private Message.Result send(Im.ImApi im) {
        Message.Api api = new Message.Api();
        api.im = im;
        api.im.phoneHandle = account.getPhone().handle();
        return SipSdk.send(api);
    }

    /**
     * Gets the handler for an instant message.
     * @param handle the handle to get a handler for
     * @return {@link SipInstantMessage} the Sip instant message handler
     */
    public SipInstantMessage getInstantMessage(int handle) {
        // Builds a new reference each call rather than caching; equality on api and handle makes
        // repeated lookups compare equal.
        return new SipInstantMessage(this, handle);
    }

    /**
     * Returns the account for the current {@link SipInstantMessageApi}
     * @return {@link SipAccount} for the current message
     */
    public SipAccount getAccount() {
        return account;
    }

    /**
     * Returns the handlers for the {@link SipInstantMessageApi}
     * @return Collection of {@link SipInstantMessageHandler}
     */
    public Collection<SipInstantMessageHandler> getHandlers() {
        // Returns a copy, so handlers may add or remove themselves while the caller iterates
        // without disturbing the loop.
        return new ArrayList<SipInstantMessageHandler>(handlers);
    }

    /**
     * Adds a {@link SipInstantMessageHandler} to the {@link SipInstantMessageApi}
     * @param handler {@link SipInstantMessageHandler} to add
     * @return {@link HandlerRegistration} for the new handler
     */
    public HandlerRegistration addHandler(final SipInstantMessageHandler handler) {
        // The returned registration removes exactly this handler instance.
        handlers.add(handler);
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipInstantMessageApi.this.removeHandler(handler);
            }
        };
    }

    /**
     * Removes a {@link SipInstantMessageHandler} from the {@link SipInstantMessageApi}
     * @param handler {@link SipInstantMessageHandler} to remove
     */
    public void removeHandler(SipInstantMessageHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Adds a MIME type to the list of acceptable MIME types for incoming messages.
     * @param mimeType the MIME type to add
     */
    public void acceptMimeType(int mimeType) {
        Im.ImApi im = new Im.ImApi();
        im.acceptMimeType = new Im.ImApi.AcceptMimeType();
        // Registration is per account, identified by the account handle rather than the phone.
        im.acceptMimeType.accountHandle = account.handle();
        im.acceptMimeType.mimeType = mimeType;
        send(im);
    }

    /**
     * Adds a custom MIME type to the list of acceptable MIME types for incoming messages.
     * @param mimeType the custom mime type to add
     */
    public void acceptMimeType(String mimeType) {
        Im.ImApi im = new Im.ImApi();
        im.acceptMimeType = new Im.ImApi.AcceptMimeType();
        im.acceptMimeType.accountHandle = account.handle();
        im.acceptMimeType.mimeType = MimeType_Custom;
        im.acceptMimeType.customMimeType = mimeType;
        send(im);
    }

    /**
    * Creates and sends an instant message.
    * @param peerUri the destination
    * @param content the content of the message
    * @param mimeType the MIME type of the message
    * @return {@link SipInstantMessage} the instant message
    */
    public SipInstantMessage sendMessage(String peerUri, String content, int mimeType) {
        Im.ImApi im = new Im.ImApi();
        im.sendMessage = new Im.ImApi.SendMessage();
        im.sendMessage.accountHandle = account.handle();
        im.sendMessage.targetAddress = peerUri;
        im.sendMessage.content = content;
        im.sendMessage.mimeType = mimeType;
        // The result handle from the send becomes the new message's handle; the result is not
        // checked for success before wrapping it.
        return getInstantMessage(send(im).handle);
    }

    /**
    * Creates and sends an Instant Message.
    * @param peerUri the destination
    * @param content the content of the message
    * @param customMimeType the custom mime type of the message
    * @return {@link SipInstantMessage} the instant message
    */
    public SipInstantMessage sendMessage(String peerUri, String content, String customMimeType) {
        Im.ImApi im = new Im.ImApi();
        im.sendMessage = new Im.ImApi.SendMessage();
        im.sendMessage.accountHandle = account.handle();
        im.sendMessage.targetAddress = peerUri;
        im.sendMessage.content = content;
        // Same custom selector as in acceptMimeType, so customMimetype is carried with it.
        im.sendMessage.mimeType = MimeType_Custom;
        im.sendMessage.customMimetype = customMimeType;
        return getInstantMessage(send(im).handle);
    }

    /**
    * Creates and sends an Instant Message.
    * @param peerUri the destination
    * @param content the content of the message
    * @param mimeType the MIME type of the message
    * @param messageType the message type
    * @return {@link SipInstantMessage} the instant message
    */
    public SipInstantMessage sendMessage(String peerUri, String content, int mimeType, String messageType) {
        Im.ImApi im = new Im.ImApi();
        im.sendMessage = new Im.ImApi.SendMessage();
        im.sendMessage.accountHandle = account.handle();
        im.sendMessage.targetAddress = peerUri;
        im.sendMessage.content = content;
        im.sendMessage.mimeType = mimeType;
        im.sendMessage.messageType = messageType;
        return getInstantMessage(send(im).handle);
    }

    /**
    * Creates and sends an Instant Message.
    * @param peerUri the destination
    * @param content the content of the message
    * @param customMimeType the custom mime type of the message
    * @param messageType the message type
    * @return {@link SipInstantMessage} the instant message
    */
    public SipInstantMessage sendMessage(String peerUri, String content, String customMimeType, String messageType) {
        Im.ImApi im = new Im.ImApi();
        im.sendMessage = new Im.ImApi.SendMessage();
        im.sendMessage.accountHandle = account.handle();
        im.sendMessage.targetAddress = peerUri;
        im.sendMessage.content = content;
        im.sendMessage.mimeType = MimeType_Custom;
        im.sendMessage.customMimetype = customMimeType;
        im.sendMessage.messageType = messageType;
        return getInstantMessage(send(im).handle);
    }

    /*
     * Creates and sends an Instant Message.
     * @param peerUri the destination
     * @param content the content of the message
     * @param mimeType the MIME type of the message
     * @param messageType the message type
     * @param instantMessageHandle the handle of the instant message
     * @return {@link SipInstantMessage} the instant message
     */
    public SipInstantMessage sendMessage(String peerUri, String content, int mimeType, String messageType, int instantMessageHandle) {
        Im.ImApi im = new Im.ImApi();
        im.sendMessage = new Im.ImApi.SendMessage();
        im.sendMessage.accountHandle = account.handle();
        im.sendMessage.targetAddress = peerUri;
        im.sendMessage.content = content;
        im.sendMessage.mimeType = mimeType;
        // Passes a caller-chosen message handle in the request; the returned reference still uses
        // the handle in the send result.
        im.sendMessage.instantMessageHandle = instantMessageHandle;
        im.sendMessage.messageType = messageType;
        return getInstantMessage(send(im).handle);
    }

    /*
     * Creates and sends an Instant Message.
     * @param peerUri the destination
     * @param content the content of the message
     * @param customMimeType the custom mime type of the message
     * @param messageType the message type
     * @param instantMessageHandle the handle of the instant message
     * @return {@link SipInstantMessage} the instant message
     */
    public SipInstantMessage sendMessage(String peerUri, String content, String customMimeType, String messageType, int instantMessageHandle) {
        Im.ImApi im = new Im.ImApi();
        im.sendMessage = new Im.ImApi.SendMessage();
        im.sendMessage.accountHandle = account.handle();
        im.sendMessage.targetAddress = peerUri;
        im.sendMessage.content = content;
        im.sendMessage.mimeType = MimeType_Custom;
        im.sendMessage.customMimetype = customMimeType;
        im.sendMessage.messageType = messageType;
        im.sendMessage.instantMessageHandle = instantMessageHandle;
        return getInstantMessage(send(im).handle);
    }

    /**
    * Sends an isComposing message. Will return whether the message was successfully sent or not.
    * @param peerUri the destination
    * @param mimeType the MIME type of the message
    * @param refreshInterval the interval to send IsComposing=active
    * @param idleInterval the interval to send IsComposing=idle
    * @return boolean whether the instant message was sent successfully
    */
    public boolean sendComposingMessage(String peerUri, int mimeType, int refreshInterval, int idleInterval) {
        Im.ImApi im = new Im.ImApi();
        im.setIsComposingMessage = new Im.ImApi.SetIsComposingMessage();
        im.setIsComposingMessage.accountHandle = account.handle();
        im.setIsComposingMessage.targetAddress = peerUri;
        im.setIsComposingMessage.mimeType = mimeType;
        im.setIsComposingMessage.refreshInterval = refreshInterval;
        im.setIsComposingMessage.idleInterval = idleInterval;
        // Only this kind of request reports the send outcome; the others return a handle or
        // nothing.
        return send(im).success;
    }

    /**
    * Sends an isComposing message. Will return whether the message was successfully sent or not.
    * @param peerUri the destination
    * @param customMimeType the custom mime type of the message
    * @param refreshInterval the interval to send IsComposing=active
    * @param idleInterval the interval to send IsComposing=idle
    * @return boolean whether the instant message was sent successfully
    */
    public boolean sendComposingMessage(String peerUri, String customMimeType, int refreshInterval, int idleInterval) {
        Im.ImApi im = new Im.ImApi();
        im.setIsComposingMessage = new Im.ImApi.SetIsComposingMessage();
        im.setIsComposingMessage.accountHandle = account.handle();
        im.setIsComposingMessage.targetAddress = peerUri;
        // Custom selector again, with the string in customMimetype.
        im.setIsComposingMessage.mimeType = MimeType_Custom;
        im.setIsComposingMessage.customMimetype = customMimeType;
        im.setIsComposingMessage.refreshInterval = refreshInterval;
        im.setIsComposingMessage.idleInterval = idleInterval;
        return send(im).success;
    }
}
