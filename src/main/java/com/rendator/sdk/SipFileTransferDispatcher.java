/*
 * Delivers file-transfer events from an incoming Message.Events to the handlers registered on the
 * matching SipFileTransferApi. dispatch resolves the phone, account, API module and transfer from
 * the handles carried in the event. It then checks five optional sub-events in a fixed order. For
 * each sub-event that is present, it wraps the nano message in its pb wrapper class and calls the
 * matching handler method. Item-level events pass a SipFileTransferItem, looked up from the
 * transfer, in place of the transfer itself.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.SipFileTransferHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Filetransfer;

class SipFileTransferDispatcher implements HandlerDispatcher.ModuleDispatcher {
	@Override
	public void dispatch(Message.Events events) {
		// When the message has no fileTransfer part, dispatch does nothing.
		if (events.fileTransfer != null) {
			Filetransfer.FileTransferEvents fileTransferEvents = events.fileTransfer;
			// Lookups go phone, then account, then API module, then transfer. They run once per
			// message, before any sub-event is examined.
			SipFileTransferApi api = SipFileTransferApi.get(SipAccountApi.get(SipPhone.find(fileTransferEvents.phoneHandle)).getAccount(fileTransferEvents.accountHandle));
			SipFileTransfer transfer = api.getFileTransfer(fileTransferEvents.fileTransferHandle);

			// One message can carry several sub-events. Each non-null one is delivered, in this
			// order: new, ended, item progress, item ended, configured.
			if (fileTransferEvents.newFileTransfer != null) {
				for (SipFileTransferHandler handler : api.getHandlers()) {
					// The wrapper is built inside the loop, so each handler receives its own
					// wrapper instance over the same nano message.
					handler.onNewFileTransfer(transfer, new com.rendator.sdk.pb.Filetransfer.FileTransferEvents.NewFileTransferEvent(fileTransferEvents.newFileTransfer));
				}
			}

			if (fileTransferEvents.fileTransferEnded != null) {
				for (SipFileTransferHandler handler : api.getHandlers()) {
					handler.onFileTransferEnded(transfer, new com.rendator.sdk.pb.Filetransfer.FileTransferEvents.FileTransferEndedEvent(fileTransferEvents.fileTransferEnded));
				}
			}

			if (fileTransferEvents.fileTransferItemProgress != null) {
				// The item handle comes from the sub-event itself, not from the outer message,
				// which carries only phone, account and transfer handles.
				SipFileTransferItem item = transfer.getFileTransferItem(fileTransferEvents.fileTransferItemProgress.fileTransferItemHandle);
				for (SipFileTransferHandler handler : api.getHandlers()) {
					handler.onFileTransferItemProgress(item, new com.rendator.sdk.pb.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent(fileTransferEvents.fileTransferItemProgress));
				}
			}

			if (fileTransferEvents.fileTransferItemEnded != null) {
				// The item is looked up the same way as for progress, using the handle carried in
				// the ended sub-event.
				SipFileTransferItem item = transfer.getFileTransferItem(fileTransferEvents.fileTransferItemEnded.fileTransferItemHandle);
				for (SipFileTransferHandler handler : api.getHandlers()) {
					handler.onFileTransferItemEnded(item, new com.rendator.sdk.pb.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent(fileTransferEvents.fileTransferItemEnded));
				}
			}

			if (fileTransferEvents.fileTransferConfigured != null) {
				for (SipFileTransferHandler handler : api.getHandlers()) {
					handler.onFileTransferConfigured(transfer, new com.rendator.sdk.pb.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent(fileTransferEvents.fileTransferConfigured));
				}
			}
		}
	}
}
