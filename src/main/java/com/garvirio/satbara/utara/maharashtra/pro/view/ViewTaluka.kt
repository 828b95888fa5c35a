/*
 * onCreate wraps an empty list in the adapter and calls load(). load() posts body() to
 * "Home.aspx/<query>" and appends the parsed rows to that same list. The list arrives as a JSON
 * string nested in the reply's "d" field, and a "d" that is not a list is shown as the error text
 * instead. ViewVillage changes this class only through query, codeKey, nameKey, vibhag() and
 * body(). The request is kept in a field so that onStop can cancel it, and onDestroy stops the
 * queue.
 */
package com.garvirio.satbara.utara.maharashtra.pro.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.adapter.dtvAdapter
import com.garvirio.satbara.utara.maharashtra.pro.model.model_dtv
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the talukas of the district in the "id" extra and returns the tapped one. ViewVillage
 * lists villages the same way, with its own query, body and result keys.
 */
open class ViewTaluka : AppCompatActivity() {

    companion object {
        val TALUKA_CODE = "tCode"
        val TALUKA_NAME = "tName"
    }

    /**
     * This is the last path segment after Home.aspx.
     */
    protected open val query = "getTalukas"
    /**
     * These keys name the result extras that the caller reads back.
     */
    protected open val codeKey = TALUKA_CODE
    protected open val nameKey = TALUKA_NAME
    /**
     * A "vibhag" extra, when present, takes the place of the division chosen on home.
     */
    protected open fun vibhag(): String = intent.getStringExtra("vibhag") ?: ViewHome.vibhag
    /**
     * This is sent as the POST body. With the extra "25" it reads {'did':'25'}.
     */
    protected open fun body(): String = "{'did':'${intent.getStringExtra("id")}'}"

    private var reqVolley: StringRequest? = null
    private var request: RequestQueue? = null
    /**
     * The adapter is given this same instance, so rows appended in load() are the rows it shows.
     */
    private lateinit var arrayList: ArrayList<model_dtv>
    private lateinit var adapters: dtvAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_dtv)

        request = Volley.newRequestQueue(this)
        arrayList = arrayListOf()
        // Tapping a row returns its code and name to the caller and closes this screen.
        adapters = dtvAdapter(arrayList) {
            val intent = Intent()
            intent.putExtra(codeKey, it.code)
            intent.putExtra(nameKey, it.name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.recy_dtv).apply {
            layoutManager = LinearLayoutManager(this@ViewTaluka)
            adapter = adapters
        }
        load()
    }

    private fun load() {
        // For example, "<baseUrl>/Pune/Home.aspx/getTalukas".
        val url = ViewHome.baseUrl + "/" + vibhag() + "/Home.aspx/" + query
        reqVolley = object : StringRequest(Method.POST, url,
            Response.Listener<String> { response ->
                Log.e("response RR", " $response")
                findViewById<ProgressBar>(R.id.progressBar_dtv).visibility = View.INVISIBLE
                try {
                    // "d" holds the list as a JSON string; anything else is the site's message.
                    val objArray = JSONArray(JSONObject(response).getString("d"))
                    // Each element needs string fields "code" and "name". getString throws
                    // JSONException when a field is absent, and that exception is handled by the
                    // catch below.
                    for (i in 0 until objArray.length()) {
                        val row = objArray.getJSONObject(i)
                        arrayList.add(model_dtv(row.getString("code"), row.getString("name")))
                    }
                    adapters.update(arrayList)
                } catch (e: JSONException) {
                    // Here "d" is shown as plain text. This is the path for a message string sent
                    // in place of a list.
                    findViewById<TextView>(R.id.dtv_error_t).text = JSONObject(response).getString("d")
                }
            },
            Response.ErrorListener {
                Log.e("response error", " $it")
                findViewById<ProgressBar>(R.id.progressBar_dtv).visibility = View.INVISIBLE
                // The Volley error's message is shown as it is.
                findViewById<TextView>(R.id.dtv_error_t).text = it.message.toString()
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> = ViewHome.siteHeaders()

            override fun getBody(): ByteArray = body().toByteArray(Charsets.UTF_8)
        }
        // The first attempt waits 10000 ms. Volley's default of one retry with a backoff
        // multiplier of 1 gives the retry a 20000 ms timeout.
        reqVolley?.retryPolicy = DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request?.add(reqVolley)
    }

    override fun onStop() {
        super.onStop()
        // A cancelled Volley request delivers neither listener, so no callback writes to this
        // screen's views after it stops.
        reqVolley?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This stops the dispatcher threads that the queue started in onCreate.
        request?.stop()
    }
}
