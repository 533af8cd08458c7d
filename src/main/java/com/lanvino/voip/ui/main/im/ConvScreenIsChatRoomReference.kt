/*
 * Zero-argument Boolean function that calls isChatRoom on the presenter it was built with, and
 * reports that method's name, owner class and JVM signature for Kotlin reflection.
 */
package com.lanvino.voip.ui.main.im

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ConvScreenIsChatRoomReference(presenter: ConvPresenter?) : FunctionReference(
  0,
  presenter
), () -> Boolean {
   override fun getName(): String? {
    return "isChatRoom"
  }

   override fun getOwner(): KDeclarationContainer? {
    return Reflection.getOrCreateKotlinClass(ConvPresenter::class.java)
  }

   override fun getSignature(): String? {
    // "Z" is the JVM descriptor for boolean, which matches invoke's Boolean result.
    return "isChatRoom()Z"
  }

  override fun invoke(): Boolean {
    return (this.receiver as ConvPresenter).isChatRoom()
  }
}
