/*
 * Represents one file within an XMPP transfer, identified by its parent XmppFileTransfer and its
 * own item handle, and sends requests for it through the parent's API. Accepting and rejecting
 * both send a configure request for the parent transfer holding a single detail for this item.
 * They differ in the accepted state and in whether a file location is given. Cancelling sends a
 * cancel request naming the parent transfer and this item.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Xmppfiletransfer;
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi;

import java.io.File;

public class XmppFileTransferItem {
    private final XmppFileTransfer xmppFileTransfer;
    private final int handle;

    XmppFileTransferItem(XmppFileTransfer xmppFileTransfer, int handle) {
        this.xmppFileTransfer = xmppFileTransfer;
        this.handle = handle;
    }

    /**
     * Stamps the same phone and account handles as the parent's send, reached through the parent's
     * API.
     */
    private Message.Result send(XmppFileTransferApi request) {
        final Message.Api message = new Message.Api();
        message.xmppFileTransfer = request;
        message.xmppFileTransfer.phoneHandle = xmppFileTransfer.getApi().getAccount().getPhone().handle();
        message.xmppFileTransfer.accountHandle = xmppFileTransfer.getApi().getAccount().handle().get();
        return SipSdk.send(message);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(xmppFileTransfer, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XmppFileTransferItem))
            return false;
        XmppFileTransferItem item = (XmppFileTransferItem) o;
        // Items under different transfers stay distinct even with the same item handle, since the
        // parent's equals is checked too.
        return item.xmppFileTransfer.equals(xmppFileTransfer) && item.handle == handle;
    }

    public int handle() {
        return this.handle;
    }

    public XmppFileTransfer getXmppFileTransfer() {
        return xmppFileTransfer;
    }

    /**
     * Accepts this item, to be stored as the given file.
     *
     * @param file The local file location for this item
     */
    public void acceptItem(File file) {
        XmppFileTransferApi request = new XmppFileTransferApi();

        request.configureFileTransferItems = new XmppFileTransferApi.ConfigureFileTransferItems();
        request.configureFileTransferItems.fileTransferHandle = xmppFileTransfer.handle();

        request.configureFileTransferItems.fileItems = new Xmppfiletransfer.XmppFileTransferItemDetail[1];
        request.configureFileTransferItems.fileItems[0] = new Xmppfiletransfer.XmppFileTransferItemDetail();
        request.configureFileTransferItems.fileItems[0].fileTransferItemHandle = handle;
        // Unlike newXmppFileTransferItem, the path is not made absolute: new
        // File("downloads/a.txt") gives path "downloads" and name "a.txt", while a bare "a.txt"
        // has no parent, so getParent returns null and null is assigned.
        request.configureFileTransferItems.fileItems[0].localfilePath = file.getParent();
        request.configureFileTransferItems.fileItems[0].localfileName = file.getName();
        request.configureFileTransferItems.fileItems[0].acceptedState = Xmppfiletransfer.XmppFtitem_accepted;

        send(request);
    }

    /**
     * Sends XmppFtitem_rejected without a file location, since nothing is stored.
     */
    public void rejectItem() {
        XmppFileTransferApi request = new XmppFileTransferApi();

        request.configureFileTransferItems = new XmppFileTransferApi.ConfigureFileTransferItems();
        // The item is named by the parent transfer's handle plus its own, in a single-entry list.
        request.configureFileTransferItems.fileTransferHandle = xmppFileTransfer.handle();

        request.configureFileTransferItems.fileItems = new Xmppfiletransfer.XmppFileTransferItemDetail[1];
        request.configureFileTransferItems.fileItems[0] = new Xmppfiletransfer.XmppFileTransferItemDetail();
        request.configureFileTransferItems.fileItems[0].fileTransferItemHandle = handle;
        request.configureFileTransferItems.fileItems[0].acceptedState = Xmppfiletransfer.XmppFtitem_rejected;

        send(request);
    }

    public void cancelItem(File file,int fileTransferHandle) {
        XmppFileTransferApi request = new XmppFileTransferApi();

        request.cancelItem = new XmppFileTransferApi.CancelItem();
        // Both handles come from this object: the parent transfer's and this item's.
        request.cancelItem.fileTransferHandle = xmppFileTransfer.handle();
        request.cancelItem.fileTransferItemHandle = handle;

        send(request);
    }
}
