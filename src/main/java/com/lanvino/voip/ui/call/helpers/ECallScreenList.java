/*
 * Lists the call screens as IScreenEnum values, each binding a screen class to an optional parent,
 * which builds a screen tree. Coordinator pseudo screens and the main call and video screens have
 * no parent; conversation and collab screens hang under CALL_COORDINATOR_PHONE, and the
 * dialer-style, stats, quick response, DTMF and DND children under CALL.
 */
package com.lanvino.voip.ui.call.helpers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.voip.ui.call.screens.CallPhoneCoordinatorScreen;
import com.lanvino.voip.ui.call.screens.CallPhoneScreen;
import com.lanvino.voip.ui.call.screens.CallPipCoordinatorScreen;
import com.lanvino.voip.ui.call.screens.CallTabletCoordinatorScreen;
import com.lanvino.voip.ui.call.screens.DoNotDisturbScreen;
import com.lanvino.voip.ui.call.screens.DtmfScreen;
import com.lanvino.voip.ui.call.screens.QuickResponseScreen;
import com.lanvino.voip.ui.call.screens.VideoPhoneScreen;
import com.lanvino.voip.ui.call.screens.VideoTabletScreen;
import com.lanvino.voip.ui.call.vccs.PinEntryScreen;
import com.lanvino.voip.ui.call.vccs.VccsParticipantListScreen;
import com.lanvino.voip.ui.call.vccs.VccsVideoSettingsScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallPhoneCoordinatorScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallPhoneScreen;
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallTabletCoordinatorScreen;
import com.lanvino.voip.ui.main.dialer.DialerScreen;
import com.lanvino.voip.ui.main.im.ConvScreen;
import com.lanvino.voip.ui.shared.callstats.CallStatsScreen;
import com.lanvino.voip.ui.shared.pickers.CollabBuddyPickerScreen;

public enum ECallScreenList implements IScreenEnum {
	
	// Pseudo screens
	CALL_COORDINATOR_PHONE(CallPhoneCoordinatorScreen.class), // this is layout for phones
	GENBAND_CALL_COORDINATOR_PHONE(GenbandCallPhoneCoordinatorScreen.class),
	CALL_COORDINATOR_TABLET(CallTabletCoordinatorScreen.class), // this is layout for tablets
	CALL_COORDINATOR_PIP(CallPipCoordinatorScreen.class), // this is layout for PIP
	GENBAND_CALL_COORDINATOR_TABLET(GenbandCallTabletCoordinatorScreen.class), // this is layout for Genband tablets
	
	// Main screens
	CALL(CallPhoneScreen.class),
	GENBAND_CALL(GenbandCallPhoneScreen.class),
	VIDEO(VideoPhoneScreen.class),
	VIDEO_TABLET(VideoTabletScreen.class),
	CONVERSATION(ConvScreen.class, CALL_COORDINATOR_PHONE),
	
	// Collab
	COLLAB_PARTICIPANT_LIST(VccsParticipantListScreen.class, CALL_COORDINATOR_PHONE),
	COLLAB_VIDEO_SETTINGS(VccsVideoSettingsScreen.class, CALL_COORDINATOR_PHONE),
	PIN_ENTRY(PinEntryScreen.class, CALL_COORDINATOR_PHONE),
	/**
	 * Two levels deep: the buddy picker's parent is the participant list, whose parent is the
	 * phone call coordinator.
	 */
	BUDDY_PICKER(CollabBuddyPickerScreen.class, COLLAB_PARTICIPANT_LIST),
	
	// Child screens
	ADD_CALL(DialerScreen.class, CALL),
	/**
	 * Three constants reuse DialerScreen, so callers tell add-call, transfer and DTMF dialing
	 * apart by the constant, not by the screen class.
	 */
	TRANSFER_CALL(DialerScreen.class, CALL),
	DIALER_DTMF(DialerScreen.class, CALL),
	CALL_STATS(CallStatsScreen.class, CALL),
	QUICK_RESPONSES(QuickResponseScreen.class, CALL),
	DTMF(DtmfScreen.class, CALL),
	DND(DoNotDisturbScreen.class, CALL)
	;

	private Class<? extends AbstractScreen> mClass;
	private IScreenEnum mParent;
	private IScreenSetEnum mScreenSet;

	ECallScreenList(@NonNull Class<? extends AbstractScreen> screenClass) {
		this(screenClass, null);
	}
	
	/**
	 * A parent passed here must be a constant declared above, since an enum constant argument
	 * cannot refer forward to a later constant; null marks a top-level screen.
	 */
	ECallScreenList(@NonNull Class<? extends AbstractScreen> screenClass, @Nullable ECallScreenList parent) {
		mClass = screenClass;
		mParent = parent;
		// Every constant gets DefaultScreenSet.NONE; neither constructor accepts another screen
		// set.
		mScreenSet = DefaultScreenSet.NONE;
	}

	@Override
	@NonNull
	public Class<? extends AbstractScreen> getScreenClass() {
		return mClass;
	}

	@Override
	@Nullable
	public IScreenEnum getParent() {
		return mParent;
	}

	@Override
	@NonNull
	public String toString() {
		// For example CALL prints as "Screen name: CALL | Class: CallPhoneScreen".
		return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();
	}

	@Override
	@NonNull
	public IScreenSetEnum getScreenSet() {
		return mScreenSet;
	}
}
