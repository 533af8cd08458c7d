/*
 * Declares the callbacks of file transfers: whole-transfer events for a new, ended or configured
 * transfer come with the SipFileTransfer as sender, while per-item progress and completion come
 * with the SipFileTransferItem. No adapter exists, so every implementer writes all five methods.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.SipFileTransfer;
import com.rendator.sdk.SipFileTransferItem;
import com.rendator.sdk.pb.Filetransfer;

/**
 * Callbacks of SIP file transfers. Events are delivered on the SDK thread.
 */
public interface SipFileTransferHandler {
    void onNewFileTransfer(SipFileTransfer sender, Filetransfer.FileTransferEvents.NewFileTransferEvent event);

    void onFileTransferEnded(SipFileTransfer sender, Filetransfer.FileTransferEvents.FileTransferEndedEvent event);

    void onFileTransferItemProgress(SipFileTransferItem sender, Filetransfer.FileTransferEvents.FileTransferItemProgressEvent event);

    void onFileTransferItemEnded(SipFileTransferItem sender, Filetransfer.FileTransferEvents.FileTransferItemEndedEvent event);

    void onFileTransferConfigured(SipFileTransfer sender, Filetransfer.FileTransferEvents.FileTransferConfiguredEvent event);
}
