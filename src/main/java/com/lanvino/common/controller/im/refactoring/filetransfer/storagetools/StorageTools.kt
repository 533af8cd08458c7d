/*
 * Extension helpers for finding external storage and splitting slash-separated paths into a
 * filename and its parent.
 */
package com.lanvino.common.controller.im.refactoring.filetransfer.storagetools

import android.content.Context
import android.os.Environment

fun Context.rootStoragePath() = Environment.getExternalStorageDirectory().absolutePath.trimEnd(*charArrayOf())

/**
 * With no slash, lastIndexOf gives -1, so the whole string is returned.
 */
fun String.getFilenameFromPath() = this.substring(this.lastIndexOf("/") + 1)

fun String.getParentPath() = this.trimEnd(*charArrayOf()).substring(0, this.length - this.trimEnd(*charArrayOf()).getFilenameFromPath().length).trimEnd(*charArrayOf())
