/*
 * Stores an outgoing SMS-API message in the local IM data store, first creating a conversation
 * record for the recipient if none exists. sendMessage looks the conversation up by participant
 * key, calls storeConversation when it is missing, then builds a message and hands it to one of
 * two addMessage overloads. storeConversation builds the account id and buddy key and inserts a
 * conversation only when no match exists for that key and type. Every data access goes through
 * getImData, which asks the global controllers each time.
 */
package com.lanvino.common.controller.im.refactoring.smsapi;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.im.refactoring.IImData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImConversationData;
import com.lanvino.common.controller.im.refactoring.db.entities.ImStatusData;
import com.lanvino.common.controller.im.refactoring.db.entities.InstantMessageData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.im.Participant;

import java.util.Date;
import java.util.UUID;

public class SmsApi {

	private final static String TAG = "SmsApi";
	public void sendMessage( final Participant aParticipant, final Account aAccount, String aMessageContent ){

		// A null account only logs an error and returns, so nothing is stored.
		if ( aAccount == null ){
			Log.e( TAG, "Unexpected case - SipAccount is null" );
			return;
		}

		// create conversation if doesn't exist
		ImConversationData lConv = getImData().getConversationByParticipants( aParticipant.getKey());
		if ( lConv == null ){
			// lConv is not re-read after this insert, so a message to a new conversation carries
			// INVALID_CONVERSATION_ID and takes the participant-key addMessage branch below.
			storeConversation(aAccount, BuddyKeyUtils.getImAdressFromNewBuddyKey(aParticipant.getKey()), 4);
		}

		Date lCurDate = new Date();
		ImpsUtils.toSipAddress(BuddyKeyUtils.getImAdressFromNewBuddyKey(aParticipant.getKey()));
		String xmppThreadId = BuddyKeyUtils.getImAdressFromNewBuddyKey( aParticipant.getKey() );
		String externalId =  UUID.randomUUID().toString();

		// setStatus is called twice; the later value OUTGOING_SENT is what the message carries.
		InstantMessageData imData  = new InstantMessageData.InstantMessageDataBuilder().setMessage(aMessageContent)
				.setConversationId(lConv != null? lConv.getId() : ImConversationData.INVALID_CONVERSATION_ID ).setStatus(ImStatusData.OUTGOING_PENDING).setTime(lCurDate.getTime())
				.setModTime(lCurDate.getTime())
				.setRemoteAddress(xmppThreadId)
				.setExternalId(externalId)
				.setStatus(ImStatusData.OUTGOING_SENT).createInstantMessageData();

		// Without a known conversation id, the participant key is passed along so the store can
		// link the message itself.
		if (imData.getConversationId() == ImConversationData.INVALID_CONVERSATION_ID) {
			getImData().addMessage(imData, aParticipant.getKey());
		} else {
			getImData().addMessage(imData);
		}
	}

	private void storeConversation(final Account aAccount, String aName, int aType){
		// Account id has the form user@domain, e.g. user "u1" and domain "host" give "u1@host".
		String lAccountId = aAccount.getStr(EAccountSetting.UserName) + "@" +aAccount.getStr(EAccountSetting.Domain);
		// A bare name gets the account domain added, e.g. "12345" becomes "12345@host", so the
		// buddy key below always holds a full address.
		if (!aName.contains( "@" )) {
			aName = aName + "@" + aAccount.getStr( EAccountSetting.Domain );
		}
		String buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi, lAccountId, aName);

		// Lookup uses both buddy key and type, so one key can have separate conversations of
		// different types; a repeat call with the same pair adds nothing.
		ImConversationData lConv = getImData().getConversationByRemoteKeyAndType( buddyKey, aType );
		if ( lConv == null ){
			ImConversationData.ImConversationDataBuilder builder = new ImConversationData.ImConversationDataBuilder();
			builder.setAccountId( lAccountId ).setModTime( new Date().getTime()).
					setType( aType ).
					setParticipants( buddyKey ).
					setRemoteKey( buddyKey ).
					setDisplayName( aName );
			ImConversationData conversation = builder.createImConversationData();
			getImData().addConversation( conversation );
		}
	}

	/**
	 * Not cached: each call asks the global controller for the current IM data object.
	 */
	private IImData getImData(){
		return Controllers.get().im.getImData();
	}

	/**
	 * Creates the conversation only when none exists for the derived buddy key and this type;
	 * unlike sendMessage, the type comes from the caller.
	 */
	public void startNewConversation( String aName, final Account aAccount, int aType ){
		storeConversation( aAccount, aName, aType);
	}
}
