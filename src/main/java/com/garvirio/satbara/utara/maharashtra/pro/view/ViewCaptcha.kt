/*
 * Runs on one Volley queue made in onCreate. loadCaptcha fetches the image from the division's
 * Captcha.aspx with ViewHome's site headers. The button hands a non-blank answer to sendCaptcha,
 * which posts it to "<view>.aspx". On success the reply body goes into the companion field before
 * the viewer starts, and the intent carries only the type label. On failure the field is cleared
 * and a new image is fetched. Both URLs are built from ViewHome.baseUrl and ViewHome.vibhag, so
 * these must be set before this screen opens.
 */
package com.garvirio.satbara.utara.maharashtra.pro.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.garvirio.satbara.utara.maharashtra.pro.R
import java.util.UUID
import org.json.JSONObject

/**
 * Shows the site's captcha for the session, posts the typed answer to the page in the "view"
 * extra ("pg712_changes" or "8a") and opens the extract it returns in ViewSatBaraUtara.
 */
class ViewCaptcha : AppCompatActivity() {

    /**
     * This is static, so it outlives this activity, which finishes right after setting it. It
     * holds one extract at a time, and each successful post overwrites it.
     */
    companion object {
        /** The extract's HTML, read by ViewSatBaraUtara. */
        var satBaraUtara: String = ""
    }

    private var request: RequestQueue? = null
    /**
     * Read once in onCreate. It names the page the answer is posted to and picks the label handed
     * to the viewer.
     */
    private var view: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_captcha)
        request = Volley.newRequestQueue(this)
        view = intent.getStringExtra("view")
        loadCaptcha()

        findViewById<Button>(R.id.button_captcha).setOnClickListener {
            val answer = findViewById<EditText>(R.id.e_captcha).text.toString().trim()
            // The answer is trimmed first, so a whitespace-only answer sends nothing.
            if (answer != "") {
                sendCaptcha(answer)
            }
        }
    }

    private fun loadCaptcha() {
        // The r parameter is the first six characters of a random UUID, for example "3f2a9c". This
        // gives each load, including the reload after a refused answer, its own URL.
        val url = ViewHome.baseUrl + "/" + ViewHome.vibhag + "/Captcha.aspx?r=" +
                UUID.randomUUID().toString().substring(0, 6)
        // Volley reads a max width and height of 0 as no limit, so the bitmap is decoded at full
        // size.
        request?.add(object : ImageRequest(url,
            Response.Listener<Bitmap> { findViewById<ImageView>(R.id.image_captcha).setImageBitmap(it) },
            0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
            Response.ErrorListener {
                Log.e("response error", " $it")
                findViewById<TextView>(R.id.captcha_error_t).text = "तांत्रिक अडचण, कृपया थोड्या वेळाने प्रयत्न करा."
            }) {
            // The image is fetched with the same header set that sendCaptcha uses for the post.
            override fun getHeaders(): MutableMap<String, String> = ViewHome.siteHeaders()
        })
    }

    private fun sendCaptcha(answer: String) {
        // With view "8a" and vibhag "Pune", the URL ends in "/Pune/8a.aspx".
        val url = ViewHome.baseUrl + "/" + ViewHome.vibhag + "/" + view + ".aspx"
        request?.add(object : StringRequest(Request.Method.POST, url,
            Response.Listener<String> { response ->
                satBaraUtara = response
                val i = Intent(this, ViewSatBaraUtara::class.java)
                // Any view other than "8a" gets the 7/12 label.
                i.putExtra("type", if (view == "8a") "खाते उतारा" else "सातबारा")
                startActivity(i)
                // Back from the viewer then skips this screen.
                finish()
            },
            Response.ErrorListener {
                Log.e("response error", " $it")
                // A wrong answer is refused by the site; a new captcha is shown for the next try.
                findViewById<TextView>(R.id.captcha_error_t).text = "चुकीचा कॅप्चा, कृपया पुन्हा प्रयत्न करा."
                findViewById<EditText>(R.id.e_captcha).text.clear()
                loadCaptcha()
            }) {
            override fun getHeaders(): MutableMap<String, String> = ViewHome.siteHeaders()

            // JSONObject.quote escapes the answer and wraps it in double quotes. For example, ab"c
            // becomes {'captcha':"ab\"c"} inside the single-quoted outer form.
            override fun getBody(): ByteArray = "{'captcha':${JSONObject.quote(answer)}}".toByteArray(Charsets.UTF_8)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        request?.stop()
    }
}
