// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * Ignores both sizes, unlike the real AdSize, which keeps them.
     */
    public AdSize(int width, int height) {
    }
}
