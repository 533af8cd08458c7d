/*
 * Relays each sent event, after logging it, to one listener; setting a new listener replaces the
 * old one, and sends made while none is set are dropped.
 */
package com.lanvino.common.controller.coordinatedevents

import android.os.Bundle

import com.lanvino.common.util.Log

class CoordinatedEventAggregator : ICoordinatedEventAggregatorPublishSide, ICoordinatedEventAggregatorListenerSide {
  private val TAG = "CoordinatedEventAggregator"
  private var mListener: CoordinatedEventListener? = null


  override fun setCoordinatedEventListener(listener: CoordinatedEventListener?) {
    mListener = listener
  }

  override fun removeCoordinatedEventListener(listener: CoordinatedEventListener?) {
    // Only the current listener is cleared, so removing a listener that was already replaced
    // leaves the newer one in place.
    if (mListener == listener) {
      mListener = null
    }
  }

  override fun sendCoordinatedEvent(eventType: CoordinatedEventType, eventData: Bundle?) {
    Log.d(TAG, "Sending $eventType, data: $eventData")
    mListener?.onCoordinatedEvent(eventType, eventData)
  }

}
