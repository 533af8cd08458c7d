/*
 * Single no-argument callback; it carries no data, only that results changed.
 */
package com.lanvino.common.controller.contacts.ldap

/**
 * Told by LdapModule when its directory search results change.
 */
interface ILdapModuleObserver {
    fun onDirectoryListUpdated()
}
