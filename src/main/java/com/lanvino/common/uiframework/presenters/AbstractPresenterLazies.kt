/*
 * Lazily builds a permission helper on first access, using BriaGraph's checker and routing each
 * request to the wrapped presenter's requestPermission.
 */
package com.lanvino.common.uiframework.presenters

import com.lanvino.common.modules.BriaGraph

class AbstractPresenterLazies(private val abstractPresenter: AbstractPresenter) {
    val permissionHelper by lazy {
        AbstractPresenterPermissionHelper(BriaGraph.permissionChecker) { neededPermission: String, requestCode: Int, explanation: String ->
            abstractPresenter.requestPermission(neededPermission, requestCode, explanation)
        }
    }
}
