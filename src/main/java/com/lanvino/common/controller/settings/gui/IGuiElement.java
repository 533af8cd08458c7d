/*
 * Defines the tree that callers such as VisibilitiesHelper walk: getChildren goes down, getParent
 * goes up, and getSetting links a node to its setting.
 */
package com.lanvino.common.controller.settings.gui;

import java.util.List;

/**
 * A node of the settings GUI tree: EGuiElement for the built-in nodes, CustomGuiElement for
 * preferences that have no EGuiElement.
 */
public interface IGuiElement {
    String getName();

    boolean isGroup();

    EGuiElementType getType();

    IGuiElement getParent();

    List<IGuiElement> getChildren();

    /**
     * The EAccountSetting or ESetting behind this element, or null.
     */
    Object getSetting();
}
