/*
 * Lists the saved pages from savedPref and acts on the adapter's row callbacks to delete, open or
 * share a page. The list is loaded again from storage in each onResume. A delete first asks for
 * confirmation, then writes the remaining list back to storage. Opening a page puts its HTML in
 * the static ViewCaptcha.satBaraUtara field and starts ViewSatBaraUtara with the page's type.
 */
package com.garvirio.satbara.utara.maharashtra.pro.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.adapter.savedAdapter
import com.garvirio.satbara.utara.maharashtra.pro.model.model_save
import com.garvirio.satbara.utara.maharashtra.pro.savedPref
import com.garvirio.satbara.utara.maharashtra.pro.utilities.shareFile

/**
 * The adapter calls remove, viewSaved and share through the onClickRe interface, which is
 * registered in onCreate.
 */
class ViewSavedFiles : AppCompatActivity(), savedAdapter.onClickRe {

    private lateinit var savedPref: savedPref
    private lateinit var list: ArrayList<model_save>
    private lateinit var savedAdapter: savedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_saved_satbara)
        findViewById<AdView>(R.id.adView7).loadAd(AdRequest.Builder().build())
        savedPref = savedPref(this)
        // Starts out empty; onResume fills it from storage.
        list = ArrayList()
        savedAdapter = savedAdapter(list)
        savedAdapter.setOnCallbackListener(this)
        findViewById<RecyclerView>(R.id.recy_saved_satbara).apply {
            layoutManager = LinearLayoutManager(this@ViewSavedFiles)
            adapter = savedAdapter
        }
    }

    // Reloaded on each return, so pages saved meanwhile in the viewer are shown and kept.
    override fun onResume() {
        super.onResume()
        getSavedFiles()
    }

    /**
     * Nothing changes unless the user picks "Delete"; Cancel only closes the dialog.
     */
    override fun remove(modelSave: model_save) {
        AlertDialog.Builder(this).setMessage("Are you sure?").setPositiveButton(
            "Delete"
        ) { dialog, which ->
            list.remove(modelSave)
            // Persists the shortened list, which overwrites the stored pages.
            savedPref.saveAndRemovePage(list)
            savedAdapter.remove(modelSave)
        }.setNegativeButton("Cancel", null).show()
    }

    override fun viewSaved(modelSave: model_save) {
        val intent = Intent(this, ViewSatBaraUtara::class.java)
        // The viewer reads its HTML from this field; the "data" extra below is an empty string.
        ViewCaptcha.satBaraUtara = modelSave.data
        intent.putExtra("data", "")
        intent.putExtra("type", modelSave.type)
        startActivity(intent)
    }

    override fun share(modelSave: model_save) {
        shareFile(this, modelSave.data).share()
    }


    fun getSavedFiles() {
        // Replaces the field with the stored list, so later deletes edit and save this fresh copy.
        list = savedPref.getPages()
        savedAdapter.update(list)
    }
}
