/*
 * A fixed false debug flag, exposed to Java as a plain static field.
 */
package com.lanvino.common.modules

object DevFlags {
    @JvmField
    val debuggingImport = false
}
