/*
 * Binds one onboarding page. setViewState stores the page's view state, sets the dirty bit and
 * schedules a rebind, and executeBindings later reads that state to fill the image, title and
 * description views. The image and both texts are resolved from the root view's context.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import onboardingui.OnBoardingItemViewState;

import com.elvalia.billinguilib.R;

import databinding.FragmentOnboardingItemBinding;

public class FragmentOnboardingItemBindingImpl extends FragmentOnboardingItemBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.textViewTitle, 2);
        sViewsWithIds.put(R.id.textViewDescription, 3);
    }
    private long mDirtyFlags = -1;

    public FragmentOnboardingItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id, so the view state can only be set through setViewState.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is watched: changes inside an already set view state do not trigger
        // a rebind until setViewState is called again.
        return false;
    }

    @Override
    public void setViewState(OnBoardingItemViewState viewState) {
        // Stored before the flag is set, so the pass that requestRebind schedules sees the new
        // state.
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Read after the flags are cleared, so a setViewState arriving during this pass sets the
        // flag again and leads to another pass.
        OnBoardingItemViewState viewState = mViewState;
        // With no view state the views keep whatever they showed before.
        if (viewState != null) {
            imageView.setImageDrawable(viewState.getImage(getRoot().getContext()));
            textViewTitle.setText(viewState.getTitle(getRoot().getContext()));
            textViewDescription.setText(viewState.getDescription(getRoot().getContext()));
        }
    }
}
