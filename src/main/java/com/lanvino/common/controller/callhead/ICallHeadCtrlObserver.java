/*
 * Reports a click on a call's head view, with that call's id and the view.
 */
package com.lanvino.common.controller.callhead;

import android.view.View;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface ICallHeadCtrlObserver extends IRealCtrlObserver {
	void onHeadClicked(int callId, View headView);
}
