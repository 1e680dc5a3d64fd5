package com.elvalia.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.elvalia.adlib.R;

/**
 * The short splash that an interstitial is shown on top of; it closes itself once the ad is up.
 */
public class AdSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_splash);
        new Handler().postDelayed(this::finish, 1000);
    }
}
