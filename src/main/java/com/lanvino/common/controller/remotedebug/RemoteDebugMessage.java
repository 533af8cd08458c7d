/*
 * Immutable message with six optional fields that serialize writes into a JSON object and
 * deserialize reads back. Any field may be null, and null fields are left out of the JSON text.
 * Parsing errors, including an unknown type or source name, surface as RemoteDebugException.
 */
package com.lanvino.common.controller.remotedebug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message exchanged with the help desk server over the web socket, as a JSON object:
 * {"type":"REQUEST","content":"init start","source":"CONSOLE","ref_id":"...","source_id":"...","target_id":"..."}.
 */
public class RemoteDebugMessage {

    /**
     * Written and read by name, so "REQUEST" must match exactly; "request" fails to parse.
     */
    public enum Type {
        REQUEST,
        RESPONSE,
        ERROR
    }

    /**
     * Also read by name; renaming a constant breaks messages from the other side.
     */
    public enum Source {
        MOBILE_CLIENT,
        CONSOLE
    }

    private final Type mType;
    private final String mContent;
    private final Source mSource;
    private final String mRefId;
    private final String mSourceId;
    private final String mTargetId;

    public RemoteDebugMessage(Type type, String content, Source source, String refId, String sourceId, String targetId) {
        mType = type;
        mContent = content;
        mSource = source;
        mRefId = refId;
        mSourceId = sourceId;
        mTargetId = targetId;
    }

    public String getContent() {
        return mContent;
    }

    public String getRefId() {
        return mRefId;
    }

    /**
     * Null fields are left out.
     */
    public String serialize() throws RemoteDebugException {
        try {
            JSONObject json = new JSONObject();
            // putOpt skips a null value, so a message with only content serializes as
            // {"content":"..."}.
            json.putOpt("type", mType == null ? null : mType.name());
            json.putOpt("content", mContent);
            json.putOpt("source", mSource == null ? null : mSource.name());
            json.putOpt("ref_id", mRefId);
            json.putOpt("source_id", mSourceId);
            json.putOpt("target_id", mTargetId);
            return json.toString();
        } catch (JSONException e) {
            throw new RemoteDebugException(e.getMessage());
        }
    }

    public static RemoteDebugMessage deserialize(String message) throws RemoteDebugException {
        try {
            JSONObject json = new JSONObject(message);
            // optString with a null fallback yields null for a missing key, so serializing and
            // then deserializing returns the same null fields.
            return new RemoteDebugMessage(
                    json.has("type") ? Type.valueOf(json.getString("type")) : null,
                    json.optString("content", null),
                    json.has("source") ? Source.valueOf(json.getString("source")) : null,
                    json.optString("ref_id", null),
                    json.optString("source_id", null),
                    json.optString("target_id", null));
        } catch (JSONException | IllegalArgumentException e) {
            // IllegalArgumentException comes from valueOf on an unknown name, e.g. "type":"PING",
            // and is reported the same way as malformed JSON.
            throw new RemoteDebugException("Invalid message: " + e.getMessage());
        }
    }
}
