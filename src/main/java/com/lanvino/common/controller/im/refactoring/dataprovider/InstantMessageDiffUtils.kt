/*
 * Tells Android's DiffUtil how an old and a new snapshot of message list items differ, so an
 * adapter can apply minimal insert, remove, move and change updates. Both lists are held as given
 * and read by position; DiffUtil pairs rows with areItemsTheSame, then asks areContentsTheSame
 * only for paired rows.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.support.v7.util.DiffUtil

import com.lanvino.common.uireusable.datatypes.MessageListItemData

class InstantMessageDiffUtils(
        private val mOldData : List<MessageListItemData>,
        private val mNewData : List<MessageListItemData>) : DiffUtil.Callback()
{
    override fun getOldListSize(): Int
    {
        return mOldData.size
    }

    override fun getNewListSize(): Int
    {
        return mNewData.size
    }

    /**
     * A row keeps its identity only when both id and conversationId match, so equal ids in
     * different conversations are distinct items.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
    {
        val old = mOldData[oldItemPosition]
        val new = mNewData[newItemPosition]
        return old.id == new.id && old.conversationId == new.conversationId
    }

    /**
     * Only the listed fields count; a change in any field not listed here does not mark the row as
     * changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
    {
        val old = mOldData[oldItemPosition]
        val new = mNewData[newItemPosition]
        return old.conversationId == new.conversationId
                && old.id == new.id
                && old.containsArticle() == new.containsArticle()
                && old.buddyVisible == new.buddyVisible
                && old.selected == new.selected
                && old.error == new.error
                && old.status == new.status
                && old.fileTransferProgress == new.fileTransferProgress
    }
}
