/*
 * Holds one onboarding page's image, title and description views, cast from slots 1 to 3 of the
 * views array, plus the page's view state, which a subclass's setViewState stores and getViewState
 * reads back.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.ImageView;
import android.widget.TextView;
import onboardingui.OnBoardingItemViewState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/fragment_onboarding_item.xml. */
public abstract class FragmentOnboardingItemBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView textViewTitle;
    public final TextView textViewDescription;
    /**
     * Assigned only by a subclass; null until setViewState has run.
     */
    protected OnBoardingItemViewState mViewState;

    protected FragmentOnboardingItemBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        this.imageView = (ImageView) views[1];
        this.textViewTitle = (TextView) views[2];
        this.textViewDescription = (TextView) views[3];
    }

    public abstract void setViewState(OnBoardingItemViewState viewState);

    public OnBoardingItemViewState getViewState() {
        return mViewState;
    }
}
