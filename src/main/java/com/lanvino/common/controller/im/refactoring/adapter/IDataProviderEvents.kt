/*
 * Callback contract reporting when a list starts loading and its loaded size.
 */
package com.lanvino.common.controller.im.refactoring.adapter

interface IDataProviderEvents {
    fun onListLoaded(size: Int)
    fun onListLoading()
}
