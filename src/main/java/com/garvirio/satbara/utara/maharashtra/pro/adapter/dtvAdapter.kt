/*
 * Shows a list of model_dtv in a RecyclerView through viewHolderDtv and passes the item of a
 * tapped row to the listener given at construction. Calling update replaces the whole list and
 * redraws every row.
 */
package com.garvirio.satbara.utara.maharashtra.pro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.satbara.utara.maharashtra.pro.model.model_dtv
import com.garvirio.satbara.utara.maharashtra.pro.viewholder.viewHolderDtv

class dtvAdapter(
    var arrayList: ArrayList<model_dtv>, private val listener: (model_dtv) -> Unit
) :
    RecyclerView.Adapter<viewHolderDtv>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolderDtv {
        val inflater = LayoutInflater.from(parent.context)
        return viewHolderDtv(inflater, parent)
    }

    override fun getItemCount(): Int = arrayList.size

    override fun onBindViewHolder(holder: viewHolderDtv, position: Int) {
        val data = arrayList.get(position)
        holder.bind(data)
        // The listener is set again on every bind, so a recycled row always reports the item it
        // now shows rather than an earlier one.
        holder.itemView.setOnClickListener {
            listener.invoke(data)
        }
    }

    fun update(arrayList: ArrayList<model_dtv>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }
}
