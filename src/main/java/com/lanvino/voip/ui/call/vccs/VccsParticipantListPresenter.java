/*
 * Keeps three participant lists for the monitored conference call (active, invited and left) and
 * hands each to the UI through a data provider that reads it under one shared lock. Collaboration
 * observer callbacks rebuild or patch these lists from participant statuses, turning each status
 * into a list item, re-sorting and then firing a presenter event. A calls listener clears all
 * three lists when the conference call ends. Inviting people queues a pending chat invite and asks
 * for the conference invite, and when it arrives its join link is sent by chat to every queued
 * participant. onCreate registers the listeners that onDestroy removes before the lists are
 * nulled.
 */
package com.lanvino.voip.ui.call.vccs;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.collaboration.ICollaborationActions;
import com.lanvino.common.controller.collaboration.ICollaborationObserver;
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager;
import com.lanvino.common.controller.collaboration.utils.CollabObserverAdapter;
import com.lanvino.common.controller.collaboration.utils.ScreenShareConfig;
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference;
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcher;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.ParticipantListItemData;
import com.lanvino.common.uireusable.datatypes.ParticipantListItemDataBuilder;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;
import com.lanvino.voip.R;
import com.rendator.sdk.pb.VccsConference.ConferenceDetails;
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceInvite;
import com.rendator.sdk.pb.VccsConference.OnVoiceActivityChanged;
import com.rendator.sdk.pb.VccsConference.ParticipantStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class VccsParticipantListPresenter extends AbstractPresenter {
	/**
	 * Cache size handed to the ParticipantMatcher built in onCreate.
	 */
	private static final int MATCHER_CACHE_SIZE = 30;

	/**
	 * The data providers declared further down capture these exact list objects when fields are
	 * initialized, so the lists are cleared and refilled in place rather than replaced.
	 */
	private List<ParticipantListItemData> mActiveParticipants = new LinkedList<>();
	private List<ParticipantListItemData> mInvitedParticipants = new LinkedList<>();
	private List<ParticipantListItemData> mLeftParticipants = new LinkedList<>();
	/**
	 * Guards all three participant lists; every shown read or write of them, including the data
	 * providers, takes this lock.
	 */
	private final Object mParticipantsLock = new Object();
	/**
	 * Filled by invitePeople and drained only when a conference invite arrives; this queue is not
	 * guarded by the participants lock.
	 */
	private Queue<PendingChatInvite> mPendingChatInvites = new LinkedList<>();
	private ParticipantMatcher mParticipantMatcher;

	/**
	 * Voice-level and network-recording events carry a set of changed indexes into the active
	 * list, so the view can redraw just those rows.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		PARTICIPANTS_UPDATED, PARTICIPANTS_VOICE_LEVEL_CHANGED, CONFERENCE_FINISHED, INVITE_SUCCESS, INVITE_FAIL, NETWORK_RECORDING_CHANGED;

		@Override
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}

	@Override
	@MainThread
	public void onCreate() {
		super.onCreate();
		// The matcher exists before any listener is registered; onDestroy finishes it after both
		// registrations are undone.
		mParticipantMatcher = new ParticipantMatcher(MATCHER_CACHE_SIZE, getContext());
		mControllers.phone.getCallsApi().addListener(mCallsListener);
		mObservables.collaboration.attachWeakObserver(mVccsObserver);
	}

	@Override
	protected void onSubscribe() {
		super.onSubscribe();
		// Each new subscription reloads from ParticipantManager, so a freshly attached view starts
		// from the current conference state.
		loadAllParticipants();
	}

	/**
	 * Replaces only the active list; invited and left lists keep their contents. With no monitored
	 * conference nothing is cleared and CONFERENCE_FINISHED is fired instead.
	 */
	private void loadAllParticipants() {
		SimpleVccsConference conf = mControllers.collaboration.getMonitoredConference();
		if (conf != null) {
			debug("Loading all participants...");
			List<ParticipantStatus> participants = ParticipantManager.getParticipants(false);
			synchronized (mParticipantsLock) {
				mActiveParticipants.clear();
				mActiveParticipants.addAll(convertAllToSimpleItems(participants));
				sortParticipants();
			}
			// The event is fired after the lock is released.
			firePresenterEvent(Events.PARTICIPANTS_UPDATED);
		} else {
			debug("No conference available");
			firePresenterEvent(Events.CONFERENCE_FINISHED);
		}
	}

	/**
	 * Active list: moderators first, then most recent join first; invited: most recent join first;
	 * left: earliest leave first. Example with two non-moderators joined at 100 and 200:
	 * signum(200 - 100) is 1, so the 100 item sorts after the 200 item. Callers may already hold
	 * the lock; Java monitors are reentrant, so the nested synchronized block is fine.
	 */
	private void sortParticipants() {
		synchronized (mParticipantsLock) {
			Collections.sort(mActiveParticipants, (o1, o2) -> {
				if (o1.isModerator == o2.isModerator) {
					return Long.signum(o2.timeJoined - o1.timeJoined);
				} else {
					return o1.isModerator ? -1 : 1;
				}
			});
			Collections.sort(mInvitedParticipants, (o1, o2) -> Long.signum(o2.timeJoined -
					o1.timeJoined));
			Collections.sort(mLeftParticipants, (o1, o2) -> Long.signum(o1.timeLeft - o2.timeLeft));
		}
	}

	@NonNull
	private List<ParticipantListItemData> convertAllToSimpleItems(@Nullable List<ParticipantStatus>
			                                                              participants) {
		List<ParticipantListItemData> items = new LinkedList<>();
		// Presenter and designated numbers both come from the current presenter and stay -1 when
		// there is none.
		ParticipantStatus presenter = ParticipantManager.getPresenter();
		SparseArray<OnVoiceActivityChanged> confVoiceList = mControllers.collaboration
				.getVoiceActivityChangeList();
		int presenterNumber = -1, designatedNumber = -1;
		if (presenter != null) {
			presenterNumber = designatedNumber = presenter.getParticipantNumber();
		}

		if (participants != null) {
			for (int i = 0; i < participants.size(); i++) {
				// Voice activity is looked up by participant number; a missing entry gives a null
				// vcc and an item without voice-level info.
				OnVoiceActivityChanged vcc = confVoiceList.get(participants.get(i)
						.getParticipantNumber());
				items.add(convertToSimpleItem(participants.get(i), vcc, presenterNumber,
						designatedNumber));
			}
		}
		return items;
	}

	/**
	 * Builds placeholder items for invitees who are not in the conference: the id is the buddy
	 * key's hash code and both times are set to now. names and sipAddresses must be at least as
	 * long as buddyKeys, as they are indexed in step.
	 */
	@NonNull
	private List<ParticipantListItemData> convertToParticipants(@NonNull List<String> buddyKeys,
	                                                            @NonNull List<String> names,
	                                                            @NonNull List<String> sipAddresses) {
		List<ParticipantListItemData> items = new LinkedList<>();
		for (int i = 0; i < buddyKeys.size(); i++) {
			String buddyKey = buddyKeys.get(i);
			String name = names.get(i);
			String sipAddress = sipAddresses.get(i);
			items.add(new ParticipantListItemDataBuilder().setXmppJid(sipAddress)
					.setName(name)
					.setSipNumber(sipAddress)
					.setId(buddyKey.hashCode())
					.setTimeJoined(System.currentTimeMillis())
					.setTimeLeft(System.currentTimeMillis())
					.create());
		}
		return items;
	}

	@Nullable
	private ParticipantListItemData convertToSimpleItem(
			@Nullable ParticipantStatus participant,
			@Nullable OnVoiceActivityChanged vcc,
			int presenterNumber,
			int designatedNumber
	) {

		// A null status yields a null item, which convertAllToSimpleItems adds to its result
		// without a check.
		if (participant == null) {
			return null;
		}

		int participantNumber = participant.getParticipantNumber();


		debug("Converting participant " + participant.getDisplayName() + "[" + participantNumber +
				"] with SIP " + participant.getSipUsername());
		// The share capability is read as presenting.
		boolean canCall = (participant.getCapabilites() & ICollaborationActions.PART_CAPABILITY_CALL) == ICollaborationActions.PART_CAPABILITY_CALL;
		boolean canPresent = (participant.getCapabilites() & ICollaborationActions.PART_CAPABILITY_SHARE) == ICollaborationActions.PART_CAPABILITY_SHARE;
		// Each capability counts only when every bit of its mask is set in the capability word.
		boolean canVideo = (participant.getCapabilites() & ICollaborationActions.PART_CAPABILITY_VIDEO) == ICollaborationActions.PART_CAPABILITY_VIDEO;

		String displayName = participant.getDisplayName();
		String sipUsername = participant.getSipUsername();
		// An empty name is replaced by the unknown-participant string with the SIP username
		// formatted into it.
		if (TextUtils.isEmpty(displayName)) {
			displayName = String.format(getString(R.string.tCollab_ParticipantUnknown), sipUsername);
		}

		String label = null;
		// Type picks the label; unrecognized types leave it null, which the moderator check below
		// may still override.
		switch (participant.geParticipantType()) {
			case ICollaborationActions.PARTICIPANT_TYPE_DIAL_IN:
				label = getString(R.string.tCollab_ParticipantLabelDialIn);
				break;
			case ICollaborationActions.PARTICIPANT_TYPE_WEB:
				label = getString(R.string.tCollab_ParticipantLabelWeb);
				break;
			// All three client types share one label built from the app name.
			case ICollaborationActions.PARTICIPANT_TYPE_BRIA_DESKTOP:
			case ICollaborationActions.PARTICIPANT_TYPE_BRIA_MOBILE:
			case ICollaborationActions.PARTICIPANT_TYPE_BRIA_TABLET:
				label = String.format(getString(R.string.tCollab_ParticipantLabel), getString(R.string
						.app_name));
				break;
			default:
				debug("Unknown participant type for: " + displayName);
				break;
		}

		// Being moderator overrides any type label with the host label.
		if (participant.getIsModerator()) {
			label = getString(R.string.tCollab_ParticipantLabelHost);
		}

		// Fetch values depending on the presenting capabilities
		boolean isPresenting = false;
		// Only share-capable participants can be presenting: the screen-share config must exist,
		// be active and name this participant's number as presenter handle.
		if (canPresent) {
			ScreenShareConfig presConfig = mControllers.collaboration.GetScreenShareConfig();
			isPresenting = presConfig != null && presConfig.isActive() && participant
					.getParticipantNumber() == presConfig.getPresenterHandle();
		}
		// Designated requires both matching the current presenter's number and the share
		// capability.
		boolean isDesignated = designatedNumber == participant.getParticipantNumber() &&
				canPresent;

		// Fetch moderation info
		boolean isMuted = participant.getIsMuted();
		boolean isRecording = participant.getIsRecording();
		boolean isModerator = participant.getIsModerator();

		//Fetch all other info
		String xmppJid = participant.getXmppUsername();
		long timeJoined = participant.getStartTime();
		long timeLeft = participant.getEndTime();

		boolean hasVideoFloor = participant.getHasVideoFloor();
		// Network recording is a conference-wide status shown only on moderator items;
		// onNetworkRecordingChanged keeps it in step later.
		boolean isNetworkRecording = participant.getIsModerator() && mControllers.collaboration
				.getNetworkRecordingStatus();

		// With no voice activity entry the item reports no voice info, not talking, no audio floor
		// and an energy level of -1.
		return new ParticipantListItemDataBuilder().setId(participantNumber)
				.setSipNumber(sipUsername)
				.setName(displayName)
				.setXmppJid(xmppJid)
				.setLabel(label)
				.setIsMuted(isMuted)
				.setIsRecording(isRecording)
				.setIsCallCapable(canCall)
				.setIsPresenterCapable(canPresent)
				.setIsVideoCapable(canVideo)
				.setIsPresenting(isPresenting)
				.setIsDesignated(isDesignated)
				.setTimeJoined(timeJoined)
				.setTimeLeft(timeLeft)
				.setIsModerator(isModerator)
				.setHasVideoFloor(hasVideoFloor)
				.setHasVoiceLevelInfo(vcc != null)
				.setIsTalking(vcc != null && vcc.isTalking())
				.setHasAudioFloor(vcc != null && vcc.hasAudioFloor())
				.setEnergyLevel(vcc != null ? vcc.getEnergyLevel() : -1)
				.setIsNetworkRecoding(isNetworkRecording)
				.create();
	}


	/**
	 * Compares call ids so only the end of the conference call clears the lists; other calls
	 * ending are ignored.
	 */
	private final ICallsApiListener mCallsListener = new CallsApiAdapter() {
		@Override
		public void onCallEnded(@NonNull CallInfo info, boolean lastCall) {
			CallData conferenceCall = mControllers.collaboration.getConferenceCall();
			if (conferenceCall != null && conferenceCall.getCallId() == info.getCallId()) {
				synchronized (mParticipantsLock) {
					mActiveParticipants.clear();
					mInvitedParticipants.clear();
					mLeftParticipants.clear();
				}
				firePresenterEvent(Events.CONFERENCE_FINISHED);
			}
		}
	};

	private final ICollaborationObserver mVccsObserver = new CollabObserverAdapter() {
		@Override
		public void onPresenterInfoChanged() {
			// A presenter change can alter presenting and designated flags on any item, so the
			// whole active list is rebuilt.
			loadAllParticipants();
		}

		@Override
		public void onNewParticipantList(@NonNull List<ParticipantStatus> p_ParticipantList) {
			loadAllParticipants();
		}

		@Override
		public void onParticipantListChanged(@NonNull List<ParticipantStatus> p_AddedParticipants,
		                                     @NonNull List<ParticipantStatus> p_RemovedParticipants,
		                                     @NonNull List<ParticipantStatus>
				                                     p_UpdatedParticipants) {
			ParticipantStatus self = ParticipantManager.getSelf();
			if (self != null) {
				ParticipantManager.removeParticipant(self, p_AddedParticipants);
				ParticipantManager.removeParticipant(self, p_RemovedParticipants);
				ParticipantManager.removeParticipant(self, p_UpdatedParticipants);
			}

			// self is never added, updated or removed from the list

			ParticipantStatus designated = ParticipantManager.getPresenter();
			// Designated and presenter numbers are the same value, -1 when ParticipantManager
			// reports no presenter.
			int designatedParticipantNumber = -1, presenterNumber = -1;
			if (designated != null) {
				designatedParticipantNumber = designated.getParticipantNumber();
				presenterNumber = designatedParticipantNumber;
			}
			SparseArray<OnVoiceActivityChanged> confVoiceList = mControllers.collaboration
					.getVoiceActivityChangeList();

			synchronized (mParticipantsLock) {
				List<ParticipantListItemData> addedParticipants = convertAllToSimpleItems
						(p_AddedParticipants);
				List<ParticipantListItemData> leftParticipants = convertAllToSimpleItems
						(p_RemovedParticipants);

				// Order matters: leavers move from active to left, then anyone added is dropped
				// from invited and left before joining active, so a participant who rejoins moves
				// back out of the left list. Matching relies on the items' equals.
				mActiveParticipants.removeAll(leftParticipants);
				mInvitedParticipants.removeAll(addedParticipants);
				mLeftParticipants.removeAll(addedParticipants);
				mActiveParticipants.addAll(addedParticipants);
				mLeftParticipants.addAll(leftParticipants);


				// Updated statuses replace their matching active item in place; one not already in
				// the active list is ignored, not added.
				for (ParticipantStatus updatedParticipant : p_UpdatedParticipants) {
					OnVoiceActivityChanged vca = confVoiceList.get(updatedParticipant
							.getParticipantNumber());
					ParticipantListItemData updatedParticipantItem = convertToSimpleItem
							(updatedParticipant, vca, presenterNumber, designatedParticipantNumber);
					int index = mActiveParticipants.indexOf(updatedParticipantItem);
					if (index != -1) {
						mActiveParticipants.set(index, updatedParticipantItem);
					}
				}

				// Sorting runs once after all changes, inside the same lock, so readers never see
				// a half-updated list.
				sortParticipants();
			}

			// Send out an event for this
			firePresenterEvent(Events.PARTICIPANTS_UPDATED);
		}

		@Override
		public void onParticipantVoiceActivityChanged(@NonNull OnVoiceActivityChanged
				                                              p_VoiceActivityChanged) {
			synchronized (mParticipantsLock) {
				Set<Integer> mUpdatedIndexes = new HashSet<>();
				for (int i = 0; i < mActiveParticipants.size(); i++) {
					ParticipantListItemData participantItem = mActiveParticipants.get(i);
					// Matches on the item id, which for converted items is the participant number.
					// Items are changed in place without re-sorting, so the reported indexes are
					// still the rows' current positions.
					if (participantItem.id == p_VoiceActivityChanged
							.getVccsConferenceParticipantHandle()) {
						participantItem.isTalking = p_VoiceActivityChanged.isTalking();
						participantItem.energyLevel = p_VoiceActivityChanged.getEnergyLevel();
						participantItem.hasAudioFloor = p_VoiceActivityChanged.hasAudioFloor();
						participantItem.hasVoiceLevelInfo = true;
						mUpdatedIndexes.add(i);
					}
				}
				firePresenterEvent(Events.PARTICIPANTS_VOICE_LEVEL_CHANGED, mUpdatedIndexes);
			}
		}

		@Override
		public void onConferenceInviteFetched(@Nullable OnQueryConferenceInvite p_Invite) {
			// On failure the queue is left intact, so those invites go out with the next invite
			// that does arrive.
			if (p_Invite == null) {
				firePresenterEvent(Events.INVITE_FAIL);
			} else {
				// We send the invitation folks
				String inviteLink = p_Invite.getJoinUrl();
				boolean chatSent = false;
				// Drains the whole queue; each participant of each invite gets its own message
				// through a one-member set built from the participant's string form.
				while (!mPendingChatInvites.isEmpty()) {
					PendingChatInvite invite = mPendingChatInvites.poll();
					for (Participant participant : invite.participants) {
						ParticipantsSet recipients = new ParticipantsSet(participant.toString());
						mControllers.im.getChatApi().sendMessage(recipients, inviteLink, invite
								.chatType, invite.chatKey);
						chatSent = true;
					}
				}
				// INVITE_SUCCESS fires only when at least one message went out; an empty queue
				// sends nothing and fires no event.
				if (chatSent) {
					// Send out an event for this
					firePresenterEvent(Events.INVITE_SUCCESS);
				}
			}
		}

		@Override
		public void onNetworkRecordingChanged(boolean isRecording) {
			synchronized (mParticipantsLock) {
				Set<Integer> mUpdatedIndexes = new HashSet<>();
				for (int i = 0; i < mActiveParticipants.size(); i++) {
					ParticipantListItemData participantItem = mActiveParticipants.get(i);
					// Only moderator items change, matching the rule used when items are built.
					if (participantItem.isModerator) {
						participantItem.isNetworkRecoding = isRecording;
						mUpdatedIndexes.add(i);
					}
				}
				firePresenterEvent(Events.NETWORK_RECORDING_CHANGED, mUpdatedIndexes);
			}
		}
	};

	/**
	 * Field initializers run in textual order, so the list fields above are already set when these
	 * providers capture them.
	 */
	private ISimpleDataProvider<ParticipantListItemData> mActiveListDataProvider =
			createDataProvider(mActiveParticipants);

	private ISimpleDataProvider<ParticipantListItemData> mInvitedListDataProvider =
			createDataProvider(mInvitedParticipants);

	private ISimpleDataProvider<ParticipantListItemData> mLeftListDataProvider =
			createDataProvider(mLeftParticipants);

	/**
	 * Builds the buddy key from the first active XMPP account's user@domain with any port removed.
	 * Returns an empty string when no XMPP account is active.
	 */
	public String getBuddyKeyForJid(String sipAddress) {
		List<Account> activeAccounts = mControllers.accounts.getAccounts(AccountsFilter
				.ACTIVE_XMPP);

		if (!activeAccounts.isEmpty()) {
			String userAtDomain = ImpsUtils.getUserAtDomainForAccount(activeAccounts.get(0));
			String filteredUserAtDomain = ImpsUtils.removePortFromDomain(userAtDomain);
			String newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, filteredUserAtDomain,
					sipAddress);

			return newBuddyKey;
		} else {
			return "";
		}
	}

	/**
	 * Duplicate buddy keys are collapsed for the chat recipients, but placeholder items are still
	 * built from the original lists. The invite link itself is sent later, when the fetched invite
	 * reaches onConferenceInviteFetched.
	 */
	public void invitePeople(List<String> buddyKeys, List<String> names, List<String> sipAddresses) {
		String bulkMessage = BuddyKeyUtils.getStringFromBuddyKeys(new HashSet<>(buddyKeys));
		ParticipantsSet participants = new ParticipantsSet(bulkMessage);
		String participantsKeys = participants.getSerializedParticipantKeys();
		mPendingChatInvites.add(new PendingChatInvite(participants, participantsKeys, 1));
		// Fetch conference invite. Its link is sent in chat once fetched.
		mControllers.collaboration.fetchConferenceInvite();

		// update the invited and left lists
		List<ParticipantListItemData> invitedParticipants = convertToParticipants(buddyKeys, names,
				sipAddresses);
		synchronized (mParticipantsLock) {
			// Removing before adding replaces earlier equal entries instead of doubling them;
			// invitees also leave the left list. The invited list is not re-sorted here.
			mInvitedParticipants.removeAll(invitedParticipants);
			mInvitedParticipants.addAll(invitedParticipants);
			mLeftParticipants.removeAll(invitedParticipants);
		}
		// Send out an event for this
		firePresenterEvent(Events.PARTICIPANTS_UPDATED);
	}

	/**
	 * These control methods forward straight to the collaboration controller and change no list
	 * themselves.
	 */
	public void toggleMuteAllParticipant(boolean muteMode) {
		mControllers.collaboration.setMuteAllParticipant(muteMode);
	}

	public void toggleLockBridgeMute(boolean unmuteMode) {
		mControllers.collaboration.setLockBridgeMute(unmuteMode);
	}

	public boolean isMuteAllParticipantOn() {
		return mControllers.collaboration.isMuteAllParticipants();
	}

	public boolean isLockBridgeMute() {
		return mControllers.collaboration.isLockBridgeMute();
	}

	public void muteParticipant(boolean mute, int participandNumber) {
		mControllers.collaboration.muteParticipant(mute, participandNumber);
	}

	public void setScreenSharePresenter(int p_ParticipantNumber) {
		mControllers.collaboration.setScreenSharePresenter(p_ParticipantNumber);
	}

	public void setVideoFloor(int p_ParticipantNumber) {
		mControllers.collaboration.setVideoFloor(p_ParticipantNumber);
	}

	public void kickParticipant(int p_ParticipantNumber) {
		mControllers.collaboration.kickParticipant(p_ParticipantNumber);
	}

	public ParticipantMatcher getParticipantMatcher() {
		return mParticipantMatcher;
	}

	public boolean isCurrentUserModerator() {
		return ParticipantManager.isCurrentUserModerator();
	}

	/**
	 * Returns -1 when there is no monitored conference or it has no details.
	 */
	public int getHostParticipantId() {
		SimpleVccsConference activeConference = mControllers.collaboration
				.getMonitoredConference();
		ConferenceDetails currentConferenceDetails = activeConference != null ?
				activeConference.getDetails() : null;
		return currentConferenceDetails != null ? currentConferenceDetails
				.getSocketParticipantNumber() : -1;
	}

	/**
	 * Each call takes the lock on its own, so the list can change between getItemsCount and
	 * getItemAt; clean empties the backing list itself.
	 */
	private ISimpleDataProvider<ParticipantListItemData> createDataProvider(List<ParticipantListItemData>
			                                                                        source) {
		return new ISimpleDataProvider<ParticipantListItemData>() {
			@Override
			public int getItemsCount() {
				synchronized (mParticipantsLock) {
					return source.size();
				}
			}

			@Override
			public ParticipantListItemData getItemAt(int pos) {
				synchronized (mParticipantsLock) {
					return source.get(pos);
				}

			}

			@Override
			public void clean() {
				synchronized (mParticipantsLock) {
					source.clear();
				}
			}
		};
	}

	public ISimpleDataProvider<ParticipantListItemData> getActiveListDataProvider() {
		return mActiveListDataProvider;
	}

	public ISimpleDataProvider<ParticipantListItemData> getInvitedListDataProvider() {
		return mInvitedListDataProvider;
	}

	public ISimpleDataProvider<ParticipantListItemData> getLeftListDataProvider() {
		return mLeftListDataProvider;
	}

	@Override
	@MainThread
	public void onDestroy() {
		super.onDestroy();
		// The observer and listener are removed before the lists are nulled, and the providers
		// keep referring to the cleared list objects.
		mObservables.collaboration.detachObserver(mVccsObserver);
		mControllers.phone.getCallsApi().removeListener(mCallsListener);
		mPendingChatInvites.clear();
		mParticipantMatcher.finish();
		mParticipantMatcher = null;
		synchronized (mParticipantsLock) {
			mActiveParticipants.clear();
			mInvitedParticipants.clear();
			mLeftParticipants.clear();
			mActiveParticipants = null;
			mInvitedParticipants = null;
			mLeftParticipants = null;
		}
	}

	/**
	 * One queued invite: its recipients, the chat key built from their serialized participant
	 * keys, and the chat type passed on to sendMessage.
	 */
	private static final class PendingChatInvite {
		public final ParticipantsSet participants;
		public final String chatKey;
		public final int chatType;

		private PendingChatInvite(ParticipantsSet participants, String chatKey, int chatType) {
			this.participants = participants;
			this.chatKey = chatKey;
			this.chatType = chatType;
		}
	}
}
