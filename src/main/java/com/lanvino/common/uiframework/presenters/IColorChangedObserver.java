/*
 * Callback receiving the set of color-related settings that changed; AbstractPresenter calls it
 * through the foreground executor.
 */
package com.lanvino.common.uiframework.presenters;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;

import java.util.Set;

public interface IColorChangedObserver {

	void onColorsChanged(@NonNull Set<ESetting> changedSettings);
}
