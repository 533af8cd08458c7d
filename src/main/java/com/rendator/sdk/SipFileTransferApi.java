/*
 * Gives one SIP account access to file transfers. get creates the module only when a probe message
 * carrying the phone and account handles is accepted, newFileTransfer asks the SDK for a new
 * transfer handle, and getFileTransfer wraps a known handle. Handlers are held in a local set that
 * is never sent to the SDK. send stamps the phone and account handles on every request before
 * passing it to SipSdk.send.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipFileTransferHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Filetransfer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class SipFileTransferApi extends ApiModule {

    /**
     * A set, so registering the same handler twice keeps one entry.
     */
    private final Collection<SipFileTransferHandler> handlers = new HashSet<SipFileTransferHandler>();
    private final SipAccount account;

    private SipFileTransferApi(SipAccount account) {
        this.account = account;
    }

    public static SipFileTransferApi get(final SipAccount account) {
        return account.getModule(SipFileTransferApi.class, new ModuleBuilder<SipFileTransferApi>() {
            @Override public SipFileTransferApi build() {
                Message.Api api = new Message.Api();
                api.fileTransfer = new Filetransfer.FileTransferApi();
                api.fileTransfer.phoneHandle = account.getPhone().handle();
                api.fileTransfer.accountHandle = account.handle();

                // A null result here means the module is not available for this account.
                return isModuleAvailable(api) ? new SipFileTransferApi(account) : null;
             }
        });
    }

    private Message.Result send(Filetransfer.FileTransferApi filetransfer) {
        Message.Api api = new Message.Api();
        api.fileTransfer = filetransfer;
        api.fileTransfer.phoneHandle = account.getPhone().handle();
        api.fileTransfer.accountHandle = account.handle();
        return SipSdk.send(api);
    }

    public SipFileTransfer getFileTransfer(int handle) {
        return new SipFileTransfer(this, handle);
    }

    public Collection<SipFileTransferHandler> getHandlers() {
        // A copy, so iterating it is unaffected by later add or remove calls.
        return new ArrayList<SipFileTransferHandler>(handlers);
    }

    public HandlerRegistration addHandler(final SipFileTransferHandler handler) {
        handlers.add(handler);

        // The registration removes exactly the handler it was created for.
        return new HandlerRegistration() {
            @Override public void removeHandler() {
                SipFileTransferApi.this.removeHandler(handler);
            }
        };
    }

    public void removeHandler(SipFileTransferHandler handler) {
        handlers.remove(handler);
    }

    public SipAccount getAccount() {
        return account;
    }
    public SipFileTransfer newFileTransfer() {
        Filetransfer.FileTransferApi fileTransfer = new Filetransfer.FileTransferApi();
        fileTransfer.createFileTransfer = new Filetransfer.FileTransferApi.CreateFileTransfer();
        fileTransfer.createFileTransfer.accountHandle = account.handle();

        // The reply handle is wrapped as is, without a success check.
        int fileTransferHandle = send(fileTransfer).handle;
        return getFileTransfer(fileTransferHandle);
    }
}
