/*
 * Event-firing overloads. Those without a payload send null, and those without a delay use zero,
 * which in AbstractPresenter means immediate delivery on the main thread.
 */
package com.lanvino.common.uiframework.presenters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface IPresenterEventPipe
{
    <EventType extends IPresenterEventTypeEnum> void firePresenterEvent(@NonNull EventType eventType);
    <EventType extends IPresenterEventTypeEnum> void firePresenterEvent(@NonNull EventType eventType, int delayMilliseconds);

    <EventType extends IPresenterEventTypeEnum, EventData> void firePresenterEvent(@NonNull EventType eventType, @Nullable EventData data);
    <EventType extends IPresenterEventTypeEnum, EventData> void firePresenterEvent(@NonNull EventType eventType, @Nullable EventData data, int delayMilliseconds);

}
