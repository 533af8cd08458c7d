/*
 * Wraps a SIP status code and reason phrase as a BriaError and turns them into a message for the
 * user. getUserMsg tries localized string resources from the most specific key to the most
 * general. getLocalizedSipErrMsg builds each key and findStringById resolves it. When no resource
 * is found, getUserMsg falls back to plain text. EStandardSipStatus supplies the standard text for
 * a code when the reason phrase is empty, and answers SC_UNKNOWN_SIP_CODE for any code it does not
 * list.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BriaSipError extends BriaError {
    private int _mStatusCode;
    private String _mReasonPhrase;
    private static final String TAG = BriaSipError.class.getSimpleName();

    /**
     * The status code goes both to BriaError and to this class's own field, and the description
     * always reads like "SIP error: 486 - Busy Here".
     */
    public BriaSipError(int statusCode, String reasonPhrase) {
        super(EErrorType.EERROR_SIP, statusCode);
        _mStatusCode = statusCode;
        _mReasonPhrase = reasonPhrase;
        setDescription("SIP error: " + statusCode + " - " + reasonPhrase);
    }

    public String getReasonPhrase() {
        return _mReasonPhrase;
    }
    public int getStatusCode() {
        return _mStatusCode;
    }

    /**
     * Known status codes with their standard text. Every code appears in only one entry, so lookup
     * cannot match two of them.
     */
    public enum EStandardSipStatus {
        SC_TRYING(100, "Trying"),
        SC_RINGING(180, "Ringing"),
        SC_CALL_BEING_FORWARDED(181, "Call Is Being Forwarded"),
        SC_QUEUED(182, "Queued"),
        SC_PROGRESS(183, "Session Progres"),
        SC_OK(200, "OK"),
        SC_ACCEPTED(202, "Accepted"),
        SC_MULTIPLE_CHOICES(300, "Multiple Choices"),
        SC_MOVED_PERMANENTLY(301, "Moved Permanently"),
        SC_MOVED_TEMPORARILY(302, "Moved Temporarily"),
        SC_USE_PROXY(305, "Use Proxy"),
        SC_ALTERNATIVE_SERVICE(380, "Alternative Service"),
        SC_BAD_REQUEST(400, "Bad Request"),
        SC_UNAUTHORIZED(401, "Unauthorized"),
        SC_PAYMENT_REQUIRED(402, "Payment Required"),
        SC_FORBIDDEN(403, "Forbidden"),
        SC_NOT_FOUND(404, "Not Found"),
        SC_METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
        SC_NOT_ACCEPTABLE(406, "Not Acceptable"),
        SC_PROXY_AUTHENTICATION_REQUIRED(407, "Proxy Authentication Required"),
        SC_REQUEST_TIMEOUT(408, "Request Timeout"),
        SC_GONE(410, "Gone"),
        SC_REQUEST_ENTITY_TOO_LARGE(413, "Request Entity Too Large"),
        SC_REQUEST_URI_TOO_LONG(414, "Request URI Too Long"),
        SC_UNSUPPORTED_MEDIA_TYPE(415, "Unsupported Media Type"),
        SC_UNSUPPORTED_URI_SCHEME(416, "Unsupported URI Scheme"),
        SC_BAD_EXTENSION(420, "Bad Extension"),
        SC_EXTENSION_REQUIRED(421, "Extension Required"),
        SC_SESSION_TIMER_TOO_SMALL(422, "Session Timer Too Small"),
        SC_INTERVAL_TOO_BRIEF(423, "Interval Too Brief"),
        SC_TEMPORARILY_UNAVAILABLE(480, "Temporarily Unavailable"),
        SC_CALL_TSX_DOES_NOT_EXIST(481, "Call/Transaction Does Not Exist"),
        SC_LOOP_DETECTED(482, "Loop Detected"),
        SC_TOO_MANY_HOPS(483, "Too Many Hops"),
        SC_UNRESOLVABLE_DESTINATION(476, "Unresolvable destination"),
        SC_ADDRESS_INCOMPLETE(484, "Address Incomplete"),
        AC_AMBIGUOUS(485, "Ambiguous"),
        SC_BUSY_HERE(486, "Busy Here"),
        SC_REQUEST_TERMINATED(487, "Request Terminated"),
        SC_NOT_ACCEPTABLE_HERE(488, "Not Acceptable Here"),
        SC_BAD_EVENT(489, "Bad Event"),
        SC_REQUEST_UPDATED(490, "Request Updated"),
        SC_REQUEST_PENDING(491, "Request Pending"),
        SC_UNDECIPHERABLE(493, "Undecipherable"),
        SC_INTERNAL_SERVER_ERROR(500, "Server Internal Error"),
        SC_NOT_IMPLEMENTED(501, "Not Implemented"),
        SC_BAD_GATEWAY(502, "Bad Gateway"),
        SC_SERVICE_UNAVAILABLE(503, "Service Unavailable"),
        SC_SERVER_TIMEOUT(504, "Server Timeout"),
        SC_VERSION_NOT_SUPPORTED(505, "Version Not Supported"),
        SC_MESSAGE_TOO_LARGE(513, "Message Too Large"),
        SC_PRECONDITION_FAILURE(580, "Precondition Failure"),
        SC_BUSY_EVERYWHERE(600, "Busy Everywhere"),
        SC_DECLINE(603, "Decline"),
        SC_DOES_NOT_EXIST_ANYWHERE(604, "Does Not Exist Anywhere"),
        SC_NOT_ACCEPTABLE_ANYWHERE(606, "Not Acceptable"),
        SC_NO_RESPONSE_FROM_DESTINATION_SERVER(701, "No response from destination server"),
        SC_UNABLE_TO_RESOLVE_DESTINATION_SERVER(702, "Unable to resolve destination server"),
        SC_ERROR_SENDING_MESSGAE_TO_DESTINATION_SERVER(703, "Error sending message to destination server"),
        /**
         * Fallback entry with an empty status text, returned by lookup for any code not listed
         * above.
         */
        SC_UNKNOWN_SIP_CODE(801);

        private int mErrCode = 0;
        private String mStatusText = "";

        EStandardSipStatus(int errCode, String statusText) {
            mErrCode = errCode;
            mStatusText = statusText;
        }

        EStandardSipStatus(int errCode) {
            mErrCode = errCode;
            mStatusText = "";
        }

        public int getErrCode() {
            return mErrCode;
        }

        public String getStatusText() {
            return mStatusText;
        }

        /**
         * Linear search by code that never returns null: 486 returns SC_BUSY_HERE, while 999
         * returns SC_UNKNOWN_SIP_CODE.
         */
        public static EStandardSipStatus lookup(int statusCode) {

            EStandardSipStatus[] values = EStandardSipStatus.values();
            for (EStandardSipStatus item : values) {
                if (item.getErrCode() == statusCode) {
                    return item;
                }
            }
            return SC_UNKNOWN_SIP_CODE;
        }
    }

    /**
     * With localize set, tries four resource keys in turn and returns the first non-empty match.
     * Otherwise, or when every key misses or context is null, it falls back to the raw code and
     * reason, or to the standard text for the code. For 486 with reason "Busy Here" the keys are
     * tSipErr_486_BUSY_HERE, tSipErr_486, tSipErr_4XX and tSipErr_XXX.
     */
    public final String getUserMsg(@Nullable Context context, boolean localize) {
        EStandardSipStatus errCode = EStandardSipStatus.lookup(_mStatusCode);
        if (localize) {
            //1. Try with sip code + reason text
            if (!_mReasonPhrase.isEmpty()) {
                String reasonMsg = getLocalizedSipErrMsg(context, false, _mReasonPhrase);
                if (!reasonMsg.isEmpty()) {
                    return reasonMsg;
                }
            }

            //2. Try with sip code only
            String codeMsg = getLocalizedSipErrMsg(context, false, "");
            if (!codeMsg.isEmpty()) {
                return codeMsg;
            }

            //3. Try with series code
            if (_mStatusCode >= 100 && _mStatusCode < 1000) {
                // Integer division keeps the leading digit, so 486 gives "4xx", which
                // getLocalizedSipErrMsg upper-cases into the key tSipErr_4XX. Codes outside
                // 100..999 skip this step and the next one.
                String seriesMsg = getLocalizedSipErrMsg(context, true, (_mStatusCode / 100) + "xx");
                if (!seriesMsg.isEmpty()) {
                    return seriesMsg;
                }
            }

            //4. Try with generic code
            if (_mStatusCode >= 100 && _mStatusCode < 1000) {
                // Tried only after the series key missed, and under the same 100..999 range.
                String genericMsg = getLocalizedSipErrMsg(context, true, "xxx");
                if (!genericMsg.isEmpty()) {
                    return genericMsg;
                }
            }
        }

        // Reached when localize is false or every lookup missed; for 486 with "Busy Here" it
        // returns "486 - Busy Here".
        if (!_mReasonPhrase.isEmpty()) {
            return "" + _mStatusCode + " - " + _mReasonPhrase;
        } else {
            // Only reached with an empty reason phrase. A listed code like 404 gives "404 - Not
            // Found", while an unlisted code is shown with SC_UNKNOWN_SIP_CODE's code and empty
            // text.
            return "" + errCode.getErrCode() + " - " + errCode.getStatusText();
        }
    }

    /**
     * Resolves a string resource by name in the app's own package. It returns "" when context is
     * null or no resource has that name, and callers treat "" as a miss.
     */
    private String findStringById(@Nullable Context context, @NonNull String id) {
        if (context == null)
            return "";

        int sysId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        if (sysId != 0)
            // 0 is an invalid resource id
            return context.getString(sysId);

        Log.d(TAG, "Could not find string resource, name = " + id);
        return ""; //no translation for such 'id'
    }

    /**
     * Builds a resource name from the status code and a normalized reason, then formats the
     * resource text with the status code, so a translation may hold an integer placeholder.
     * Non-generic keys include the code; generic keys use only the reason.
     */
    private String getLocalizedSipErrMsg(@Nullable Context context, boolean isGeneric, String reason) {
        String id = "";
        // Normalization example: "Call/Transaction Does Not Exist" becomes
        // "CALL_TRANSACTION_DOES_NOT_EXIST", and a run of several spaces or punctuation marks
        // collapses to one underscore.
        if (!reason.isEmpty()) {
            // Convert anything which is not alpha-numerical to underline
            reason = reason.replaceAll("[^\\w]", "_");
            // Merge multiple underlines into single one and convert to uppercase
            reason = reason.replaceAll("[_]+", "_").toUpperCase();
        }
        if (!isGeneric) {
            //tSipErr_entErrCode or tSipErr_entErrCode_reason
            if (!reason.isEmpty()) {
                id = "tSipErr_" + _mStatusCode + "_" + reason;
            } else {
                id = "tSipErr_" + _mStatusCode;
            }
        } else {
            //tSipErr_serErrCode or tSipErr_reason
            if (!reason.isEmpty()) {
                // Generic callers pass "4xx" or "xxx", so the key becomes tSipErr_4XX or
                // tSipErr_XXX. With an empty reason the id stays empty.
                id = "tSipErr_" + reason; //Generic
            }
        }
        // A resource whose format specifiers do not fit a single int argument throws an
        // IllegalFormatException, which is a RuntimeException, and is then treated as having no
        // translation.
        try {
            return String.format(findStringById(context, id), _mStatusCode);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
