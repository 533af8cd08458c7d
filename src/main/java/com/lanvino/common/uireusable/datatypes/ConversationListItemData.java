/*
 * Builds one row model for a conversation list, from either a chat room or an IM conversation.
 * Display name, status icon, last-message preview and dates are all resolved at construction time.
 * Both constructors pull extra data through the shared controller singleton. The chat-room
 * constructor waits on repository queries, so building one blocks the calling thread. Afterwards,
 * updateDisplayData and setContactMatched let callers refresh name, avatar and match state, and
 * getUniqueIdentifier exposes the numeric id as a string.
 */
package com.lanvino.common.uireusable.datatypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.collaboration.utils.matcher.ParticipantMatcherTaskKt;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;
import com.lanvino.common.controller.im.refactoring.chatroom.ChatRoomExtensionsKt;
import com.lanvino.common.controller.im.refactoring.chatroom.LoggedInUserMentionDetector;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoom;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.ChatRoomState;
import com.lanvino.common.controller.im.refactoring.roomdb.entities.Message;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.genband.FriendUtils;
import com.lanvino.common.util.im.Participant;
import com.lanvino.common.util.im.ParticipantsSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConversationListItemData implements IdentifiableDataItem {

	//region ==================== Constructors

	public ConversationListItemData(@NonNull final Context context, ChatRoom data) {
		id = data.getId();
		// A fixed type value for chat-room rows; the conversation constructor copies the type from
		// its data instead.
		type = -10;
		sessionKey = data.getChatKey();
		accountId = data.getAccountId();
		isSMS = false;

		new ParticipantsSet(data.getMembers());

		mucName = data.getName();
		isMultiUserChat = true;
		isPrivate = !data.getPublicRoom();
		isChatRoom = true;
		state = data.getState();
		// Group activity is asked from the chat API by room id and picks the available or disabled
		// group icon.
		isGcActive = Controllers.get().im.getChatApi().isActive(data.getId());
		isUserOwner = data.isUserOwner();
		if (isGcActive) {
			statusResId = R.drawable.icon_group_available;
		} else {
			statusResId = R.drawable.icon_group_disabled;
		}
		// Each date string is filled from a resource with two arguments: a day-resolution relative
		// span and an HH:mm time of day, for example "14:05".
		final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		creationDate = context.getString(R.string.tChatRoomCreatedTime, DateUtils.getRelativeTimeSpanString(data.getCreationTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE), dateFormat.format(new Date(data.getCreationTime())));
		joinDate = context.getString(R.string.tChatRoomJoinedTime, DateUtils.getRelativeTimeSpanString(data.getJoinTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE), dateFormat.format(new Date(data.getJoinTime())));

		// blockingGet waits on the calling thread for the repository. The null check covers a room
		// that has no message yet, leaving the preview fields null.
		final Message lastMessageForChatRoom = Controllers.get().im.getImData().getChatRoomRepo().getLastMessageForChatRoom(id).blockingGet();
		if(lastMessageForChatRoom != null) {
			lastMessageText = lastMessageForChatRoom.getText();
			lastMessageDate = (String) DateUtils.getRelativeTimeSpanString(lastMessageForChatRoom.getCreationTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE);
		}

		roomDescription = data.getDescription();
		backgroundColor = ChatRoomExtensionsKt.getAvatarColor(data);
		modificationTime = data.getModTime();

		// Stops at the first unread message that mentions the logged-in user. With no unread
		// messages, isMentioned keeps its false default.
		final List<Message> unreadMessagesForChatRoom = Controllers.get().im.getImData().getChatRoomRepo().getUnreadMessagesForChatRoom(data.getId()).blockingGet();
		for (final Message message : unreadMessagesForChatRoom) {
			if (LoggedInUserMentionDetector.isLoggedInUserMentioned(message, data)) {
				isMentioned = true;
				break;
			}
		}
		owner = data.getOwners().getFirst();
	}

	/**
	 * Resolves a display name and status icon for one-to-one chats from the first participant. It
	 * tries a matching buddy first, then falls back to the conversation's display name. Group
	 * chats instead get a participant summary and a group activity icon.
	 */
	public ConversationListItemData(@NonNull final Context context, ImConversationData data) {
		id = data.getId();
		type = data.getType();
		accountId = data.getAccountId();
		isSMS = data.isSMSType();
		isChatRoom = false;

		Buddy buddy = null;
		Participant participant = null;
		final ParticipantsSet participants = new ParticipantsSet(data.getParticipants());
		// One-to-one and SMS conversations take this branch; group chats take the else branch.
		if (!data.isGroupChat()) {
			if (data.isSMSType()) {
				// Sets the icon precedence. The SMS icon is set first, a Genband friend's presence
				// can replace it, and a buddy's presence replaces it only for non-SMS chats.
				statusResId = R.drawable.im_sms_icon;
			}

			if (participants.size() > 0) {
				// Only the first participant of the set is used for name, avatar and presence.
				participant = participants.iterator().next();
				if (Controllers.get().settings.getBool(ESetting.FeatureGenband)) {
					GenbandFriendDataObject buddyStd = FriendUtils.getFriendByNewKey(participant.getKey());
					if (buddyStd != null) {
						//we're adding icon BUT we will overwrite it when we'll get buddy from participant if one exist
						avatar = buddyStd.getPhotoBitmap();
						statusResId = buddyStd.getPresence() != null ? buddyStd.getPresence().getStatus().getIconResourceId() : EPresenceStatus.Unknown.getIconResourceId();
					}
				}
				// A buddy is looked up by participant key first, then by remote address against
				// all buddies.
				buddy = Controllers.get().buddy.getBuddyByNewKey(participant.getKey());
				if (buddy == null) {
					//try to find buddy by remote address
					buddy = ParticipantMatcherTaskKt.INSTANCE.tryFindBuddyByAddress((Controllers.get().buddy.getAllBuddies()), participant.getRemoteAddress());
				}
			}
			if (buddy != null) {
				hasBuddy = true;
				firstName = buddy.getFirstName();
				lastName = buddy.getLastName();
				if (!data.isSMSType()) {
					statusResId = buddy.getPresence() != null ? buddy.getPresence().getStatus().getIconResourceId() : EPresenceStatus.Unknown.getIconResourceId();
				}
				avatar = buddy.getAvatarIcon();
			} else {
				// Without a buddy, the display name is split at its first space, and the space
				// stays at the start of lastName. For example, "Jane Q Doe" gives firstName "Jane"
				// and lastName " Q Doe". When ShowUriDomain is off, a name with "@" is first
				// reduced to its user part.
				String name = data.getDisplayName().trim();
				if (!Controllers.get().settings.getBool(ESetting.ShowUriDomain) && name.contains("@")) {
					name = SipAddressUtils.getUser(name);
				}

				if (!TextUtils.isEmpty(name)) {
					if (name.contains(" ")) {
						firstName = name.substring(0, name.indexOf(" "));
						lastName = name.substring(name.indexOf(" "));
					} else {
						firstName = name;
					}
				} else {
					// An empty name falls back to the participant's name, or to "" when the set
					// was empty.
					if (participant != null) {
						firstName = participant.getName();
					} else {
						firstName = "";
					}
				}
			}
		} else {
			// For group chats, firstName and lastName stay null and mucName carries the title.
			mucName = participants.getShortParticipantList(context);
			isMultiUserChat = true;
			isGcActive = Controllers.get().im.getChatApi().isActive(data.getId());
			if (isGcActive) {
				statusResId = R.drawable.icon_group_available;
			} else {
				statusResId = R.drawable.icon_group_disabled;
			}
		}

		final InstantMessageData lastMessageForConversation = Controllers.get().im.getImData().getLastMessageForConversation(id);
		if (lastMessageForConversation != null) {
			lastMessageText = lastMessageForConversation.getMessage();
			lastMessageDate = (String) DateUtils.getRelativeTimeSpanString(lastMessageForConversation.getTime(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE);
		}

		modificationTime = data.getModTime();
		// Conversations have no owner; only chat rooms set one.
		owner = null;
	}

	//endregion //constructors

	//region ==================== Public Members
	public Bitmap avatar;
	/**
	 * The chat-room-only strings default to "", so they are non-null for rows built from
	 * conversations.
	 */
	public String mucName = "";
	public String roomDescription = "";
	public String creationDate = "";
	public String joinDate = "";
	/**
	 * Conversation rows keep ACTIVE; only the chat-room constructor reads a real state.
	 */
	public ChatRoomState state = ChatRoomState.ACTIVE;
	public boolean isUserOwner = false;
	/**
	 * Lombok generates the isContactMatched getter; setContactMatched below is the setter.
	 */
	@lombok.Getter
	public boolean contactMatched;
	/**
	 * Neither constructor sets this, so it stays 0 unless a caller assigns it.
	 */
	public int noOfUnreadMsgs;
	public long modificationTime;
	public boolean isMultiUserChat;
	public boolean isPrivate = false;
	public boolean isSMS;
	public boolean isGcActive;
	public int statusResId;
	public String firstName;
	public String lastName;
	public String lastMessageText;
	public String lastMessageDate;
	public long id;
	public String sessionKey;
	public String accountId;
	public Participant owner;
	/**
	 * White unless the chat-room constructor replaces it with the room's avatar color.
	 */
	public Integer backgroundColor = Color.WHITE;
	public boolean hasBuddy;
	public int type;
	public boolean isChatRoom;
	public boolean isMentioned = false;
	//endregion //public members

	public void updateDisplayData(String name, Bitmap avatar) {
		// The avatar is always replaced, even with null. A one-word name leaves lastName as it
		// was, and an empty name changes nothing.
		this.avatar = avatar;
		if (!TextUtils.isEmpty(name)) {
			if (name.contains(" ")) {
				firstName = name.substring(0, name.indexOf(" "));
				lastName = name.substring(name.indexOf(" "));
			} else {
				firstName = name;
			}
		}
	}

	@NonNull
	@Override
	public String getUniqueIdentifier() {
		// The decimal form of the row id. For example, 7 becomes "7".
		return String.valueOf(id);
	}

	public void setContactMatched(final boolean contactMatched) {
		this.contactMatched = contactMatched;
	}
}
