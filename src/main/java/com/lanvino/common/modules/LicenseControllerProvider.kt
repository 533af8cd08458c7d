/*
 * Returns the license controller's events, read from the first Controller the observable emits.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.Controller
import com.lanvino.common.controller.ControllerObservable
import com.lanvino.common.controller.license.ILicenseCtrlActions

internal object LicenseControllerProvider : () -> ILicenseCtrlActions? {
    override operator fun invoke(): ILicenseCtrlActions? {
        // Blocks until a Controller arrives; a non-Controller value fails the cast, and the result
        // may be null.
        return (ControllerObservable.getObservable().blockingFirst() as Controller).licenseCtrl.events
    }
}
