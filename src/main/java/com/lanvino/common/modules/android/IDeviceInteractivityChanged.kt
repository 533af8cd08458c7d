/*
 * Callback that is passed the device's new interactivity state as a boolean.
 */
package com.lanvino.common.modules.android

interface IDeviceInteractivityChanged {
    fun newValue(isInteractive: Boolean)
}
