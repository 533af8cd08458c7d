/*
 * An event carrying a settable timeout and a random UUID fixed at construction; its equals
 * override is what lets the statechart tell one timed event apart from every other one.
 */
package com.lanvino.common.util.statecharts;

import java.util.UUID;

public class TimedEvent extends Event {

    /**
     * Drawn once per instance and never reassigned, so two separately constructed timed events
     * never compare equal.
     */
    private UUID uuid = UUID.randomUUID();
    private long timeout;

    public TimedEvent(long timeout) {
        super("TimedEvent");
        this.timeout = timeout;
    }

    // Matches only an event carrying this instance's own UUID.
    @Override
    public boolean equals(Event event, StateChartContext context, Parameter parameter) {
        boolean result = (event instanceof TimedEvent);
        if (result) {
            result = ((TimedEvent) event).uuid == this.uuid;
        }
        return result;
    }

    public long getTimout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
