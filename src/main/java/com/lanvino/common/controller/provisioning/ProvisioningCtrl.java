/*
 * Connects the shared provisioning core to the controller framework. Each action method gets the
 * core through Provisioning.get with the controller's context and forwards its arguments
 * unchanged, so the controller holds no login state of its own. Core callbacks arrive on an inner
 * observer and are passed on to this controller's IProvisioningCtrlObserver list through
 * notifyObserver. The inner observer is attached in onStartCtrl and detached in onDestroyCtrl, so
 * observers hear events only between those two calls.
 */
package com.lanvino.common.controller.provisioning;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver;
import com.lanvino.common.controller.provisioning.core.Provisioning;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;

public class ProvisioningCtrl extends RCtrlBase<IProvisioningCtrlObserver, IProvisioningCtrlActions> implements IProvisioningCtrlActions {
    /**
     * Kept in a field so that onDestroyCtrl detaches the same object that onStartCtrl attached.
     */
    private IProvisioningObserver mProvisioningObserver = new IProvisioningObserver() {
        public void onProvisioningStateChanged() {
            fireOnProvisioningStateChanged();
        }
        public void onProvisioningError(ProvisioningError error) {
            fireOnProvisioningError(error);
        }
    };

    public ProvisioningCtrl(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        // The base start runs first, and only then is the core observer attached.
        super.onStartCtrl(rootController);
        Provisioning prov = Provisioning.get(getContext());
        prov.attachObserver(mProvisioningObserver);
    }

    @Override
    public void onDestroyCtrl() {
        // Detach and destroyInstance run before the base teardown, which reverses the order used
        // in onStartCtrl.
        Provisioning prov = Provisioning.get(getContext());
        prov.detachObserver(mProvisioningObserver);
        prov.destroyInstance();
        super.onDestroyCtrl();
    }


    @Override
    public EProvisioningState getLoginState() {
        return Provisioning.get(getContext()).getLoginState();
    }

    @Override
    public void logIn(String username, String password, String serverUrl) {
        Provisioning.get(getContext()).logIn(username, password, serverUrl);
    }

    @Override
    public void logIn(String username, String password, String serverUrl, boolean bRemember) {
        Provisioning.get(getContext()).logIn(username, password, serverUrl, bRemember);
    }

    @Override
    public void logIn(String username, String password, String serverUrl, boolean bRemember, boolean keepStoredServerUrl) {
        Provisioning.get(getContext()).logIn(username, password, serverUrl, bRemember, keepStoredServerUrl);
    }

    @Override
    public void logOut() {
        Provisioning.get(getContext()).logOut();
    }

    @Override
    public void triggerRefresh() {
        Provisioning.get(getContext()).triggerRefresh();
    }

    @Override
    public void skipLogin() {
        Provisioning.get(getContext()).skipLogin();
    }

    /**
     * Runs the callback on every registered controller observer through notifyObserver; the error
     * variant passes the core's ProvisioningError on unchanged.
     */
    private void fireOnProvisioningStateChanged(){
        notifyObserver(iProvisioningCtrlObserver -> iProvisioningCtrlObserver.onProvisioningStateChanged());
    }
    private void fireOnProvisioningError(ProvisioningError err){
        notifyObserver(iProvisioningCtrlObserver -> iProvisioningCtrlObserver.onProvisioningError(err));
    }

    @Override
    public IProvisioningCtrlActions getEvents() {
        return this;
    }
}
