package com.google.ads.mediation.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import shared.ads.mediation.adapter.facebook.DelayedFinishTask;
import com.elvalia.adlib.R;

public class EmptyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_activity);

        // Run the delayed task after five seconds.
        new Handler().postDelayed(new DelayedFinishTask(this), 5000);
    }
}
