/*
 * Lists the kinds of GUI element and marks which are groups; CustomGuiElement.isGroup reports this
 * flag for its type.
 */
package com.lanvino.common.controller.settings.gui;

/**
 * Kind of a GUI element: a generic element, an account or global setting, or a group (screen or
 * category) of account or global settings.
 */
public enum EGuiElementType {
    GenericElement(false),
    AccountSetting(false),
    AccountSettingGroup(true),
    GlobalSetting(false),
    GlobalSettingGroup(true);

    private final boolean mGroup;

    EGuiElementType(boolean group) {
        mGroup = group;
    }

    public boolean isGroup() {
        return mGroup;
    }
}
