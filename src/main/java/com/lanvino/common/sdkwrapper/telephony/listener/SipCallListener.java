/*
 * Routes SDK conversation events to application handlers. Each dispatching callback copies the
 * listener-to-filter map and asks every filter whether it accepts the event for the conversation's
 * handle. Once one accepting listener has handled the event, any later acceptance is refused. For
 * most event types, the default handler gets the event when no listener completed handling it, and
 * the global handler then sees it either way. Listeners may register from other threads while
 * events arrive, because all map access locks on the map and dispatch runs over the copy.
 */
package com.lanvino.common.sdkwrapper.telephony.listener;

import com.lanvino.common.sdkwrapper.telephony.filter.SipCallEventFilter;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.handler.SipConversationHandler;
import com.rendator.sdk.handler.SipConversationHandler.SipConversationHandlerAdapter;
import com.rendator.sdk.pb.Conversation.ConversationEvents.BroadsoftHoldEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.BroadsoftTalkEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationAdornmentEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationEndedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationMediaChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStateChangedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.HangupRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.NewConversationEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.RedirectRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TargetChangeRequestEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferProgressEvent;
import com.rendator.sdk.pb.Conversation.ConversationEvents.TransferRequestEvent;

import java.util.HashMap;
import java.util.Map;

public class SipCallListener extends SipConversationHandlerAdapter {
	
	private static final String LOG_TAG = "SipCallListener";
	
	/**
	 * Holds a single handler, so adding another default handler replaces the previous one. It
	 * receives an event only when no filtered listener finished handling it.
	 */
	private SipConversationHandler defaultHandler;
	/**
	 * Holds a single handler, so adding another replaces the previous one. It is called after
	 * filtered and default delivery, whether or not a listener consumed the event, for every
	 * dispatched event type except adornment events.
	 */
	private SipConversationHandler globalHandler;
	/**
	 * Keys are listeners and values are the filters that pick their events. Registering an equal
	 * listener again replaces its filter rather than adding a second entry. Subclasses touching
	 * the map directly need to lock on it, as every method here does, because dispatch copies it
	 * under that lock.
	 */
	protected Map<SipConversationHandler, SipCallEventFilter> handlers = new HashMap<SipConversationHandler, SipCallEventFilter>();
	
	/**
	 * A null filter is stored as given. Each dispatch then throws NullPointerException at accept
	 * for that listener, which the loop catches and logs, so the listener never receives events.
	 */
	public void addConversationListener(SipConversationHandler listener, SipCallEventFilter filter) {
		synchronized (handlers) {
			handlers.put(listener, filter);
		}
	}

	/**
	 * Removal affects the next event only. A dispatch already iterating its snapshot can still
	 * deliver to the removed listener.
	 */
	public void removeConversationListener(SipConversationHandler listener) {
		synchronized (handlers) {
			handlers.remove(listener);
		}
	}

	/**
	 * Drops only the filtered listeners; the default and global handlers stay set.
	 */
	public void clear() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	/**
	 * Replaces any earlier default handler. This field is assigned without the map lock.
	 */
	public void addDefaultConversationListener(SipConversationHandler listener) {
		defaultHandler = listener;
	}
	
	public void removeDefaultConversationListener() {
		defaultHandler = null;
	}
	
	public void addGlobalConversationListener(SipConversationHandler listener) {
		globalHandler = listener;
	}
	
	/**
	 * After this, events are delivered only to filtered listeners and, when none completes, to the
	 * default handler.
	 */
	public void removeGlobalConversationListener() {
		globalHandler = null;
	}
	
	/**
	 * Copying under the lock lets the dispatch loops run callbacks without holding it, so a
	 * listener can add or remove listeners from inside a callback without a
	 * ConcurrentModificationException. HashMap iteration order is unspecified, so which of two
	 * accepting listeners wins is not fixed.
	 */
	private Map<SipConversationHandler, SipCallEventFilter> createHandlersSnapshot() {
		synchronized (handlers) {
			return new HashMap<SipConversationHandler, SipCallEventFilter>(handlers);
		}
	}
	
