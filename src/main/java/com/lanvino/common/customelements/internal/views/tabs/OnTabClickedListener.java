/*
 * Single-method callback that receives the TabsLayout and the index of the tab that was clicked.
 */
package com.lanvino.common.customelements.internal.views.tabs;

/**
 * Told which tab of a TabsLayout was clicked.
 */
public interface OnTabClickedListener {
	void onTabClicked(TabsLayout tabsLayout, int index);
}
