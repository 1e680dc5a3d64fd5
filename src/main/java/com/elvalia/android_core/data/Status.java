package com.elvalia.android_core.data;

/**
 * Used to provide an understanding of the state of results.
 */
public enum Status {
    /**
     * Work is still running, so no final result exists yet.
     */
    LOADING,
    SUCCESS,
    ERROR
}
