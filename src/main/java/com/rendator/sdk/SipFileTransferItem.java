/*
 * Represents one item inside a SipFileTransfer, identified by the parent transfer together with an
 * item handle, and sends item-level requests for it. acceptItem, rejectItem and cancelItem each
 * build a FileTransferApi request and pass it to the private send. send fills in the phone and
 * account handles taken from the parent transfer's API before calling SipSdk.send. getStateInfo
 * reads this item's detail back out of a SipFileTransferState by matching the handle.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Filetransfer.SipFileTransferItemDetail;
import com.rendator.sdk.pb.Filetransfer.SipFileTransferState;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Filetransfer;
import com.rendator.sdk.pb.nano.Filetransfer.FileTransferApi;
import com.rendator.sdk.pb.nano.Filetransfer.FileTransferApi.CancelItem;
import com.rendator.sdk.pb.nano.Filetransfer.FileTransferApi.ConfigureFileTransferItems;

import java.io.File;

public class SipFileTransferItem {
	private final SipFileTransfer transfer;
	private final int handle;

	SipFileTransferItem(SipFileTransfer transfer, int handle) {
		this.transfer = transfer;
		this.handle = handle;
	}

	/**
	 * send overwrites phoneHandle and accountHandle on the object passed in, so callers set only
	 * the operation fields. The methods in this class ignore the returned result.
	 */
	private Message.Result send(FileTransferApi fileTransferApi) {
		Message.Api api = new Message.Api();
		api.fileTransfer = fileTransferApi;
		api.fileTransfer.phoneHandle = transfer.getApi().getAccount().getPhone().handle();
		api.fileTransfer.accountHandle = transfer.getApi().getAccount().handle();
		return SipSdk.send(api);
	}

	@Override
	public int hashCode() {
		// The hash uses the same two fields that equals compares. As a result, two objects with
		// the same handle under equal transfers are interchangeable as map keys.
		return HashUtil.hash(transfer, handle);
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof SipFileTransferItem) {
			SipFileTransferItem other = (SipFileTransferItem) object;
			return other.transfer.equals(transfer) && other.handle == handle;
		}
		return false;
	}

	public int handle() {
		return handle;
	}

	public SipFileTransfer getFileTransfer() {
		return transfer;
	}

	public void acceptItem(File localFile) {
		FileTransferApi fileTransferApi = new FileTransferApi();
		fileTransferApi.configureFileTransferItems = new ConfigureFileTransferItems();
		fileTransferApi.configureFileTransferItems.fileTransferHandle = transfer.handle();
		Filetransfer.SipFileTransferItemDetail sipFileTransferItemDetail = new Filetransfer.SipFileTransferItemDetail();
		sipFileTransferItemDetail.fileTransferItemHandle = handle;
		// The file is split into name and parent directory. For a bare name such as "a.txt",
		// File.getParent returns null, so localfilePath is null.
		sipFileTransferItemDetail.localfileName = localFile.getName();
		sipFileTransferItemDetail.localfilePath = localFile.getParent();
		// Marks this item as accepted; rejectItem sends the same request with Ftitem_rejected instead.
		sipFileTransferItemDetail.acceptedState = Filetransfer.Ftitem_accepted;
		// The configure request always carries exactly one detail, for this item only.
		fileTransferApi.configureFileTransferItems.fileItems = new Filetransfer.SipFileTransferItemDetail[1];
		fileTransferApi.configureFileTransferItems.fileItems[0] = sipFileTransferItemDetail;
		send(fileTransferApi);
	}

	public void rejectItem(){
		FileTransferApi fileTransferApi = new FileTransferApi();
		fileTransferApi.configureFileTransferItems = new ConfigureFileTransferItems();
		fileTransferApi.configureFileTransferItems.fileTransferHandle = transfer.handle();
		Filetransfer.SipFileTransferItemDetail sipFileTransferItemDetail = new Filetransfer.SipFileTransferItemDetail();
		sipFileTransferItemDetail.fileTransferItemHandle = handle;
		// The reject request sets no local file name or path, only the item handle and the
		// rejected state.
		sipFileTransferItemDetail.acceptedState = Filetransfer.Ftitem_rejected;
		fileTransferApi.configureFileTransferItems.fileItems = new Filetransfer.SipFileTransferItemDetail[1];
        fileTransferApi.configureFileTransferItems.fileItems[0] = sipFileTransferItemDetail;
        send(fileTransferApi);
	}

	/**
	 * Returns the first detail whose handle matches, or null. For example, if the state lists
	 * items 3 and 5 and this item's handle is 4, the result is null.
	 */
	public SipFileTransferItemDetail getStateInfo(SipFileTransferState state) {
		for (SipFileTransferItemDetail detail : state.getFileItemsList()){
			if(detail.getFileTransferItemHandle() == handle)
				return detail;
		}
		return null;
	}

	public SipFileTransferItemDetail getStateInfo() {
		// Reads from the parent transfer's current state, so the answer reflects whatever getState
		// returns at the time of the call.
		return getStateInfo(transfer.getState());
	}

	public void cancelItem(File localFile,int fileTransferItemHandle){
		FileTransferApi fileTransferApi = new FileTransferApi();
		fileTransferApi.cancelItem = new CancelItem();
		// The cancel request names the item by this object's handle and the parent transfer's
		// handle.
		fileTransferApi.cancelItem.fileTransferHandle = transfer.handle();
		fileTransferApi.cancelItem.fileTransferItemHandle = handle;
		send(fileTransferApi);
	}
}
