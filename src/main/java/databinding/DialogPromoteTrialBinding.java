package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialog_promote_trial.xml. */
public abstract class DialogPromoteTrialBinding extends ViewDataBinding {

    protected DialogPromoteTrialBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // The views array is not kept, since this layout exposes no view but the root.
        super(bindingComponent, root, 0);
    }
}
