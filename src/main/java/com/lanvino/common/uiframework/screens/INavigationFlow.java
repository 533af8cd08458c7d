package com.lanvino.common.uiframework.screens;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Given that most applications have their flow and transitions between screens
 * pre-defined, we don't want everybody to mess classes that manage transitions.
 * Instead each Screen will only take hints about which screen should be next
 * and will delegate the logic that manages the screen (show, build, pass
 * parameters...) to specialized class.
 * This way we can have different transitions for different parts of the app (e.g. phone v.s. tablet)
 * without messing with any of the already tested actions that are part of each screen.
 * However, as some action (like logout) should preserve all modules, animations and overall flow of the app,
 * this class is needed to even have the option to logout and return to login Screen.
 */

public interface INavigationFlow {

    /**
     * Show the desired screen.
     * IF SCREEN DOES NOT EXISTS, USE EmptyScreen
     *
     * @param aScreen screen to be visible. It is possible to show the "Empty" screen.
     * @param aBundle
     */
    void goTo(@NonNull IScreenEnum aScreen, @Nullable Bundle aBundle);

    // ---------------------------------------------------------------------

    /**
     * Find out first possible screens to jump, try order 1, 2, 3..
     * If there are no destinations, jump to parent defined in param 'parent' of the current screen.
     *
     * @param aBundle arguments, used by callbacks
     * @return True if the back navigation was handled, false if nothing was done.
     */
    boolean goBack(@Nullable Bundle aBundle);

    /**
     * Go to first defined parent in param 'parent' of the current screen.
     *
     * @param aBundle
     * @return If implementation is defined
     */
    boolean goUp(@Nullable Bundle aBundle);


    // -------------------------------------------------------------------

    /**
     * Helper class, quite useful during transitions between activities and screens.
     */
    final class NavigationProxy {
        /**
         * Fixed at construction; only the bundle may change afterwards.
         */
        private final INavigationFlow mNavigationFlow;
        private Bundle mBundle;

        public NavigationProxy(@NonNull INavigationFlow aNavigationFlow, @Nullable Bundle aBundle) {
            mNavigationFlow = aNavigationFlow;
            mBundle = aBundle;
        }

        /**
         * Replaces, not merges, the stored bundle and returns this proxy so a navigation call can
         * be chained.
         */
        @NonNull
        public NavigationProxy withBundle(@Nullable Bundle aBundle) {
            mBundle = aBundle;
            return this;
        }

        /**
         * Same stored bundle is reused by every later call until withBundle changes it.
         */
        public boolean goBack() {
            return mNavigationFlow.goBack(mBundle);
        }

        public boolean goUp() {
            return mNavigationFlow.goUp(mBundle);
        }

        /**
         * Forwards to the flow together with the currently stored bundle.
         */
        public void goTo(@NonNull IScreenEnum aDestination) {
            mNavigationFlow.goTo(aDestination, mBundle);
        }
    }
}
