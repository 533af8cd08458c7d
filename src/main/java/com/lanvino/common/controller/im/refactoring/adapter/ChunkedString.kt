/*
 * Wraps an ordered list of text pieces, each optionally tagged, iterable in stored order.
 */
package com.lanvino.common.controller.im.refactoring.adapter

data class ChunkedString
<TTag>
constructor(private val chunks: List<Chunk<TTag>>) : Iterable<ChunkedString.Chunk<TTag>> {

    data class Chunk<TTag>(val text: String, val tag: TTag?)

    override fun iterator(): Iterator<Chunk<TTag>> {
        return chunks.iterator()
    }
}
