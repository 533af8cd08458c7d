package com.lanvino.common.uiframework.screens;

import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

/**
 * Implementation should provide menu that will be automatically shown inside toolbar.
 * It is part of building the 'standard' screen, used mostly for first level of app.
 * This is not default menu. This menu is default provided by this module.
 */
public interface IDefaultMenuProvider extends Toolbar.OnMenuItemClickListener{


    /**
     * Provides menu resource id
     * @return Resource id or 0 if no menu is provided.
     */
    @MenuRes int getMenuId();

    /**
     * Called by the Toolbar just before showing the menu.
     * Place some basic logic here
     *
     * @param aMenu
     * @param aTitle Current title, can be null or empty
     */
    void updateMenuItems(@NonNull Menu aMenu, @Nullable String aTitle);
}
