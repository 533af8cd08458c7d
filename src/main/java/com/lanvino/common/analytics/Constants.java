/*
 * Collects the string keys used for analytics into three nested holders: event names, parameter
 * names attached to events, and user property names. Every member is a compile-time String
 * constant, so the value is inlined into each class that uses it, and a changed value reaches
 * callers only after they are recompiled as well.
 */
package com.lanvino.common.analytics;

public final class Constants {

    /**
     * The values, not the constant names, are the event names that get recorded, and several
     * differ from their constant names, so search by value when matching recorded data to code.
     */
    public static final class Events {

        public static final String APP_EXIT_USER                    = "user_exit";
        public static final String APP_LOGOUT_USER                  = "user_logout";
        public static final String APP_INVALID_INSTALL              = "app_invalid_install";
        public static final String CONNECTION_OK                    = "connection_established";
        /**
         * CONNECTION_LOST is recorded as connection_fail, and CONNECTION_CHANGED is a separate
         * event from both it and CONNECTION_OK.
         */
        public static final String CONNECTION_LOST                  = "connection_fail";
        public static final String CONNECTION_CHANGED               = "connection_changed";
        public static final String KEY_PRESSED                      = "key_pressed";
        public static final String DIALER_REDIAL                    = "dialer_redial";
        public static final String UP_PRESSED                       = "up_pressed";
        public static final String BACK_PRESSED                     = "back_pressed";
        public static final String APP_CLOSE                        = "app_close";
        public static final String APP_PUSH_OK                      = "user_push_ok";
        public static final String APP_PUSH_CANCEL                  = "user_push_cancel";
        public static final String APP_DISABLE_PUSH_EXIT            = "user_disable_push_exit";
        public static final String APP_DISABLE_PUSH_CANCEL          = "user_disable_push_cancel";
        public static final String SUBSCRIPTION_STARTED             = "subscription_started";
        public static final String MEMORY_LOW                       = "memory_low";
        public static final String SMART_DIAL_MATCH_CLICKED         = "smart_dial_match_clicked";
        public static final String IM_UNREAD_NOTIFICATION           = "im_unread_notification_click";
        public static final String PREFERENCE_CHANGED               = "preference_changed";
        /**
         * Push notification on and off are recorded as two separate events rather than as one
         * event with a state parameter.
         */
        public static final String TOGGLE_USE_PUSH_NOTIFICATION_ON  = "use_push_notification_on";
        public static final String TOGGLE_USE_PUSH_NOTIFICATION_OFF = "use_push_notification_off";
        public static final String PRESENCE_STATUS_CHANGED          = "presence_status_changed";
        public static final String PERMISSION_EXPLANATION_OUTCOME   = "permission_explanation_outcome";
        public static final String DIALOG_OPEN                      = "dialog_open";
        public static final String DIALOG_CLOSED                    = "dialog_closed";
        public static final String PERMISSION_REQUEST               = "permission_request";
        public static final String PERMISSION_RESULT                = "permission_result";
        /**
         * LOGOUT and APP_LOGOUT_USER are distinct values, so each is recorded as its own event.
         */
        public static final String LOGOUT                           = "logout";
        public static final String CONTROLLER_STATE                 = "controller_state_changed";
        /**
         * WIDGET_CLICKED is recorded as widget_interaction, not as a click-specific name.
         */
        public static final String WIDGET_CLICKED                   = "widget_interaction";
        public static final String WIDGET_STATE_CHANGED             = "widget_state_changed";
        public static final String WHATS_NEW_SKIP_ONE               = "whats_new_skip_one";
        public static final String WHATS_NEW_SKIP_ALL               = "whats_new_skip_all";
        public static final String ACCEPT_PUBLIC_PUSH_SERVICE       = "accept_public_push_service";
        public static final String DECLINE_PUBLIC_PUSH_SERVICE      = "decline_public_push_service";
        public static final String DIALER_CALL_ATTEMPT              = "dialer_call_attempt";
        public static final String FINGERPRINT_AUTHENTICATION       = "fingerprint_authentication";
        public static final String FINGERPRINT_CAPABILITY           = "fingerprint_capability";
    }

    /**
     * Parameter keys are the names that values are stored under when attached to an event, and
     * they are kept separate from the event names above.
     */
    public static final class Params {

        public static final String SCREEN_NAME     = "screen_name";
        public static final String DIALOG_NAME     = "dialog_name";
        public static final String PERMISSION_NAME = "permission_name";
        public static final String ACTION_OUTCOME  = "action_outcome";
        public static final String ERROR           = "error";
        public static final String KEYCODE         = "keycode";
        public static final String PRESENCE_STATUS = "presence_status";
        public static final String PRESENCE_NOTE   = "presence_note";
        public static final String STATE           = "state";
        public static final String WIDGET_STATE    = "widget_state";
        /**
         * WHATS_NEW_PAGE is stored under the generic key current_page.
         */
        public static final String WHATS_NEW_PAGE  = "current_page";
    }

    /**
     * Unlike the snake_case events and params, these keys hold capital letters and spaces, and the
     * two status keys differ only in their trailing digit.
     */
    public static final class UserProperties {

        public static final String SUBSCRIPTION_STATUS_1 = "Subscription Status 1";
        public static final String SUBSCRIPTION_STATUS_2 = "Subscription Status 2";
    }
}
