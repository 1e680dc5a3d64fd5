// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd): a plain test ad.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final String adUnitId;
    private AdListener adListener;

    /** Made by the stand-in's AdLoader; the listener hears the impression. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return adUnitId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return null;
    }

    public MediaContent getMediaContent() {
        return () -> 1.91f;
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    AdListener getAdListener() {
        return adListener;
    }

    public void destroy() {
        adListener = null;
    }
}
