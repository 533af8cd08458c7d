/*
 * Restricts an annotated Int to ComponentLifecycle's five normal state constants. Only lint checks
 * it, since source retention keeps the annotation out of compiled code.
 */
package com.lanvino.common.modules.annotations

import android.support.annotation.IntDef

import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_CREATED
import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_CREATING
import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_DESTROYED
import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_DESTROYING
import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_NONE

/**
 * Step constants are left out here; LifecycleStep covers them.
 */
@IntDef(value = [STATE_NONE, STATE_CREATING, STATE_CREATED, STATE_DESTROYING, STATE_DESTROYED])
@Retention(AnnotationRetention.SOURCE)
annotation class LifecycleState
