/*
 * Inflates the same adapter_view_search row layout that searchGatNoViewHolder uses and writes a
 * model_dtv's name into its single text view.
 */
package com.garvirio.satbara.utara.maharashtra.pro.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.model.model_dtv

class viewHolderDtv(inflater: LayoutInflater, parent : ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(
    R.layout.adapter_view_search,parent,false)){
    /**
     * This field is public and mutable, unlike the private one in searchGatNoViewHolder, so
     * callers can reach the text view directly.
     */
    var name : TextView?=null
    init {
        name=itemView.findViewById(R.id.textView_name)
    }

    fun bind(modelDtv : model_dtv) {
        name?.setText(modelDtv.name)
    }
}
