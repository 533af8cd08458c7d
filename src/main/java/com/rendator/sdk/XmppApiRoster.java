package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.XmppRosterHandler;
import com.rendator.sdk.handler.XmppRosterJsonHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmpproster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-account roster API. It also keeps a static registry of JSON handlers keyed by phone.
 */
public class XmppApiRoster extends ApiModule
{
    /**
     * Keys are held weakly, so a phone's handler list is dropped once the phone is no longer
     * referenced elsewhere. The map is not synchronized.
     */
    private static final WeakHashMap<SipPhone, List<XmppRosterJsonHandler>> jsonHandlers = new WeakHashMap<SipPhone, List<XmppRosterJsonHandler>>();
    
    /** Roster modules by the handles of the rosters they made, so roster events find their account. */
    private static final Map<Integer, XmppApiRoster> rosterApis = new HashMap<Integer, XmppApiRoster>();

    /** Registered handlers for this account */
    private final Collection<XmppRosterHandler> handlers = new HashSet<XmppRosterHandler>();
    
    /** Account that this module is associated with */
    private final XmppAccount     account;
    
    /**
     * Module constructor
     *
     * @param account   XMPP account for this roster api
     */
    XmppApiRoster(XmppAccount account)
    {
        this.account = account;
    }

    /**
     * Get (or create if necessary) XmppApiRoster instance for the specified account.
     * 
     * @param account XMPP account for which roster is required
     * @return the XmppApiRoster instance, or null if the module is not available
     */
    public static XmppApiRoster get(final XmppAccount account)
    {
        // The builder runs once per account, and a null result means the roster module is
        // unavailable.
        return account.getModule(XmppApiRoster.class, new ModuleBuilder<XmppApiRoster>()
        {
            @Override
            public XmppApiRoster build()
            {
                Message.Api api = new Message.Api();
                api.xmppRoster = new Xmpproster.XmppRosterApi();
                api.xmppRoster.phoneHandle = account.getPhone().handle();
                api.xmppRoster.accountHandle = account.handle().get();
                
                if (isModuleAvailable(api))
                {
                    return new XmppApiRoster(account);
                }
                else
                {
                    return null;
                }
            }
        });
    }
    
    /**
     * Send Xmpp Roster message
     *
     * @param msg
     *            The message to be sent
     * @return the result
     */
    private Message.Result send(Xmpproster.XmppRosterApi msg)
    {
        Message.Api api = new Message.Api();
        api.xmppRoster = msg;
        api.xmppRoster.phoneHandle = this.account.getPhone().handle();
        api.xmppRoster.accountHandle = this.account.handle().get();
        
        return SipSdk.send(api);
    }
    
    /**
     * Get the XmppRoster object from the given handle
     *
     * @param handle
     *              The handle refers an underlying XmppRoster.
     */
    public XmppRoster getRoster(int handle)
    {
        synchronized (rosterApis)
        {
            rosterApis.put(handle, this);
        }
        // JSON-proxy accounts get a proxy roster, so roster calls follow the JSON path for those
        // accounts.
        if (this.account instanceof XmppAccountJsonApiProxy)
        {
            return new XmppRosterJsonProxy(this, handle);
        }
        
        return new XmppRoster(this, handle);
    }
    
    /**
     * The roster of the given handle as its module made it, or null for a roster no module made.
     */
    static XmppRoster findRoster(int handle)
    {
        XmppApiRoster api;
        synchronized (rosterApis)
        {
            api = rosterApis.get(handle);
        }
        return api != null ? api.getRoster(handle) : null;
    }

    /**
     * Returns a snapshot of the current handlers.
     */
    public Collection<XmppRosterHandler> getHandlers()
    {
        return new ArrayList<XmppRosterHandler>(handlers);
    }
    
    public HandlerRegistration addHandler(final XmppRosterHandler handler)
    {
        // A HashSet ignores a duplicate registration of the same handler.
        handlers.add(handler);
        return new HandlerRegistration()
        {
            public void removeHandler()
            {
                XmppApiRoster.this.removeHandler(handler);
            }
        };
    }
    
    public void removeHandler(XmppRosterHandler handler)
    {
        handlers.remove(handler);
    }
    
    /**
     * Get current Roster JSON handlers
     * 
     * Returns the list of Roster JSON handlers registered for the SipPhone. If no handlers exist for this
     * sipPhone, an empty list is returned.
     * 
     * @param sipPhone The Phone for which the current list of roster JSON handlers is to be returned
     */
    public static Collection<XmppRosterJsonHandler> getJsonHandlers(SipPhone sipPhone)
    {
        List<XmppRosterJsonHandler> handlers = jsonHandlers.get(sipPhone);
        if (handlers == null)
        {
            // A new empty list is returned, not stored, so adding to it does not register
            // anything.
            return new ArrayList<XmppRosterJsonHandler>();
        }
        else
        {
            // The live list is returned rather than a copy, so changes made by the caller affect
            // the registry directly.
            return handlers;
        }
    }

    /**
     * Add Roster JSON Handler
     * 
     * Registers the specified handler with the SipPhone. This handlers are cached in a static map based on the SipPhone.
     *
     * @param sipPhone The SipPhone on which the roster handlers are to be added
     * @param handler The JSON handler for the Roster to be added
     */
    public static void addHandler(SipPhone sipPhone, XmppRosterJsonHandler handler)
    {
        List<XmppRosterJsonHandler> handlers = jsonHandlers.get(sipPhone);
        if (handlers == null)
        {
            handlers = new ArrayList<XmppRosterJsonHandler>();
            jsonHandlers.put(sipPhone, handlers);
        }
        
        // The list permits duplicates, so adding the same handler twice registers it twice.
        handlers.add(handler);
    }
    
    /**
     * Remove Roster JSON Handler
     * 
     * Removes the specified roster JSON handler based on its reference.
     * 
     * @param handler The JSON handler object to be removed
     */
    public static void removeHandler(XmppRosterJsonHandler handler)
    {
        if (jsonHandlers == null || handler == null) return;

        for (List<XmppRosterJsonHandler> handlers : jsonHandlers.values())
        {
            // The handler is removed from every phone's list. List.remove drops only the first
            // occurrence, so a handler added twice to one phone stays once.
            handlers.remove(handler);
        }
    }
    
    public XmppAccount getAccount()
    {
        return this.account;
    }
    
    /**
     * Create a new XmppRoster for a specified account
     */
    public XmppRoster createRoster()
    {
        Xmpproster.XmppRosterApi msg = new Xmpproster.XmppRosterApi();
        msg.createRoster = new Xmpproster.XmppRosterApi.CreateRoster();
        msg.createRoster.xmppAccountHandle = this.account.handle().get();
        
        // The returned handle is wrapped through getRoster, so proxy accounts get the JSON roster
        // type.
        return getRoster(send(msg).handle);
    }
}
