/*
 * Gives one XMPP account its one-to-one chat module, made up of a handler registry, chat wrappers
 * and the request that opens a chat. Requests go out through send, which stamps the owning phone
 * and account on each message. Chat events come back through the dispatcher, which reads the
 * handler snapshot from getHandlers. The module is built only if the engine reports it available.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppChatHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppchat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Per-account one-to-one chat API.
 */
public class XmppApiChat extends ApiModule
{
    /** Registered handlers for this account */
    private final Collection<XmppChatHandler> handlers = new HashSet<XmppChatHandler>();

    /** Account that this module is associated with */
    private final XmppAccount account;

    XmppApiChat(XmppAccount account)
    {
        this.account = account;
    }

    /**
     * Get (or create if necessary) the XmppApiChat instance for the specified account.
     *
     * @return the XmppApiChat instance, or null if the module is not available
     */
    public static XmppApiChat get(final XmppAccount account)
    {
        return account.getModule(XmppApiChat.class, new ModuleBuilder<XmppApiChat>()
        {
            @Override
            public XmppApiChat build()
            {
                // This probe message carries only the phone and account handles; isModuleAvailable
                // decides from it whether the chat module can be built.
                Message.Api api = new Message.Api();
                api.xmppChat = new Xmppchat.XmppChatApi();
                api.xmppChat.phoneHandle = account.getPhone().handle();
                api.xmppChat.accountHandle = account.handle().get();

                // Null marks the module as unavailable for this account.
                return isModuleAvailable(api) ? new XmppApiChat(account) : null;
            }
        });
    }

    private Message.Result send(Xmppchat.XmppChatApi msg)
    {
        Message.Api api = new Message.Api();
        api.xmppChat = msg;
        // Phone and account handles are always overwritten here, so callers fill in only the
        // request-specific part.
        api.xmppChat.phoneHandle = this.account.getPhone().handle();
        api.xmppChat.accountHandle = this.account.handle().get();

        return SipSdk.send(api);
    }

    public XmppChat getChat(int handle)
    {
        // A new wrapper is built on every call, with no lookup and no check that the engine knows
        // the handle.
        return new XmppChat(this, handle);
    }

    /**
     * Returns a snapshot of the current handlers.
     */
    public Collection<XmppChatHandler> getHandlers()
    {
        return new ArrayList<XmppChatHandler>(handlers);
    }

    public HandlerRegistration addHandler(final XmppChatHandler handler)
    {
        // The set keeps each handler once: adding the same handler twice stores one entry, and a
        // single removeHandler drops it.
        handlers.add(handler);
        return new HandlerRegistration()
        {
            public void removeHandler()
            {
                XmppApiChat.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(XmppChatHandler handler)
    {
        handlers.remove(handler);
    }

    public XmppAccount getAccount()
    {
        return this.account;
    }

    /**
     * Create a new chat for the account; participants are added to it before it is started.
     */
    public XmppChat newChat()
    {
        Xmppchat.XmppChatApi msg = new Xmppchat.XmppChatApi();
        msg.createChat = new Xmppchat.XmppChatApi.CreateChat();
        // The account is named inside the create request as well as on the envelope that send
        // stamps.
        msg.createChat.xmppAccountHandle = this.account.handle().get();

        // The result's handle is the engine's handle for the new chat, wrapped through getChat.
        return getChat(send(msg).handle);
    }
}
