/*
 * Bundles a view ID with foreground and background color settings, a coloring mode and a fade flag
 * into one mutable holder. Both constructors fill every field through init, setters replace single
 * fields afterwards, and toString prints a readable dump.
 */
package com.lanvino.common.uiframework.coloring;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.ColoringHelper.EColoringMode;

@Deprecated
public class ColoringData{
		
	private int mViewID;
	private ESetting mForegroundColor;
	private ESetting mBackgroundColor;
	private EColoringMode mMode;
	private boolean mShouldFade;
	
	/**
	 * Fading stays off here because false is passed on to init.
	 */
	public ColoringData(int viewID, ESetting foreColor, ESetting backColor, EColoringMode mode) {
		init(viewID, foreColor, backColor, mode, false);
	}
	
	public ColoringData(int viewID, ESetting foreColor, ESetting backColor, EColoringMode mode, boolean shouldFade){
		init(viewID, foreColor, backColor, mode, shouldFade);
	}
	
	/**
	 * Stores each argument as given, with no null checks, so any field may be null; toString copes
	 * with nulls in the two colors and the mode.
	 */
	void init(int viewID, ESetting foreColor, ESetting backColor, EColoringMode mode, boolean shouldFade){
		mViewID = viewID;
		mForegroundColor = foreColor;
		mBackgroundColor = backColor;
		mMode = mode;	
		mShouldFade = shouldFade;
	}

	public int getViewID() {
		return mViewID;
	}

	public void setViewID(int resource) {
		this.mViewID = resource;
	}

	public ESetting getForegroundColor() {
		return mForegroundColor;
	}

	public void setForegrounddColor(ESetting foregroundColor) {
		this.mForegroundColor = foregroundColor;
	}

	public ESetting getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(ESetting backgroundColor) {
		this.mBackgroundColor = backgroundColor;
	}

	public EColoringMode getMode() {
		return mMode;
	}

	public void setMode(EColoringMode mode) {
		this.mMode = mode;
	}	
	
	public boolean shouldFade() {
		return mShouldFade;
	}

	public void setShouldFade(boolean shouldFade) {
		this.mShouldFade = shouldFade;
	}

	@Override
	public String toString(){
		// A null color or mode prints as NULL. Each part ends in a newline before the next comma,
		// and the text ends with a blank line.
		return "Background: " + (mBackgroundColor==null? "NULL": mBackgroundColor.getName()) + "\n"
				+ ", foreground: " + (mForegroundColor==null? "NULL":  mForegroundColor.getName()) + "\n"
				+ ", mode: " + (mMode==null? "NULL": mMode.name()) + "\n" 
				+ ", fade: " + shouldFade() + "\n\n";
	}
}
