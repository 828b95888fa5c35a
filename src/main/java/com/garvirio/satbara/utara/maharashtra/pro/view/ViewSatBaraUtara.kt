/*
 * Shows a stored HTML page in a WebView and lets the user save it under a name or share it. The
 * HTML comes from the static ViewCaptcha.satBaraUtara field, so the caller must set that field
 * before starting this activity; the "type" extra gives the page's type label. Saving runs in this
 * order: reload the stored list, ask for a name, append a model_save entry, write the whole list
 * back, then close the progress dialog after two seconds. An interstitial ad loads in onCreate and
 * is shown at most once, on back press.
 */
package com.garvirio.satbara.utara.maharashtra.pro.view

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.model.model_save
import com.garvirio.satbara.utara.maharashtra.pro.savedPref
import com.garvirio.satbara.utara.maharashtra.pro.utilities.shareFile

import java.util.Timer
import java.util.TimerTask

class ViewSatBaraUtara : AppCompatActivity() {

    /**
     * Loaded once in onCreate and used only in onBackPressed.
     */
    private lateinit var interstitialAd: InterstitialAd

    private lateinit var progressDialog: ProgressDialog
    /**
     * HTML snapshot used for display, saving and sharing; savePage and share use !!, so they throw
     * if it is null.
     */
    private var data: String? = ""
    /**
     * From the "type" extra; it appears in the name hint and is stored with each saved page, and
     * savePage throws on save if the extra was missing.
     */
    private var type: String? = ""
    private lateinit var savedPref: savedPref
    /**
     * Becomes false only once the ad has actually been shown, which limits the ad to one showing
     * per activity instance.
     */
    private var adShow = true
    /**
     * Refreshed from savedPref on every save click, so the new entry is appended to the current
     * stored pages rather than to an older copy.
     */
    private lateinit var savedList: ArrayList<model_save>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_view_satbara)
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        interstitialAd.loadAd(AdRequest.Builder().build())
        val wv = findViewById<WebView>(R.id.wv_vstbr)
        val ws = wv.settings
        ws.javaScriptEnabled = true
        ws.useWideViewPort = true;
        ws.builtInZoomControls = true;
        wv.setInitialScale(100)
        wv.webChromeClient = WebChromeClient()

        savedList = ArrayList()
        savedPref = savedPref(this)
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("जतन होत आहे...")
        progressDialog.setCancelable(false)

        // Read from a static field, not from the intent; ViewSavedFiles sets this field before
        // opening a saved page.
        data = ViewCaptcha.satBaraUtara

        type = intent.getStringExtra("type")
        // Loads the HTML string directly, with no base URL and no history URL.
        wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        findViewById<FloatingActionButton>(R.id.floatingActionButton_Save).setOnClickListener {
            // Reload first, so that pages saved or deleted elsewhere are not lost when savePage
            // writes the list back.
            savedList = savedPref.getPages()
            showSaveDialog()
        }

        findViewById<FloatingActionButton>(R.id.floatingActionButton_share).setOnClickListener {
            shareFile(this, data!!).share()
        }
    }


    fun showSaveDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_common)
        dialog.show()
        val editText = dialog.findViewById<EditText>(R.id.commot_edit)
        editText.hint = "कृपया $type धाराकाचे नाव लिहा..."
        val button = dialog.findViewById<Button>(R.id.common_button)
        button.text = "जतन करा"
        button.setOnClickListener {
            val name = editText.text.toString()
            // An empty name does nothing, and the dialog stays open for another try.
            if (name.isNotEmpty()) {
                progressDialog.show()
                savePage(name)
                dialog.dismiss()
            }
        }
    }

    fun savePage(hint: String) {
        // Duplicate names are allowed; each save adds a new entry.
        savedList.add(model_save(type!!, data!!, hint))
        // Writes the full list back, replacing what was stored.
        savedPref.saveAndRemovePage(savedList)
        // Hide the progress dialog after a short delay, then end the timer's thread
        val timer = Timer()
        // Delay in milliseconds, so the dialog stays up for 2 s.
        timer.schedule(object : TimerTask() {
            override fun run() {
                progressDialog.dismiss()
                timer.cancel()
            }
        }, 2000)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (adShow) {
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
                adShow = false
            }
        }

    }

}
