/*
 * Data-binding holder for a subscription fragment layout, exposing its FrameLayout container to
 * callers.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;

/** Hand-written stand-in for what the data-binding compiler generates for layout/fragment_subscription.xml. */
public abstract class FragmentSubscriptionBinding extends ViewDataBinding {
    public final FrameLayout containerSubscription;

    protected FragmentSubscriptionBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        // The subclass must pass the container at slot 0; any other view type there throws
        // ClassCastException.
        this.containerSubscription = (FrameLayout) views[0];
    }
}
