/*
 * Searches for a number or a name on a remote service and hands the chosen match back to the
 * activity that started this screen. Choosing a spinner item runs createQuery, which sets the
 * endpoint, the JSON keys read from each result row and the search option. The search button calls
 * searchNo, which takes a snapshot of those settings and POSTs the typed text with the did, tid,
 * vid and fora extras. The rows in the response fill the shared list shown by the RecyclerView,
 * and tapping a row sets the result and finishes. onStop cancels the pending request and onDestroy
 * stops the queue.
 */
package com.garvirio.satbara.utara.maharashtra.pro.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.adapter.searchGatNoAdapter
import com.garvirio.satbara.utara.maharashtra.pro.model.searchGatNo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ViewNumber : AppCompatActivity() {

    /**
     * These defaults equal the settings createQuery picks for position 0 when fora is "712". They
     * apply until createQuery runs.
     */
    private var name: String = "sno"
    private var gatNo: String = "snov"
    private var khataNo: String = "snov"
    private var query: String = "getSnos"


    /**
     * Only the most recent request is kept, so onStop can cancel it.
     */
    private var reqVolley: StringRequest? = null
    private var request: RequestQueue? = null

    private lateinit var adapters: searchGatNoAdapter

    private lateinit var arrayList: ArrayList<searchGatNo>
    /**
     * These are read from the launching intent and are null when absent. A string template writes
     * a null one into the request body as the text null.
     */
    private var fora: String? = null
    private var tid: String? = null
    private var did: String? = null
    private var vid: String? = null
    /**
     * An empty value means the request body carries no 'opt' entry.
     */
    private var searchBy: String = ""
    private var queryS: String = ""

    /**
     * These are the extra keys under which the chosen row's values are returned to the caller.
     */
    companion object {
        val GAT_KHATA_NO = "gkCode"
        val GAT_NAME = "gName"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_number_query)

        findViewById<AdView>(R.id.adView5).loadAd(AdRequest.Builder().build())

        request = Volley.newRequestQueue(this)

        arrayList = arrayListOf()
        // Tapping a row returns its gatNo and name with RESULT_OK and closes the screen, so the
        // search ends with one pick.
        adapters = searchGatNoAdapter(arrayList) { info ->

            val intent =  Intent()
            intent.putExtra(GAT_KHATA_NO, info.gatNo)
            intent.putExtra(GAT_NAME, info.name)
            setResult(Activity.RESULT_OK, intent)
            finish()

        }

        val recyclerView = findViewById<RecyclerView>(R.id.recy_view_number)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapters

        did = intent.getStringExtra("did")
        tid = intent.getStringExtra("tid")
        vid = intent.getStringExtra("vid")
        fora = intent.getStringExtra("fora")

        // The icon opens the spinner's dropdown by simulating a click on it.
        findViewById<ImageView>(R.id.imageView3).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                findViewById<Spinner>(R.id.spinner_late_view).performClick()

            }
        })

        findViewById<ImageView>(R.id.imageView2).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // A blank or whitespace-only entry sends no request.
                queryS = findViewById<EditText>(R.id.e_mobno).text.toString().trim()
                if(queryS != ""){
                    searchNo(queryS)
                }

            }

        })

        findViewById<Spinner>(R.id.spinner_late_view).onItemSelectedListener = object :
        AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {

                createQuery(pos)

            }
        }

    }

    /**
     * Resets the input for the new search type and sets the state that searchNo reads. Positions 1
     * to 4 give searchBy "fn", "mn", "ln" and "an". Any position above 4 keeps the previous
     * searchBy, while query and the keys still switch to the name search.
     */
    private fun createQuery(pos: Int) {


        // Position 0 asks for a number and builds its hint from fora. Other positions use the
        // spinner's selected item text as the hint.
        if(pos == 0){
            findViewById<EditText>(R.id.e_mobno).text.clear()
            findViewById<EditText>(R.id.e_mobno).hint = "Enter ${fora} Number."
            findViewById<EditText>(R.id.e_mobno).requestFocus()
        }else{
            findViewById<EditText>(R.id.e_mobno).text.clear()
            findViewById<EditText>(R.id.e_mobno).hint =
                "Enter ${findViewById<Spinner>(R.id.spinner_late_view).selectedItem}..."
            findViewById<EditText>(R.id.e_mobno).requestFocus()
        }


        when(pos){
            0 -> {

                searchBy = ""
            }
            1 -> {

                searchBy = "fn"
            }
            2 -> {

                searchBy = "mn"
            }
            3 -> {

                searchBy = "ln"
            }
            4 -> {

                searchBy = "an"
            }
        }

        // Example: fora "712" and position 2 give query "getSnames", rows read by "fullname",
        // "surveypins" and "khata_no", and searchBy "mn". Any other fora reads all three values
        // from "khata_no", except the name, which comes from "full_name" when a name is searched.
        if(fora == "712"){

            if(pos==0){

                query = "getSnos"
                name = "sno"
                gatNo = "snov"
                khataNo = "snov"

            }else{

                query = "getSnames"
                name = "fullname"
                gatNo = "surveypins"
                khataNo = "khata_no"

            }
        }else {
            if (pos == 0) {

                query = "getKnos"
                name = "khata_no"
                gatNo = "khata_no"
                khataNo = "khata_no"

            } else {

                query = "getKnames"
                name = "full_name"
                gatNo = "khata_no"
                khataNo = "khata_no"

            }
        }
    }

    private fun searchNo(queryS: String) {

        // The URL is the shared base URL, then ViewHome.vibhag, then Home.aspx/ and the method
        // name chosen in createQuery.
        val url = ViewHome.baseUrl+"/"+ ViewHome.vibhag+"/Home.aspx/"+query
        // The keys and the field are those of this search, even if the spinner changes before
        // the answer comes.
        val name = name
        val gatNo = gatNo
        val khataNo = khataNo
        val searchBy = searchBy

        // Shows progress and hides any error left from the last search before sending.
        findViewById<ProgressBar>(R.id.progressBar_no).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.gat_no_error).visibility= View.INVISIBLE
        findViewById<TextView>(R.id.gat_error_t).visibility= View.INVISIBLE


        reqVolley = object :StringRequest(Method.POST,url,
            Response.Listener<String> { response ->

                  Log.e("response RR", " $response")
                findViewById<ProgressBar>(R.id.progressBar_no).visibility=View.INVISIBLE
                findViewById<RecyclerView>(R.id.recy_view_number).visibility = View.VISIBLE
                try {

                    // The body is a JSON object whose "d" field holds a string, which is parsed
                    // again as a JSON array of rows.
                    val obj = JSONObject(response)
                    val objArray = JSONArray(obj.getString("d"))
                    // Cleared before refilling so rows from an earlier search are not mixed in,
                    // nor left on screen by an empty result.
                    arrayList.clear()
                    // isNull(0) is true for an empty array as well as a null first element. Either
                    // way no rows are added and the adapter is given an empty list.
                    if(!objArray.isNull(0)){

                        for(i in 0 until objArray.length()) {

                            // A row missing one of the chosen keys makes getString throw, which
                            // sends control to the catch block and hides the whole list.
                            val row = objArray.getJSONObject(i)

                            // The keys are those chosen when the search was sent.
                            val gat = searchGatNo(
                                row.getString(name),
                                row.getString(gatNo),
                                row.getString(khataNo)
                            )

                            arrayList.add(gat)
                        }
                    }
                    adapters.update(arrayList)

                }catch (e:JSONException){
                    e.printStackTrace()
                    findViewById<RecyclerView>(R.id.recy_view_number).visibility = View.INVISIBLE

                    findViewById<ImageView>(R.id.gat_no_error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.gat_error_t).visibility = View.VISIBLE
                    // when "d" is not a JSON array it carries the server's message; a body without
                    // "d" shows the parse error
                    findViewById<TextView>(R.id.gat_error_t).text=
                        runCatching { JSONObject(response).getString("d") }.getOrDefault(e.message.toString())
                }
            },
            Response.ErrorListener {

                // A network or HTTP failure hides the list and the progress bar and shows the
                // error views.
                Log.e("response error", " $it")
                findViewById<RecyclerView>(R.id.recy_view_number).visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.progressBar_no).visibility=View.INVISIBLE
                findViewById<ImageView>(R.id.gat_no_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.gat_error_t).visibility = View.VISIBLE

                // Falls back to the error's class name when the error has no message.
                findViewById<TextView>(R.id.gat_error_t).text=it.message ?: it.javaClass.simpleName
            }
        ){
            //For passing HEADERS in request
            override fun getHeaders(): MutableMap<String, String> = ViewHome.siteHeaders()

            //For passing BODY as JSON in request
            override fun getBody(): ByteArray {
                // Only the typed text is escaped and double-quoted by JSONObject.quote. The ids
                // are inserted between single quotes as they are. For example, fora "712" with
                // searchBy "fn" sends 'opt':'712fn'.
                var requestBody:String
                if(searchBy == "") {
                    requestBody = "{'ptxt':${JSONObject.quote(queryS)},'vid':'${vid}','did':'${did}','tid':'${tid}'}"
                }else{
                    requestBody = "{'ptxt':${JSONObject.quote(queryS)},'vid':'${vid}','opt':'${fora+searchBy}','did':'${did}','tid':'${tid}'}"
                }

                return requestBody.toByteArray(Charsets.UTF_8)
            }
        }

        // Sets a 10-second timeout with Volley's default retry count and backoff multiplier.
        reqVolley?.retryPolicy = DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        request?.add(reqVolley)

    }

    override fun onStop() {
        super.onStop()
        // Only the latest request is held, and a cancelled Volley request delivers no response to
        // the listeners, so its progress bar is hidden here.
        if (reqVolley != null) {
            reqVolley!!.cancel()
            findViewById<ProgressBar>(R.id.progressBar_no).visibility=View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the queue's dispatchers once the activity is destroyed.
        request?.stop()
    }

}
