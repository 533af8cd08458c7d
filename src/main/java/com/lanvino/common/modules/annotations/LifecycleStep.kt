/*
 * Restricts an annotated Int to the two step states, the only ones publishComponentStep accepts,
 * with lint checking it at source level.
 */
package com.lanvino.common.modules.annotations

import android.support.annotation.IntDef

import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_CREATE_STEP
import com.lanvino.common.modules.framework.ComponentLifecycle.STATE_DESTROY_STEP

@IntDef(value = [STATE_CREATE_STEP, STATE_DESTROY_STEP])
@Retention(AnnotationRetention.SOURCE)
annotation class LifecycleStep
