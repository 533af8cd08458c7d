/*
 * Observer type for the contacts controller that adds no members.
 */
package com.lanvino.common.controller.contacts.local;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IContactsCtrlObserver extends IRealCtrlObserver {
}
