/*
 * Ties the RemoteSync object to the controller lifecycle. When the SIP stack manager is ready, the
 * base class handles it first and then RemoteSync receives the same manager. When the controller
 * is destroyed, RemoteSync is told to destroy its instance. The controller implements its own
 * actions interface and returns itself from getEvents.
 */
package com.lanvino.common.controller.remotesync;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.sdkwrapper.SipStackManager;

public class RemoteSyncController extends RCtrlBase<IRemoteSyncCtrlObserver, IRemoteSyncCtrlActions>
        implements IRemoteSyncCtrlActions
{

    public RemoteSyncController(@NonNull Context ctx)
    {
        super(ctx);
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager)
    {
        super.onStackManagerInitialized(stackManager);

        // This runs after the base handling and passes on the same stackManager this method
        // received.
        getRemoteSync().onStackManagerInitialized(stackManager);
    }

    @Override
    public void onDestroyCtrl()
    {
        super.onDestroyCtrl();

        // Base teardown runs first. getRemoteSync then goes through getInstance again, so the
        // instance it destroys is the one getInstance returns at that moment.
        getRemoteSync().destroyInstance();
    }

/********************************************************************************************************************
 * IRemoteSyncCtrlActions
 ********************************************************************************************************************/
    @Override
    public RemoteSync getRemoteSync()
    {
        // Nothing is cached here; each call asks RemoteSync.getInstance, passing the controller's
        // current stack manager.
        return RemoteSync.getInstance(getStackManager());
    }

/********************************************************************************************************************
 * RCtrlBase Actions
 ********************************************************************************************************************/
    @Override
    public IRemoteSyncCtrlActions getEvents()
    {
        // The controller is its own actions object, so callers reach getRemoteSync through this
        // reference.
        return this;
    }
}
