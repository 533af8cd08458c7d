/*
 * Activity lifecycle states; Orion treats NONE and DESTROYED as no live activity.
 */
package com.lanvino.common.uiframework.activities;

public enum EActivityState {
	CREATED,
	RESTARTED,
	STARTED,
	RESUMED,
	PAUSED,
	STOPPED,
	DESTROYED,
    NONE
}
