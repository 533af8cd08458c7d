/*
 * Wraps one file transfer handle together with the module that created it, and turns each call
 * into a FileTransferApi request for that transfer. send stamps the phone and account handles from
 * the module's account on every request. newFileTransferItem needs two requests in order: the
 * first creates an item and returns its handle, and the second attaches that item, with the file's
 * location, to this transfer. getState is the only method here that reads data from a reply; the
 * others ignore it. Equality and hashing use the module and the handle.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Filetransfer;

import java.io.File;

public class SipFileTransfer {
    private final SipFileTransferApi api;
    private final int handle;

    SipFileTransfer(SipFileTransferApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * The local api shadows the field, so this.api is needed to reach the account.
     */
    private Message.Result send(Filetransfer.FileTransferApi filetransfer) {
        Message.Api api = new Message.Api();
        api.fileTransfer = filetransfer;
        api.fileTransfer.phoneHandle = this.api.getAccount().getPhone().handle();
        api.fileTransfer.accountHandle = this.api.getAccount().handle();
        return SipSdk.send(api);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SipFileTransfer) {
            SipFileTransfer other = (SipFileTransfer) obj;
            return other.api.equals(api) && other.handle == handle;
        }
        return false;
    }

    public int handle() {
        return handle;
    }

    public SipFileTransferApi getApi() {
        return api;
    }

    /**
     * Wraps an existing item handle without contacting the SDK.
     */
    public SipFileTransferItem getFileTransferItem(int handle) {
        return new SipFileTransferItem(this, handle);
    }

    public SipFileTransferItem newFileTransferItem(File file) {
        // File.isFile is false for a missing path or a directory, so only an existing regular file
        // gets past this check.
        if (!file.isFile()) {
            throw new IllegalArgumentException(
                    "newFileTransferItem called with invalid file " + file.getAbsolutePath());
        }
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.createFileTransferItem = new Filetransfer.FileTransferApi.CreateFileTransferItem();
        fileTransfer.createFileTransferItem.accountHandle = api.getAccount().handle();
        // The reply handle identifies the new item and is used both for the returned wrapper and
        // in the detail sent next.
        Message.Result result = send(fileTransfer);
        SipFileTransferItem item = getFileTransferItem(result.handle);
        // Resets the reused message so createFileTransferItem is not sent a second time; send
        // writes the phone and account handles back in.
        fileTransfer.clear();
        fileTransfer.configureFileTransferItems = new Filetransfer.FileTransferApi.ConfigureFileTransferItems();
        // This is the transfer's own handle field, not the item handle taken from the reply.
        fileTransfer.configureFileTransferItems.fileTransferHandle = handle;
        Filetransfer.SipFileTransferItemDetail detail = new Filetransfer.SipFileTransferItemDetail();
        detail.fileTransferItemHandle = result.handle;
        // Directory and name are sent separately: /tmp/docs/a.txt gives localfilePath /tmp/docs
        // and localfileName a.txt; getAbsoluteFile gives a relative path a parent directory too.
        detail.localfilePath = file.getAbsoluteFile().getParent();
        detail.localfileName = file.getName();
        // Each new item is registered in the not-processed state.
        detail.acceptedState = Filetransfer.Ftitem_notprocessed;
        fileTransfer.configureFileTransferItems.fileItems
                = new Filetransfer.SipFileTransferItemDetail[1];
        fileTransfer.configureFileTransferItems.fileItems[0] = detail;
        send(fileTransfer);
        return item;
    }

    public void addParticipant(String target) {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.addParticipant = new Filetransfer.FileTransferApi.AddParticipant();
        fileTransfer.addParticipant.fileTransferHandle = handle;
        fileTransfer.addParticipant.targetAddress = target;
        send(fileTransfer);
    }

    public void start() {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.start = new Filetransfer.FileTransferApi.Start();
        fileTransfer.start.fileTransferHandle = handle;
        send(fileTransfer);
    }

    public void end() {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.end = new Filetransfer.FileTransferApi.End();
        fileTransfer.end.fileTransferHandle = handle;
        send(fileTransfer);
    }

    public void provisionalAccept() {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.provisionalAccept = new Filetransfer.FileTransferApi.ProvisionalAccept();
        fileTransfer.provisionalAccept.fileTransferHandle = handle;
        send(fileTransfer);
    }

    public void reject(int rejectReason) {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.reject = new Filetransfer.FileTransferApi.Reject();
        fileTransfer.reject.fileTransferHandle = handle;
        fileTransfer.reject.rejectReason = rejectReason;
        send(fileTransfer);
    }

    public com.rendator.sdk.pb.Filetransfer.SipFileTransferState getState() {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.getState = new Filetransfer.FileTransferApi.GetState();
        fileTransfer.getState.fileTransferHandle = handle;
        Message.Result res = send(fileTransfer);
        // Reads res.fileTransfer.getState.state from the reply and converts the nano state into
        // the pb wrapper type.
        return new com.rendator.sdk.pb.Filetransfer.SipFileTransferState(res.fileTransfer.getState.state);
    }

    public void accept() {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.accept = new Filetransfer.FileTransferApi.Accept();
        fileTransfer.accept.fileTransferHandle = handle;
        send(fileTransfer);
    }
}
