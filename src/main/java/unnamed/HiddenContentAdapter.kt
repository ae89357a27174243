/*
 * Binds the rows of an expandable card; a hidden row shows only its title. Taps go to the toggler,
 * and a row changes only when its item is updated and the adapter binds it again.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevik.mobillsedu.R

/**
 * Rows of an expandable card; a tap on a row asks the toggler to open or close it.
 */
class HiddenContentAdapter(val items: MutableList<HiddenContent>, val toggler: HiddenContentToggler) :
    RecyclerView.Adapter<HiddenContentAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: AppCompatTextView = view.findViewById(R.id.hiddenContentTitle)
        val value: AppCompatTextView = view.findViewById(R.id.hiddenContentValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_hidden_content, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.value.text = item.value
        // GONE also removes the value's space, so a hidden row collapses to its title.
        holder.value.visibility = if (item.hidden) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so a row that
            // has moved reports its current index. A row being removed reports NO_POSITION and is
            // ignored.
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { toggler.toggleHiddenContent(it, items[it]) }
        }
    }
}
