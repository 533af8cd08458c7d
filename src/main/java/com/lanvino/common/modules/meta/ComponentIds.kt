package com.lanvino.common.modules.meta

/**
 * ID of the components that live in our SDK.
 */
object ComponentIds {
    const val APP_CONTEXT = 1
    /**
     * Each ID doubles the one before it: 1, 2, 4, 8.
     */
    const val STACK_MANAGER = APP_CONTEXT * 2
    const val CPCAPI2 = STACK_MANAGER * 2
    const val CONTROLLER = CPCAPI2 * 2
    /**
     * Controller initialization is a big step in the initialization of the entire SDK.
     */
    const val CONTROLLER_INIT = 8388616
    /**
     * MainService, tracked to give insight in the order in which initialization completes.
     */
    const val SERVICE_MAIN = 4194320
}
