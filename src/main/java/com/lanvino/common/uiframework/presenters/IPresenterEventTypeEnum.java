/*
 * Contract for the event type constants carried by each IPresenterEvent.
 */
package com.lanvino.common.uiframework.presenters;

public interface IPresenterEventTypeEnum
{
    IPresenterEventTypeEnum getType();
}
