/*
 * Static gateway to the native layer. send passes a request through JniPbBridge and parses the
 * reply bytes. onRecv parses incoming event bytes, and dispatch takes already-parsed events; both
 * hand them to HandlerDispatcher. The shared crashAppOnDispatchError flag decides whether handler
 * exceptions are rethrown or dropped.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

/**
 * Main SipSdk class
 */
public final class SipSdk {
    private static boolean crashAppOnDispatchError = false;

    // make this impossible to instantiate
    private SipSdk() {
    }

    static Message.Result send(Message.Api api) {
        byte[] res = JniPbBridge.sendToJni(api);
        try {
            return Message.Result.parseFrom(res);
        } catch (InvalidProtocolBufferNanoException e) {
            // Unparsable reply bytes yield null rather than an exception.
            return null;
        }
    }

    static void onRecv(byte[] data) {
        try{
            HandlerDispatcher.dispatch(Message.Events.parseFrom(data));
        }
        catch(InvalidProtocolBufferNanoException e)
        {
            // unparsable events are dropped
            return;
        }
        catch(Exception e)
        {
            // With the flag false, which is its default, handler exceptions are silently
            // swallowed.
            if(crashAppOnDispatchError)
                throw new RuntimeException("Exception while dispatching callback form SDK:", e);
        }
    }

    public static void setCrashAppOnDispatchError(boolean willCrash)
    {
        crashAppOnDispatchError = willCrash;
    }

    public static void dispatch(Message.Events event) {
        try{
            HandlerDispatcher.dispatch(event);
        }
        catch(Exception e)
        {
            if(crashAppOnDispatchError)
                throw new RuntimeException("Exception while dispatching msg:", e);
        }
    }
}
