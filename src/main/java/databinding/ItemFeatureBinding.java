/*
 * Holds a feature card's icon and label views, cast from slots 1 and 2 of the views array, plus
 * the FeatureItem that a subclass's setItem stores and getItem returns.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import feature.FeatureItem;

/** Hand-written stand-in for what the data-binding compiler generates for layout/item_feature.xml. */
public abstract class ItemFeatureBinding extends ViewDataBinding {
    public final ImageView imageViewFeature;
    public final TextView textViewFeature;
    /**
     * Null until a subclass's setItem runs; FeatureListAdapter sets it on every bind.
     */
    protected FeatureItem mItem;

    protected ItemFeatureBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        this.imageViewFeature = (ImageView) views[1];
        this.textViewFeature = (TextView) views[2];
    }

    public abstract void setItem(FeatureItem item);

    public FeatureItem getItem() {
        return mItem;
    }
}
