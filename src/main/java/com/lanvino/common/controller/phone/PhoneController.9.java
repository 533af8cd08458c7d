package com.lanvino.common.controller.phone;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.TextUtils;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.IContactsCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.video.IVideoCtrlObserver;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.observers.ILogObserver;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.sdkwrapper.ICallManagerObserver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.tapi.ITAPISessionObserver;
import com.lanvino.common.util.LocationTracker;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class PhoneController
extends RCtrlBase<IPhoneCtrlObserver, IPhoneCtrlEvents>
implements IPhoneCtrlEvents,
		   ICallStateObserver,
		   ITAPISessionObserver,
		   ILogObserver,
		   ICallManagerObserver,
		   ISettingsObserver,
		   IVideoCtrlObserver,
			LocationTracker.LocationCallback,
		   INetworkObserver
{
	private static int mCurVol = -1;
	private int MAX_CALLS;
	private boolean audioFixFeature;
	private int[] audioFixIgnoreCallIds;
	protected IAccountsCtrlActions mAccounts;
	private IContactsCtrlEvents mContactsCtrl;
	private ActiveCallStats mCurrentCallStats;
	protected NetworkModule mNetworkModule;
	private IPhoneCtrlEvents.EPhoneState mPhoneState;
	protected ISettingsCtrlActions mSettings;
	private ToneGenerator mToneGeneratorCallWaiting;
	private ToneGenerator mToneGeneratorDtmf;
	private IPhoneAudioAutoFixAdapter noAudioController;
	private volatile boolean playing;
	private int mToneGeneratorHandle = -1;
	private List<IPhoneAudioAutoFixAdapter> mAudioAutoFixAdapters = new ArrayList<>();

	/**
	 * Rewrites the dialed number with the first dial plan rule whose match pattern fits the whole
	 * number. A null account, no rules or no match returns the number unchanged.
	 */
	protected String applyDialPlan(String dialedNum, Account account)
	{
		if (account == null)
			return dialedNum;

		List<NumberPrefix> lstDialPlans = GetDialPlansList(account);
		for (NumberPrefix p : lstDialPlans)
		{
			String strRule = p.getStrMatchNumber();
			Log.d("PhoneController",   "dialledNum " + dialedNum + " rule " + strRule);
			String regex = ruleToRegEx(strRule);
			Log.d("PhoneController",   "regex " + regex);
			// ruleToRegEx returns "" for an empty rule and null for a malformed one; isEmpty
			// covers both, so such rules are skipped rather than failing the dial.
			if (TextUtils.isEmpty(regex))
				continue;
			boolean matched = false;
			try
			{
				matched = Pattern.compile(regex).matcher(dialedNum).matches();
			}
			catch(Throwable e)
			{
				// prevent a broken branded rule from crashing dialing
				Log.e("PhoneController",   "Regular expression error " + e);
			}

			// Only the first matching rule is applied; the break below keeps later rules from
			// rewriting an already rewritten number.
			if (matched)
			{
				Log.d("PhoneController", "regex " + regex + " matched " + dialedNum);
				
				String strRemove = p.getStrRemovePrefix();
				if (!TextUtils.isEmpty(strRemove))
				{
					// A removal prefix holding "x" is a pattern, not literal text: the first
					// strRemove.length() characters are tested against it. Example: remove "9x" on
					// "912345" tests "91" and leaves "2345".
					if (strRemove.contains("x"))
					{
						// Shorter numbers cannot hold the pattern prefix, and substring would
						// throw, so they keep their digits.
						if (dialedNum.length() >= strRemove.length())
						{
							String numPrefix = dialedNum.substring(0, strRemove.length());
							String prefixRegex = ruleToRegEx(strRemove);
							Log.d("PhoneController",   "Remove regex " + prefixRegex);
							boolean matchesPrefix = Pattern.compile(prefixRegex).matcher(numPrefix).matches();
							if (matchesPrefix)
								dialedNum = dialedNum.substring(strRemove.length());
						}
					}
					else if (dialedNum.startsWith(strRemove))
					{
						dialedNum = dialedNum.substring(strRemove.length());
					}
				}
				String strAdd = p.getStrAddPrefix();
				// The add prefix is applied after removal, so "9" removed and "1" added turns
				// "95551234" into "15551234".
				if (!TextUtils.isEmpty(strAdd))
				{
					dialedNum = strAdd + dialedNum;
				}
				Log.d("PhoneController",   "Applied dial plan " + dialedNum);
				break;
			}
			
		}
		return dialedNum;
	}
	
	/**
	 * One dial plan rule copied from the account setting: match pattern, prefix to strip, prefix
	 * to prepend. Any field may be null.
	 */
	private class NumberPrefix
	{
		private String mStrMatchNumber;
		private String mStrRemovePrefix;
		private String mStrAddPrefix;

		String getStrMatchNumber() {
			return mStrMatchNumber;
		}
		
		void setStrMatchNumber(String strMatchNumber) {
			this.mStrMatchNumber = strMatchNumber;
		}
		
		String getStrRemovePrefix() {
			return mStrRemovePrefix;
		}
		
		void setStrRemovePrefix(String strRemovePrefix) {
			this.mStrRemovePrefix = strRemovePrefix;
		}
		
		String getStrAddPrefix() {
			return mStrAddPrefix;
		}
		
		void setStrAddPrefix(String strAddPrefix) {
			this.mStrAddPrefix = strAddPrefix;
		}
	}
	
	/**
	 * Builds rules in the account's stored order, which is the order applyDialPlan tries them. A
	 * missing setting yields an empty list, never null.
	 */
	private List<NumberPrefix> GetDialPlansList(Account account)
	{
		List<NumberPrefix> listDialPlans = new ArrayList<>();
		List<DialPlan> dialPlans = account.getList(EAccountSetting.DialPlans, DialPlan.class);
		if (dialPlans == null)
		{
			dialPlans = new LinkedList<>();
		}
		for (DialPlan xmlDialPlan : dialPlans)
		{
			NumberPrefix  dialPlan = new NumberPrefix();
			dialPlan.setStrMatchNumber(xmlDialPlan.match);
			dialPlan.setStrRemovePrefix(xmlDialPlan.remove);
			dialPlan.setStrAddPrefix(xmlDialPlan.add);
			listDialPlans.add(dialPlan);
		}
		return listDialPlans;
	}
	
	
	/**
	 * Returns the text after the first '@' only when it differs from extension; returns null when
	 * there is no '@', nothing after it, or it equals extension. Example: "100@a" with "b" gives
	 * "a".
	 */
	private String compareExtension(String do_number, String extension)
	{
		if (!do_number.contains("@"))
		{
			return null;
		}
		StringTokenizer t = new StringTokenizer(do_number, "@");
		t.nextToken();
		String extension_cmp = null;
		if (t.hasMoreTokens())
		{
			extension_cmp = t.nextToken();
		}

		if (extension_cmp != null && extension_cmp.compareTo(extension) != 0)
		{
			return extension_cmp;
		}

		return null;
	}

	/**
	 * Turns a dial plan rule into an anchored regex. Digits and "*#+" are literal, "x" is one dial
	 * character, "." repeats the previous element, "[...]" is copied with "*#+" escaped. Example:
	 * "9x." gives "^(9[0-9\#\*\+]*)\z". Returns "" for an empty rule and null for a malformed one.
	 */
	private String ruleToRegEx(String rule)
	{
		if (TextUtils.isEmpty(rule))
			return "";

		String regex = "^(";
		int i = 0;
		// 1 - correct rule
		// 0 - rule is broken
		int validRule = 1;
		boolean closed = true;
		while (i < rule.length())
		{
			char ch = rule.charAt(i);
			String chS = Character.toString(ch);
			// The bracket body is copied verbatim up to and including ']'; i stays on ']' so the
			// i++ at the bottom moves past it.
			if (ch == '[')
			{
				boolean bracketClosed = false;
				for (; i < rule.length(); i++)
				{
					ch = rule.charAt(i);
					chS = Character.toString(ch);
					if ("*#+".contains(chS))
						regex += "\\";
					regex = regex + chS;
					if (ch == ']')
					{
						bracketClosed = true;
						break;
					}
				}
				if (!bracketClosed)
				{
					// broken rule - missing closing square bracket
					validRule = 0;
					break;
				}
			}

			else if ("0123456789".contains(chS))
				regex = regex + chS;

			else if ("*#+".contains(chS))
				regex = regex + "\\" + chS;

			else if (chS.equals("x"))
				regex = regex + "[0-9\\#\\*\\+]";

			else if (chS.equals("."))
				regex = regex + "*";

			else if (chS.equals("<"))
			{
				// '<' closes the opening group and must be followed by ':' and '>' before another
				// '<'.
				if (closed)
				{
					closed = false;
					regex += ")";
				}
				else
				{
					// broken rule ( '<' was not closed with '>' )
					validRule = 0;
					break;
				}
			}
			else if (chS.equals(":"))
			{
				// Characters between ':' and '>' are scanned only for validity and are not copied
				// into the regex; after '>' a new group is opened so the final ")\z" balances.
				if (!closed)
				{
					for (i = i + 1; i < rule.length(); i++)
					{
						ch = rule.charAt(i);
						chS = Character.toString(ch);
						if (ch == '>')
						{
							closed = true;
							break;
						}
						else if ("0123456789".contains(chS) || "*#+".contains(chS))
							closed = false;
						else
						{
							closed = false;
							break;
						}
					}
					if (!closed)
					{
						// broken rule (':' was not followed by digits,
						// '*', '#' or '+' and closed with '>')
						validRule = 0;
						break;
					}
					else
					{
						regex += "(";
						closed = true;
					}
				}
				else
				{
					// broken rule (':' was used before '<')
					validRule = 0;
					break;
				}
			}
			i++;
		}

		// \z anchors at the very end of input so the whole number must match, with no trailing
		// line terminator allowed.
		regex += ")\\z";

        if (validRule == 0)
            return null;

        return regex;
	}

	/**
	 * Publishes whether the finished call proved good quality; mCurrentCallStats must be set
	 * before this runs.
	 */
	private void processCallQualityAction()
	{
		GoodCallQualityProvenObservable.CallQuality signal = null;
		if ( mCurrentCallStats.isGoodQualityProven() )
		{
			signal = GoodCallQualityProvenObservable.CallQuality.Proven;
		}
		else
		{
			signal = GoodCallQualityProvenObservable.CallQuality.NotProven;
		}

		Log.d("PhoneController", "The last call whose ID is: " + mCurrentCallStats.getID() + " had " + signal + " quality");

		GoodCallQualityProvenObservable.publishValue(signal);
	}

	/*
	 * The first step to check whether no audio is received
	 * 
	 * The call is considered to have carried audio if:
	 *  - it was answered for at least 2.5s (rounded to 3s), and
	 *  - audio processing has started
	 */
	private boolean seemsNoAudioReceived(CallData call)
	{
		Log.i("PhoneController", "seemsNoAudioReceived");
		long answeredMilisec = call.getCallDisconnectTimestamp() - call.getCallAnswerTimestamp();
		// Adding 500 before dividing rounds to the nearest second, so the threshold is 2500 ms:
		// 2499 ms gives 2 and is not treated as a failure, 2500 ms gives 3. Unanswered calls
		// (timestamp 0) never count.
		if (call.getCallAnswerTimestamp() > 0 && (answeredMilisec + 500) / 1000 >= 3)
		{
			Log.i("PhoneController", "mActiveCall.mRxProcessingStarted = " + mCurrentCallStats.isAudioProcessingStarted());
			return !mCurrentCallStats.isAudioProcessingStarted();
		}
		return false;
	}

	/**
	 * Runs after a call ends. Order matters: ignored and unanswered calls leave first, a call with
	 * audio drops any stored fixer for its account and network, and only then is the call flagged
	 * as one way audio.
	 */
	private void processNoAudio(CallData call)
	{
		Log.i("PhoneController",  "processNoAudio");
		boolean ignoreHeld = false;

		// audioFixIgnoreCallIds must hold at least MAX_CALLS entries.
		for (int idx = 0; idx < MAX_CALLS; idx++)
		{
			if (audioFixIgnoreCallIds[idx] == call.getCallId())
			{
				ignoreHeld = true;
				break;
			}
		}

		if (call.getCallAnswerTimestamp() == 0 || ignoreHeld)
		{
			return;
		}

		final ENetworkType networkType = mNetworkModule.getConnectionType();
		final Account account = mAccounts.getAccount(call.getAccountNickname());

		if (!seemsNoAudioReceived(call))
		{
			if (audioFixFeature)
			{
				removeAudioFixCtrlForAccount(account, networkType);
			}
			return;
		}

		// meaning no audio received and audio fix mechanism to be started
		call.getAnalyticsData().setOneWayAudio(true);

		if (!audioFixFeature)
		{
			return;
		}

		// An audio fix is needed
		if (call.getPrevCallState() != ECallStates.STATE_CONFIRMED)
		{
			return;
		}

		// then try fix it automatically if all following conditions met:
		// - no held at local
		// - no held at remote
		// - a valid connection type 
		if (call.getOnHold() || call.getRemoteHold())
		{
			return;
		}

		if (networkType == ENetworkType.NONE)
		{
			return;
		}

		// - first iteration for each network type - check if UI about the fix was already presented and user replied. If it was, do not make any changes and block all future calls
		boolean noCheckPresented = !account.getBool((networkType == ENetworkType.WIFI ? EAccountSetting.AudioFixUIPresentedWifi : EAccountSetting.AudioFixUIPresentedCell));
		if (noCheckPresented)
		{
			// Check if same account was fixed for particular network type previously
			// If yes, check if current call from same account as previous, if not we can fix again (two different accounts can encounter one way audio)
			IPhoneAudioAutoFixAdapter existingAutoFixerForNetworkType = null;
			// Every non WIFI network is grouped as MOBILE, so fixers are kept per account and per
			// WIFI or MOBILE.
			ENetworkType eNetworkType = (networkType == ENetworkType.WIFI) ? ENetworkType.WIFI : ENetworkType.MOBILE;
			for (IPhoneAudioAutoFixAdapter autoFixer : mAudioAutoFixAdapters)
			{
				if (account.getId() == autoFixer.getAccount().getId() && eNetworkType == autoFixer.getNetworkType())
				{
					existingAutoFixerForNetworkType = autoFixer;
					break;
				}
			}

			if (existingAutoFixerForNetworkType != null && existingAutoFixerForNetworkType.getNetworkType() == eNetworkType)
			{
				if (noAudioController != null)
				{
					String fixerAccountName = existingAutoFixerForNetworkType.getAccount().getStr(EAccountSetting.Nickname);
					String noAudioControllerAccountName = noAudioController.getAccount().getStr(EAccountSetting.Nickname);
					// A second call on the same account while its fix is pending does not restart
					// the fix.
					if (TextUtils.equals(fixerAccountName, noAudioControllerAccountName))
					{
						Log.i("PhoneController", "No audio fix for account - " + noAudioController.getAccount().getStr(EAccountSetting.Nickname) + ", already in progress");
						return;
					}
				}
			}
			else
			{
				existingAutoFixerForNetworkType = createPhoneAudioFixAdapter(account, eNetworkType);
				mAudioAutoFixAdapters.add(existingAutoFixerForNetworkType);
			}
			// Only one fix is pending at a time; tryToFixAudio or revertFixAudio clears it.
			noAudioController = existingAutoFixerForNetworkType;

			Log.i("PhoneController", "No audio fix for account - " + noAudioController.getAccount().getStr(EAccountSetting.Nickname) + " initiated");
			fireOnNoAudioFix(call, eNetworkType);
		}
		else
		{
			String networkTypeName = networkType == ENetworkType.WIFI ? "Wifi" : "Cell";
			Log.i("PhoneController", "Audio fix UI for " + networkTypeName + " already presented");
		}
	}

	private void removeAudioFixCtrlForAccount(Account account, ENetworkType networkType)
	{
		Iterator<IPhoneAudioAutoFixAdapter> it = mAudioAutoFixAdapters.iterator();
		while (it.hasNext())
		{
			IPhoneAudioAutoFixAdapter autoFixer = it.next();
			if (account.getId() == autoFixer.getAccount().getId() && networkType == autoFixer.getNetworkType())
			{
				it.remove();
				break;
			}
		}
	}

	/**
	 * Without a SIP stack a no-op adapter is returned whose account and network type are null, so
	 * callers must not dereference them.
	 */
	private IPhoneAudioAutoFixAdapter createPhoneAudioFixAdapter(Account account, ENetworkType networkType)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager != null)
		{
			return new PhoneAudioAutoFixAdapter(stackManager, account, networkType, mAccounts, mSettings);
		}
		else
		{
			return new IPhoneAudioAutoFixAdapter() {

				@Override
				public boolean tryFixAudio()
				{
					return false;
				}

				@Override
				public void revertToOriginal()
				{
				}

				@Override
				public Account getAccount()
				{
					return null;
				}

				@Override
				public ENetworkType getNetworkType()
				{
					return null;
				}
			};
		}
	}

	private void playCallWaitingTone()
	{

		try
		{
			if (mToneGeneratorCallWaiting == null)
			{
				mToneGeneratorCallWaiting = new ToneGenerator(
						android.media.AudioManager.STREAM_VOICE_CALL,
						100);
			}
			mToneGeneratorCallWaiting.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
			Log.d("PhoneController", "playCallWaitingTone: started");
		}
		catch( Exception e )
		{
			Log.e("PhoneController", "playCallWaitingTone: Unable to start tone generator " + e.toString());
		}
	}

	private void stopCallWaitingTone()
	{

		Log.d("PhoneController", "notification stopCallWaitingTone");
		try
		{
			if (mToneGeneratorCallWaiting != null)
			{
				Log.d("PhoneController", "notification stopCallWaitingTone " + " mToneGeneratorCallWaiting.stopTone()");
				mToneGeneratorCallWaiting.stopTone();
			}
		}
		catch( Exception e )
		{
			Log.e("PhoneController", " notification stopCallWaitingTone: Unable to stop tone generator " + e.toString());
		}
	}

	private void playCallWaitingTone(Integer toneId, boolean inCallToneType)
	{

		try
		{
			if (mToneGeneratorCallWaiting == null)
			{
				mToneGeneratorCallWaiting = new ToneGenerator(
						android.media.AudioManager.STREAM_VOICE_CALL,
						100);
			}
			if (inCallToneType)
			{
				// Plays the given tone for toneId milliseconds at full volume on the voice call
				// stream.
				mToneGeneratorCallWaiting.startTone(92, toneId);
			}
			else
			{
				mToneGeneratorCallWaiting.startTone(44, toneId);
			}
			Log.d("PhoneController", "playCallWaitingTone: started");
		}
		catch (Exception e)
		{
			Log.e("PhoneController", "playCallWaitingTone: Unable to start tone generator " + e.toString());
		}
	}

	@Override
	public void doNotFixAudio(final ENetworkType networkType, final String accountNickname)
	{
		Account account = mAccounts.getAccount(accountNickname);
		if (account != null)
		{
			if (networkType == ENetworkType.WIFI)
			{
				account.set(EAccountSetting.AudioFixUIPresentedWifi, true);
			}
			else if (networkType != ENetworkType.NONE)
			{
				account.set(EAccountSetting.AudioFixUIPresentedCell, true);
			}
		}
		else
		{
			Log.e("PhoneController", "Unable to retrieve account info for " + accountNickname);
		}
		revertFixAudio();
	}

	@Override
	public boolean tryToFixAudio(final ENetworkType networkType)
	{
		Log.d("PhoneController", "tryToFixAudio called");
		boolean result = false;
		if (noAudioController != null)
		{
			// A false result means every option was tried, so the fixer is dropped and the next
			// failure starts over.
			if (!noAudioController.tryFixAudio())
			{
				Log.d("PhoneController", "Tried all combinations");
				removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			}
			else
			{
				result = true;
			}
			noAudioController = null;
		}

		return result;
	}

	@Override
	public void revertFixAudio()
	{
		if (noAudioController != null)
		{
			noAudioController.revertToOriginal();
			removeAudioFixCtrlForAccount(noAudioController.getAccount(), noAudioController.getNetworkType());
			noAudioController = null;
		}
	}

	@Override
	public void removeAudioFixForAccount(Account account)
	{
		// Without a network there is no WIFI or MOBILE key to remove, so the request is ignored.
		ENetworkType currentNet = mNetworkModule.getConnectionType();
		if (currentNet == ENetworkType.NONE)
		{
			Log.e("PhoneController", "No network available currently, ignoring request to remove audio fix changes for account " + account.getStr(EAccountSetting.Nickname));
			return;
		}

		ENetworkType networkType = (currentNet == ENetworkType.WIFI) ? ENetworkType.WIFI : ENetworkType.MOBILE;
		removeAudioFixCtrlForAccount(account, networkType);
	}

	@Override
	public boolean isIncomingCallInProgress()
	{
		return (EPhoneState.eInCall == mPhoneState) || (EPhoneState.eIncomingVoipCall == mPhoneState) || (EPhoneState.eRinging == mPhoneState);
	}

	/**
	 * Scales the stream volume to 0..50 for ToneGenerator's 0..100 range. Example: volume 7 of 15
	 * gives 23. Returns 0 without a SIP stack.
	 */
	private int getRelativeToneVolume(final int streamType)
	{
		SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return 0;
		AudioManager audioManager = stackManager.getSoundManager().getAudioManager();
		return audioManager.getStreamVolume(streamType) * 50 / audioManager.getStreamMaxVolume(streamType);
	}

	private synchronized void playToneRelativeVolume(final int toneType)
	{
		final SipStackManager stackManager = getStackManager();
		if (stackManager == null)
			return;

		// Runs off the caller's thread. A tone requested while one is being set up is dropped by
		// the playing flag rather than queued.
		boolean scheduled = offloadLightWork(() -> {
			if (playing)
				return;
			playing = true;
			try{
				if (mToneGeneratorHandle != -1)
				{
					stackManager.getSoundManager().stopSound(mToneGeneratorHandle);
					mToneGeneratorHandle = -1;
				}
				if (mToneGeneratorDtmf != null)
				{
					// The previous generator is released before a new one is made; the 100 ms
					// pause lets the release settle before reuse of the stream.
					mToneGeneratorDtmf.stopTone();
					mToneGeneratorDtmf.release();
					mToneGeneratorDtmf = null;
					Thread.sleep(100);
				}
				mCurVol = getRelativeToneVolume(android.media.AudioManager.STREAM_MUSIC);

				EPhoneAudioOutput phoneAudioOutput = getPhoneAudioOutput();
				if( hasActiveCall() )
				{
					// During a call the tone goes through the SIP stack's sound manager so it
					// follows the call's audio route; mToneGeneratorDtmf stays null and nothing
					// starts below.
					mToneGeneratorHandle = stackManager.getSoundManager().playSound(phoneAudioOutput, "tone:" + Integer.toString(toneType), false);
				}
				else if( phoneAudioOutput == EPhoneAudioOutput.eWiredHeadset
					&& Utils.getDevice(getContext()).getModel() == Device.EModel.SamsungS8Plus)
				{
					// Samsung S8+ with a wired headset: play the tone on the voice call stream
					mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol);
				}
   				else if( phoneAudioOutput == EPhoneAudioOutput.eHandsetEarpiece
					&& (Utils.getDevice(getContext()).getModel() == Device.EModel.SamsungS9Plus || Utils.getDevice(getContext()).getModel() == Device.EModel.GooglePixel2))
				{
					/* Samsung S9+ and Google Pixel 2 on the earpiece: play the tone on the voice call
					 stream at double the relative voice call volume */
					mCurVol = getRelativeToneVolume(android.media.AudioManager.STREAM_VOICE_CALL);
					// Doubling stays within range because the relative volume is at most 50.
					mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, mCurVol * 2);
				}
				else
				{
					//use new ToneGenerator every time, on the ring stream
					mToneGeneratorDtmf = new ToneGenerator(AudioManager.STREAM_RING, mCurVol);
				}
			}
			catch (Exception e)
			{
				Log.e("PhoneController", "playToneRelativeVolume: Unable to release tone generator " + e.toString());
			}

			// Kept separate so a failure while creating the generator still reaches this check and
			// playing is reset.
			try{
				if (mToneGeneratorDtmf != null)
				{
					mToneGeneratorDtmf.startTone(toneType, 200);
				}
			}
			catch (Exception e)
			{
				Log.e("PhoneController", "playToneRelativeVolume: Unable to start tone generator " + e.toString());
			}

			playing = false;
		});
		Log.d("PhoneController", "playToneRelativeVolume: offloaded = " + scheduled);
	}

	/**
	 * Reads the system zen_mode to decide whether to ring. Any error, or an unknown caller in
	 * priority mode, leaves ringing on.
	 */
	private boolean isRingtoneEnabledbyDnDWorkAround(String number)
	{
		int filterMode = 0;
		try {
			filterMode = android.provider.Settings.Global.getInt(getContext().getContentResolver(), "zen_mode");
			Log.d("PhoneController", "Dnd mode is = " + filterMode);
			// 2 - no interruptions, 3 - alarms only
			if (filterMode == 2 || filterMode == 3 ) {
				Log.i("PhoneController", "DnD : ON - Total Silence");
				return false;
			} else if (filterMode == 1) {
				// priority only: check if number belongs to a contact and that contact is starred
				Contact incomingContact = (Contact) Controllers.get().contacts.getContactsApi().getContact().byNumber(number).asMaybe().blockingGet();
				if (incomingContact != null) {
					if (mContactsCtrl.getFavoritesApi().getFavorite(incomingContact.getIntId()) == null) {
						Log.d("PhoneController", "PRIORITY_SENDERS_STARRED contact found but not starred  = " + number + " - silence");
						return false;
					} else {
						Log.d("PhoneController", "PRIORITY_SENDERS_STARRED contact starred  = " + number + "- play ringtone");
						return true;
					}
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
}
