/*
 * Extension functions on CallLogEntity that turn its stored number and domains into display text,
 * contact lookup keys and equality checks, reading settings and brand flags on every call. Most
 * results are built on getNumberWithDomain and getDomain.
 */
package com.lanvino.common.controller.calllog

import com.lanvino.common.controller.Controllers
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator

import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * With ShowUriDomain on, the contact form of the number is shown; otherwise the domain is dropped
 * before phone formatting.
 */
fun CallLogEntity.getFormattedNumber(): String = (if (Controllers.get().settings.getBool(ESetting.ShowUriDomain))
            getNumberForContacts()
            else Controllers.get().phone.getFormattedNumber(SipAddressUtils.removeDomain(number), false))
            .let { if (CallLogUtils.isMetaswitchBrand) Validator.getMetaswitchFormattedNumber(it) else it }

fun CallLogEntity.getNumberForContacts(): String = SipAddressUtils.removeDomain(number)
            .let { if (Controllers.get().settings.getBool(ESetting.RemoveFullyQualifiedNameFromContacts) || Validator.isNumeric(it)) it else getNumberWithDomain()  }


fun CallLogEntity.getNumberWithDomain(): String = SipAddressUtils.getAddress(number, getDomain(), false)

fun CallLogEntity.getAssociatedContact(): Maybe<Contact> = Controllers.get().contacts.contactsApi.contact.byNumber(getNumberWithDomain()).asMaybe()

@JvmOverloads
fun CallLogEntity.getContactDisplayName(defaultDisplayName: String = getDefaultDisplayName()): String = getAssociatedContact()
    .subscribeOn(Schedulers.io())
    .map(Contact::getDisplayName)
    .blockingGet(defaultDisplayName)
    .orEmpty()

fun CallLogEntity.getDefaultDisplayName(): String = if (remoteName.isNotEmpty())
        remoteName
        else getFormattedNumber()

/**
 * An empty remoteDomain falls back to accountDomain, and any port is stripped from whichever is
 * chosen.
 */
fun CallLogEntity.getDomain(): String = ((if (remoteDomain.isNotEmpty())
        remoteDomain
        else null) ?: accountDomain)
        .let(SipAddressUtils::removePort)

fun CallLogEntity.compareNumber(other: CallLogEntity): Boolean {
    return compareNumber(other.getNumberWithDomain())
}

fun CallLogEntity.compareNumber(otherNumber: String): Boolean {
    return CallLogUtils.compareNumbers(getNumberWithDomain(), otherNumber)
}
