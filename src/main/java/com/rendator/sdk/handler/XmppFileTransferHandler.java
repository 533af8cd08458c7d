/*
 * Declares the callbacks of file transfers, each given the XmppFileTransfer that raised it and the
 * event wrapper. The end of a whole transfer and the end or progress of a single item are reported
 * through separate methods.
 */
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppFileTransfer;
import com.rendator.sdk.pb.Xmppfiletransfer;

/**
 * Callbacks of XMPP file transfers. Events are delivered on the SDK thread.
 */
public interface XmppFileTransferHandler {
    void onNewFileTransferEvent(XmppFileTransfer sender, Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent event);

    void onFileTransferEndedEvent(XmppFileTransfer sender, Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent event);

    void onFileTransferItemEndedEvent(XmppFileTransfer sender, Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent event);

    void onFileTransferItemProgressEvent(XmppFileTransfer sender, Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent event);

    void onErrorEvent(XmppFileTransfer sender, Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent event);
}
