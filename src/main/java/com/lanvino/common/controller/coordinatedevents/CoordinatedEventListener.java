/*
 * Callback for a coordinated event type plus optional extras, which may be null.
 */
package com.lanvino.common.controller.coordinatedevents;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface CoordinatedEventListener {

	void onCoordinatedEvent(final CoordinatedEventType type, @Nullable final Bundle extras);

}
