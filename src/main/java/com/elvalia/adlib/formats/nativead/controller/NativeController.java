/*
 * Declares a native ad controller with a boxed Integer value, a failure state, a loaded callback
 * and a destroy hook; getAllStates builds a new array per call.
 */
package com.elvalia.adlib.formats.nativead.controller;

public interface NativeController {
    Integer getValue();

    FailureState getFailureState();

    void onAdLoaded();

    void destroy();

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
