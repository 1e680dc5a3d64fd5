/*
 * Holds the onboarding screen's pager, close icon and next button, each cast from a fixed slot of
 * the views array in the constructor.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;

/** Hand-written stand-in for what the data-binding compiler generates for layout/fragment_onboarding.xml. */
public abstract class FragmentOnboardingBinding extends ViewDataBinding {
    public final ViewPager viewPager;
    public final ImageView imageViewClose;
    public final Button buttonNext;

    /**
     * Slot 0 is never read; slots 1 to 3 must hold a ViewPager, an ImageView and a Button in that
     * order, or a cast fails.
     */
    protected FragmentOnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        this.viewPager = (ViewPager) views[1];
        this.imageViewClose = (ImageView) views[2];
        this.buttonNext = (Button) views[3];
    }
}
