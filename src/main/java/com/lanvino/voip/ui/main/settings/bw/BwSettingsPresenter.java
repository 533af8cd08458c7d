/*
 * Presents the server-side call-service settings (call forwarding, do-not-disturb, remote office,
 * simultaneous ring, the "anywhere" locations and the account choice) as a preference screen. On
 * subscribe it caches each service object from `mControllers.bwServiceMgt` into a field and then
 * registers as an observer, whose callbacks re-cache the fields and refresh the view. The
 * preference getters read from these cached objects, with a neutral fallback when an object is
 * null. Each edit first mutates the cached object and then schedules a per-service runnable on
 * `mUpdateHandler`; repeated edits within `UPDATE_DELAY` collapse into a single write to the
 * controller.
 */
package com.lanvino.voip.ui.main.settings.bw;

import android.os.Handler;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.bw.IBWServiceMgtCtrlObserver;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhere;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhereLocation;
import com.lanvino.common.util.broadworks.object.CallForwardingAlways;
import com.lanvino.common.util.broadworks.object.CallForwardingBusy;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.DoNotDisturb;
import com.lanvino.common.util.broadworks.object.Location;
import com.lanvino.common.util.broadworks.object.RemoteOffice;
import com.lanvino.common.util.broadworks.object.SimRingLocation;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter;

import java.util.AbstractList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Bridges preference keys to the cached service objects and observes `mControllers.bwServiceMgt`
 * so that server-side changes reload those objects.
 */
public class BwSettingsPresenter extends AbstractPreferencePresenter implements IBWServiceMgtCtrlObserver
{
	private static final String  TAG            = "BwSettingsPresenter";
	
	/**
	 * Debounce delay in milliseconds before a scheduled service write runs; each new edit to the
	 * same service restarts it.
	 */
	private static final long	 UPDATE_DELAY	= 1000;

	/**
	 * Presenter events specific to this screen, fired alongside the base presenter's `REFRESH`.
	 */
	public enum Events implements IPresenterEventTypeEnum
	{
		SHOW_MESSAGE_LONG;

		@Override
		public IPresenterEventTypeEnum getType()
		{
			return this;
		}
	}

	/**
	 * Maps a key to the validation it needs; filled in `onCreate`. Because this is an `EnumMap`, a
	 * lookup with a key that is not an `EGuiElement` returns null, and `validate` then falls back
	 * to the key's parent.
	 */
	private Map<EGuiElement, EValidateMethod>	mValidateMethods	= new EnumMap<EGuiElement, EValidateMethod>(EGuiElement.class);
	private enum EValidateMethod
	{
		PhoneNumber
	}
	/**
	 * Account whose settings back the choose-account, username and password keys; stays null until
	 * a lookup succeeds.
	 */
	private Account mBWAccount;
	/**
	 * Cached service objects from the controller, replaced on every `loadBroadworksData`. Any of
	 * them may be null, so every reader and writer below checks for null first.
	 */
	private BroadWorksAnywhere mAnywhere;
	private CallForwardingAlways mCallForwardingAlways;
	private CallForwardingBusy mCallForwardingBusy;
	private CallForwardingNoAnswer mCallForwardingNoAnswer;
	private DoNotDisturb mDoNotDisturb;
	private RemoteOffice mRemoteOffice;
	private SimultaneousRingPersonal mSimultaneousRing;
	/**
	 * Created at field initialisation, so it posts to the looper of the thread that constructs the
	 * presenter; all the debounced runnables run there.
	 */
	private Handler					mUpdateHandler				= new Handler();
	
