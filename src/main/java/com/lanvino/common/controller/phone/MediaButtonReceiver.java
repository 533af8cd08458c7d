/*
 * Handles Android media button broadcasts by acting on key releases, mapping them to volume,
 * microphone mute and stream mute changes on a SoundManager held in a static field.
 */
package com.lanvino.common.controller.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanvino.common.sdkwrapper.SoundManager;
import com.lanvino.common.util.Log;

public class MediaButtonReceiver extends BroadcastReceiver
{
	private static final String LOG_TAG = "MediaButtonReceiver";
	/**
	 * Public and static, so other code hands the sound manager in; while it is null, key releases
	 * are logged and then dropped.
	 */
	public static SoundManager mSoundManager = null;

	@Override
	public void onReceive(Context ctx, Intent intent)
	{
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
		{
			KeyEvent toneEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (toneEvent == null)
			{
				return;
			}

			Log.v(LOG_TAG, "Intent.ACTION_MEDIA_BUTTON - KeyEvent: " + toneEvent.toString());

			// Only the release acts, so one press-and-release changes volume or mute once, not
			// twice.
			if (KeyEvent.ACTION_UP == toneEvent.getAction())
			{
				if (null == mSoundManager)
				{
					return;
				}

				switch (toneEvent.getKeyCode())
				{
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					mSoundManager.increaseVolume();
					break;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					mSoundManager.decreaseVolume();
					break;
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MUTE:
					// Reads the current mute state and sets its opposite, so each hook or mute key
					// press toggles the microphone.
					mSoundManager.setMicrophoneMute(!mSoundManager.isMicrophoneMuted());
					break;
				case KeyEvent.KEYCODE_VOLUME_MUTE:
					mSoundManager.setStreamMute(true);
					break;
				}
			}
		}
	}

}
