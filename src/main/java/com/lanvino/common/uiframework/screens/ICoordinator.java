/*
 * Declares what a screen can ask of its coordinator: optional intent-handling and badge helpers, a
 * NavigationProxy for goTo, goBack or goUp with an optional bundle, and the set of currently
 * visible screens.
 */
package com.lanvino.common.uiframework.screens;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.helpers.badges.BadgeManager;

import java.util.Set;

/**
 * Interface representing coordination logic
 */
public interface ICoordinator {

    @Nullable AbstractIntentHandler getIntentHandler();
    @Nullable BadgeManager getBadgeManager();
    @NonNull INavigationFlow.NavigationProxy flow();
    @NonNull INavigationFlow.NavigationProxy flow(@Nullable Bundle aBundle);
    @NonNull Set<IScreenEnum> getVisibleScreens();

}
