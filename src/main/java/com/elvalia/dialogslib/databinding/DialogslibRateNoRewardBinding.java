/*
 * Exposes five star images and a submit button of the no-reward rating layout, plus the
 * RateViewState they show. Compared with DialogslibRateBinding it has no keep-ads button and uses
 * a different state type. A subclass supplies the views and implements setViewState; getViewState
 * returns the last state stored in mViewState, or null before any is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import ratestate.RateViewState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialogslib_rate_no_reward.xml. */
public abstract class DialogslibRateNoRewardBinding extends ViewDataBinding {
    @NonNull public final ImageView star1;
    @NonNull public final ImageView star2;
    @NonNull public final ImageView star3;
    @NonNull public final ImageView star4;
    @NonNull public final ImageView star5;
    @NonNull public final Button submitButton;

    @Bindable protected RateViewState mViewState;

    protected DialogslibRateNoRewardBinding(Object bindingComponent, View root, int localFieldCount, ImageView star1, ImageView star2,
                                            ImageView star3, ImageView star4, ImageView star5, Button submitButton) {
        super(bindingComponent, root, localFieldCount);
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
        this.submitButton = submitButton;
    }

    /**
     * Implementations must write mViewState, since getViewState reads only that field.
     */
    public abstract void setViewState(@Nullable RateViewState viewState);

    @Nullable
    public RateViewState getViewState() {
        return mViewState;
    }
}
