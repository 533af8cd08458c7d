/*
 * Holds Disposables under int keys so each key has at most one live entry and the whole set can be
 * disposed at once. Each method first reads the volatile flag as a fast path, then rechecks it
 * inside a lock on the array, so a call racing dispose() either acts before disposal or sees it.
 * Once disposed it stays disposed: add() disposes its argument at once and size() reports 0.
 */
package com.lanvino.voip.ui.main.calllog.refactoring

import android.util.SparseArray
import io.reactivex.disposables.Disposable

internal class SparseArrayDisposable : Disposable {

    private val mSparseArray = SparseArray<Disposable>()

    @Volatile
    private var mDisposed: Boolean = false

    override fun isDisposed(): Boolean {
        return mDisposed
    }

    override fun dispose() {
        if (mDisposed) {
            return
        }
        synchronized(mSparseArray) {
            if (!mDisposed) {
                // clear() must run before the flag is set, since clear() returns early once
                // disposed.
                clear()
                mDisposed = true
            }
        }
    }

    fun add(key: Int, disposable: Disposable) {
        if (mDisposed) {
            disposable.dispose()
            return
        }
        synchronized(mSparseArray) {
            if (!mDisposed) {
                // Adding to an occupied key disposes the previous entry, so re-adding key 5
                // cancels the older work under 5.
                mSparseArray.get(key)?.dispose()
                mSparseArray.put(key, disposable)
            } else {
                disposable.dispose()
            }
        }
    }

    fun remove(key: Int) {
        if (mDisposed) {
            return
        }
        synchronized(mSparseArray) {
            if (!mDisposed) {
                val disposable: Disposable? = mSparseArray.get(key)
                disposable?.let {
                    disposable.dispose()
                }
                mSparseArray.remove(key)
            }
        }
    }

    fun clear() {
        if (mDisposed) {
            return
        }
        synchronized(mSparseArray) {
            if (!mDisposed) {
                for (index in 0 until mSparseArray.size()) {
                    mSparseArray.valueAt(index)?.dispose()
                }
                mSparseArray.clear()
            }
        }
    }

    fun size(): Int {
        if (mDisposed) {
            return 0
        }
        synchronized(mSparseArray) {
            return if (!mDisposed) {
                mSparseArray.size()
            } else {
                0
            }
        }
    }
}
