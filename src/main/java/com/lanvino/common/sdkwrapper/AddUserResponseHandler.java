/*
 * Handles the cloud connector's reply to an add-user request and completes an RxJava Single with
 * the result. On failure it tears down the RegistrationManager's cloud connector state and signals
 * the error. On success it saves the given credentials to settings and emits an AddUserResponse
 * holding them. It reads and writes RegistrationManager's connector fields directly, so both
 * objects share that state.
 */
package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.rendator.sdk.CpCloudConnectorApi;
import com.rendator.sdk.handler.CloudConnectorHandler;
import com.rendator.sdk.pb.CloudConnector;

import io.reactivex.SingleEmitter;

class AddUserResponseHandler extends CloudConnectorHandler.CloudConnectorHandlerAdapter
{

    final RegistrationManager registrationManager;
    final SingleEmitter emitter;
    final String username;
    final String password;

    AddUserResponseHandler(RegistrationManager registrationManager,
                           SingleEmitter e, String username, String password)
    {
        this.registrationManager = registrationManager;
        this.emitter = e;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onAddUserResponse(CpCloudConnectorApi cloudConnectorApi, CloudConnector.OnAddUserResponse response)
    {
        // The handler removes itself first, so it reacts to a single response only, even if later
        // add-user responses arrive.
        registrationManager.mCloudConnectorApi.removeHandler(this);
        RegistrationManager.AddUserResponse addUserResponse
                = registrationManager.new AddUserResponse();

        if (!response.getAddUserResponseEvent().isSuccess())
        {
            Log.d("RegistrationManager", "onAddUserResponse - Failure");
            // A handle of -1 marks that there is no live connector, so destroy is called only for
            // a real one; the fields are then reset either way.
            if (registrationManager.mCloudConnectorApi != null && registrationManager.mCloudConnectorHandle != -1)
            {
                registrationManager.mCloudConnectorApi.DestroyCloudConnector(registrationManager.mCloudConnectorHandle);
            }
            registrationManager.mCloudConnectorHandle = -1;
            registrationManager.mCloudConnectorApi = null;
            // Emitting is skipped once the emitter is disposed, so a caller that has unsubscribed
            // gets neither the error nor the result.
            if (!emitter.isDisposed())
            {
                emitter.onError(new Throwable(response.getAddUserResponseEvent().getErrorDetails()));
            }
        } else
        {
            Log.d("RegistrationManager", "onAddUserResponse - Successful");
            addUserResponse.cloudUserName = username;
            addUserResponse.cloudPassword = password;
            registrationManager.mSettingsCtrl.set(ESetting.CloudUserName, username);
            registrationManager.mSettingsCtrl.set(ESetting.CloudPassword, password);
            if (!emitter.isDisposed())
            {
                emitter.onSuccess(addUserResponse);
            }
        }
    }
}
