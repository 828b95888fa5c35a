/*
 * Lists model_save entries with their hint and type, and routes delete, open and share taps to an
 * onClickRe callback. The callback is set after construction through setOnCallbackListener, and
 * until then taps do nothing. Calling update swaps the whole list, remove drops one entry from the
 * current list, and both redraw all rows.
 */
package com.garvirio.satbara.utara.maharashtra.pro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.satbara.utara.maharashtra.pro.model.model_save
import com.garvirio.satbara.utara.maharashtra.pro.viewholder.savedViewHolder

class savedAdapter(
    private var savedList: ArrayList<model_save>
) :
    RecyclerView.Adapter<savedViewHolder>() {

    var onClickRec: onClickRe? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): savedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return savedViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: savedViewHolder, position: Int) {
        val current_data = savedList[position]
        holder.hint?.text = current_data.hint
        holder.type?.text = current_data.type
        // Each listener captures this row's item at bind time. A null view in the holder gets no
        // listener.
        holder.delete?.setOnClickListener {
            onClickRec?.remove(current_data)
        }
        holder.hint?.setOnClickListener {
            onClickRec?.viewSaved(current_data)
        }
        holder.share?.setOnClickListener {
            onClickRec?.share (current_data)
        }

    }


    override fun getItemCount(): Int {
        return savedList.size
    }

    interface onClickRe {
        fun remove(modelSave: model_save)
        fun viewSaved(modelSave: model_save)
        fun share(modelSave: model_save)
    }

    fun setOnCallbackListener(onClickRe: onClickRe) {
        onClickRec = onClickRe
    }

    fun update(arrayList: ArrayList<model_save>) {
        this.savedList = arrayList
        notifyDataSetChanged()
    }

    /**
     * Removes only the first entry equal to modelSave. If no entry matches, the list is unchanged
     * but the rows are still redrawn.
     */
    fun remove(modelSave: model_save) {

        savedList.remove(modelSave)
        notifyDataSetChanged()

    }

}
