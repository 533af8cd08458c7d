/*
 * Contract for sending a file to a buddy and listing received files.
 */
package com.lanvino.common.controller.im.refactoring.filetransfer

import java.io.File

interface IFileTransferApi {

    fun sendFile(buddyKey: String, file: File)

    fun getAllIncomingFiles(): List<File>


}
