/*
 * Implements IGuiElement with values fixed at construction, and takes the group flag from its
 * EGuiElementType. Parent and children are supplied by the caller, so keeping the parent and child
 * links consistent is the caller's job.
 */
package com.lanvino.common.controller.settings.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * GUI element created at runtime for a preference key that has no EGuiElement.
 */
public class CustomGuiElement implements IGuiElement {
    private final String mName;
    private final EGuiElementType mType;
    private final IGuiElement mParent;
    private final Object mSetting;
    private final List<IGuiElement> mChildren;

    public CustomGuiElement(String name, EGuiElementType type, IGuiElement parent, Object setting, List<IGuiElement> children) {
        mName = name;
        mType = type;
        mParent = parent;
        mSetting = setting;
        mChildren = children;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public boolean isGroup() {
        return mType.isGroup();
    }

    @Override
    public EGuiElementType getType() {
        return mType;
    }

    @Override
    public IGuiElement getParent() {
        return mParent;
    }

    @Override
    public List<IGuiElement> getChildren() {
        // A null child list reads as a new empty list on every call, so adding to that result
        // changes nothing stored.
        return (mChildren != null) ? mChildren : new ArrayList<IGuiElement>();
    }

    @Override
    public Object getSetting() {
        return mSetting;
    }
}
