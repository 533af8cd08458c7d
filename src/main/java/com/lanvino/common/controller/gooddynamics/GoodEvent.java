/*
 * Immutable pair of an event type and a result code. Both fields are final and set only in the
 * constructor, so an instance never changes after it is built.
 */
package com.lanvino.common.controller.gooddynamics;

/**
 * An application event of the MDM container: what happened and the result code it came with.
 * A lock is told apart by its code (idle or remote lockout).
 */
public class GoodEvent {

    public enum EGoodEventType {
        AUTHORIZED,
        NOT_AUTHORIZED,
        UPDATE_CONFIG,
        UPDATE_POLICY,
        UPDATE_SERVICES,
        UPDATE_ENTITLEMENTS
    }

    public enum EGoodResultCode {
        ERROR_NONE,
        ERROR_IDLE_LOCKOUT,
        ERROR_REMOTE_LOCKOUT
    }

    private final EGoodEventType mType;
    private final EGoodResultCode mCode;

    /**
     * Neither argument is checked, so either getter may return null.
     */
    public GoodEvent(EGoodEventType aType, EGoodResultCode aCode) {
        mType = aType;
        mCode = aCode;
    }

    public EGoodEventType getType() {
        return mType;
    }

    public EGoodResultCode getCode() {
        return mCode;
    }
}
