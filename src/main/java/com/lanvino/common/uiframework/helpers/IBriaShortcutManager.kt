/*
 * Two-method contract for shortcut managers: update and destroy.
 */
package com.lanvino.common.uiframework.helpers

interface IBriaShortcutManager {
        fun update()
        fun destroy()

    }
