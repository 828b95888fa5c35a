/*
 * Stores the whole list of saved pages as one Gson JSON string under the pages key of a private
 * preferences file, and reads that list back.
 */
package com.garvirio.satbara.utara.maharashtra.pro

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvirio.satbara.utara.maharashtra.pro.model.model_save

class savedPref(val context: Context) {


    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "savedPref",
        Context.MODE_PRIVATE
    )
    private val editor = sharedPreferences.edit()

    private val gson = Gson()


    fun saveAndRemovePage(page: ArrayList<model_save>) {
        // Clearing first wipes every key in this file, so after the save only pages remains.
        editor.clear().apply()
        val json = gson.toJson(page)
        editor.putString("pages", json)
        editor.apply()
    }


    fun getPages(): ArrayList<model_save> {
        val sharedData = sharedPreferences.getString("pages", "")
        var arrayItems = ArrayList<model_save>()
        if (sharedData != "") {
            // TypeToken keeps the element type, so Gson builds model_save objects. With no stored
            // entry, getPages returns an empty list.
            val type = object : TypeToken<ArrayList<model_save>>() {}.type
            arrayItems = gson.fromJson(sharedData, type)
        }
        return arrayItems
    }

}
