/*
 * Shows searchGatNo results in a RecyclerView through searchGatNoViewHolder and passes the item of
 * a tapped row to the listener. The list is private, so update is the only way to change it; it
 * replaces the list wholesale and redraws every row.
 */
package com.garvirio.satbara.utara.maharashtra.pro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.satbara.utara.maharashtra.pro.model.searchGatNo
import com.garvirio.satbara.utara.maharashtra.pro.viewholder.searchGatNoViewHolder

class searchGatNoAdapter(
    private var arrayList: ArrayList<searchGatNo>,
    private val listener: (searchGatNo) -> Unit
) :
    RecyclerView.Adapter<searchGatNoViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): searchGatNoViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return searchGatNoViewHolder(inflater, parent)

    }

    override fun getItemCount(): Int = arrayList.size

    override fun onBindViewHolder(holder: searchGatNoViewHolder, position: Int) {
        val data = arrayList.get(position)
        holder.bind(data)
        // The listener is reset on each bind, so a click reports the item now in this recycled
        // row.
        holder.itemView.setOnClickListener {
            listener.invoke(data)
        }
    }


    fun update(arrayList: ArrayList<searchGatNo>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }
}
