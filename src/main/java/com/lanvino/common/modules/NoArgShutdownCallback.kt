package com.lanvino.common.modules

// Binds the receiver so its shutdown callback can be run without arguments.
internal class NoArgShutdownCallback(private val receiver: Any,
                                     private val callback: (Any) -> Unit) : () -> Unit
{
    // Runs the stored callback on the stored receiver; calling it twice runs the callback twice.
    override operator fun invoke() {
        callback(receiver)
    }
}
