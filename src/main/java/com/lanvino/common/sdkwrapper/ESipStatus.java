/*
 * Maps SIP response codes to named constants, some of them with a display message; constants built
 * without a message get an empty string. lookup turns a raw code back into a constant and falls
 * back to SC_UNKNOWN_SIP_CODE. Two entries use codes far above the SIP range and carry their own
 * messages.
 */
package com.lanvino.common.sdkwrapper;

public enum ESipStatus {
    /**
     * This is also the result of lookup for any unmatched code, so it must stay declared.
     */
    SC_UNKNOWN_SIP_CODE(801),
    SC_TRYING(100),
    SC_RINGING(180),
    SC_CALL_BEING_FORWARDED(181),
    SC_QUEUED(182),
    SC_PROGRESS(183),
    SC_OK(200),
    SC_ACCEPTED(202),
    SC_MULTIPLE_CHOICES(300),
    SC_MOVED_PERMANENTLY(301),
    SC_MOVED_TEMPORARILY(302),
    SC_USE_PROXY(305),
    SC_ALTERNATIVE_SERVICE(380),
    SC_BAD_REQUEST(400),
    /**
     * 401 and 403 share one message, so getMsg alone cannot tell them apart.
     */
    SC_UNAUTHORIZED(401, "Failed to authenticate"),
    SC_PAYMENT_REQUIRED(402),
    SC_FORBIDDEN(403, "Failed to authenticate"),
    SC_NOT_FOUND(404),
    SC_METHOD_NOT_ALLOWED(405),
    SC_NOT_ACCEPTABLE(406),
    SC_PROXY_AUTHENTICATION_REQUIRED(407),
    SC_REQUEST_TIMEOUT(408),
    SC_GONE(410),
    SC_REQUEST_ENTITY_TOO_LARGE(413),
    SC_REQUEST_URI_TOO_LONG(414),
    SC_UNSUPPORTED_MEDIA_TYPE(415),
    SC_UNSUPPORTED_URI_SCHEME(416),
    SC_BAD_EXTENSION(420),
    SC_EXTENSION_REQUIRED(421),
    SC_SESSION_TIMER_TOO_SMALL(422),
    SC_INTERVAL_TOO_BRIEF(423),
    SC_TEMPORARILY_UNAVAILABLE(480),
    SC_CALL_TSX_DOES_NOT_EXIST(481),
    SC_LOOP_DETECTED(482),
    SC_TOO_MANY_HOPS(483),
    SC_ADDRESS_INCOMPLETE(484),
    AC_AMBIGUOUS(485),
    SC_BUSY_HERE(486),
    SC_REQUEST_TERMINATED(487),
    SC_NOT_ACCEPTABLE_HERE(488),
    SC_BAD_EVENT(489),
    SC_REQUEST_UPDATED(490),
    SC_REQUEST_PENDING(491),
    SC_UNDECIPHERABLE(493),
    SC_INTERNAL_SERVER_ERROR(500),
    SC_NOT_IMPLEMENTED(501),
    SC_BAD_GATEWAY(502, "Bad Gateway"),
    SC_SERVICE_UNAVAILABLE(503),
    SC_SERVER_TIMEOUT(504),
    SC_VERSION_NOT_SUPPORTED(505),
    SC_MESSAGE_TOO_LARGE(513),
    SC_PRECONDITION_FAILURE(580),
    SC_BUSY_EVERYWHERE(600),
    SC_DECLINE(603),
    SC_DOES_NOT_EXIST_ANYWHERE(604),
    SC_NOT_ACCEPTABLE_ANYWHERE(606),

    SC_INVALID_URI(171039, "Invalid SIP URI"),
    SC_STUN_ERROR(320010, "STUN Error");
    private ESipStatus(int status) {
        mStatus = status;
        // An empty string, never null, for entries declared without a message.
        mMsg = "";
    }

    private ESipStatus(int status, String msg) {
        mStatus = status;
        mMsg = msg;
    }

    private int     mStatus;
    private String  mMsg;

    public int getValue() {
        return mStatus;
    }

    public String getMsg() {
        return mMsg;
    }

    public static ESipStatus lookup(int status) {

        // Linear scan in declaration order that returns the first match. Example: lookup(486)
        // gives SC_BUSY_HERE, while lookup(499) matches nothing and gives SC_UNKNOWN_SIP_CODE.
        for (ESipStatus s: ESipStatus.values())
            if (s.getValue() == status)
                return s;
        return SC_UNKNOWN_SIP_CODE;
    }
}
