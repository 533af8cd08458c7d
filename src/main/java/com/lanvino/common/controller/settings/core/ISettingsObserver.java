/*
 * Callbacks fired before and after the settings owner changes, and when settings change.
 */
package com.lanvino.common.controller.settings.core;

import com.lanvino.common.controller.settings.ESetting;

import java.util.Set;

public interface ISettingsObserver {
	void onBeforeOwnerChange(String newOwnerId);
	void onOwnerChanged();
	void onSettingsChanged(Set<ESetting> changeSet);
}
