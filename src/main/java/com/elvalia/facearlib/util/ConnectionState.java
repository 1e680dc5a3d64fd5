/*
 * Assigns each connection state a fixed integer code.
 */
package com.elvalia.facearlib.util;

public enum ConnectionState {
    /**
     * The ON and OFF codes swap their ordinals 0 and 1.
     */
    ON(1),
    OFF(0),
    UNKNOWN(2);

    private final int eventValue;


    ConnectionState(int value) {
        this.eventValue = value;

    }

    public final int getEventValue() {
        return eventValue;
    }
}
