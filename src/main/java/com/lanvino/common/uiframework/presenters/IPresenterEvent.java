/*
 * An event delivered to the observer, pairing a type constant with an optional, possibly null
 * payload.
 */
package com.lanvino.common.uiframework.presenters;

public interface IPresenterEvent
        <EventType extends IPresenterEventTypeEnum
                , EventData>
{
	EventType getType();
	EventData getData();

}
