package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppFileTransferHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppfiletransfer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Provides APIs to manage XMPP file transfers for an account.
 * <p>
 * Requires XMPP to be enabled.
 */
public class XmppApiFileTransfer extends ApiModule
{
    
    /** Registered handlers for this account */
    private final Collection<XmppFileTransferHandler> handlers = new HashSet<XmppFileTransferHandler>();
    
    /** Account that this module is associated with */
    private final XmppAccount     account;
    
    /**
     * Module constructor
     *
     * @param account   XMPP account for this file transfer
     */
    XmppApiFileTransfer(XmppAccount account)
    {
        // The account is fixed for the life of the module; every request built here is stamped
        // with its phone and account handles.
        this.account = account;
    }
    
    /**
     * Get (or create if necessary) XmppApiFileTransfer instance for the specified account.
     * 
     * @param account XMPP account for which file transfer is required
     * @return the XmppApiFileTransfer instance, or null if the module is not available
     */
    public static XmppApiFileTransfer get(final XmppAccount account)
    {
        // getModule caches one instance per account, so the builder runs only when none exists
        // yet. A null result means the file transfer module is unavailable and the caller must
        // check for it.
        return account.getModule(XmppApiFileTransfer.class, new ModuleBuilder<XmppApiFileTransfer>()
        {
            @Override
            public XmppApiFileTransfer build()
            {
                // This probe message carries only the phone and account handles with no request
                // set, and is used solely to ask whether the module is present.
                Message.Api api = new Message.Api();
                api.xmppFileTransfer = new Xmppfiletransfer.XmppFileTransferApi();
                api.xmppFileTransfer.phoneHandle = account.getPhone().handle();
                api.xmppFileTransfer.accountHandle = account.handle().get();
                
                if (isModuleAvailable(api))
                {
                    return new XmppApiFileTransfer(account);
                }
                else
                {
                    return null;
                }
            }
        });
    }
    
    /**
     * Send XMPP file transfer message
     *
     * @param xmppFileTransfer
     *              The message to be sent
     * @return the result
     */
    private Message.Result send(Xmppfiletransfer.XmppFileTransferApi xmppFileTransfer)
    {
        Message.Api api = new Message.Api();
        api.xmppFileTransfer = xmppFileTransfer;
        // The handles are overwritten on every call, so callers need only fill in the
        // request-specific part of the message.
        api.xmppFileTransfer.phoneHandle = this.account.getPhone().handle();
        api.xmppFileTransfer.accountHandle = this.account.handle().get();
        
        return SipSdk.send(api);
    }
    
    /**
     * Get the XmppFileTransfer object from the given handle
     *
     * @param handle
     *              The handle refers an underlying XmppFileTransfer.
     */
    public XmppFileTransfer getXmppFileTransfer(int handle)
    {
        // This wraps an existing handle without any round trip, so each call yields a new wrapper
        // for the same underlying transfer.
        return new XmppFileTransfer(this, handle);
    }
    
    /**
     * Returns a snapshot of the current handlers.
     */
    public Collection<XmppFileTransferHandler> getHandlers()
    {
        // A copy is returned so that handlers can add or remove themselves while the caller
        // iterates over it.
        return new ArrayList<XmppFileTransferHandler>(handlers);
    }
    
    public HandlerRegistration addHandler(final XmppFileTransferHandler handler)
    {
        // Because handlers are held in a HashSet, adding the same handler twice keeps one entry,
        // and a single removal clears it.
        handlers.add(handler);
        return new HandlerRegistration()
        {
            public void removeHandler()
            {
                XmppApiFileTransfer.this.removeHandler(handler);
            }
        };
    }
    
    public void removeHandler(XmppFileTransferHandler handler)
    {
        handlers.remove(handler);
    }
    
    public XmppAccount getAccount()
    {
        return this.account;
    }
    
    /**
     * Create new file transfer for an account
     */
    public XmppFileTransfer newXmppFileTransfer()
    {
    	Xmppfiletransfer.XmppFileTransferApi msg = new Xmppfiletransfer.XmppFileTransferApi();
        msg.createFileTransfer = new Xmppfiletransfer.XmppFileTransferApi.CreateFileTransfer();
        msg.createFileTransfer.accountHandle = this.account.handle().get();
        
    	// The handle returned by the send becomes the new transfer's identity; no check is made on
    	// whether the create succeeded.
    	return getXmppFileTransfer(send(msg).handle);
    }
}
