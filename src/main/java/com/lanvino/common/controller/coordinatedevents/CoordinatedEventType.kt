/*
 * Lists the kinds of event the coordinated event aggregator can send to its listener.
 */
package com.lanvino.common.controller.coordinatedevents

enum class CoordinatedEventType {
    SHOW_TOAST_EVENT,
    COLLAB_PIN_REQUIRED,
    COORDINATED_SUBSCRIPTION_STATE_CHANGED,
    GENBAND_REQUEST_DIALOG,
    GENBAND_REQUEST_MOBILE_DN,
    DND_PRIORITY_PERMISSION_REQUIRED,
    COORDINATED_RUNTIME_BRANDING
}
