/*
 * Event object passed to ISsmControllerObserver that carries one SsmEvent code; only this package
 * can construct it.
 */
package com.lanvino.common.controller.ssm;

import com.lanvino.common.controller.ssm.SsmConstants.SsmEvent;

public class SsmUpdate {

	private
	@SsmEvent
	int mSsmId;

	SsmUpdate(@SsmEvent int ssmId) {
		mSsmId = ssmId;
	}

	public
	@SsmEvent
	int getSsmId() {
		return mSsmId;
	}
}
