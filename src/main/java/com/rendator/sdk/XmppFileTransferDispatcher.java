/*
 * Routes the XMPP file-transfer part of an incoming event batch to the handlers registered on the
 * matching XmppApiFileTransfer. It first resolves the phone, account, API and transfer from the
 * handles in the event. It then checks each of five optional sub-events and, for each one present,
 * calls the matching method on every handler with the transfer and a wrapper built around the raw
 * message. Several sub-events in one batch are delivered in a fixed order: new transfer, transfer
 * ended, item ended, item progress, error.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppFileTransferHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent;
import com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent;
import com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent;
import com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent;
import com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent;
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents;

public class XmppFileTransferDispatcher implements HandlerDispatcher.ModuleDispatcher {
    @Override
    public void dispatch(Message.Events events) {
        // Batches carrying no file-transfer part return early, before any lookup.
        if (events.xmppFileTransfer == null)
            return;

        final XmppFileTransferEvents file = events.xmppFileTransfer;

        final SipPhone phone = SipPhone.find(file.phoneHandle);

        // The raw account handle is wrapped because getAccount takes an XmppAccountHandle.
        final XmppAccount.XmppAccountHandle accountHandle = new XmppAccount.XmppAccountHandle();
        accountHandle.set(file.accountHandle);

        final XmppAccount account = XmppAccount.getAccount(phone, accountHandle);
        XmppApiFileTransfer fileApi = XmppApiFileTransfer.get(account);
        // Handlers receive this object; since XmppFileTransfer equality is by API and handle, it
        // compares equal to any instance the application already holds for the same transfer.
        XmppFileTransfer fileTransfer = fileApi.getXmppFileTransfer(file.fileTransferHandle);

        if (file.newFileTransfer != null) {
            for (XmppFileTransferHandler fileTransferHandler : fileApi.getHandlers()) {
                fileTransferHandler.onNewFileTransferEvent(fileTransfer, new NewFileTransferEvent(file.newFileTransfer));
            }
        }

        if (file.fileTransferEnded != null) {
            for (XmppFileTransferHandler fileTransferHandler : fileApi.getHandlers()) {
                fileTransferHandler.onFileTransferEndedEvent(fileTransfer, new FileTransferEndedEvent(file.fileTransferEnded));
            }
        }

        if (file.fileTransferItemEnded != null) {
            for (XmppFileTransferHandler fileTransferHandler : fileApi.getHandlers()) {
                fileTransferHandler.onFileTransferItemEndedEvent(fileTransfer, new FileTransferItemEndedEvent(file.fileTransferItemEnded));
            }
        }

        if (file.fileTransferItemProgress != null) {
            for (XmppFileTransferHandler fileTransferHandler : fileApi.getHandlers()) {
                fileTransferHandler.onFileTransferItemProgressEvent(fileTransfer, new FileTransferItemProgressEvent(file.fileTransferItemProgress));
            }
        }

        if (file.errorEvent != null) {
            for (XmppFileTransferHandler fileTransferHandler : fileApi.getHandlers()) {
                fileTransferHandler.onErrorEvent(fileTransfer, new ErrorEvent(file.errorEvent));
            }
        }
    }
}
