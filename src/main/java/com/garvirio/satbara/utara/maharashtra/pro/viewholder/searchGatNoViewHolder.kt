/*
 * Holds one adapter_view_search row and shows a searchGatNo's name in it. The text view is looked
 * up once in init, so bind can be called again on recycled rows without another lookup.
 */
package com.garvirio.satbara.utara.maharashtra.pro.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.model.searchGatNo

class searchGatNoViewHolder(inflater : LayoutInflater,parent : ViewGroup):RecyclerView.ViewHolder(inflater.inflate(
    R.layout.adapter_view_search,parent,false
)){
    private var name : TextView? = null
    init {
        name=itemView.findViewById(R.id.textView_name)
    }
    /**
     * If the lookup in init returned null, the ?. call skips the update and the row keeps whatever
     * text it had before.
     */
    fun bind(searchGatNo : searchGatNo) {
        name?.setText(searchGatNo.name)
    }
}
