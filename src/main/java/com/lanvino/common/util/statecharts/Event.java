/*
 * Default matching compares names only, so two separate instances with the same name match each
 * other. Subclasses can also use the context or parameter when comparing.
 */
package com.lanvino.common.util.statecharts;

/**
 * Trigger of a transition. Events match by name unless a subclass compares otherwise; the
 * name defaults to the simple class name.
 */
public class Event {

    private final String mName;

    public Event() {
        // getClass() gives the runtime subclass, so an instance of a subclass Foo is named "Foo"
        // without passing a name.
        mName = getClass().getSimpleName();
    }

    public Event(String name) {
        mName = name;
    }

    /**
     * Called on the event of a transition with the dispatched event, to decide whether the
     * transition is triggered.
     */
    public boolean equals(Event event, StateChartContext context, Parameter parameter) {
        // This overloads rather than overrides Object.equals, so hash-based collections still
        // compare events by identity. A null name stored by the second constructor throws
        // NullPointerException here.
        return event != null && mName.equals(event.mName);
    }

    @Override
    public String toString() {
        return mName;
    }
}
