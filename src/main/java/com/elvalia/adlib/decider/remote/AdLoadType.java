/*
 * Names how an ad load gets decided and pairs each constant with an integer code. The three
 * undecided outcomes use negative codes, while bidding and waterfall use positive ones.
 */
package com.elvalia.adlib.decider.remote;

public enum AdLoadType {
    NOT_DECIDED(-1),
    NOT_DECIDED_SINCE_REMOTE_FAILED(-2),
    NOT_DECIDED_SINCE_REMOTE_RETURNS_WRONGLY(-3),
    BIDDING(1),
    WATERFALL(2);

    /**
     * Builds a new array on each call, so a caller may change it without affecting others.
     */
    public static final AdLoadType[] getAllTypes() {
        return new AdLoadType[]{
                NOT_DECIDED,
                NOT_DECIDED_SINCE_REMOTE_FAILED,
                NOT_DECIDED_SINCE_REMOTE_RETURNS_WRONGLY,
                BIDDING,
                WATERFALL
        };
    }

    private AdLoadType(int shared) {
        this.sharedValue = shared;
    }

    private final int sharedValue;

    public final int getSharedValue() {
        return sharedValue;
    }
}
