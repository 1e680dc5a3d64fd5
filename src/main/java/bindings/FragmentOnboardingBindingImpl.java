/*
 * Binds the onboarding screen layout, whose ids viewPager, imageViewClose and buttonNext are
 * mapped so the fragment can reach them. No variable is bound: executeBindings only clears the
 * dirty flag, and the fragment wires the pager and click handlers itself.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.elvalia.billinguilib.R;

import databinding.FragmentOnboardingBinding;

public class FragmentOnboardingBindingImpl extends FragmentOnboardingBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The number given to each id is the array slot mapBindings puts that view in; slot 0
        // holds the root, hence the array size of 4 below.
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.imageViewClose, 2);
        sViewsWithIds.put(R.id.buttonNext, 3);
    }
    private long mDirtyFlags = -1;

    public FragmentOnboardingBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first bind pass is scheduled right after construction.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
