/*
 * Stand-in for android-websockets' WebSocketClient (com.codebutler.android_websockets), which no
 * registry serves. A working WebSocket client (ws and wss) that hands the protocol on to
 * Java-WebSocket (org.java-websocket:Java-WebSocket): connect with extra handshake headers, send and
 * receive text, receive binary frames, disconnect. Listener calls come on the socket's own thread
 * and stop once disconnect() has been called.
 */
package com.codebutler.android_websockets;

import android.content.Context;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        /** reason is "REASON_REMOTE_DISCONNECT" when the server closed the connection. */
        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final Listener mListener;
    private final org.java_websocket.client.WebSocketClient mSocket;
    private volatile boolean mDisconnected;

    /**
     * The library takes the extra headers as a List of BasicNameValuePair; this stub takes a Map.
     */
    public WebSocketClient(URI uri, Listener listener, Map<String, String> extraHeaders) {
        mListener = listener;
        mSocket = new org.java_websocket.client.WebSocketClient(uri, extraHeaders) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (!mDisconnected) {
                    mListener.onConnect();
                }
            }

            @Override
            public void onMessage(String message) {
                if (!mDisconnected) {
                    mListener.onMessage(message);
                }
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                if (!mDisconnected) {
                    byte[] data = new byte[bytes.remaining()];
                    bytes.get(data);
                    mListener.onMessage(data);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mListener.onDisconnect(code, remote ? "REASON_REMOTE_DISCONNECT" : reason);
            }

            @Override
            public void onError(Exception error) {
                if (!mDisconnected) {
                    mListener.onError(error);
                }
            }
        };
    }

    /** Connects in the background; the listener hears onConnect or onError. */
    public void connect(Context context) {
        // context is ignored here; the library's connect() takes no argument.
        mSocket.connect();
    }

    /** Closes the connection; the listener hears only its onDisconnect. */
    public void disconnect() {
        mDisconnected = true;
        mSocket.close();
    }

    /** Sends a text frame; a failure (not connected) goes to the listener's onError. */
    public void send(String message) {
        try {
            mSocket.send(message);
        } catch (RuntimeException e) {
            if (!mDisconnected) {
                mListener.onError(e);
            }
        }
    }

    /** Sends a text frame; a failure (not connected) is thrown to the caller. */
    public void send2(String message) {
        mSocket.send(message);
    }
}
