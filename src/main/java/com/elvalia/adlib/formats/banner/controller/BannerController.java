/*
 * Declares a banner controller that exposes an int value and one of three failure states;
 * getAllStates returns a new array of those states on each call.
 */
package com.elvalia.adlib.formats.banner.controller;

public interface BannerController {
    int getValue();

    FailureState getFailureState() ;

    enum FailureState {
        NOT_LOAD,
        LOAD_IMMEDIATE,
        LOAD_WITH_DELAY;

        public static final FailureState[] getAllStates() {
            return new FailureState[]{
                    NOT_LOAD,
                    LOAD_IMMEDIATE,
                    LOAD_WITH_DELAY
            };
        }
    }
}
