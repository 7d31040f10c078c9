package com.google.android.datatransport;

/**
 * Stand-in for Google datatransport's TransportScheduleCallback (transport-api, not served on
 * Maven Central): told once an event has been scheduled, with the error or null on success
 * (event.EventSink.deliver).
 */
public interface TransportScheduleCallback {
    void onSchedule(Exception error);
}
