/*
 * Inflates one row of the saved list from view_saved_satbara and shows a model_save in it. The
 * constructor passes attachToRoot false, so RecyclerView attaches the row itself. Init looks up
 * the four child views once, and bind then only writes the type and hint text.
 */
package com.garvirio.satbara.utara.maharashtra.pro.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.model.model_save

class savedViewHolder(inflater : LayoutInflater, parent : ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(
    R.layout.view_saved_satbara,parent,false)) {
    var type : TextView? = null
    var hint :  TextView? = null
    var share : ImageView? = null
    var delete : ImageView? = null
    init {
        type = itemView.findViewById(R.id.textView_type)
        hint = itemView.findViewById(R.id.hint_name)
        share = itemView.findViewById(R.id.image_share)
        delete = itemView.findViewById(R.id.image_delete)
    }
    /**
     * Only the two text views are set here, and the share and delete icons are left as they are,
     * so any click handling for them has to be attached by whoever holds this holder.
     */
    fun bind(model : model_save) {
        type?.setText(model.type)
        hint?.setText(model.hint)
    }
}
