/*
 * Function object of type (String) -> XmppBuddy? that forwards a display name to
 * getBuddyByDisplayName on the presenter it was built with, and reports that method's name, owner
 * class and JVM signature for Kotlin reflection.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * The arity of 1 given to FunctionReference matches invoke's single String parameter, and the
 * presenter is stored as the bound receiver.
 */
internal class ConvScreenBuddyByDisplayNameReference(presenter: ConvPresenter?) : FunctionReference(
  1,
  presenter
), (String) -> XmppBuddy? {
   override fun getName(): String? {
    return "getBuddyByDisplayName"
  }

   override fun getOwner(): KDeclarationContainer? {
    return Reflection.getOrCreateKotlinClass(ConvPresenter::class.java)
  }

   override fun getSignature(): String? {
    return "getBuddyByDisplayName(Ljava/lang/String;)Lcom/lanvino/common/controller/contacts/buddy/XmppBuddy;"
  }

  override fun invoke(p1: String): XmppBuddy? {
    return (this.receiver as ConvPresenter).getBuddyByDisplayName(p1)
  }
}
