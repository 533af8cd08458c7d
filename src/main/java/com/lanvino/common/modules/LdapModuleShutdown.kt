/*
 * Shutdown callback that releases an LdapModule through destroy.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.contacts.ldap.LdapModule

internal object LdapModuleShutdown : (LdapModule) -> Unit {
    override operator fun invoke(it: LdapModule) {
        it.destroy()
    }
}
