/*
 * Two availability filters for buddies: only online ones, or all.
 */
package com.lanvino.common.controller.buddy

enum class BuddyAvailability {
    Online,
    All
}
