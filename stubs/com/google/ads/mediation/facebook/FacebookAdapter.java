// Stand-in for com.google.ads.mediation.facebook.FacebookAdapter, the Facebook Audience Network mediation adapter
// of Google Mobile Ads (not served); callers only name its class for the request's network extras.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
