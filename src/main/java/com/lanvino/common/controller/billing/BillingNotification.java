/*
 * Pairs a notification type with optional extra text; each type carries a fixed severity, so a
 * reader decides how to present it through getNotificationType().getSeverity().
 */
package com.lanvino.common.controller.billing;

/**
 * A billing message for the user, queued by BillingCtrl until an observer fetches it.
 */
public class BillingNotification {

    public enum ESeverity {
        Info,
        Warning,
        Error
    }

    public enum EBillingNotificationType {
        /**
         * Severities are fixed per constant here: the two unsupported-billing cases are errors,
         * and a failed restore of transactions is only a warning.
         */
        GoogleBillingNotSupported(ESeverity.Error),
        GoogleCouldNotRestoreTransactions(ESeverity.Warning),
        AmazonBillingNotSupported(ESeverity.Error);

        private final ESeverity mSeverity;

        EBillingNotificationType(ESeverity severity) {
            mSeverity = severity;
        }

        public ESeverity getSeverity() {
            return mSeverity;
        }
    }

    private final EBillingNotificationType mNotificationType;
    private final String mMessage;

    /**
     * @param responseCode the store's response code, -1 when there is none (not kept)
     * @param message text shown below the default message of the type; may be null
     */
    public BillingNotification(EBillingNotificationType notificationType, int responseCode, String message) {
        mNotificationType = notificationType;
        mMessage = message;
    }

    public EBillingNotificationType getNotificationType() {
        return mNotificationType;
    }

    public String getMessage() {
        return mMessage;
    }
}
