/*
 * Receives touch notifications; the distance is pixels moved since the previous move.
 */
package com.lanvino.common.customelements.internal.views;

public interface ScrollCallback
{
	void onScrollChanged(float distance);
	void onFingerDown();
	void onFingerUp();
	void onCancel();
}
