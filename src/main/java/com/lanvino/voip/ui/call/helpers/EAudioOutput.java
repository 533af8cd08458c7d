/*
 * Pairs each phone audio route with the icons and menu id used to show it, and maps media-info
 * route codes back to a route. Each constant holds an EPhoneAudioOutput device, a plain icon, a
 * spinner icon and a menu id, all fixed at construction. The four load methods turn the plain or
 * spinner icon into a tinted state drawable from a color setting and the brand default color,
 * decoding both through the given Coloring and settings on every call.
 */
package com.lanvino.voip.ui.call.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.callsapi.media.MediaInfoChanges;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.voip.R;

public enum EAudioOutput {
	BLUETOOTH(EPhoneAudioOutput.eBluetooth, R.drawable.icon_bluetooth, R.drawable.icon_bluetooth_spinner, R.id.audio_output_bluetooth),
	HEADSET(EPhoneAudioOutput.eWiredHeadset, R.drawable.icon_wired_headset, R.drawable.icon_wired_headset_spinner, R.id.audio_output_headset),
	EARPIECE(EPhoneAudioOutput.eHandsetEarpiece, R.drawable.icon_handset_earpiece, R.drawable.icon_handset_earpiece_spinner, R.id.audio_output_earpiece),
	/**
	 * SPEAKER doubles as the fallback for findByMediaInfo, so any route code not matched there is
	 * shown with the speaker icon and menu id.
	 */
	SPEAKER(EPhoneAudioOutput.eSpeakerPhone, R.drawable.btn_speakerphone_on, R.drawable.icon_speaker_spinner, R.id.audio_output_speaker);

	@NonNull
	private EPhoneAudioOutput mDevice;
	
	@DrawableRes
	private int mPlainIcon;

	@DrawableRes
	private int mSpinnerIcon;
	
	@IdRes
	private int mMenuId;

	EAudioOutput(@NonNull EPhoneAudioOutput device, @DrawableRes int plainIcon, @DrawableRes int spinnerIcon, @IdRes int menuId) {
		mDevice = device;
		mPlainIcon = plainIcon;
		mSpinnerIcon = spinnerIcon;
		mMenuId = menuId;
	}

	@NonNull
	public EPhoneAudioOutput getDevice() {
		return mDevice;
	}

	@DrawableRes
	public int getPlainIcon() {
		return mPlainIcon;
	}

	@DrawableRes
	public int getSpinnerIcon() {
		return mSpinnerIcon;
	}

	@NonNull
	public Drawable loadPlainIcon(@NonNull Context context, @NonNull ESetting colorSetting, @NonNull Coloring coloring,
			                      @NonNull ISettingsCtrlActions settings) {
		// Tints the plain icon with the color decoded from colorSetting and passes the decoded
		// brand default color as the select color; createContrastStateDrawable combines the two
		// into one state drawable.
		Drawable icon = ContextCompat.getDrawable(context, getPlainIcon());
		int tintColor = coloring.decodeColor(settings.getStr(colorSetting));
		int selectColor = coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault));
		return coloring.createContrastStateDrawable(tintColor, selectColor, true, icon);
	}

	@NonNull
	public Drawable loadSpinnerIcon(@NonNull Context context, @NonNull ESetting colorSetting, @NonNull Coloring coloring,
							 	    @NonNull ISettingsCtrlActions settings) {
		// Same color steps as loadPlainIcon, applied to the spinner icon resource.
		Drawable icon = ContextCompat.getDrawable(context, getSpinnerIcon());
		int tintColor = coloring.decodeColor(settings.getStr(colorSetting));
		int selectColor = coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault));
		return coloring.createContrastStateDrawable(tintColor, selectColor, true, icon);
	}

	@NonNull
	public Drawable loadContrastIcon(@NonNull Context context, @NonNull ESetting colorSetting, @NonNull Coloring coloring,
	                                 @NonNull ISettingsCtrlActions settings) {
		Drawable icon = ContextCompat.getDrawable(context, getPlainIcon());
		int colorToTest = coloring.decodeColor(settings.getStr(colorSetting));
		// The setting's color is only the input to getContrastColor; the icon is tinted with the
		// returned contrast color, while the select color stays the brand default.
		int tintColor = coloring.getContrastColor(colorToTest);
		int selectColor = coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault));
		return coloring.createContrastStateDrawable(tintColor, selectColor, true, icon);
	}

	@NonNull
	public Drawable loadContrastSpinnerIcon(@NonNull Context context, @NonNull ESetting colorSetting, @NonNull Coloring coloring,
									        @NonNull ISettingsCtrlActions settings) {
		Drawable icon = ContextCompat.getDrawable(context, getSpinnerIcon());
		int colorToTest = coloring.decodeColor(settings.getStr(colorSetting));
		int tintColor = coloring.getContrastColor(colorToTest);
		int selectColor = coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault));
		return coloring.createContrastStateDrawable(tintColor, selectColor, true, icon);
	}
	
	@IdRes
	public int getMenuId() {
		return mMenuId;
	}

	// Maps the audio route code from the media info to an output; anything unknown is the speaker
	@SuppressLint("SwitchIntDef")
	@NonNull
	public static EAudioOutput findByMediaInfo(int mediaInfo) {
		// Only the bluetooth, earpiece and headset codes are matched; the SwitchIntDef suppression
		// lets the other codes of the int set go unlisted, and they reach the SPEAKER return
		// below.
		switch(mediaInfo) {
		case MediaInfoChanges.STATE_BLUETOOTH:
			return BLUETOOTH;
		case MediaInfoChanges.STATE_EARPIECE:
			return EARPIECE;
		case MediaInfoChanges.STATE_HEADSET:
			return HEADSET;
		}
		return SPEAKER;
	}
}
