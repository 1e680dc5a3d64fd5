/*
 * Exposes the rating dialog's five star images, a submit button and a keep-ads button as final
 * view fields, plus the RatingState they show. A subclass supplies the views through the
 * constructor and implements setRatingState. getRatingState returns the last state stored in
 * mRatingState, or null before any is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import rating.RatingState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialogslib_rate.xml. */
public abstract class DialogslibRateBinding extends ViewDataBinding {
    /**
     * The stars are five separate fields numbered 1 to 5, not a list, so code that walks them has
     * to name each one.
     */
    @NonNull public final ImageView star1;
    @NonNull public final ImageView star2;
    @NonNull public final ImageView star3;
    @NonNull public final ImageView star4;
    @NonNull public final ImageView star5;
    @NonNull public final Button buttonSubmit;
    @NonNull public final Button buttonKeepAds;

    @Bindable protected RatingState mRatingState;

    protected DialogslibRateBinding(Object bindingComponent, View root, int localFieldCount, ImageView star1, ImageView star2,
                                    ImageView star3, ImageView star4, ImageView star5, Button buttonSubmit, Button buttonKeepAds) {
        super(bindingComponent, root, localFieldCount);
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.buttonSubmit = buttonSubmit;
        this.buttonKeepAds = buttonKeepAds;
    }

    public abstract void setRatingState(@Nullable RatingState ratingState);

    @Nullable
    public RatingState getRatingState() {
        return mRatingState;
    }
}
