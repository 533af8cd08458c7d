/*
 * Pairs a current colour value with its default, the setting it belongs to and a display name, so
 * callers can read, change or check it against the default. Equality and hash depend only on the
 * current and default values, not on the setting or the name.
 */
package com.lanvino.common.customelements.colorpicker;

import com.lanvino.common.controller.settings.ESetting;

public class BriaColor {

    private int 	mColor;
    private int 	mDefaultColor;
    private ESetting mColorSetting;
    private String 	mName;

    public BriaColor(int aDefaultColor, ESetting aColorSetting, String aName) {
        mDefaultColor = aDefaultColor;
        mColor = mDefaultColor;
        mColorSetting = aColorSetting;
        mName = aName;
    }

    public BriaColor(int aDefaultColor, int aColor, ESetting aColorSetting, String aName) {
        mDefaultColor = aDefaultColor;
        mColor = aColor;
        mColorSetting = aColorSetting;
        mName = aName;
    }

    public int getDefault(){
        return mDefaultColor;
    }

    public int getValue(){
        return mColor;
    }

    public int getFullAlphaValue(){
        // Shift binds tighter than OR, so the top byte is set to 0xff, making the colour fully
        // opaque whatever alpha it held.
        return mColor | 0xff << 24;
    }

    public boolean isDefault(){
        return mDefaultColor == mColor;
    }

    public void setValue(int aValue){
        mColor = aValue;
    }

    public ESetting getColorSetting(){
        return mColorSetting;
    }

    public String getName(){
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof BriaColor) {
            BriaColor other = (BriaColor) o;
            return other.getDefault() == this.mDefaultColor && other.getValue() == this.mColor;
        }	else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal colours share a hash.
        return mColor * mDefaultColor;
    }

    @Override
    public String toString(){
        return "Color: " + Integer.toHexString(mColor) + ", default: " + Integer.toHexString(mDefaultColor);
    }

}