	@MainThread
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Each phone-number list or field is registered here. Indexed child keys reach the same
		// entry through `getParent()` in `validate`.
		mValidateMethods.put(EGuiElement.BWAnywhereNumbers, EValidateMethod.PhoneNumber);
		mValidateMethods.put(EGuiElement.BWCFAlwaysNumber, EValidateMethod.PhoneNumber);
		mValidateMethods.put(EGuiElement.BWCFBusyNumber, EValidateMethod.PhoneNumber);
		mValidateMethods.put(EGuiElement.BWCFNoAnswerNumber, EValidateMethod.PhoneNumber);
		mValidateMethods.put(EGuiElement.BWRemoteOfficeNumber, EValidateMethod.PhoneNumber);
		mValidateMethods.put(EGuiElement.BWSimultaneousRingNumbers, EValidateMethod.PhoneNumber);
	}

	@MainThread
	@Override
	protected void onSubscribe()
	{
		super.onSubscribe();

		// The fields are loaded before the observer is attached, so a change callback never
		// arrives while they are still unset.
		loadBroadworksData();

		mObservables.bwServiceMgt.attachWeakObserver(this);
	}

	@MainThread
	@Override
	protected void onUnsubscribe()
	{
		// Detaches before the base class tears down, so no change callback reaches a presenter
		// that has already unsubscribed.
		mObservables.bwServiceMgt.detachObserver(this);
		super.onUnsubscribe();
	}

	@Override
	protected Set<Object> getSettingsThatInfluenceVisibilities()
	{
		// An empty set means no setting change triggers a visibility recompute from this
		// presenter.
		return new HashSet<Object>();
	}
	
	@Override
	protected Map<EGuiElement, EGuiVisibility> getVisibilities()
	{
		return mControllers.settings.getGuiVisibilities();
	}

	@Override
    protected EGuiVisibility getPreferenceVisibility(IGuiElement key)
    {
		// Starts from the base visibility and can only lower it to `Hidden` when the controller
		// reports the service unsupported; it never makes a hidden element visible.
		EGuiVisibility visibility = super.getPreferenceVisibility(key);
		if(key == EGuiElement.BroadworksAnywhere)
		{
			if(!mControllers.bwServiceMgt.isBroadWorksAnywhereSupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if(key == EGuiElement.BroadworksCallForwardAlways)
		{
			if(!mControllers.bwServiceMgt.isCallForwardingAlwaysSupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if(key == EGuiElement.BroadworksCallForwardBusy)
		{
			if(!mControllers.bwServiceMgt.isCallForwardingBusySupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if(key == EGuiElement.BroadworksCallForwardNoAnswer)
		{
			if(!mControllers.bwServiceMgt.isCallForwardingNoAnswerSupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if(key == EGuiElement.BroadworksDoNotDisturb)
		{
			if(!mControllers.bwServiceMgt.isDoNotDisturbSupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if(key == EGuiElement.BroadworksRemoteOffice)
		{
			if(!mControllers.bwServiceMgt.isRemoteOfficeSupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
		else if(key == EGuiElement.BroadworksSimultaneousRing)
		{
			if(!mControllers.bwServiceMgt.isSimultaneousRingPersonalSupported())
			{
				visibility = EGuiVisibility.Hidden;
			}
		}
	    return visibility;
    }

	/**
	 * Nothing is staged or saved in bulk here. Each edit is written through its own `update…`
	 * method and delayed runnable.
	 */
	@Override
	protected void prepareData()
	{
	}
	
	@Override
	protected void saveData()
	{
	}
	
	@Override
	protected boolean shouldUpdateListPreferenceEntries(IGuiElement key)
	{
		// These two lists are built here rather than by the base class, so their entries are
		// supplied by `updateListPreferenceEntries`.
		if(key == EGuiElement.BWChooseAccount || key == EGuiElement.BWCFNoAnswerNumOfRings)
		{
			return true;
		}
		else
		{
			return super.shouldUpdateListPreferenceEntries(key);
		}
	}
	
	@Override
	protected void updateListPreferenceEntries(IGuiElement key, AbstractList<String> entries, AbstractList<String> values)
	{
		if(key == EGuiElement.BWChooseAccount)
		{
			// Both lists are cleared first so that repeated refreshes do not append duplicates.
			// Entries and values stay index-aligned.
			entries.clear();
			values.clear();
			for(Account a : mControllers.accounts.getAccounts())
			{
				// Disabled accounts are left out. The visible label is the account name, while the
				// stored value is the nickname, which `updateStringValue` later passes to
				// `getAccount`.
				if(a.getAccountStatus() != EAccountStatus.Disabled)
				{
					entries.add(a.getStr(EAccountSetting.AccountName));
					values.add(a.getStr(EAccountSetting.Nickname));
				}
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerNumOfRings)
		{
			entries.clear();
			values.clear();
			// The first entry is shown as a label but stored as "0"; every other entry stores its
			// own text. For example, index 0 gives the pair ("None","0") and index 3 gives
			// ("4","4").
			String[] ringEntries = new String[] {"None", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
			for(int i = 0; i < ringEntries.length; i++)
			{
				entries.add(ringEntries[i]);
				if(i == 0)
				{
					values.add("0");
				}
				else
				{
					values.add(ringEntries[i]);
				}
			}
		}
	}
	
	@Override
	protected int getDynamicCount(IGuiElement key)
	{
		int count = 0;
		// For the two location lists, the row count comes from the cached service object. A null
		// location list gives 0, and a null service object defers to the base count.
		if(key == EGuiElement.BWAnywhereNumbers)
		{
			if(mAnywhere != null)
			{
				count = mAnywhere.getLocations() != null ? mAnywhere.getLocations().getLocationCount() : 0;
			}
			else
			{
				count = super.getDynamicCount(key);
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingNumbers)
		{
			if(mSimultaneousRing != null)
			{
				count = mSimultaneousRing.getSimRingLocations() != null ? mSimultaneousRing.getSimRingLocations().getSimRingLocationCount() : 0;
			}
			else
			{
				count = super.getDynamicCount(key);
			}
		}
		else
		{
			count = super.getDynamicCount(key);
		}
		return count;
	}
	
	@Override
	protected void addDynamicElement(IGuiElement key)
	{
		if(key == EGuiElement.BWAnywhereNumbers)
		{
			// Appends an empty, active location to the cached object only. The value reaches the
			// controller when a number is later entered and `updateBwAnywhere` runs.
			if(mAnywhere != null)
	        {
				Location location = new Location();
				location.setActive(true);
				location.setPhoneNumber("");
				location.setDescription("BroadWorks anywhere location created from Bria Mobile for BroadWorks.");
				mAnywhere.getLocations().addLocation(location);
	        }
		}
		else if(key == EGuiElement.BWSimultaneousRingNumbers)
		{
			if(mSimultaneousRing != null)
	        {
				// Same pattern for simultaneous ring: the new row starts with an empty address and
				// answer confirmation required.
				SimRingLocation location = new SimRingLocation();
				location.setAddress("");
				location.setAnswerConfirmationRequired(true);
				mSimultaneousRing.getSimRingLocations().addSimRingLocation(location);
	        }
		}
	}

	@Override
	protected void removeDynamicElement(IGuiElement key, int index)
	{
		if(key == EGuiElement.BWAnywhereNumbers)
		{
			if(mAnywhere != null)
	        {
				// Removes the row from the cached list, then schedules a sync. The sync deletes
				// any server location whose number no longer appears locally.
				mAnywhere.getLocations().removeLocationAt(index);
				updateBwAnywhere();
	        }
        }
		else if(key == EGuiElement.BWSimultaneousRingNumbers)
		{
			if(mSimultaneousRing != null)
	        {
				// The last remaining simultaneous-ring number cannot be removed. `REFRESH` makes
				// the view re-read the unchanged list, which brings the row back, and the long
				// message explains why.
				if(mSimultaneousRing.getSimRingLocations().getSimRingLocationCount() == 1)
				{
					firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
					firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tSimultaneousRingNumberRemoveError));
				}
				else
				{
					mSimultaneousRing.getSimRingLocations().removeSimRingLocationAt(index);
					updateSimultaneousRing();
				}
	        }
		}
	}
	
	/**
	 * Re-reads every cached field from the controllers. Callers must follow with a `REFRESH` so
	 * the view shows the new values.
	 */
	private void loadBroadworksData()
	{
		try
        {
			mBWAccount = mControllers.broadworks.getBroadWorksAccount();
        }
        catch(BroadWorksException e)
        {
        	// On failure only the error is logged, and `mBWAccount` keeps whatever value it had
        	// before this call.
        	Log.e(TAG, e.getLocalizedMessage());
        }
		mAnywhere = mControllers.bwServiceMgt.getBroadWorksAnywhere();
		mCallForwardingAlways = mControllers.bwServiceMgt.getCallForwardingAlways();
		mCallForwardingBusy = mControllers.bwServiceMgt.getCallForwardingBusy();
		mCallForwardingNoAnswer = mControllers.bwServiceMgt.getCallForwardingNoAnswer();
		mDoNotDisturb = mControllers.bwServiceMgt.getDoNotDisturb();
		mRemoteOffice = mControllers.bwServiceMgt.getRemoteOffice();
		mSimultaneousRing = mControllers.bwServiceMgt.getSimultaneousRingPersonal();
	}
	
	@Override
	protected String getStringValue(IGuiElement key)
	{
		String val = null;
		if(key == EGuiElement.BroadworksCallForwardAlways)
		{
			// A null service object is shown as inactive, the same as one whose `isActive()` is
			// false.
			val = getString(mCallForwardingAlways == null ? R.string.t_inactive : mCallForwardingAlways.isActive() ? R.string.t_active : R.string.t_inactive);
		}
		else if(key == EGuiElement.BroadworksCallForwardBusy)
		{
			val = getString(mCallForwardingBusy == null ? R.string.t_inactive : mCallForwardingBusy.isActive() ? R.string.t_active : R.string.t_inactive);
		}
		else if(key == EGuiElement.BroadworksCallForwardNoAnswer)
		{
			val = getString(mCallForwardingNoAnswer == null ? R.string.t_inactive : mCallForwardingNoAnswer.isActive() ? R.string.t_active : R.string.t_inactive);
		}
		else if(key == EGuiElement.BroadworksDoNotDisturb)
		{
			val = getString(mDoNotDisturb == null ? R.string.t_inactive : mDoNotDisturb.isActive() ? R.string.t_active : R.string.t_inactive);
		}
		else if(key == EGuiElement.BroadworksRemoteOffice)
		{
			val = getString(mRemoteOffice == null ? R.string.t_inactive : mRemoteOffice.isActive() ? R.string.t_active : R.string.t_inactive);
		}
		else if(key == EGuiElement.BroadworksSimultaneousRing)
		{
			val = getString(mSimultaneousRing == null ? R.string.t_inactive : mSimultaneousRing.isActive() ? R.string.t_active : R.string.t_inactive);
		}
		else if(key == EGuiElement.BWXspServer)
		{
			val = mControllers.settings.getStr(ESetting.BroadWorksXsiServer);
		}
		else if(key == EGuiElement.BWChooseAccount)
		{
			// Returns the nickname because that is the value side of the account list built in
			// `updateListPreferenceEntries`. If no account is known, the result is null.
			if(mBWAccount != null)
			{
				val = mBWAccount.getStr(EAccountSetting.Nickname);
			}
		}
		else if(key == EGuiElement.BWUsername)
		{
			if(mBWAccount != null)
			{
				val = mBWAccount.getStr(EAccountSetting.BwUserName);
			}
		}
		else if(key == EGuiElement.BWPassword)
		{
			if(mBWAccount != null)
			{
				val = mBWAccount.getStr(EAccountSetting.BwPassword);
			}
		}
		else if(key == EGuiElement.BWCFAlwaysNumber)
		{
			if(mCallForwardingAlways != null)
			{
				val = mCallForwardingAlways.getForwardToPhoneNumber();
			}
		}
		else if(key == EGuiElement.BWCFBusyNumber)
		{
			if(mCallForwardingBusy != null)
			{
				val = mCallForwardingBusy.getForwardToPhoneNumber();
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerNumber)
		{
			if(mCallForwardingNoAnswer != null)
			{
				val = mCallForwardingNoAnswer.getForwardToPhoneNumber();
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerNumOfRings)
		{
			// The ring count is passed through as the stored string, which matches the value
			// column built for this list (for example "0" for "None").
			if(mCallForwardingNoAnswer != null)
			{
				val = mCallForwardingNoAnswer.getNumberOfRings();
			}
		}
		else if(key == EGuiElement.BWRemoteOfficeNumber)
		{
			if(mRemoteOffice != null)
			{
				val = mRemoteOffice.getRemoteOfficeNumber();
			}
		}
		// Null is returned for unknown keys and for services that are not loaded; the base class
		// is not consulted for non-indexed keys.
		return val;
	}

	@Override
	protected String getStringValue(IGuiElement key, int index)
	{
		String val = null;
		if(key == EGuiElement.BWAnywhereNumbers)
		{
			if(mAnywhere != null)
			{
				// `index` must be below `getDynamicCount` for this key; the location is read
				// straight from the cached list.
				val = mAnywhere.getLocations().getLocation(index).getPhoneNumber();
			}
			else
			{
				val = super.getStringValue(key, index);
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingNumbers)
		{
			if(mSimultaneousRing != null)
			{
				val = mSimultaneousRing.getSimRingLocations().getSimRingLocation(index).getAddress();
			}
			else
			{
				val = super.getStringValue(key, index);
			}
		}
		else
		{
			val = super.getStringValue(key, index);
		}
		return val;
	}

	@Override
	protected boolean getBoolValue(IGuiElement key)
	{
		// Defaults to false for unknown keys and for any key whose service object is null.
		boolean val = false;
		if(key == EGuiElement.BWEnterpriseCallsEnabled)
		{
			val = mControllers.settings.getBool(ESetting.BroadWorksEnterpriseCall);
		}
		else if(key == EGuiElement.BWAnywhereEnabled)
		{
			if(mAnywhere != null)
			{
				val = mAnywhere.isAlertAllLocationsForClickToDialCalls();
			}
		}
		else if(key == EGuiElement.BWCFAlwaysEnabled)
		{
			if(mCallForwardingAlways != null)
			{
				val = mCallForwardingAlways.isActive();
			}
		}
		else if(key == EGuiElement.BWCFAlwaysRingSplash)
		{
			if(mCallForwardingAlways != null)
			{
				val = mCallForwardingAlways.isRingSplash();
			}
		}
		else if(key == EGuiElement.BWCFBusyEnabled)
		{
			if(mCallForwardingBusy != null)
			{
				val = mCallForwardingBusy.isActive();
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerEnabled)
		{
			if(mCallForwardingNoAnswer != null)
			{
				val = mCallForwardingNoAnswer.isActive();
			}
		}
		else if(key == EGuiElement.BWDndEnabled)
		{
			if(mDoNotDisturb != null)
			{
				val = mDoNotDisturb.isActive();
			}
		}
		else if(key == EGuiElement.BWDndRingSplash)
		{
			if(mDoNotDisturb != null)
			{
				val = mDoNotDisturb.isRingSplash();
			}
		}
		else if(key == EGuiElement.BWRemoteOfficeEnabled)
		{
			if(mRemoteOffice != null)
			{
				val = mRemoteOffice.isActive();
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingEnabled)
		{
			if(mSimultaneousRing != null)
			{
				val = mSimultaneousRing.isActive();
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingDoNotRingOnCall)
		{
			if(mSimultaneousRing != null)
			{
				// The flag is derived by comparing the stored incoming-calls text, ignoring case,
				// with a localized resource string. `updateBoolValue` writes the same resource
				// text, so the two stay in step within one locale.
				val = mSimultaneousRing.getIncomingCalls().equalsIgnoreCase(getString(R.string.t_do_not_ring_if_i_am_already_on_call));
			}
		}
		return val;
	}
	
	@Override
	protected void updateStringValue(IGuiElement key, String val)
	{
		if(key == EGuiElement.BWXspServer)
		{
			mControllers.settings.set(ESetting.BroadWorksXsiServer, val);
		}
		else if(key == EGuiElement.BWChooseAccount)
		{
			// Acts only when the chosen nickname differs from the current account (or no account
			// is set). This avoids a refresh and a delayed account change when the same entry is
			// picked again.
			if(mBWAccount == null || !mBWAccount.getStr(EAccountSetting.Nickname).equals(val))
			{
				mBWAccount = mControllers.accounts.getAccount(val);
				
				// The refresh runs before the delayed write, so the username and password rows
				// immediately re-read from the newly chosen account.
				firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
				
				updateAccount();
			}
		}
		else if(key == EGuiElement.BWUsername)
		{
			if(mBWAccount != null)
			{
				mBWAccount.set(EAccountSetting.BwUserName, val);
				
				updateAccount();
			}
		}
		else if(key == EGuiElement.BWPassword)
		{
			if(mBWAccount != null)
			{
				mBWAccount.set(EAccountSetting.BwPassword, val);
				
				updateAccount();
			}
		}
		else if(key == EGuiElement.BWCFAlwaysNumber)
		{
			if(mCallForwardingAlways != null)
			{
				mCallForwardingAlways.setForwardToPhoneNumber(val);
				
				updateCFAlways();
			}
		}
		else if(key == EGuiElement.BWCFBusyNumber)
		{
			if(mCallForwardingBusy != null)
			{
				mCallForwardingBusy.setForwardToPhoneNumber(val);
				
				updateCFBusy();
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerNumber)
		{
			if(mCallForwardingNoAnswer != null)
			{
				mCallForwardingNoAnswer.setForwardToPhoneNumber(val);
				
				updateCFNoAnswer();
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerNumOfRings)
		{
			if(mCallForwardingNoAnswer != null)
			{
				mCallForwardingNoAnswer.setNumberOfRings(val);
				
				updateCFNoAnswer();
			}
		}
		else if(key == EGuiElement.BWRemoteOfficeNumber)
		{
			if(mRemoteOffice != null)
			{
				mRemoteOffice.setRemoteOfficeNumber(val);
				
				updateRemoteOffice();
			}
		}
		// The base class sees every string edit after the service-specific handling above, whether
		// or not a branch matched.
		super.updateStringValue(key, val);
	}

	@Override
	protected void updateStringValue(IGuiElement key, int preferenceIndex, String val)
	{
		if(key == EGuiElement.BWAnywhereNumbers)
		{
			if(mAnywhere != null)
			{
				// Writes into the cached location at `preferenceIndex`, which must be within the
				// current row count, and then schedules the sync.
				mAnywhere.getLocations().getLocation(preferenceIndex).setPhoneNumber(val);
				
				updateBwAnywhere();
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingNumbers)
		{
			if(mSimultaneousRing != null)
			{
				mSimultaneousRing.getSimRingLocations().getSimRingLocation(preferenceIndex).setAddress(val);
				
				updateSimultaneousRing();
			}
		}
	}
	
	@Override
	protected void updateBoolValue(IGuiElement key, boolean val)
	{
		if(key == EGuiElement.BWEnterpriseCallsEnabled)
		{
			mControllers.settings.set(ESetting.BroadWorksEnterpriseCall, val);
		}
		else if(key == EGuiElement.BWAnywhereEnabled)
		{
			if(mAnywhere != null)
			{
				mAnywhere.setAlertAllLocationsForClickToDialCalls(val);
				// The click-to-dial alert flag is carried over to the freshly fetched object
				// inside the runnable before it is sent.
				updateBwAnywhere();
			}
		}
		else if(key == EGuiElement.BWCFAlwaysEnabled)
		{
			if(mCallForwardingAlways != null)
			{
				mCallForwardingAlways.setActive(val);
				
				updateCFAlways();
			}
		}
		else if(key == EGuiElement.BWCFAlwaysRingSplash)
		{
			if(mCallForwardingAlways != null)
			{
				mCallForwardingAlways.setRingSplash(val);
				
				updateCFAlways();
			}
		}
		else if(key == EGuiElement.BWCFBusyEnabled)
		{
			if(mCallForwardingBusy != null)
			{
				mCallForwardingBusy.setActive(val);
				
				updateCFBusy();
			}
		}
		else if(key == EGuiElement.BWCFNoAnswerEnabled)
		{
			if(mCallForwardingNoAnswer != null)
			{
				mCallForwardingNoAnswer.setActive(val);
				
				updateCFNoAnswer();
			}
		}
		else if(key == EGuiElement.BWDndEnabled)
		{
			if(mDoNotDisturb != null)
			{
				mDoNotDisturb.setActive(val);
				
				updateDnd();
			}
		}
		else if(key == EGuiElement.BWDndRingSplash)
		{
			if(mDoNotDisturb != null)
			{
				mDoNotDisturb.setRingSplash(val);
				
				updateDnd();
			}
		}
		else if(key == EGuiElement.BWRemoteOfficeEnabled)
		{
			if(mRemoteOffice != null)
			{
				mRemoteOffice.setActive(val);
				
				updateRemoteOffice();
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingEnabled)
		{
			if(mSimultaneousRing != null)
			{
				mSimultaneousRing.setActive(val);
				
				updateSimultaneousRing();
			}
		}
		else if(key == EGuiElement.BWSimultaneousRingDoNotRingOnCall)
		{
			if(mSimultaneousRing != null)
			{
				// Maps the checkbox to one of two localized strings: true stores the "do not ring
				// if on call" text and false stores the "ring for all calls" text.
				mSimultaneousRing.setIncomingCalls(getString(val ? R.string.t_do_not_ring_if_i_am_already_on_call : R.string.t_ring_for_all_incoming_calls));
				
				updateSimultaneousRing();
			}
		}
		// As with strings, the base class receives every boolean edit after this presenter has
		// handled it.
		super.updateBoolValue(key, val);
	}

	@Override
	protected ValidateResult validate(IGuiElement key, Object val)
	{
		if(key instanceof EGuiElement)
		{
			EGuiElement gui = (EGuiElement) key;
			switch(gui)
			{
			// Enabling always-forwarding checks the stored forward-to number rather than the
			// toggled value. If that number is null or empty, the toggle is rejected with the
			// enter-phone-number message.
			case BWCFAlwaysEnabled:
				// Checking for phone number
				String callForwardAlwaysPhoneNumber = getStringValue(EGuiElement.BWCFAlwaysNumber);
				if(callForwardAlwaysPhoneNumber == null)
				{
					callForwardAlwaysPhoneNumber = "";
				}
				return validatePhoneNumber(callForwardAlwaysPhoneNumber);
			default:
				break;
			}
		}
		
		// A direct key lookup comes first. If it finds nothing, the parent is tried, so an indexed
		// entry of a registered list is validated as a phone number.
		EValidateMethod method = mValidateMethods.get(key);
		if(method == null)
		{
			method = mValidateMethods.get(key.getParent());
		}
		if(method != null)
		{
			switch(method)
			{
			case PhoneNumber:
				return validatePhoneNumber(val);
			default:
				break;
			}
		}
		return super.validate(key, val);
	}
	
	private ValidateResult validatePhoneNumber(Object val)
	{
		ValidateResult r = new ValidateResult();
		// Only an empty or null String is marked invalid. Non-String values and non-empty strings
		// return the result as constructed, and the number's format is not checked.
		if(val instanceof String)
		{
			String str = (String) val;
			if(TextUtils.isEmpty(str))
			{
				r.valid = false;
				r.message = getString(R.string.tEnterThe, getString(R.string.tEnterPhoneNumber));
			}
		}
		return r;
	}
	
	private void updateAccount()
	{
		// Removing before posting keeps at most one pending account write. For example, if edits
		// arrive at 0 ms and 400 ms, the write runs once at 1400 ms.
		mUpdateHandler.removeCallbacks(mUpdateAccountRunnable);
		mUpdateHandler.postDelayed(mUpdateAccountRunnable, UPDATE_DELAY);
	}
	
	/**
	 * After the delay, stores the chosen nickname as the account setting, switches accounts
	 * through the controller, then triggers a full reload. That reload ends in
	 * `onReloadDataFinished`.
	 */
	private Runnable	mUpdateAccountRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
        	mControllers.settings.set(ESetting.BroadWorksAccountId, mBWAccount.getStr(EAccountSetting.Nickname));
        	mControllers.accounts.changeAccount(mBWAccount, true);
        	
        	// Reloads all BroadWorks data for the changed account
        	mControllers.bwServiceMgt.reloadAllBroadWorksData();
		}
	};
	
	private void updateBwAnywhere()
	{
		mUpdateHandler.removeCallbacks(mUpdateBwAnywhereRunnable);
		mUpdateHandler.postDelayed(mUpdateBwAnywhereRunnable, UPDATE_DELAY);
	}
	
	/**
	 * Reconciles the server's anywhere locations with the locally edited list by phone number:
	 * first it creates the missing numbers, then it deletes the extra ones, then it sends the
	 * alert flag.
	 */
	private Runnable	mUpdateBwAnywhereRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			BroadWorksAnywhere anywhere = mControllers.bwServiceMgt.getBroadWorksAnywhere();
			if(anywhere != null && mAnywhere != null)
			{
				// Anywhere entries are created and removed by matching their phone numbers.
				
				anywhere.setAlertAllLocationsForClickToDialCalls(mAnywhere.isAlertAllLocationsForClickToDialCalls());
				// First pass: rows with an empty number are skipped, and a number is created only
				// if no server location has it. For example, with local {A, B, ""} and server {B,
				// C}, only A is created.
				for(Location l : mAnywhere.getLocations().getLocation())
				{
					if(!TextUtils.isEmpty(l.getPhoneNumber()))
					{
						boolean newLocation = true;
						Iterator<Location> iterateLocation = anywhere.getLocations().iterateLocation();
						while(iterateLocation.hasNext() && newLocation)
						{
							Location anywhereLocation = iterateLocation.next();
							if(anywhereLocation.getPhoneNumber().equals(l.getPhoneNumber()))
							{
								newLocation = false;
							}
						}
						
						if(newLocation)
						{
							// New server locations start active, with diversion inhibitor, answer
							// confirmation and call control all off.
							BroadWorksAnywhereLocation location = new BroadWorksAnywhereLocation();
							location.setActive(true);
							location.setPhoneNumber(l.getPhoneNumber());
							location.setDescription("BroadWorks anywhere location created from Bria Android for BroadWorks.");
							location.setUseDiversionInhibitor(false);
							location.setAnswerConfirmationRequired(false);
							location.setBroadworksCallControl(false);
							try
							{
								mControllers.bwServiceMgt.createBWBroadWorksAnywhereLocation(location);
							}
							catch(BroadWorksException e)
							{
								// A failed create is logged and the loop continues with the
								// remaining numbers.
								Log.d(TAG, "Error while creating BroadWorks location");
							}
						}
					}
				}
				
				// Second pass: every server location whose number matches no non-empty local
				// number is deleted. In the same example, C is deleted and B is kept.
				Iterator<Location> iterateLocation = anywhere.getLocations().iterateLocation();
				while(iterateLocation.hasNext())
				{
					Location anywhereLocation = iterateLocation.next();
					boolean foundLocation = false;
					for(Location l : mAnywhere.getLocations().getLocation())
					{
						if(!TextUtils.isEmpty(l.getPhoneNumber()))
						{
							if(anywhereLocation.getPhoneNumber().equals(l.getPhoneNumber()))
							{
								foundLocation = true;
								break;
							}
						}
					}
					
					if(!foundLocation)
					{
						try
						{
							mControllers.bwServiceMgt.deleteBWBroadWorksAnywhereLocation(anywhereLocation.getPhoneNumber());
						}
						catch(BroadWorksException e)
						{
							Log.d(TAG, "Error while deleting BroadWorks location");
						}
					}
				}
				
				try
				{
					// The object sent here is the one fetched at the start of the run, carrying
					// the local alert flag; its location list is not rebuilt from the local rows.
					mControllers.bwServiceMgt.setBroadWorksAnywhere(anywhere);
				}
				catch(BroadWorksException e)
		        {
		        	Log.e(TAG, e.getLocalizedMessage());
		        }
			}
		}
	};
	
	/**
	 * Each service has its own runnable, so debouncing one service never cancels a pending write
	 * for another.
	 */
	private void updateCFAlways()
	{
		mUpdateHandler.removeCallbacks(mUpdateCFAlwaysRunnable);
		mUpdateHandler.postDelayed(mUpdateCFAlwaysRunnable, UPDATE_DELAY);
	}
	
	private Runnable	mUpdateCFAlwaysRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Sends whatever `mCallForwardingAlways` holds when the runnable fires, not at the
				// time of the edit. Failures are only logged.
				mControllers.bwServiceMgt.setCallForwardingAlways(mCallForwardingAlways);
			}
			catch(BroadWorksException e)
	        {
	        	Log.e(TAG, e.getLocalizedMessage());
	        }
		}
	};
	
	private void updateCFBusy()
	{
		mUpdateHandler.removeCallbacks(mUpdateCFBusyRunnable);
		mUpdateHandler.postDelayed(mUpdateCFBusyRunnable, UPDATE_DELAY);
	}
	
	private Runnable	mUpdateCFBusyRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				mControllers.bwServiceMgt.setCallForwardingBusy(mCallForwardingBusy);
			}
			catch(BroadWorksException e)
	        {
	        	Log.e(TAG, e.getLocalizedMessage());
	        }
		}
	};
	
	private void updateCFNoAnswer()
	{
		mUpdateHandler.removeCallbacks(mUpdateCFNoAnswerRunnable);
		mUpdateHandler.postDelayed(mUpdateCFNoAnswerRunnable, UPDATE_DELAY);
	}
	
	private Runnable	mUpdateCFNoAnswerRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// The forward-to number, the ring count and the active flag all go out together in
				// the one cached object.
				mControllers.bwServiceMgt.setCallForwardingNoAnswer(mCallForwardingNoAnswer);
			}
			catch(BroadWorksException e)
	        {
	        	Log.e(TAG, e.getLocalizedMessage());
	        }
		}
	};
	
	private void updateDnd()
	{
		mUpdateHandler.removeCallbacks(mUpdateDndRunnable);
		mUpdateHandler.postDelayed(mUpdateDndRunnable, UPDATE_DELAY);
	}
	
	private Runnable	mUpdateDndRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				mControllers.bwServiceMgt.setDoNotDisturb(mDoNotDisturb);
			}
			catch(BroadWorksException e)
	        {
	        	Log.e(TAG, e.getLocalizedMessage());
	        }
		}
	};
	
	private void updateRemoteOffice()
	{
		mUpdateHandler.removeCallbacks(mUpdateRemoteOfficeRunnable);
		mUpdateHandler.postDelayed(mUpdateRemoteOfficeRunnable, UPDATE_DELAY);
	}
	
	private Runnable	mUpdateRemoteOfficeRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				mControllers.bwServiceMgt.setRemoteOffice(mRemoteOffice);
			}
			catch(BroadWorksException e)
	        {
	        	Log.e(TAG, e.getLocalizedMessage());
	        }
		}
	};
	
	private void updateSimultaneousRing()
	{
		mUpdateHandler.removeCallbacks(mUpdateSimRingRunnable);
		mUpdateHandler.postDelayed(mUpdateSimRingRunnable, UPDATE_DELAY);
	}
	
	private Runnable	mUpdateSimRingRunnable	= new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Sends the whole cached simultaneous-ring object, including the location list
				// that was edited in place.
				mControllers.bwServiceMgt.setSimultaneousRingPersonal(mSimultaneousRing);
			}
			catch(BroadWorksException e)
	        {
	        	Log.e(TAG, e.getLocalizedMessage());
	        }
		}
	};

	@Override
    public void onDataChanged()
    {
		// Replaces every cached object with a fresh one. A runnable that is still pending will
		// therefore send the newly loaded object when it fires.
		loadBroadworksData();
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
    }

	@Override
    public void onReloadDataFinished()
    {
		// Handles the end of the reload triggered by an account change, so the screen shows the
		// new account's services.
		loadBroadworksData();
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
    }
}
