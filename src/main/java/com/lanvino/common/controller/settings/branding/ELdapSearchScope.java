/*
 * Lists the LDAP search scopes; keep this order, because the ordinals are the engine's scope
 * values.
 */
package com.lanvino.common.controller.settings.branding;

/**
 * LDAP search scope; the ordinal is the engine's scope value (base, one level, subtree, children).
 */
public enum ELdapSearchScope {
    OnlyCurrentLevel,
    OneLevel,
    SubTree,
    Children;
}