	@Override
	public void onConversationEndedEvent(SipConversation conv,
			ConversationEndedEvent event) {
		Log.i(LOG_TAG, "onConversationEndedEvent::event = " + event + " conv.handle() = " + conv.handle());

		Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
				// Suppose A and C accept, B rejects, and iteration runs A, B, C. A is called and
				// becomes consume, and B is skipped. C's acceptance then throws
				// IllegalStateException, which the catch logs with "other listener: A", so C is
				// never called. The default handler is skipped and the global handler still runs.
				if (filter.accept(event, conv.handle())) {
					if (consume!= null) {
						throw new IllegalStateException();
					}
					listener.onConversationEndedEvent(conv, event);
					// consume is set only after the callback returns. If the listener throws, the
					// event counts as unhandled, so a later accepting listener may still get it,
					// and the default handler runs if none completes.
					consume = listener;
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e, e);
			}
		}
		
		// The default and global calls sit outside any try. An exception from the default handler
		// propagates to the SDK caller, and the global handler is then not reached.
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onConversationEndedEvent(conv, event);
		}
		
		// The global handler runs even when a filtered listener consumed the event.
		if (globalHandler != null) {
			globalHandler.onConversationEndedEvent(conv, event);
		}
	}
	
	/**
	 * Uses the same first-completer routing as ended events, with default fallback and global
	 * notification.
	 */
	@Override
	public void onConversationMediaChangeRequestEvent(
			SipConversation conv,
			ConversationMediaChangeRequestEvent event) {
		Log.i(LOG_TAG, "onConversationMediaChangeRequestEvent::event = " + event + " conv.handle() = " + conv.handle());
		Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
				// The filter is given the event together with the conversation handle, so one
				// filter can match per conversation.
				if (filter.accept(event, conv.handle())) {
					if (consume!= null) {
						throw new IllegalStateException();
					}
					listener.onConversationMediaChangeRequestEvent(conv, event);
					consume = listener;
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onConversationMediaChangeRequestEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onConversationMediaChangeRequestEvent(conv, event);
		}
	}
	
	/**
	 * Same routing; a listener that throws here leaves the change available to a later accepting
	 * listener or the default handler.
	 */
	@Override
	public void onConversationMediaChangedEvent(SipConversation conv,
			ConversationMediaChangedEvent event) {
        Log.i(LOG_TAG, "onConversationMediaChangedEvent::event = " + event + " conv.handle() = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
	            if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onConversationMediaChangedEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler"); 
			defaultHandler.onConversationMediaChangedEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onConversationMediaChangedEvent(conv, event);
		}
	}
	
	/**
	 * Does nothing, so these requests reach no listener, default handler or global handler.
	 */
	@Override
	public void onConversationStateChangeRequestEvent(
			SipConversation conv,
			ConversationStateChangeRequestEvent event) {
		// NOT IMPLEMENTED
	}
	
	/**
	 * State changes follow the same routing. The log labels the handle as the call id.
	 */
	@Override
	public void onConversationStateChangedEvent(SipConversation conv,
			ConversationStateChangedEvent event) {
        Log.i(LOG_TAG, "onConversationStateChangedEvent::event = " + event + " callid = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
	            if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onConversationStateChangedEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onConversationStateChangedEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onConversationStateChangedEvent(conv, event);
		}
	}
	
	/**
	 * Hangup requests are routed like the others. If two filters accept, only the first listener
	 * iterated is called.
	 */
	@Override
	public void onHangupRequestEvent(SipConversation conv,
			HangupRequestEvent event) {
        Log.i(LOG_TAG, "onHangupRequestEvent::event = " + event + " conv.handle() = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
	            if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onHangupRequestEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onHangupRequestEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onHangupRequestEvent(conv, event);
		}
	}
	
	/**
	 * A new conversation that no filter accepts goes to the default handler when one is set.
	 * Otherwise, apart from the global handler, nothing handles it.
	 */
	@Override
	public void onNewConversationEvent(SipConversation conv,
			NewConversationEvent event) {
        Log.i(LOG_TAG, "onNewConversationEvent::event = " + event + " conv.handle() = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
	            if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onNewConversationEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onNewConversationEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onNewConversationEvent(conv, event);
		}
	}

	/**
	 * Ignored entirely, like the other empty callbacks here; neither the default nor the global
	 * handler is notified.
	 */
	@Override
	public void onBroadsoftHoldEvent(SipConversation conv,
			BroadsoftHoldEvent event) {
		// NOT IMPLEMENTED
	}

	/**
	 * Ignored entirely; no handler of any kind receives this event.
	 */
	@Override
	public void onBroadsoftTalkEvent(SipConversation conv,
			BroadsoftTalkEvent event) {
		// NOT IMPLEMENTED
	}

	/**
	 * Same routing as the other dispatching callbacks, with default fallback and global
	 * notification.
	 */
	@Override
	public void onRedirectRequestEvent(SipConversation conv,
			RedirectRequestEvent event) {
        Log.i(LOG_TAG, "event = " + event + " callid = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
				if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onRedirectRequestEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onRedirectRequestEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onRedirectRequestEvent(conv, event);
		}
	}

	/**
	 * Does nothing, so target change requests are dropped before any filter sees them.
	 */
	@Override
	public void onTargetChangeRequestEvent(SipConversation conv,
			TargetChangeRequestEvent event) {
		// NOT IMPLEMENTED
	}

	/**
	 * Transfer progress is routed like the others. The catch logs only the exception's text.
	 */
	@Override
	public void onTransferProgressEvent(SipConversation conv,
			TransferProgressEvent event) {
        Log.i(LOG_TAG, "event = " + event + " callid = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
				if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onTransferProgressEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onTransferProgressEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onTransferProgressEvent(conv, event);
		}
	}

	/**
	 * Transfer requests follow the same routing. An exception from the global handler propagates
	 * to the SDK caller.
	 */
	@Override
	public void onTransferRequestEvent(SipConversation conv,
			TransferRequestEvent event) {
        Log.i(LOG_TAG, "event = " + event + " callid = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
				if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onTransferRequestEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onTransferRequestEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onTransferRequestEvent(conv, event);
		}
	}

	/**
	 * Statistics updates are dispatched and logged at info level on every update, the same as
	 * state events.
	 */
	@Override
	public void onConversationStatisticsUpdatedEvent(SipConversation conv,
	        ConversationStatisticsUpdatedEvent event) {
        Log.i(LOG_TAG, "event = " + event + " callid = " + conv.handle());
        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
		SipConversationHandler consume = null;
		for (SipConversationHandler listener : map.keySet()) {
			SipCallEventFilter filter = map.get(listener);
			try {
	            if (filter.accept(event, conv.handle())) {
	                if (consume!= null) {
	                	throw new IllegalStateException();
	                }
	                listener.onConversationStatisticsUpdatedEvent(conv, event);
	                consume = listener;
	            }
			} catch (Exception e) {
				Log.d(LOG_TAG, "Event received: " + event);
				Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
				Log.e(LOG_TAG, "Error - " + e);
			}
		}
		
		if (consume == null && defaultHandler != null) {
			Log.d(LOG_TAG, "Using default handler");
			defaultHandler.onConversationStatisticsUpdatedEvent(conv, event);
		}
		
		if (globalHandler != null) {
			globalHandler.onConversationStatisticsUpdatedEvent(conv, event);
		}
	}

    /**
     * Unlike every other dispatching callback, adornment events go only to filtered listeners.
     * There is no default fallback, and the global handler is never notified.
     */
    @Override
    public void onConversationAdornmentEvent(SipConversation conv, ConversationAdornmentEvent event) {
        Log.d(LOG_TAG, "onConversationAdornmentEvent callid = " + conv.handle());    
        Log.i(LOG_TAG, "event = " + event + " callid = " + conv.handle());

        Map<SipConversationHandler, SipCallEventFilter> map = createHandlersSnapshot();
        SipConversationHandler consume = null;
        for (SipConversationHandler listener : map.keySet()) {
            SipCallEventFilter filter = map.get(listener);
            try {
                // The second acceptance is refused here exactly as in the other callbacks, through
                // an exception caught just below.
                if (filter.accept(event, conv.handle())) {
                    if (consume != null)
                        throw new IllegalStateException();
                    listener.onConversationAdornmentEvent(conv, event);
                    consume = listener;
                }
            } catch(Exception e) {
                Log.d(LOG_TAG, "Event received: " + event);
                Log.d(LOG_TAG, "Filter: " + filter + " listener: " + listener + " other listener: " + consume);
                // The failure is logged and the loop continues with the next listener; consume
                // keeps whichever listener completed first.
                Log.e(LOG_TAG, "Error - " + e);
            }
        }
    }
}
