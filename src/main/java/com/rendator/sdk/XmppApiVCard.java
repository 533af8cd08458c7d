package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppVCardHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppvcard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Provides APIs to manage XMPP VCards for an account.
 * <p>
 * Requires XMPP to be enabled.
 */
public class XmppApiVCard extends ApiModule
{
    
    /** Registered handlers for this account */
    private final Collection<XmppVCardHandler> handlers = new HashSet<XmppVCardHandler>();
    
    /** Account that this module is associated with */
    private final XmppAccount     account;
    
    /**
     * Module constructor
     *
     * @param account   XMPP account for this vcard api
     */
    XmppApiVCard(XmppAccount account)
    {
        // The module is bound to one account, whose handles are stamped on each request.
        this.account = account;
    }
    
    /**
     * Get (or create if necessary) XmppApiVCard instance for the specified account.
     * 
     * @param account XMPP account for which vCards are required
     * @return the XmppApiVCard instance, or null if the module is not available
     */
    public static XmppApiVCard get(final XmppAccount account)
    {
        // The builder runs only when the account has no cached module yet. A null result means the
        // vCard module is unavailable.
        return account.getModule(XmppApiVCard.class, new ModuleBuilder<XmppApiVCard>()
        {
            @Override
            public XmppApiVCard build()
            {
                Message.Api api = new Message.Api();
                api.xmppVCard = new Xmppvcard.XmppVCardApi();
                api.xmppVCard.phoneHandle = account.getPhone().handle();
                api.xmppVCard.accountHandle = account.handle().get();
                
                if (isModuleAvailable(api))
                {
                    return new XmppApiVCard(account);
                }
                else
                {
                    return null;
                }
            }
        });
    }
    
    /**
     * Actual sending of the vCard message
     * 
     * @param msg   vCard message to be sent
     * 
     * @return  Message result
     */
    private Message.Result send(Xmppvcard.XmppVCardApi msg)
    {
        Message.Api api = new Message.Api();
        api.xmppVCard = msg;
        // The handles are set here for every request, so callers need not fill them in.
        api.xmppVCard.phoneHandle = this.account.getPhone().handle();
        api.xmppVCard.accountHandle = this.account.handle().get();
        
        return SipSdk.send(api);
    }
    
    /**
     * Get the XmppVCard object from the given handle
     *
     * @param handle
     *              The handle refers an underlying XmppVCard.
     */
    public XmppVCard getVCard(int handle)
    {
        // This wraps the handle locally, with no request to check that it exists.
        return new XmppVCard(this, handle);
    }
    
    /**
     * Returns a snapshot of the current handlers.
     */
    public Collection<XmppVCardHandler> getHandlers()
    {
        // The snapshot lets handlers change registration while the caller iterates.
        return new ArrayList<XmppVCardHandler>(handlers);
    }
    
    public HandlerRegistration addHandler(final XmppVCardHandler handler)
    {
        // A HashSet ignores a duplicate registration of the same handler.
        handlers.add(handler);
        return new HandlerRegistration()
        {
            public void removeHandler()
            {
                XmppApiVCard.this.removeHandler(handler);
            }
        };
    }
    
    public void removeHandler(XmppVCardHandler handler)
    {
        handlers.remove(handler);
    }
    
    public XmppAccount getAccount()
    {
        return this.account;
    }
    
    /**
     * Create a new XmppVCard for a specified account
     */
    public XmppVCard newVCard()
    {
        Xmppvcard.XmppVCardApi msg = new Xmppvcard.XmppVCardApi();
        msg.create = new Xmppvcard.XmppVCardApi.Create();
        msg.create.xmppAccountHandle = this.account.handle().get();
        
        // The result handle becomes the new vCard's identity, with no success check.
        return getVCard(send(msg).handle);
    }
}
