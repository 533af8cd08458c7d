/*
 * The single, data-free outcome reported when adding a buddy succeeds.
 */
package com.lanvino.voip.ui.main.contacts

object AddBuddySuccess : AddBuddyResult()
