/*
 * Immutable value that copies each constructor argument into the final field at the same position,
 * so callers must pass arguments in field order, from id through thirdEvent.
 */
package app.upload.service;

/** A conditional user property as EventParcelCreator reads it (field ids 2 to 12, in order). */
public final class ConditionalUserPropertyEvent {
    public final String id;
    public final String origin;
    public final EventParams params;
    public final long timestamp;
    public final boolean active;
    public final String eventName;
    public final EventRecord firstEvent;
    /**
     * Each timeout is paired with the event before it by position: firstTimeout with firstEvent
     * and secondTimeout with secondEvent. thirdEvent has no timeout of its own.
     */
    public final long firstTimeout;
    public final EventRecord secondEvent;
    public final long secondTimeout;
    public final EventRecord thirdEvent;

    public ConditionalUserPropertyEvent(String id, String origin, EventParams params, long timestamp,
            boolean active, String eventName, EventRecord firstEvent, long firstTimeout,
            EventRecord secondEvent, long secondTimeout, EventRecord thirdEvent) {
        this.id = id;
        this.origin = origin;
        this.params = params;
        this.timestamp = timestamp;
        this.active = active;
        this.eventName = eventName;
        this.firstEvent = firstEvent;
        this.firstTimeout = firstTimeout;
        this.secondEvent = secondEvent;
        this.secondTimeout = secondTimeout;
        this.thirdEvent = thirdEvent;
    }
}
