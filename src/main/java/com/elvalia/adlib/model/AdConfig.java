package com.elvalia.adlib.model;

/**
 * The remote ad config ({@code ad_config_v2}): the waterfalls as indices into the price lists, and whether the
 * native ads use their waterfall.
 */
public class AdConfig {
    private int[] interWf;
    private int[] nativeWf;
    private boolean nativeNew;

    public int[] getInterWf() {
        return interWf;
    }

    public int[] getNativeWf() {
        return nativeWf;
    }

    public boolean isNativeNew() {
        return nativeNew;
    }
}
