/*
 * Keeps a local copy of a BroadWorks account's service settings and applies changes to them on the
 * server through BroadWorksConnectionManager. On start the controller listens to provisioning only
 * while BroadWorks is enabled. A LoggedIn state copies credentials into the BroadWorks account and
 * calls reloadAllBroadWorksData, which fetches the server's list of available services on a new
 * thread. It then loads every supported service into the cache fields, notifies observers and asks
 * the comm-log and contact controllers to reload. Getters return clones of the cached objects;
 * every load, set and location call runs its server request on its own thread and reports failures
 * as a toast event.
 */
package com.lanvino.common.controller.bw;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.IAccountsCtrlObserver;
import com.lanvino.common.controller.accounts.VoiceMail;
import com.lanvino.common.controller.broadworks.IBroadworksCtrlActions;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.contacts.bw.IBWContactCtrlEvents;
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlObserver;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager;
import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhere;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhereLocation;
import com.lanvino.common.util.broadworks.object.CallForwardingAlways;
import com.lanvino.common.util.broadworks.object.CallForwardingBusy;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.DoNotDisturb;
import com.lanvino.common.util.broadworks.object.RemoteOffice;
import com.lanvino.common.util.broadworks.object.Service;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class BWServiceMgtController extends RCtrlBase<IBWServiceMgtCtrlObserver, IBWServiceMgtCtrlActions>
	implements IBWServiceMgtCtrlActions, IAccountsCtrlObserver, IProvisioningCtrlObserver, ISettingsObserver {

	private static final String TAG = "BWServiceMgtController";
	/**
	 * Length in milliseconds of the window after a successful enterprise call during which
	 * isEnterpriseCallTimePeriod can return true.
	 */
	private static long ENTERPRISE_CALL_TIME_PERIOD = 5000;

    private final Set<ESetting> mObservedSettings = EnumSet.of(ESetting.BroadWorksEnabled);
	private IController mController;
	private IBroadworksCtrlActions mBroadworksCtrl;
	private ISettingsCtrlActions mSettingsCtrl;
	/**
	 * Drives every is*Supported check. It is replaced by the server's list on a successful load
	 * and emptied on failure, so until a load succeeds every service reads as unsupported.
	 */
	private List<Service> mAvailableServices = new ArrayList<Service>();

	//Cached BroadWorks data
	private CallForwardingAlways mCallForwardingAlways = null;
	/**
	 * Each cached service object holds the last value loaded or successfully set. It is null when
	 * the service is unsupported, its load failed, or clearData has run, so callers of the getters
	 * must handle null.
	 */
	private CallForwardingBusy mCallForwardingBusy = null;
	private CallForwardingNoAnswer mCallForwardingNoAnswer = null;
	private DoNotDisturb mDoNotDisturb = null;
	private RemoteOffice mRemoteOffice = null;
	private SimultaneousRingPersonal mSimultaneousRingPersonal = null;
	private BroadWorksAnywhere mBroadWorksAnywhere = null;

	private NetworkModule mNetworkModule;
	/**
	 * Time of the last successful enterprise call in System.currentTimeMillis terms. -1 means no
	 * call is pending; it is reset by a failed call and by every isEnterpriseCallTimePeriod query.
	 */
	private long mLastEnterpriseCallTime = -1L;
	
	public BWServiceMgtController(@NonNull Context context) {
    	super(context);
    }

	@Override
	public void onStartCtrl(IController rootController) {
		super.onStartCtrl(rootController);

		// Only the root controller is kept; the settings and BroadWorks action interfaces are
		// taken from it once here, so the action methods must not be called before onStartCtrl.
		this.mController = rootController;
		mSettingsCtrl = rootController.getSettingsCtrl().getEvents();
		mBroadworksCtrl = mController.getBroadworksCtrl().getEvents();
		// The provisioning observer is attached only when BroadWorks is enabled at start; later
		// toggles of the BroadWorksEnabled setting are handled in onSettingsChanged.
		if(mBroadworksCtrl.isBroadworksEnabled()){
			mController.getProvisioningCtrl().getObservable().attachWeakObserver(this);
		}
		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();

	}

	@Override
	public boolean isServiceSupported(String service) {
		// The match is case-insensitive but otherwise exact. For example, "Do Not Disturb" matches
		// a server entry named "do not disturb" but not "Do Not Disturb Plus". A null argument
		// throws here, and an empty service list returns false.
		service = service.toLowerCase();
		for (Service brdWrksService : mAvailableServices) {
			String brdWName = brdWrksService.getName().toLowerCase();
			if(brdWName.equals(service)){
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isEnhancedCallLogsSupported() {
		// The display name is passed as is; it must equal a server service name apart from case
		// for call-log support to be reported.
		return isServiceSupported("Enhanced Call Logs");
	}

	@Override
	public boolean isBasicCallLogsSupported() {
		return isServiceSupported("Basic Call Logs");
	}

	@Override
	public void reloadAllBroadWorksData() {
	    // Only the service list is fetched here; the per-service data, comm history and contacts
	    // reload afterwards through onAvailableServicesLoaded, so this returns before any of that
	    // data is present.
	    loadAvailableServices();
    }

    /**
     * Loads the available server supported services
     */
    private void loadAvailableServices() {
        Runnable runnable = () -> {
            try {
                // The account and its credentials are read on the background thread, so they
                // reflect the account at the time the thread runs, not when
                // reloadAllBroadWorksData was called.
                Account account = mBroadworksCtrl.getBroadWorksAccount();
                mAvailableServices = BroadWorksConnectionManager.loadAvailableServices(
                        account.getStr(EAccountSetting.BwUserName),
                        account.getStr(EAccountSetting.Domain),
                        account.getStr(EAccountSetting.BwPassword),
                        mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer)
                );
            } catch (BroadWorksException e) {
                Log.w(TAG, e.getMessage());
                // Clearing rather than keeping the old list makes every is*Supported return false
                // after a failed load, so reloadData below fetches nothing and leaves all cache
                // fields null.
                mAvailableServices.clear();
            }

            // Runs whether or not the load succeeded, so observers still receive onDataChanged and
            // onReloadDataFinished after a failure.
            onAvailableServicesLoaded();

        };
        new Thread(runnable, "LoadAvailableServicesThread").start();
    }

	private void onAvailableServicesLoaded() {
		// reloadData starts its own thread, so the comm-log and contact reloads below begin
		// without waiting for the service data to finish loading.
		reloadData();

        // if enterprise enabled refresh data in comm history
        if (mSettingsCtrl.getBool(ESetting.BroadWorksEnterpriseCallLog)) {
            ICommLogCtrlEvents commHistoryCtrl = mController.getBroadWorksCommLogCtrl().getEvents();
            commHistoryCtrl.reloadCommLogData();
        }

		// refresh data in contacts
		IBWContactCtrlEvents contactsCtrl = mController.getBWContactCtrl().getEvents();
		contactsCtrl.reloadContactData();
	}

	/**
	 * Reloads all BroadWorks data
	 */
	private void reloadData() {
		// The cache is cleared before the loading thread starts, so between this call and each
		// individual load the getters return null rather than stale values from a previous account
		// or login.
		clearData();

        Runnable runnable = () -> {
            try {
                // Each doLoad helper catches its own BroadWorksException, so the handler below
                // only sees failures raised while fetching the account. A failure in one service
                // does not stop the later loads.
                Account bwAcc = mBroadworksCtrl.getBroadWorksAccount();

                // Loads run one after another in this order on the same thread, and only for
                // services named in mAvailableServices; an unsupported service keeps the null set
                // by clearData.
                if (isBroadWorksAnywhereSupported()) {
                    doLoadBroadWorksAnywhere(bwAcc);
                }

                if (isCallForwardingAlwaysSupported()) {
                    doLoadCallForwardingAlways(bwAcc);
                }

                if (isCallForwardingBusySupported()) {
                    doLoadCallForwardingBusy(bwAcc);
                }

                if (isCallForwardingNoAnswerSupported()) {
                    doLoadCallForwardingNoAnswer(bwAcc);
                }

                if (isDoNotDisturbSupported()) {
                    doLoadDoNotDisturb(bwAcc);
                }

                if (isRemoteOfficeSupported()) {
                    doLoadRemoteOffice(bwAcc);
                }

                if (isSimultaneousRingPersonalSupported()) {
                    doLoadSimultaneousRingPersonal(bwAcc);
                }
            } catch (BroadWorksException ex) {
                String message = ex.getLocalizedMessage();
                // When the device has no data connection, the server's message is replaced by the
                // localized no-network string so the toast explains the real cause.
                if (mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
                    message = getContext().getString(R.string.tNoDataNetworkAvailable);
                }
                showMessage(message);
            }
            // Both notifications fire after every reload, including when the account could not be
            // fetched, so observers can rely on onReloadDataFinished to end a loading state.
            fireOnDataChanged();
            fireOnReloadDataFinished();
        };
        new Thread(runnable, "ReloadAllBroadWorksDataThread").start();
	}

	/**
	 * Sets all cached BroadWorks data to null
	 */
	private void clearData() {
		mCallForwardingAlways = null;
		mCallForwardingBusy = null;
		mCallForwardingNoAnswer = null;
		mDoNotDisturb = null;
		mRemoteOffice = null;
		mSimultaneousRingPersonal = null;
		mBroadWorksAnywhere = null;
	}

	/**
	 * Logs a warning message and sends it as a toast event
	 */
	private void showMessage(String message) {
	    Log.w(TAG, message);
        Bundle b = new Bundle(1);
        // The toast text travels under the "SHOW_TOAST_KEY" bundle key; whatever handles
        // SHOW_TOAST_EVENT reads it by that key, so the key must stay in step with the receiver.
        b.putString("SHOW_TOAST_KEY", message);
        sendCoordinatedEvent(CoordinatedEventType.SHOW_TOAST_EVENT, b);
    }

	/**
	 * Loads the BroadWorksAnywhere data
	 */
	private void doLoadBroadWorksAnywhere(Account account) {
		try {
			// The same four credentials (BroadWorks user name, domain, BroadWorks password and the
			// XSI server setting) are passed by every server call in this class.
			mBroadWorksAnywhere = BroadWorksConnectionManager.loadBroadWorksAnywhere(
					account.getStr(EAccountSetting.BwUserName),
					account.getStr(EAccountSetting.Domain),
					account.getStr(EAccountSetting.BwPassword),
					mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
		} catch (BroadWorksException e) {
            // A failed load sets the cache back to null rather than keeping an older value, so
            // getBroadWorksAnywhere returns null after the error toast.
            mBroadWorksAnywhere = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * Loads the CallForwardingAlways data
	 */
	private void doLoadCallForwardingAlways(Account account) {
		try {
			mCallForwardingAlways = BroadWorksConnectionManager.loadCallForwardingAlways(
					account.getStr(EAccountSetting.BwUserName), 
					account.getStr(EAccountSetting.Domain),
					account.getStr(EAccountSetting.BwPassword), 
					mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
		} catch (BroadWorksException e) {
            // On failure the cache is nulled and the error is shown as a toast; the caller decides
            // whether to notify observers.
            mCallForwardingAlways = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * Loads the CallForwardingBusy data
	 */
	private void doLoadCallForwardingBusy(Account acc) {
		try {
			mCallForwardingBusy = BroadWorksConnectionManager.loadCallForwardingBusy(
					acc.getStr(EAccountSetting.BwUserName), 
					acc.getStr(EAccountSetting.Domain),
					acc.getStr(EAccountSetting.BwPassword), 
					mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
		} catch (BroadWorksException e) {
            // Same failure handling as the other loaders: cache nulled, message shown through
            // showMessage.
            mCallForwardingBusy = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * Loads the CallForwardingNoAnswer data
	 */
	private void doLoadCallForwardingNoAnswer(Account acc) {
		try {
			mCallForwardingNoAnswer = BroadWorksConnectionManager.loadCallForwardingNoAnswer(acc
					.getStr(EAccountSetting.BwUserName), acc.getStr(EAccountSetting.Domain), acc
					.getStr(EAccountSetting.BwPassword), mSettingsCtrl
					.getStr(ESetting.BroadWorksXsiServer));
		} catch (BroadWorksException e) {
            // Nulling here means a failed reload hides any previously loaded no-answer forwarding
            // settings.
            mCallForwardingNoAnswer = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * Loads the DoNotDisturb data
	 */
	private void doLoadDoNotDisturb(Account acc) {
		try {
			mDoNotDisturb = BroadWorksConnectionManager.loadDoNotDisturb(acc
					.getStr(EAccountSetting.BwUserName), acc.getStr(EAccountSetting.Domain), acc
					.getStr(EAccountSetting.BwPassword), mSettingsCtrl
					.getStr(ESetting.BroadWorksXsiServer));

		} catch (BroadWorksException e) {
            // After a failed load getDoNotDisturb returns null until a later load or set succeeds.
            mDoNotDisturb = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * Loads the RemoteOffice data
	 */
	private void doLoadRemoteOffice(Account acc) {
		try {
			mRemoteOffice = BroadWorksConnectionManager.loadRemoteOffice(acc
					.getStr(EAccountSetting.BwUserName), acc.getStr(EAccountSetting.Domain), acc
					.getStr(EAccountSetting.BwPassword), mSettingsCtrl
					.getStr(ESetting.BroadWorksXsiServer));
		} catch (BroadWorksException e) {
            // The cache is cleared on error so callers never see remote-office data that the
            // server did not confirm.
            mRemoteOffice = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/**
	 * Loads the SimultaneousRingPersonal data
	 */
	private void doLoadSimultaneousRingPersonal(Account acc) {
		try {
			mSimultaneousRingPersonal = BroadWorksConnectionManager
					.loadSimultaneousRingPersonal(acc
							.getStr(EAccountSetting.BwUserName), 
							acc.getStr(EAccountSetting.Domain), acc
							.getStr(EAccountSetting.BwPassword), mSettingsCtrl
							.getStr(ESetting.BroadWorksXsiServer));
		} catch (BroadWorksException e) {
            // Failure leaves the simultaneous-ring cache null and reports the server's message to
            // the user.
            mSimultaneousRingPersonal = null;
            showMessage(e.getLocalizedMessage());
		}
	}

	/***********************
	 * BroadWorks Anywhere *
	 ***********************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isBroadWorksAnywhereSupported()
	 */
	@Override
	public boolean isBroadWorksAnywhereSupported() {
		return isServiceSupported("BroadWorks Anywhere");
	}

	@Override
	public BroadWorksAnywhere getBroadWorksAnywhere() {
		// A clone is returned so callers can edit the result and pass it to setBroadWorksAnywhere
		// without changing the cache before the server accepts it.
		return mBroadWorksAnywhere != null ? mBroadWorksAnywhere.clone() : null;
	}

	@Override
	public void setBroadWorksAnywhere(final BroadWorksAnywhere bwAnywhere) throws BroadWorksException {

		// The account is fetched on the calling thread, so a BroadWorksException from
		// getBroadWorksAccount reaches the caller. Server-side failures happen later on the worker
		// thread and are reported only as a toast.
		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            try {
                BroadWorksConnectionManager.setBroadWorksAnywhere(bwAnywhere,
                        account.getStr(EAccountSetting.BwUserName),
                        account.getStr(EAccountSetting.Domain),
                        account.getStr(EAccountSetting.BwPassword),
                        mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
                // On success the cache keeps the caller's own object, not a copy, and no
                // onDataChanged is fired; only the failure path below notifies observers.
                mBroadWorksAnywhere = bwAnywhere;
            } catch (BroadWorksException e) {

                showMessage(e.getLocalizedMessage());
                // Observers are notified after a failed set so they can reread the unchanged cache
                // and undo any optimistic display.
                fireOnDataChanged();
            }

        };
        new Thread(runnable, "SetBroadWorksAnywhereThread").start();

	}

	@Override
	public void loadBroadWorksAnywhere() throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            // The cache is updated before observers are told, so onDataChanged handlers calling
            // getBroadWorksAnywhere see the newly loaded value or null.
            doLoadBroadWorksAnywhere(account);
            fireOnDataChanged();
        };
        new Thread(runnable, "LoadBroadWorksAnywhereThread").start();

	}

	@Override
	public void deleteBWBroadWorksAnywhereLocation(final String phoneNumber) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            try {
                BroadWorksConnectionManager.deleteBroadWorksAnywhereLocation(
                        account.getStr(EAccountSetting.BwUserName),
                        account.getStr(EAccountSetting.Domain),
                        account.getStr(EAccountSetting.BwPassword),
                        mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer),
                        phoneNumber);
                // After a successful delete the whole Anywhere object is reloaded on a further
                // thread. Observers hear onDataChanged once that reload ends, not when the delete
                // itself completes.
                loadBroadWorksAnywhere();
            } catch (BroadWorksException e) {
                showMessage(e.getLocalizedMessage());
                fireOnDataChanged();
            }
        };
        new Thread(runnable, "DeleteBroadWorksAnywhereLocationThread").start();

	}

	@Override
	public void createBWBroadWorksAnywhereLocation(final BroadWorksAnywhereLocation newLocation) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            try {
                BroadWorksConnectionManager.createBroadWorksAnywhereLocation(newLocation,
                        account.getStr(EAccountSetting.BwUserName),
                        account.getStr(EAccountSetting.Domain),
                        account.getStr(EAccountSetting.BwPassword),
                        mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
                // The new location is not added to the cache directly; the reload that follows
                // fetches the server's version, and it notifies observers.
                loadBroadWorksAnywhere();
            } catch (BroadWorksException e) {
                showMessage(e.getLocalizedMessage());
                fireOnDataChanged();
            }
        };
        new Thread(runnable, "CreateBroadWorksAnywhereLocationThread").start();

	}

	/**************************
	 * Call Forwarding Always *
	 *************************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isCallForwardingAlwaysSupported()
	 */
	@Override
	public boolean isCallForwardingAlwaysSupported() {
		// Support is decided solely by the loaded service list.
		return isServiceSupported("Call Forwarding Always");
	}

	@Override
	public CallForwardingAlways getCallForwardingAlways() {
		// Returns a clone so UI edits stay separate from the cached value until a set succeeds.
		return mCallForwardingAlways != null ? mCallForwardingAlways.clone() : null;
	}

	@Override
	public void setCallForwardingAlways(final CallForwardingAlways callForwarding)
			throws BroadWorksException{

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
		Runnable runnable = () -> {
			try {
				BroadWorksConnectionManager.setCallForwardingAlways(callForwarding,
						account.getStr(EAccountSetting.BwUserName), 
						account.getStr(EAccountSetting.Domain),
						account.getStr(EAccountSetting.BwPassword), 
						mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
				// The cache takes the submitted object only after the server accepted it; a
				// failure leaves the previous cache untouched.
				mCallForwardingAlways = callForwarding;
			} catch (BroadWorksException e) {
				showMessage(e.getLocalizedMessage());
				fireOnDataChanged();
			}
		};
		new Thread(runnable, "SetCallForwardingAlwaysThread").start();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#loadCallForwardingAlways()
	 */
	@Override
	public void loadCallForwardingAlways() throws BroadWorksException  {
		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            // The helper nulls the cache on failure, so observers notified next may find
            // getCallForwardingAlways returning null.
            doLoadCallForwardingAlways(account);
            fireOnDataChanged();
        };
		new Thread(runnable, "LoadCallForwardingAlwaysThread").start();
	}

	/**************************
	 * Call Forwarding Busy *
	 *************************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isCallForwardingBusySupported()
	 */
	@Override
	public boolean isCallForwardingBusySupported() {
		return isServiceSupported("Call Forwarding Busy");
	}

	@Override
	public CallForwardingBusy getCallForwardingBusy() {
		// Returns a clone or null; null means not loaded, unsupported, or the last load failed.
		return mCallForwardingBusy != null ? mCallForwardingBusy.clone() : null;
	}

	@Override
	public void setCallForwardingBusy(final CallForwardingBusy callForwarding) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
		Runnable runnable = () -> {
			try {
				BroadWorksConnectionManager.setCallForwardingBusy(callForwarding,
						account.getStr(EAccountSetting.BwUserName), 
						account.getStr(EAccountSetting.Domain),
						account.getStr(EAccountSetting.BwPassword), 
						mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
				// Successful sets update the cache silently; observers are notified only on the
				// error path.
				mCallForwardingBusy = callForwarding;
			} catch (BroadWorksException e) {

				showMessage(e.getLocalizedMessage());
				fireOnDataChanged();
			}

		};
		new Thread(runnable, "SetCallForwardingBusyThread").start();

	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#loadCallForwardingBusy()
	 */
	@Override
	public void loadCallForwardingBusy() throws BroadWorksException {

	    final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            // Load then notify, in that order, so observers read the fresh value.
            doLoadCallForwardingBusy(account);
            fireOnDataChanged();
        };
        new Thread(runnable, "LoadCallForwardingBusyThread").start();
	}

	/**************************
	 * Call Forwarding NoAnswer *
	 *************************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.
	 * bw.IBWServiceMgtCtrlActions#isCallForwardingNoAnswerSupported()
	 */
	@Override
	public boolean isCallForwardingNoAnswerSupported() {
		return isServiceSupported("Call Forwarding No Answer");
	}

	@Override
	public CallForwardingNoAnswer getCallForwardingNoAnswer() {
		// Returns a clone, so callers may modify the result freely.
		return mCallForwardingNoAnswer != null ? mCallForwardingNoAnswer.clone() : null;
	}

	@Override
	public void setCallForwardingNoAnswer(final CallForwardingNoAnswer callForwarding) throws BroadWorksException {
		final Account account = mBroadworksCtrl.getBroadWorksAccount();
		Runnable runnable = () -> {

			try {
				BroadWorksConnectionManager.setCallForwardingNoAnswer(callForwarding,
						account.getStr(EAccountSetting.BwUserName),
						account.getStr(EAccountSetting.Domain),
						account.getStr(EAccountSetting.BwPassword),
						mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
				// Cache updated only after the server call returns without an exception.
				mCallForwardingNoAnswer = callForwarding;
			} catch (BroadWorksException e) {
				showMessage(e.getLocalizedMessage());
				fireOnDataChanged();
			}
		};
		new Thread(runnable, "SetCallForwardingNoAnswerThread").start();

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#loadCallForwardingNoAnswer()
	 */
	@Override
	public void loadCallForwardingNoAnswer() throws BroadWorksException {

	    final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            doLoadCallForwardingNoAnswer(account);
            // onDataChanged fires after both success and failure of the load.
            fireOnDataChanged();
        };
        new Thread(runnable, "LoadCallForwardingNoAnswerThread").start();

	}

	/**************************
	 * Do Not Disturb *
	 *************************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isDoNotDisturbSupported()
	 */
	@Override
	public boolean isDoNotDisturbSupported() {
		return isServiceSupported("Do Not Disturb");
	}

	@Override
	public DoNotDisturb getDoNotDisturb() {
		// Clone or null, following the same rule as the other getters.
		return mDoNotDisturb != null ? mDoNotDisturb.clone() : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#setDoNotDisturb
	 * (com.lanvino.common.util.broadworks.object.DoNotDisturb)
	 */
	@Override
	public void setDoNotDisturb(final DoNotDisturb dndObj) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
		Runnable runnable = () -> {
			try {
				BroadWorksConnectionManager.setDoNotDisturb(dndObj,
						account.getStr(EAccountSetting.BwUserName),
						account.getStr(EAccountSetting.Domain),
						account.getStr(EAccountSetting.BwPassword),
						mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
				// The submitted object becomes the cache only on success; on error the toast is
				// shown and observers are notified.
				mDoNotDisturb = dndObj;
			} catch (BroadWorksException e) {
				showMessage(e.getLocalizedMessage());
				fireOnDataChanged();
			}
		};
		new Thread(runnable, "SetDoNotDisturbThread").start();
	}


	@Override
	public void loadDoNotDisturb() throws BroadWorksException {

	    final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            // Runs the shared loader and then notifies observers on the same worker thread.
            doLoadDoNotDisturb(account);
            fireOnDataChanged();
        };
        new Thread(runnable, "LoadDoNotDisturbThread").start();

	}

	/**************************
	 * Remote Office *
	 *************************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isRemoteOfficeSupported()
	 */
	@Override
	public boolean isRemoteOfficeSupported() {
		return isServiceSupported("Remote Office");
	}

	@Override
	public RemoteOffice getRemoteOffice() {
		// Clone or null, as for the other services.
		return mRemoteOffice != null ? mRemoteOffice.clone() : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#setRemoteOffice
	 * (com.lanvino.common.util.broadworks.object.RemoteOffice)
	 */
	@Override
	public void setRemoteOffice(final RemoteOffice remoteOfficeObj) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            try {
                BroadWorksConnectionManager.setRemoteOffice(remoteOfficeObj,
                        account.getStr(EAccountSetting.BwUserName),
                        account.getStr(EAccountSetting.Domain),
                        account.getStr(EAccountSetting.BwPassword),
                        mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
                // On success the caller's object is stored directly as the cache.
                mRemoteOffice = remoteOfficeObj;
            } catch (BroadWorksException e) {
                showMessage(e.getLocalizedMessage());
                fireOnDataChanged();
            }

        };
        new Thread(runnable, "SetRemoteOfficeThread").start();

	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#loadRemoteOffice()
	 */
	@Override
	public void loadRemoteOffice() throws BroadWorksException {

	    final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            // Failure inside the loader is reported by toast and leaves the cache null before
            // observers are notified.
            doLoadRemoteOffice(account);
            fireOnDataChanged();
        };
        new Thread(runnable, "LoadRemoteOfficeThread").start();

	}

	/**************************
	 * SimultaneousRingPersonal *
	 *************************/

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isSimultaneousRingPersonalSupported()
	 */
	@Override
	public boolean isSimultaneousRingPersonalSupported() {
		return isServiceSupported("Simultaneous Ring Personal");
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#getSimultaneousRingPersonal()
	 */
	@Override
	public SimultaneousRingPersonal getSimultaneousRingPersonal() {
		// Returns a clone, or null when nothing is cached.
		return mSimultaneousRingPersonal != null ? mSimultaneousRingPersonal.clone() : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#setSimultaneousRingPersonal
	 * (com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal)
	 */
	@Override
	public void setSimultaneousRingPersonal(final SimultaneousRingPersonal simRingObj) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {

            try {
                BroadWorksConnectionManager.setSimultaneousRingPersonal(simRingObj,
                        account.getStr(EAccountSetting.BwUserName),
                        account.getStr(EAccountSetting.Domain),
                        account.getStr(EAccountSetting.BwPassword),
                        mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
                // The cache changes only after the server accepted the update.
                mSimultaneousRingPersonal = simRingObj;
            } catch (BroadWorksException e) {
                showMessage(e.getLocalizedMessage());
                fireOnDataChanged();
            }
        };
        new Thread(runnable, "SetSimultaneousRingPersonalThread").start();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#loadSimultaneousRingPersonal()
	 */
	@Override
	public void loadSimultaneousRingPersonal() throws BroadWorksException {

	    final Account account = mBroadworksCtrl.getBroadWorksAccount();
        Runnable runnable = () -> {
            // Same load-then-notify order as the other load methods.
            doLoadSimultaneousRingPersonal(account);
            fireOnDataChanged();
        };
        new Thread(runnable, "LoadSimultaneousRingPersonalThread").start();
	}

	@Override
	public void callEnterpriseNumber(final String number) throws BroadWorksException {

		final Account account = mBroadworksCtrl.getBroadWorksAccount();
		Runnable runnable = () -> {

			try {
				BroadWorksConnectionManager.callEnterpriseNumber(number,
						account.getStr(EAccountSetting.BwUserName),
						account.getStr(EAccountSetting.Domain),
						account.getStr(EAccountSetting.BwPassword),
						mSettingsCtrl.getStr(ESetting.BroadWorksXsiServer));
				// The timestamp is recorded only after the server request returns, so the
				// five-second window starts when the request finishes, not when it was made.
				mLastEnterpriseCallTime = System.currentTimeMillis();
			} catch (BroadWorksException e) {
				// A failed call cancels any window left by an earlier successful call.
				mLastEnterpriseCallTime = -1L;
				showMessage(e.getLocalizedMessage());
			}
		};
        new Thread(runnable, "CallEnterpriseNumberThread").start();

	}

	/*
	 * (non-Javadoc)
	 * @see com.lanvino.common.controller.bw.IBWServiceMgtCtrlActions#isEnterpriseCallTimePeriod()
	 */
	@Override
	public boolean isEnterpriseCallTimePeriod() {
		
		// The timestamp is read and reset in one step, so each successful call can answer true at
		// most once. For example, after a call recorded at 1000 ms, a query at 4000 ms gets 3000 <
		// 5000 and returns true; a second query returns false because the value is now -1.
		long lastEnterpriseCallTime = mLastEnterpriseCallTime;
		mLastEnterpriseCallTime = -1L;
		
		if (lastEnterpriseCallTime < 0){
			return false;
		}
		
		return System.currentTimeMillis() - lastEnterpriseCallTime < ENTERPRISE_CALL_TIME_PERIOD;
	}

    private void fireOnDataChanged() {
        // Observers receive the callback on whichever thread calls this, which in this class is
        // always one of the worker threads.
        notifyObserver(IBWServiceMgtCtrlObserver::onDataChanged);
	}

	private void fireOnReloadDataFinished() {
        notifyObserver(IBWServiceMgtCtrlObserver::onReloadDataFinished);
	}

    @Override
    public void onServiceConnectionStatusChanged(boolean isConnected) {
    }

	@Override
	public void onProvisioningStateChanged() {
		// Only LoggedIn and LoggedOut are acted on; every other provisioning state is ignored.
		EProvisioningState provState = getController().getProvisioningCtrl().getEvents().getLoginState();
		if(provState == EProvisioningState.LoggedIn) {
			String username = mSettingsCtrl.getStr(ESetting.BroadWorksXsiUsername);
			String password = mSettingsCtrl.getStr(ESetting.BroadWorksXsiPassword);
			// The pair is replaced as a whole: if either XSI credential is empty, both the user
			// name and the password come from the provisioning settings.
			if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				username = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
				password = mSettingsCtrl.getStr(ESetting.ProvisioningPassword);
			}
			// The null check runs after the fallback, so an empty but non-null credential still
			// goes through to the account.
			if(username != null && password != null) {
				try {
					Account account = mBroadworksCtrl.getBroadWorksAccount();
					account.set(EAccountSetting.BwUserName, username);
					account.set(EAccountSetting.BwPassword, password);
					// The updated account is written back through the accounts controller before
					// the reload, so the loading threads read the new credentials from
					// getBroadWorksAccount.
					mController.getAccountsCtrl().getEvents().changeAccount(account,true);
					reloadAllBroadWorksData();
				} catch (BroadWorksException e) {
					// A failure to get or update the account skips the reload and is only logged.
					Log.i(TAG, e.getMessage());
				}
			}
		}
		else if(provState == EProvisioningState.LoggedOut) {
			// Logging out empties the per-service caches but keeps mAvailableServices, so the
			// is*Supported checks still answer from the last loaded list.
			clearData();
		}
	}

	@Override
	public void onSettingsChanged(Set<ESetting> changedSettings) {
		// Changes to other settings are ignored. Enabling BroadWorks attaches the provisioning
		// observer, and disabling it detaches it, so provisioning events stop driving reloads.
		if(changedSettings.contains(ESetting.BroadWorksEnabled)) {
			if(mBroadworksCtrl.isBroadworksEnabled()){
				mController.getProvisioningCtrl().getObservable().attachWeakObserver(this);
			}
			else {
				mController.getProvisioningCtrl().getObservable().detachObserver(this);
			}
		}
	}

	@Override
	public void onAccountVMNumberChanged(VoiceMail voiceMail) {}

	@Override
	public void onAccountsChanged(AccountsChangeInfo accountsInfo) {}

	@Override
	public void onAccountStatusChanged(Account account, boolean isPushTunnel) {}

	@Override
	public void onPrimaryAccountChanged(Account newPrimary) {
	}

	@Override
	public void onBeforeOwnerChange(String newOwnerId) {}

	@Override
	public void onOwnerChanged() {}

	@Override
	public IBWServiceMgtCtrlActions getEvents() {
		// The controller implements its own actions interface, so callers using getEvents invoke
		// these methods directly on this instance.
		return this;
	}

	@Override
	public void onProvisioningError(ProvisioningError error) {}
}
