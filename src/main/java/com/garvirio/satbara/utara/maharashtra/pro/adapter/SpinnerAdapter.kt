/*
 * Supplies a spinner with one row per model_dtv and shows each item's name in the text view of
 * view_spinner, for both the closed selection and the drop-down list. The adapter keeps its own
 * arrayList reference. Calling update swaps that reference and triggers a refresh, and the
 * overridden count and item lookups read it.
 */
package com.garvirio.satbara.utara.maharashtra.pro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.model.model_dtv

class SpinnerAdapter(context: Context, var arrayList: ArrayList<model_dtv>) :
    ArrayAdapter<model_dtv>(context, 0, arrayList) {

    // Count and items follow the list given last to update, not the one given to the constructor.
    override fun getCount(): Int = arrayList.size

    override fun getItem(position: Int): model_dtv = arrayList[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return initView(position, convertView, parent)
    }

    override fun getDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        return initView(position, convertView, parent)
    }

    /**
     * Reuses convertView when the spinner hands one back and inflates a new row only otherwise.
     * Passing attachToRoot as false leaves it to the spinner to attach the row.
     */
    private fun initView(position: Int, convertView: View?, parent: ViewGroup): View {
        val currentItem = arrayList.get(position)
        val view: View = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.view_spinner, parent, false)

        view.findViewById<TextView>(R.id.textView21).apply {
            this.text = currentItem.name
        }

        return view
    }

    fun update(arrayList: ArrayList<model_dtv>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }

}
