/*
 * Wraps one XMPP file transfer, known to the SDK only by an integer handle, and turns each action
 * on it into an XmppFileTransferApi request with one sub-message set. Every request goes through
 * the private send helper, which adds the owning account's phone and account handles and passes it
 * to SipSdk.send. Instances keep no state beyond the owning API and the handle, so two objects for
 * the same pair are equal and hash alike. Sending a file takes two requests in a row inside
 * newXmppFileTransferItem: one creates an item and returns its handle, and the next attaches that
 * item and the file's location to this transfer.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.nano.Xmppfiletransfer;
import com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferApi;

import java.io.File;
import java.util.List;

public class XmppFileTransfer {
    private final XmppApiFileTransfer api;
    private final int handle;

    XmppFileTransfer(XmppApiFileTransfer api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * The phone and account handles are written here on every request, so callers only fill in
     * their sub-message; of the callers in this class, only newXmppFileTransferItem reads the
     * returned result.
     */
    private Message.Result send(XmppFileTransferApi request) {
        final Message.Api message = new Message.Api();
        message.xmppFileTransfer = request;
        message.xmppFileTransfer.phoneHandle = api.getAccount().getPhone().handle();
        message.xmppFileTransfer.accountHandle = api.getAccount().handle().get();
        return SipSdk.send(message);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two consistent.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XmppFileTransfer))
            return false;
        XmppFileTransfer fileTransfer = (XmppFileTransfer) o;
        return fileTransfer.api.equals(api) && fileTransfer.handle == handle;
    }

    public int handle() {
        return this.handle;
    }

    public XmppApiFileTransfer getApi() {
        return api;
    }

    /**
     * Only wraps the given item handle; no request is sent, so this does not create an item.
     */
    public XmppFileTransferItem getXmppFileTransferItem(int itemHandle) {
        return new XmppFileTransferItem(this, itemHandle);
    }

    /**
     * Creates a new {@link XmppFileTransferItem} for a single file to send
     *
     * @param file The file to attach
     * @return An {@link XmppFileTransferItem} instance
     */
    public XmppFileTransferItem newXmppFileTransferItem(File file) {
        // verify that the input parameter is a valid file
        if (!file.isFile()) {
            // Directories and missing paths fail here, before any request is sent, so no item is
            // created for them.
            throw new IllegalArgumentException("newFileTransferItem called with invalid file " + file.getAbsolutePath());
        }

        final XmppFileTransferApi request = new XmppFileTransferApi();

        request.createFileTransferItem = new XmppFileTransferApi.CreateFileTransferItem();
        request.createFileTransferItem.accountHandle = api.getAccount().handle().get();

        // The handle in this result identifies the new item; it is used both for the returned
        // object and for the detail entry below.
        final Result result = send(request);

        XmppFileTransferItem fileTransferItem = getXmppFileTransferItem(result.handle);

        // The same request object is reused, so clearing it drops the create sub-message; without
        // this the second send would carry both sub-messages.
        request.clear();

        request.configureFileTransferItems = new XmppFileTransferApi.ConfigureFileTransferItems();

        request.configureFileTransferItems.fileTransferHandle = handle;

        request.configureFileTransferItems.fileItems = new Xmppfiletransfer.XmppFileTransferItemDetail[1];
        request.configureFileTransferItems.fileItems[0] = new Xmppfiletransfer.XmppFileTransferItemDetail();
        request.configureFileTransferItems.fileItems[0].fileTransferItemHandle = result.handle;
        // Path and name are sent separately; the path is taken from the absolute file, so a file
        // given without a directory part still has one.
        request.configureFileTransferItems.fileItems[0].localfilePath = file.getAbsoluteFile().getParent();
        request.configureFileTransferItems.fileItems[0].localfileName = file.getName();
        // The outgoing item uses XmppFtitem_notprocessed, while the receiving side uses
        // XmppFtitem_accepted to accept and XmppFtitem_rejected to reject.
        request.configureFileTransferItems.fileItems[0].acceptedState = Xmppfiletransfer.XmppFtitem_notprocessed;

        send(request);

        return fileTransferItem;
    }

    /**
     * Sends the given item details for the given file transfer.
     */
    public void configureFileTransferItems(
            final int fileTransferHandle,
            final List<com.rendator.sdk.pb.Xmppfiletransfer.XmppFileTransferItemDetail> xmppFileTransferItems) {
        // Unlike the other actions, the transfer is named by the fileTransferHandle argument
        // rather than by this object's handle. A null list leaves fileItems unset, while an empty
        // list sends a zero-length array; each detail is converted with getNano, keeping list
        // order.
        XmppFileTransferApi request = new XmppFileTransferApi();

        request.configureFileTransferItems = new XmppFileTransferApi.ConfigureFileTransferItems();
        request.configureFileTransferItems.fileTransferHandle = fileTransferHandle;
        if (xmppFileTransferItems != null) {
            request.configureFileTransferItems.fileItems =
                    new Xmppfiletransfer.XmppFileTransferItemDetail[xmppFileTransferItems.size()];
            for (int i = 0; i < xmppFileTransferItems.size(); i++) {
                request.configureFileTransferItems.fileItems[i] = xmppFileTransferItems.get(i).getNano();
            }
        }

        send(request);
    }

    public void addParticipant(String targetAddress) {
        XmppFileTransferApi request = new XmppFileTransferApi();

        request.addParticipant = new XmppFileTransferApi.AddParticipant();
        request.addParticipant.fileTransferHandle = handle;
        // The address is passed through unchanged, with no check made on it here.
        request.addParticipant.targetAddress = targetAddress;

        send(request);
    }

    /**
     * Each lifecycle call (start, end, accept, reject) sends only this transfer's handle in its
     * own sub-message.
     */
    public void start() {
        XmppFileTransferApi request = new XmppFileTransferApi();
        request.start = new XmppFileTransferApi.Start();
        request.start.fileTransferHandle = handle;
        send(request);
    }

    public void end() {
        XmppFileTransferApi request = new XmppFileTransferApi();
        request.end = new XmppFileTransferApi.End();
        request.end.fileTransferHandle = handle;
        send(request);
    }

    public void accept() {
        final XmppFileTransferApi request = new XmppFileTransferApi();
        request.accept = new XmppFileTransferApi.Accept();
        request.accept.fileTransferHandle = handle;
        send(request);
    }

    public void reject() {
        final XmppFileTransferApi request = new XmppFileTransferApi();
        request.reject = new XmppFileTransferApi.Reject();
        request.reject.fileTransferHandle = handle;
        send(request);
    }

    public void reject(String reason) {
        final XmppFileTransferApi request = new XmppFileTransferApi();
        request.reject = new XmppFileTransferApi.Reject();
        request.reject.fileTransferHandle = handle;
        // This differs from reject() only in the reason field, which reject() leaves unset.
        request.reject.reason = reason;
        send(request);
    }
}
