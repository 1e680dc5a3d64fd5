/*
 * Provides a Fragment property delegate that inflates a data-binding layout with the fragment's
 * layoutInflater on first read and returns that same binding on every later read. fragmentBinding,
 * FragmentBindings.dataBinding and viewBinding all create this delegate, and viewBinding wraps it
 * as a ReadOnlyProperty.
 */
package bindingdelegate

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Fragment binding delegate: inflates the layout with DataBindingUtil on first use and keeps the binding.
 */
class FragmentBinding(@LayoutRes private val layout: Int) {

    /**
     * Null until the first read; one delegate instance holds one binding for its whole lifetime.
     */
    private var binding: ViewDataBinding? = null

    @Suppress("UNCHECKED_CAST")
    operator fun <T : ViewDataBinding> getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Inflated with no parent and not attached, so the fragment has to place the binding's
        // root view itself.
        return (binding ?: DataBindingUtil.inflate<T>(thisRef.layoutInflater, layout, null, false)
            .also { binding = it }) as T
    }
}

object FragmentBindings {

    fun dataBinding(@LayoutRes layout: Int) = FragmentBinding(layout)
}

fun fragmentBinding(@LayoutRes layout: Int) = FragmentBinding(layout)

fun <T : ViewDataBinding> viewBinding(@LayoutRes layout: Int): ReadOnlyProperty<Fragment, T> {
    val binding = FragmentBinding(layout)
    return ReadOnlyProperty { thisRef, property -> binding.getValue(thisRef, property) }
}
