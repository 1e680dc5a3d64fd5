/*
 * Assigns each test mode a fixed integer code.
 */
package com.elvalia.facearlib.test;

public enum TestType {
    /**
     * TEST's code 1 differs from its ordinal 0.
     */
    TEST(1),
    NO_TEST(0);

    private final int eventValue;


    TestType(int value) {
        this.eventValue = value;

    }

    public final int getEventValue() {
        return eventValue;
    }

}
