package com.elvalia.billinguilib.featurelist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

    /**
     * Card measured from the height constraint alone, so its width always equals its height
     * whatever width the parent offers.
     */
    public final class FeatureSquareCardView
        extends CardView {

  public FeatureSquareCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Uses the height spec for both dimensions to keep the card square.
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(heightMeasureSpec, heightMeasureSpec);
  }
}
