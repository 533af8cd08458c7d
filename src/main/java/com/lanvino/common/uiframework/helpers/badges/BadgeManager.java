/*
 * Schedules badge refreshes and clears onto the main thread. Each request method posts a task to a
 * handler bound to the main looper, and that task calls the BadgeInfoUpdater given at
 * construction, so posted work reaches the updater on the UI thread whatever thread asked.
 * stopUpdates drops pending tasks. destroy also clears every badge, but only when called on the
 * main thread, then drops the updater.
 */
package com.lanvino.common.uiframework.helpers.badges;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BadgeManager
{
	public static final int BADGE_NONE     = 0;
	public static final int BADGE_PHONE    = 1;
	public static final int BADGE_CONTACTS = 2;
	public static final int BADGE_HISTORY  = 3;
	public static final int BADGE_CHAT     = 4;
	public static final int BADGE_SETTINGS = 5;

	@IntDef({BADGE_NONE, BADGE_PHONE, BADGE_CONTACTS, BADGE_HISTORY, BADGE_CHAT, BADGE_SETTINGS })
	@Retention(RetentionPolicy.SOURCE)
	public @interface BadgeId {}

	/**
	 * Iteration order for the bulk requests. BADGE_NONE is included, so update-all and clear-all
	 * also pass 0 to the updater.
	 */
	private static final int[] BADGES = new int[] { BADGE_NONE, BADGE_PHONE, BADGE_CONTACTS, BADGE_HISTORY, BADGE_CHAT, BADGE_SETTINGS };

	public interface BadgeInfoUpdater {
		void updateBadge(@BadgeId int badgeId);
		void clearBadge(@BadgeId int badgeId);
	}

	private BadgeInfoUpdater mUpdater;
	private Handler mUiHandler;

	public BadgeManager(@NonNull BadgeInfoUpdater updater, boolean updateAll) {
		mUpdater = updater;

		mUiHandler = new Handler(Looper.getMainLooper());

		if (updateAll) {
			requestUpdateAll();
		}
	}

	public void requestUpdateAll()
	{
		mUiHandler.post(() -> {
			for (int i : BADGES) {
				mUpdater.updateBadge(i);
			}
		});
	}

	public void requestClearAll()
	{
		mUiHandler.post(() -> {
			for (int badge : BADGES) {
				mUpdater.clearBadge(badge);
			}
		});
	}

	public void requestBadgeUpdate(@BadgeId int badgeId) {
		mUiHandler.post(() -> {
			mUpdater.updateBadge(badgeId);
		});
	}

	public void requestBadgeClear(@BadgeId int badgeId) {
		mUiHandler.post(() -> {
			mUpdater.clearBadge(badgeId);
		});
	}

	public void stopUpdates() {
		if (mUiHandler != null) {
			mUiHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * The clears run inline rather than posted because the queue is emptied right after; on any
	 * other thread no clear happens at all.
	 */
	public void destroy() {
		// TODO: Add assert for UI thread.
		// This will remove badges from icons which indicate that got updates.
		if (mUiHandler.getLooper().getThread() == Thread.currentThread()) {
			for (int badge : BADGES) {
				if (mUpdater != null) {
					mUpdater.clearBadge(badge);
				}
			}
		}
		mUiHandler.removeCallbacksAndMessages(null);
		mUpdater = null;
	}
}
