/*
 * Shows the purchase screen's feature list: setItems replaces the whole list and redraws every
 * row, and each row inflates item_feature and receives its FeatureItem on bind.
 */
package feature

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvalia.billinguilib.R
import databinding.ItemFeatureBinding

/** The purchase screen's feature cards. */
class FeatureListAdapter : RecyclerView.Adapter<FeatureListAdapter.ViewHolder>() {

    private val items = ArrayList<FeatureItem>()

    /**
     * Copies the items into its own list, so later changes to the caller's list do not show until
     * setItems is called again.
     */
    fun setItems(newItems: List<FeatureItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ItemFeatureBinding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_feature, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.setItem(items[position])
        // Applies the item at once, so a recycled row does not draw its old feature for a frame.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(val binding: ItemFeatureBinding) : RecyclerView.ViewHolder(binding.root)
}
