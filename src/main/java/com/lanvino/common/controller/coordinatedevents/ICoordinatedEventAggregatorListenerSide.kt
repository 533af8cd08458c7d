/*
 * Registration side of the aggregator, through which a listener is set or removed.
 */
package com.lanvino.common.controller.coordinatedevents

interface ICoordinatedEventAggregatorListenerSide {
  fun setCoordinatedEventListener(listener: CoordinatedEventListener?)
  fun removeCoordinatedEventListener(listener: CoordinatedEventListener?)
}
