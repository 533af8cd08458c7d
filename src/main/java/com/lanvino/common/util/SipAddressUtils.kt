/*
 * Helpers for splitting and joining user@domain address strings. Domain checks go through
 * startIndexOfDomain, which accepts an '@' only when it is neither the first nor the last
 * character. removeDomain instead cuts at any '@'.
 */
package com.lanvino.common.util

import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.settings.EAccountSetting

object SipAddressUtils {

    @JvmStatic
    @JvmOverloads
    fun getAddress(address: String, domain: String, emptyIfNoDomain: Boolean = true): String {
        // Example: address "bob@old" with domain "@host" gives "bob@host". With an empty domain
        // and the default flag, the result is "" instead of the bare address.
        return if (address.isNotEmpty() && domain.isNotEmpty()) {
            "${removeDomain(address)}@${domain.removePrefix("@")}"
        } else {
            if (domain.isEmpty() && emptyIfNoDomain) {
                ""
            } else {
                address
            }
        }
    }

    @JvmStatic
    fun getAddress(account: Account): String =
            getAddress(account.getStr(EAccountSetting.UserName), account.getStr(EAccountSetting.Domain))

    @JvmStatic
    fun getUser(address: String): String {
        val domainStartIdx = startIndexOfDomain(address)
        return if (domainStartIdx > 0) {
            // domainStartIdx points just past '@', so subtracting one leaves the separator out:
            // "bob@host" gives "bob".
            address.substring(0, domainStartIdx - 1)
        } else {
            ""
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getDomain(address: String, isRemovePort: Boolean = false): String {
        val domainStartIdx = startIndexOfDomain(address)

        val result = if (domainStartIdx > 0) {
            address.substring(domainStartIdx, address.length)
        } else {
            ""
        }
        return if (isRemovePort) removePort(result) else result
    }

    @JvmStatic
    fun isHasDomain(address: String): Boolean {
        return startIndexOfDomain(address) > 0
    }

    @JvmStatic
    fun startIndexOfDomain(address: String): Int {
        val indexOfAt = address.indexOf('@')
        // The index must be above zero, so a leading '@' as in "@host" counts as having no domain.
        return if (indexOfAt > 0) {
            //Index of '@' should not be last index
            if (indexOfAt + 1 < address.length) {
                indexOfAt + 1
            } else {
                -1
            }
        } else {
            -1
        }
    }

    @JvmStatic
    fun removeDomain(address: String): String {
        val appendedDomainIndex = address.indexOf('@')
        return if (appendedDomainIndex != -1) address.substring(0, appendedDomainIndex) else address

    }

    @JvmStatic
    fun removePort(address: String): String {
        var j = -1
        // Scans from the end, so only the last ':' and what follows it are cut: "host:5060" gives
        // "host".
        for (i in address.length-1 downTo 0) {
            if (address[i] == ':') {
                j = i
                break
            }
        }
        return if (j != -1) address.substring(0, j) else address
    }

    @JvmStatic
    fun compare(address1: String, address2: String, userOnly: Boolean = false): Boolean {
        // The full comparison, ignoring case and any trailing port, runs only when both sides
        // agree on having a domain. Otherwise only the parts before '@' are compared, so "bob"
        // matches "BOB@host".
        return if (!userOnly && isHasDomain(address1) == isHasDomain(address2)) {
            removePort(address1).equals(removePort(address2), true)
        } else {
            removeDomain(address1).equals(removeDomain(address2), true)
        }
    }
}
