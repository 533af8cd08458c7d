package com.lanvino.common.uiframework.screens;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * Interface of each enum holding references to presenters
 */

public interface IScreenEnum extends Serializable {
    // Enums implementing this interface
    // can be used as HashMap or HashSet keys

    // Class extending this interface behaves like int (by feature of Enum, because it has ordinal)
    int ordinal();

    // and it has name
    String name();

    // Serializable UID, we should take advantage of Enum where there is only one type possible.
    long serialVersionUID = 1L;

    /**
     * Used to build the fragment or screen, as all belongs to enum state and this state is not modified elsewhere
     * reflection is more than reasonable usage here.
     * @return
     */
    Class<? extends AbstractScreen> getScreenClass();

    /**
     * This clashes with ServiceManager pattern.
     * @return Optional parent of the current screen that points what transitions should be done should back
     * button be used.
     */
    @Nullable IScreenEnum getParent();

    /**
     * Screen set whose ordinal selects which page stack in PagerBackStack holds this screen.
     */
    @NonNull
    IScreenSetEnum getScreenSet();
}
