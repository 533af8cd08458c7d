package com.lanvino.common.controller.coordinatedevents

import android.os.Bundle

/**
 * Publishing side of the coordinated event aggregator; sent events are passed to the registered listener.
 */
interface ICoordinatedEventAggregatorPublishSide {
  /**
   * Delivered synchronously on the caller's thread; eventData may be null.
   */
  fun sendCoordinatedEvent(eventType: CoordinatedEventType, eventData: Bundle?)
}
