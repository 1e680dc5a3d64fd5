package com.elvalia.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

// Holds the views of a native ad; while fanTimeoutActive is true the touches stay here and never reach the ad.
public class FanLinearLayout extends LinearLayout {
    public boolean fanTimeoutActive = false;

    public FanLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.fanTimeoutActive || super.dispatchTouchEvent(ev);
    }
}
