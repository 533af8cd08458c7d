/*
 * Creates an LdapModule bound to the application context and the graph's network module.
 */
package com.lanvino.common.modules

import android.content.Context

import com.lanvino.common.controller.contacts.ldap.LdapModule

internal object LdapModuleProvider : () -> LdapModule {
    override operator fun invoke(): LdapModule {
        // The module is registered so that LdapModuleShutdown calls destroy on it when the graph
        // shuts down.
        return BriaGraph.registerForShutdown(
                LdapModule(
                        BriaGraph.application as Context,
                        BriaGraph.networkModule
                ),
                LdapModuleShutdown
        )
    }
}
