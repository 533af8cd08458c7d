/*
 * Represents one remote line set, identified by an integer handle and owned by a
 * SipBusyLampFieldApi. Each method builds a BusyLampFieldApi request carrying that handle and
 * sends it through SipSdk with the phone handle reached via api.getAccount().getPhone(). Depending
 * on the method, it ignores the Result, returns its handle, or wraps a state or call-info field of
 * the reply in a model object. Equality and hashing use both the owning api and the handle, so two
 * instances for the same set compare equal.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Busylampfield.BusyLampFieldRemoteLineCallInfo;
import com.rendator.sdk.pb.Busylampfield.BusyLampFieldRemoteLineSetState;
import com.rendator.sdk.pb.Busylampfield.BusyLampFieldRemoteLineState;
import com.rendator.sdk.pb.Conversation.MediaInfo;
import com.rendator.sdk.pb.Message.Api;
import com.rendator.sdk.pb.Message.Result;
import com.rendator.sdk.pb.nano.Busylampfield.BusyLampFieldApi;

public class SipBusyLampField
{
    /**
     * The owning module; besides taking part in equality, it supplies the phone handle for every
     * request.
     */
    private final SipBusyLampFieldApi api;
    private final int handle;

    /**
     * Package-private, so only code in com.rendator.sdk creates instances.
     */
    SipBusyLampField(SipBusyLampFieldApi api, int handle)
    {
        this.api = api;
        this.handle = handle;
    }

    private Result send(BusyLampFieldApi busyLampField)
    {
        Api api = new Api();
        api.busyLampField = busyLampField;
        // The phone handle is looked up on every send rather than stored, going from the owning
        // api to its account and then to its phone.
        api.busyLampField.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, keeping hashCode consistent with
        // equals.
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof SipBusyLampField)
        {
            SipBusyLampField that = (SipBusyLampField)obj;
            return that.api.equals(api) && this.handle == that.handle;
        }
        else
            return false;
    }

    public int handle()
    {
        return handle;
    }

    public SipBusyLampFieldApi getApi() {
        return api;
    }

    public void addRemoteLine(String remoteLineHandle) {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.addRemoteLine = new BusyLampFieldApi.AddRemoteLine();
        api.addRemoteLine.remoteLineSetHandle = this.handle;
        api.addRemoteLine.remoteLineHandle = remoteLineHandle;
        send(api);
    }

    public void start() {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.start = new BusyLampFieldApi.Start();
        api.start.remoteLineSetHandle = this.handle;
        send(api);
    }

    public void end() {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.end = new BusyLampFieldApi.End();
        api.end.remoteLineSetHandle = this.handle;
        send(api);
    }

    /**
     * mediaInfo must not be null because its nano form is read; the returned value is the handle
     * from the Result.
     */
    public int answerCall(String remoteLineHandle, String dialogId, MediaInfo mediaInfo) {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.answerCall = new BusyLampFieldApi.AnswerCall();
        api.answerCall.remoteLineSetHandle = this.handle;
        api.answerCall.remoteLineHandle = remoteLineHandle;
        api.answerCall.dialogId = dialogId;
        api.answerCall.mediaDescriptor = mediaInfo.getNano();
        return send(api).handle;
    }

    public int joinCall(String remoteLineHandle, String dialogId, MediaInfo mediaInfo, int alertMode, int bargeInMode) {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.joinCall = new BusyLampFieldApi.JoinCall();
        api.joinCall.remoteLineSetHandle = this.handle;
        api.joinCall.remoteLineHandle = remoteLineHandle;
        api.joinCall.dialogId = dialogId;
        api.joinCall.mediaDescriptor = mediaInfo.getNano();
        api.joinCall.alertMode = alertMode;
        api.joinCall.bargeInMode = bargeInMode;
        return send(api).handle;
    }

    /**
     * Sends a GetState request with only the set handle and reads remoteLineSetState from the
     * reply; getLineState below sends the same request type with a remote line handle added and
     * reads remoteLineState instead.
     */
    public BusyLampFieldRemoteLineSetState getLineSetState() {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.getState = new BusyLampFieldApi.GetState();
        api.getState.remoteLineSetHandle = this.handle;
        Result result = send(api);
        return new BusyLampFieldRemoteLineSetState(result.busyLampField.getState.remoteLineSetState);
    }

    public BusyLampFieldRemoteLineState getLineState(String remoteLineHandle) {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.getState = new BusyLampFieldApi.GetState();
        api.getState.remoteLineSetHandle = this.handle;
        api.getState.remoteLineHandle = remoteLineHandle;
        Result result = send(api);
        return new BusyLampFieldRemoteLineState(result.busyLampField.getState.remoteLineState);
    }

    /**
     * Reads result.busyLampField.getCall.callInfo and wraps it; if the Result has no busyLampField
     * or getCall part, that field access throws NullPointerException.
     */
    public BusyLampFieldRemoteLineCallInfo getCallInfo(String remoteLineHandle, String dialogId) {
        BusyLampFieldApi api = new BusyLampFieldApi();
        api.getCall = new BusyLampFieldApi.GetCall();
        api.getCall.remoteLineSetHandle = this.handle;
        api.getCall.remoteLineHandle = remoteLineHandle;
        api.getCall.dialogId = dialogId;
        Result result = send(api);
        return new BusyLampFieldRemoteLineCallInfo(result.busyLampField.getCall.callInfo);
    }

}
