/*
 * Lets the user pick a division, district, taluka, village and survey or account number, then
 * opens a session on a land-records site and asks it to prepare the chosen record. Choosing a
 * division in spinner_vibhag fills arrayListD with that division's districts and starts a two-step
 * handshake: ReqConnection GETs getR1.aspx, and on success connectVibhag POSTs Home.aspx and sets
 * isConnected. Taluka, village and number come back from ViewTaluka, ViewVillage and ViewNumber
 * through onActivityResult, and each level clears the codes below it. Tapping button3 with a
 * number chosen asks for a mobile number, then ReqConnection2 and getWebSatBara post the choice
 * and open ViewCaptcha, all on one shared Volley queue.
 */
package com.garvirio.satbara.utara.maharashtra.pro.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.garvirio.satbara.utara.maharashtra.pro.R
import com.garvirio.satbara.utara.maharashtra.pro.adapter.SpinnerAdapter
import com.garvirio.satbara.utara.maharashtra.pro.adapter.dtvAdapter
import com.garvirio.satbara.utara.maharashtra.pro.model.model_dtv
import java.io.UnsupportedEncodingException
import java.util.UUID
import kotlin.random.Random
import kotlinx.android.synthetic.main.activity_main.*
import org.jsoup.Jsoup

/**
 * Keeps the current selection as pairs of name and code strings, where an empty code means that
 * level is not chosen; onClick and button3 check these before they open the next step.
 */
class ViewHome : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the most recent request of any stage, since each stage overwrites it, so the loading
     * dialog's close button can cancel whichever one is in flight.
     */
    private var reqVolley: StringRequest? = null
    /**
     * Created once in onCreate and stopped in onDestroy; every stage adds its request here.
     */
    private var request: RequestQueue? = null
    private lateinit var adap: SpinnerAdapter
    /**
     * Backs both adap and spinner_d. vibhagQuery puts a placeholder with an empty code at index 0,
     * which spinner_d's listener treats as no district; parseD may later replace the whole list
     * with options read from the site's page.
     */
    private lateinit var arrayListD: ArrayList<model_dtv>

    private lateinit var dialogload: AlertDialog
    private lateinit var dialogloadView: View

    /**
     * A single progress dialog reused by every network stage; ReqConnection and ReqConnection2
     * reset its text, progress bar and image each time they show it.
     */
    private lateinit var dialog: Dialog

    companion object {
        /**
         * Set true only by connectVibhag's success and false by the failure handlers; dialogshow's
         * close button resets the division spinner when it is false.
         */
        var isConnected: Boolean = false
        // The system property "satbara.baseUrl" points the app at another site, such as a stand-in.
        val baseUrl: String = System.getProperty("satbara.baseUrl", "https://bhulekh.mahabhumi.gov.in")
        /**
         * The division path segment placed after baseUrl in every site URL and passed to
         * ViewTaluka and ViewNumber; an empty value means no division, and vibhagQuery then sends
         * no request.
         */
        var vibhag: String = ""
        /**
         * Sent as the ASP.NET_SessionId cookie by siteHeaders, which reads it on every call, so a
         * new value takes effect from the next request on.
         */
        var ssid: String = "YOUR_SESSION_ID"

        /** Headers of the site's JSON web methods, with the session cookie. */
        fun siteHeaders(): HashMap<String, String> {
            // A new map on each call, so one request's headers are never shared with another.
            val headers = HashMap<String,String>()
            headers["Content-Type"] = "application/json;charset=utf-8"
            headers["User-Agent"]="Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.83 Safari/537.36 Edg/85.0.564.41"
            headers["Cookie"]= "ASP.NET_SessionId=${ssid}; SRVNAME=App4"
            return headers
        }
    }

    /**
     * Request codes that tell onActivityResult which picker screen returned.
     */
    private val REQUEST_TALUKA = 111
    private val REQUEST_VILLAGE = 112
    private val REQUEST_MCODE = 113
    var distName: String = ""
    var tName: String = ""
    var vName: String = ""

    /**
     * Codes sent to the picker screens and in getWebSatBara's body; they are cleared from the
     * lowest level up whenever a higher level changes.
     */
    var distCode: String = ""
    var tCode: String = ""
    var vCode: String = ""
    /**
     * May contain a '#', in which case onActivityResult shows the GAT_NAME extra instead of the
     * code itself.
     */
    var mCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the synthetic view references below, which look up views in this
        // layout.
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this)

        adView.loadAd(AdRequest.Builder().build())
        adView3.loadAd(AdRequest.Builder().build())


        dialogloadView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null)
        dialogload = AlertDialog.Builder(this)
            .setView(dialogloadView)
            .create()
        dialogload.setCancelable(false)


        // Not cancelable, so the back key cannot dismiss it; only button_close or a stage's
        // success handler closes it.
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_loading_1)

        request = Volley.newRequestQueue(this)

        arrayListD = ArrayList<model_dtv>()
        // The adapter is built on arrayListD itself, so adap.update after changing the list
        // refreshes spinner_d.
        adap = SpinnerAdapter(this, arrayListD)

        // The image only forwards the tap, so the spinner's own selection listener does the work.
        image_spinner_stbr.setOnClickListener {
            spinner_late_view.performClick()
        }


        onClickEv()

        // The callback mirrors spinner_d's selection handler: it takes the picked district and
        // blanks taluka, village and number, so a stale lower-level code is never sent with a new
        // district.
        var adapterD = dtvAdapter(arrayListD) {
            distCode = it.code
            distName = it.name

            tName = ""
            tCode = ""
            vName = ""
            vCode = ""
            mCode = ""

            t_zilha.text = distName
            t_taluka.setText("तुमचा तालुका निवडा")
            t_village.setText("तुमच गाव निवडा")
            e_gatno.setText("${gatKhata} नंबर निवडा")

        }

        spinner_d.adapter = adap

        spinner_d.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // Index 0 is the placeholder, so choosing it clears the district. For example, in
                // the Pune division, position 1 gives code "25".
                if (position == 0) {
                    distName = ""
                    distCode = ""
                } else {
                    distCode = arrayListD.get(position).code
                    distName = arrayListD.get(position).name
                }

                // Clearing the lower levels here keeps onClick's guards from opening the village
                // or number picker with codes of another district.
                tName = ""
                tCode = ""
                vName = ""
                vCode = ""
                mCode = ""
                t_zilha.text = distName
                t_taluka.setText("तुमचा तालुका निवडा")
                t_village.setText("तुमच गाव निवडा")
                e_gatno.setText("${gatKhata} नंबर निवडा")
            }
        }

        // Opens ViewSavedFiles with no extras.
        button.setOnClickListener {

            var i = Intent(this, ViewSavedFiles::class.java)
            startActivity(i)

        }

    }

    /**
     * Asks for a mobile number in a new dialog each time; a valid entry stores an altered copy in
     * mobNo and starts ReqConnection2.
     */
    private fun showMobileDialog() {
        val dialogmm = Dialog(this@ViewHome)
        dialogmm.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogmm.setContentView(R.layout.dialog_mobile)

        var mobNoReal: String = ""


        dialogmm.show()
        dialogmm.findViewById<Button>(R.id.dialog_mobile_button).setOnClickListener {

            val mobNo = dialogmm.findViewById<EditText>(R.id.dialog_mobile_get)

            mobNoReal = mobNo.text.toString().trim()

            // Only exactly ten characters after trimming are accepted; any other length leaves the
            // dialog open with no message.
            if (mobNoReal.length == 10) {

                // Replace two digits of the entered number with a random value
                val rndm = Random.nextInt(10, 99)
                // replaceRange(7, 9) swaps the characters at indexes 7 and 8, and nextInt(10, 99)
                // gives 10 to 98, always two digits, so the length stays ten. For example,
                // "9876543210" with 42 becomes "9876543420".
                this@ViewHome.mobNo = mobNoReal.replaceRange(7, 9, rndm.toString())

                Log.e("MOB ", this@ViewHome.mobNo + "  " + rndm)

                // getWebSatBara reads mobNo when it builds its body, so mobNo must be set before
                // this chain starts.
                ReqConnection2()

                dialogmm.dismiss()
            }
        }

        // The ad in the dialog loads after show, once the dialog's views exist.
        dialogmm.findViewById<AdView>(R.id.adViewd2).loadAd(AdRequest.Builder().build())
    }


    /**
     * Every call sets the close button's listener again, replacing the earlier one.
     */
    private fun dialogshow() {
        dialog.show()
        dialog.findViewById<Button>(R.id.button_close).setOnClickListener {
            // Resetting the division spinner to position 0 runs vibhagQuery(0) through its
            // listener, which clears vibhag and the district list.
            if (!isConnected) {
                spinner_vibhag.setSelection(0)
            }
            // Cancelling the request in flight means Volley delivers none of its listeners, so a
            // late reply cannot act after the dialog is closed.
            reqVolley?.cancel()
            dialog.dismiss()
        }
    }

    /**
     * Blanks every level, including the district, and restores the prompt texts; the number prompt
     * uses gatKhata, so it follows the chosen record type.
     */
    private fun resetValues() {
        distName = ""
        distCode = ""
        tName = ""
        tCode = ""
        vName = ""
        vCode = ""
        mCode = ""
        t_zilha.text = "तुमचा जिल्हा निवडा "
        t_taluka.setText("तुमचा तालुका निवडा")
        t_village.setText("तुमच गाव निवडा")
        e_gatno.setText("${gatKhata} नंबर निवडा")
    }

    /**
     * First stage of connecting to a division: GET getR1.aspx?r1=... On success it chains to
     * connectVibhag, which POSTs Home.aspx and only then sets isConnected.
     */
    private fun ReqConnection() {

        dialogshow()

        dialog.findViewById<TextView>(R.id.dialog_text).text = "विभागाशी जुळत आहे..."
        dialog.findViewById<ProgressBar>(R.id.progressBar_dia_dtv).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.imageView_con).visibility = View.INVISIBLE


        // Six random characters as the r1 value, for example "3f2a9c", make each call's URL
        // different, so Volley does not answer from a cached reply to an earlier URL.
        val uspl = UUID.randomUUID().toString().substring(0, 6)
        val url = baseUrl + "/" + vibhag + "/getR1.aspx?r1=" + uspl
        reqVolley = ReqConnectionRequest(this,
            Request.Method.GET, url,
            Response.Listener<String> { response ->
                Log.e("responseCon ", " " + response)

                isConSuccess = true

                // The POST of connectVibhag runs only after this GET succeeds, so the two steps
                // always run in this order.
                connectVibhag()

            },

            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    Log.e("response error", " " + error)

                    isConSuccess = false
                    isConnected = false
                    dialog.findViewById<TextView>(R.id.dialog_text).text =
                        "विभागाशी जुळण्यास असमर्थ, कृपया पुन्हा प्रयत्न करा."
                    dialog.findViewById<ProgressBar>(R.id.progressBar_dia_dtv).visibility =
                        View.INVISIBLE
                    dialog.findViewById<ImageView>(R.id.imageView_con).visibility = View.VISIBLE

                }

            })

        request?.add(reqVolley)

    }

    /**
     * Keeps the activity so the parse step can post the page body back to it.
     */
    class ReqConnectionRequest(
        var contexts: ViewHome, method: Int, url: String,
        listener: Response.Listener<String>, errorListener: Response.ErrorListener
    ) :
        StringRequest(
            method, url, listener, errorListener
        ) {

        /**
         * Runs on Volley's worker thread. The district list is filled from the page body on the
         * main thread, where the spinner reads it, before the listener runs. The delivered value
         * is the NetworkResponse's toString(), not the page text, so the listeners must not parse
         * their argument.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {

            return try {
                //convert to string
                var body = String(response.data)

                contexts.runOnUiThread { contexts.parseD(body) }

                Response.success(
                    response.toString(),
                    HttpHeaderParser.parseCacheHeaders(response)
                )

            } catch (e: UnsupportedEncodingException) {
                Response.error(ParseError(e))
            }
        }
    }

    private var isConSuccess = false
    /**
     * Second handshake step: POSTs Home.aspx with StringRequest's default headers and no body, and
     * only its success sets isConnected.
     */
    private fun connectVibhag() {

        val url1 = baseUrl + "/" + vibhag + "/Home.aspx"
        reqVolley = ConnectVibhagRequest(this,
            Request.Method.POST, url1,
            Response.Listener<String> { response ->
                Log.e("responseCon ", " " + response)

                isConnected = true


                dialog.findViewById<TextView>(R.id.dialog_text).text = "विभागाशी जुळलो"
                dialog.findViewById<ProgressBar>(R.id.progressBar_dia_dtv).visibility =
                    View.INVISIBLE
                // On success the dialog closes by itself; on failure it stays open with the retry
                // text until the user closes it.
                dialog.dismiss()

            },

            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    Log.e("response error", " " + error)

                    isConnected = false
                    dialog.findViewById<TextView>(R.id.dialog_text).text =
                        "विभागाशी जुळण्यास असमर्थ, कृपया पुन्हा प्रयत्न करा."
                    // Resetting the division spinner runs vibhagQuery(0), so the user must pick
                    // the division again to retry.
                    spinner_vibhag.setSelection(0)
                    dialog.findViewById<ProgressBar>(R.id.progressBar_dia_dtv).visibility =
                        View.INVISIBLE
                    dialog.findViewById<ImageView>(R.id.imageView_con).visibility = View.VISIBLE

                }

            })
        // Gives this step a 10-second first timeout, with Volley's default retry count and backoff
        // multiplier.
        reqVolley?.retryPolicy = DefaultRetryPolicy(
            10 * 1000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // 0 means no retry
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // 1x.
        )

        request?.add(reqVolley)

    }

    /**
     * Delivers only the response's toString(), so its listener uses the call as a success signal
     * and not as data.
     */
    class ConnectVibhagRequest(
        var contexts: ViewHome, method: Int, url: String,
        listener: Response.Listener<String>, errorListener: Response.ErrorListener
    ) :
        StringRequest(
            method, url, listener, errorListener
        ) {

        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {

            return try {
                Response.success(
                    response.toString(),
                    HttpHeaderParser.parseCacheHeaders(response)
                )

            } catch (e: UnsupportedEncodingException) {
                Response.error(ParseError(e))
            }
        }
    }


    /**
     * Reads the option elements under the element with id distSelect; each value becomes a
     * district code and each label becomes a district name.
     */
    private fun parseD(it: String) {

        // Cleared first, so a page without distSelect leaves the list empty and spinner_d shows no
        // districts.
        arrayListD.clear()

        val document = Jsoup.parse(it)

        val e = document.getElementById("distSelect")

        val c = e?.getElementsByTag("option")

        Log.e("respoEl ", " " + e)

        if (c != null) {
            for (m in c) {
                var m_title = m.attr("label")
                if (m.attr("label") != null) {

                    arrayListD.add(model_dtv(m.attr("value"), m_title))

                }

            }

        }

        // Needed because the adapter shows arrayListD only after update.
        adap.update(arrayListD)
    }

    /**
     * First step of fetching a record: GETs getR1.aspx with an r2 value and, on success, calls
     * getWebSatBara, which reuses the dialog that is already shown.
     */
    private fun ReqConnection2() {

        dialogshow()
        dialog.findViewById<TextView>(R.id.dialog_text).text = "कृपया प्रतीक्षा करा..."
        dialog.findViewById<ProgressBar>(R.id.progressBar_dia_dtv).visibility = View.VISIBLE
        dialog.findViewById<ImageView>(R.id.imageView_con).visibility = View.INVISIBLE

        // Same random six-character value as in ReqConnection, so each call's URL differs.
        val uspl = UUID.randomUUID().toString().substring(0, 6)
        val url = baseUrl + "/" + vibhag + "/getR1.aspx?r2=" + uspl
        reqVolley = ReqConnection2Request(this,
            Request.Method.GET, url,
            Response.Listener<String> { response ->
                Log.e("response ", " " + response)

                getWebSatBara()

            },

            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    Log.e("response error", " " + error)

                    dialog.findViewById<TextView>(R.id.dialog_text).text =
                        "तांत्रिक अडचण, कृपया थोड्या वेळाने प्रयत्न करा."
                    dialog.findViewById<ProgressBar>(R.id.progressBar_dia_dtv).visibility =
                        View.INVISIBLE
                    dialog.findViewById<ImageView>(R.id.imageView_con).visibility = View.VISIBLE

                }

            })
        request?.add(reqVolley)

    }

    class ReqConnection2Request(
        var contexts: ViewHome,
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) :
        StringRequest(
            method, url, listener, errorListener
        ) {

        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {

            return try {
                Response.success(
                    response.toString(),
                    HttpHeaderParser.parseCacheHeaders(response)
                )

            } catch (e: UnsupportedEncodingException) {
                Response.error(ParseError(e))
            }
        }
    }


    /**
     * Set only by showMobileDialog, and read by GetWebSatBaraRequest's body.
     */
    var mobNo = ""
    /**
     * These three change together in spinner_late_view's listener: late_view names the Home.aspx
     * web method, view_url goes to ViewCaptcha and late_view_p is the label passed to ViewNumber
     * as "fora".
     */
    private var late_view: String = "call712"
    var late_view_p: String = "712"
    private var view_url = "pg712_changes"

    /**
     * POSTs the selection to the web method in late_view and, on success, opens ViewCaptcha with
     * view_url and closes the dialog.
     */
    private fun getWebSatBara() {

        dialog.findViewById<TextView>(R.id.dialog_text).text = "Getting ${late_view_p}..."
        // For example, with vibhag "Pune" and the first record type this gives baseUrl +
        // "/Pune/Home.aspx/call712".
        val url_v = baseUrl + "/" + vibhag + "/Home.aspx/$late_view"
        reqVolley = GetWebSatBaraRequest(this,
            Request.Method.POST, url_v,
            Response.Listener<String> { response ->
                Log.e("response RR", " " + response)

                val i = Intent(this, ViewCaptcha::class.java)
                i.putExtra("view", view_url)
                startActivity(i)

                dialog.dismiss()


            },

            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError?) {
                    Log.e("response error", " " + error)

                    dialog.findViewById<TextView>(R.id.dialog_text).text = "Failed..."

                    // After a failure the dialog stays open with "Failed..."; because isConnected
                    // is now false, closing it resets the division spinner.
                    isConnected = false

                }

            })

        reqVolley?.retryPolicy = DefaultRetryPolicy(
            10 * 1000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // 0 means no retry
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // 1x.
        )

        request?.add(reqVolley)

    }

    /**
     * The only request here that sends siteHeaders and a JSON-like body built from the activity's
     * current fields.
     */
    class GetWebSatBaraRequest(
        var contexts: ViewHome, method: Int, url: String,
        listener: Response.Listener<String>, errorListener: Response.ErrorListener
    ) :
        StringRequest(
            method, url, listener, errorListener
        ) {

        /**
         * Sends the session cookie and a JSON content type with every call of this request.
         */
        override fun getHeaders(): MutableMap<String, String> = siteHeaders()

        // The chosen codes and mobile number, so the site keeps this choice in the session.
        override fun getBody(): ByteArray = with(contexts) {
            "{'did':'$distCode','tid':'$tCode','vid':'$vCode','mcode':'$mCode','mobno':'$mobNo'}"
        }.toByteArray(Charsets.UTF_8)

        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {

            return try {
                Response.success(
                    response.toString(),
                    HttpHeaderParser.parseCacheHeaders(response)
                )

            } catch (e: UnsupportedEncodingException) {
                Response.error(ParseError(e))
            }
        }
    }


    override
    /**
     * Stores the result of the matching picker and clears only the levels below it; a cancelled
     * picker leaves every value as it was.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_TALUKA) {
            if (resultCode == RESULT_OK) {
                // If an extra is absent, toString() on the null result gives the text "null",
                // which then counts as a non-empty code.
                tCode = data?.getStringExtra(ViewTaluka.TALUKA_CODE).toString()
                tName = data?.getStringExtra(ViewTaluka.TALUKA_NAME).toString()
                vName = ""
                vCode = ""
                mCode = ""
                t_taluka.text = tName
                t_village.setText("तुमच गाव निवडा")
                e_gatno.setText("${gatKhata} नंबर निवडा")
            }
        } else if (requestCode == REQUEST_VILLAGE) {
            if (resultCode == RESULT_OK) {
                vCode = data?.getStringExtra(ViewVillage.VILLAGE_CODE).toString()
                vName = data?.getStringExtra(ViewVillage.VILLAGE_NAME).toString()
                mCode = ""
                t_village.text = vName
                e_gatno.setText("${gatKhata} नंबर निवडा")
            }
        } else if (requestCode == REQUEST_MCODE) {
            if (resultCode == RESULT_OK) {
                mCode = data?.getStringExtra(ViewNumber.GAT_KHATA_NO).toString()
                // Codes with '#' are shown by their GAT_NAME extra, while plain codes are shown as
                // they are.
                if (mCode.contains("#")) {
                    e_gatno.text = data?.getStringExtra(ViewNumber.GAT_NAME).toString()
                } else {
                    e_gatno.text = mCode
                }
            }
        }
    }

    /**
     * Each picker opens only when the level above it has a code, so the site is never asked for
     * villages without a taluka, for example.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.t_zilha, R.id.image_zilha_n -> {
                // The district entry only logs the first list item, since district choice goes
                // through spinner_d.
                if (!arrayListD.isEmpty()) {
                    Log.e("array ", " " + arrayListD[0])
                }

            }
            R.id.t_taluka, R.id.image_taluka_n -> {
                if (distCode != "") {
                    var i = Intent(this, ViewTaluka::class.java)
                    i.putExtra("id", distCode)
                    i.putExtra("vibhag", vibhag)
                    startActivityForResult(i, REQUEST_TALUKA)

                }
            }
            R.id.t_village, R.id.image_village_n -> {
                if (tCode != "") {

                    var i = Intent(this, ViewVillage::class.java)
                    i.putExtra("did", distCode)
                    i.putExtra("tid", tCode)
                    startActivityForResult(i, REQUEST_VILLAGE)

                }
            }
            R.id.e_gatno, R.id.image_gat_n -> {

                if (vCode != "") {
                    var i = Intent(this, ViewNumber::class.java)
                    i.putExtra("did", distCode)
                    i.putExtra("tid", tCode)
                    i.putExtra("vid", vCode)
                    // late_view_p tells ViewNumber which record type, "712" or "8a", is being
                    // asked for.
                    i.putExtra("fora", late_view_p)
                    i.putExtra("vibhag", vibhag)

                    startActivityForResult(i, REQUEST_MCODE)

                }

            }
        }
    }

    /**
     * Wires the taps and spinner listeners that are not set up in onCreate.
     */
    private fun onClickEv() {


        image_zilha_n.setOnClickListener {
            spinner_d.performClick()
        }


        button3.setOnClickListener {

            // The mobile dialog opens only once a number is chosen, so getWebSatBara always has a
            // full selection to send.
            if (mCode != "") {
                showMobileDialog()

            }

        }

        imageView4.setOnClickListener {
            spinner_vibhag.performClick()
        }

        spinner_late_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 selects the first record type and position 1 the second; other
                // positions change nothing.
                when (position) {
                    0 -> {
                        this@ViewHome.late_view = "call712"
                        view_url = "pg712_changes"
                        late_view_p = "712"
                        textView17.text = "गट नंबर"
                        e_gatno.setText("गट नंबर निवडा")
                        // gatKhata is read by every reset of the number prompt, so later resets
                        // keep the wording of the chosen type.
                        gatKhata = "गट"

                    }
                    1 -> {
                        this@ViewHome.late_view = "call8a"
                        view_url = "8a"
                        late_view_p = "8a"
                        textView17.text = "खाता नंबर"
                        e_gatno.setText("खाता नंबर निवडा")
                        gatKhata = "खाता"


                    }
                }
            }

        }

        spinner_vibhag.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Every selection, including the one the spinner makes when it is first shown,
                // rebuilds the district list and resets the chosen values.
                vibhagQuery(position)
            }

        }

    }

    /**
     * The word put before the number prompt in every reset; spinner_late_view's listener switches
     * it.
     */
    private var gatKhata = "गट"

    /**
     * Maps a division spinner position to a vibhag path and a fixed district list, then resets the
     * selection and, for a real division, starts the handshake.
     */
    private fun vibhagQuery(position: Int) {
        arrayListD.clear()
        // Each division's districts follow this placeholder, so district positions start at 1.
        arrayListD.add(model_dtv("", "कृपया जिल्हा निवडा"))
        when (position) {
            0 -> {
                vibhag = ""

                // Position 0 replaces the district placeholder with a division prompt and leaves
                // vibhag empty.
                arrayListD.clear()
                arrayListD.add(model_dtv("", "कृपया विभाग निवडा"))
            }
            1 -> {
                vibhag = "Amravati"

                arrayListD.add(model_dtv("4", "बुलडाणा"))
                arrayListD.add(model_dtv("5", "अकोला"))
                arrayListD.add(model_dtv("6", "वाशिम"))
                arrayListD.add(model_dtv("7", "अमरावती"))
                arrayListD.add(model_dtv("14", "यवतमाळ"))
            }
            2 -> {
                vibhag = "Aurangabad"

                arrayListD.add(model_dtv("15", "नांदेड"))
                arrayListD.add(model_dtv("16", "हिंगोली"))
                arrayListD.add(model_dtv("17", "परभणी"))
                arrayListD.add(model_dtv("18", "जालना"))
                arrayListD.add(model_dtv("19", "औरंगाबाद"))
                arrayListD.add(model_dtv("27", "बीड"))
                arrayListD.add(model_dtv("28", "लातूर"))
                arrayListD.add(model_dtv("29", "उस्मानाबाद"))
            }
            3 -> {
                vibhag = "Konkan"

                arrayListD.add(model_dtv("21", "ठाणे"))
                arrayListD.add(model_dtv("22", "मंबई उपनगर"))
                arrayListD.add(model_dtv("24", "रायगड"))
                arrayListD.add(model_dtv("32", "रत्नागिरी"))
                arrayListD.add(model_dtv("33", "सिंधुदुर्ग"))
                arrayListD.add(model_dtv("36", "पालघर"))
            }
            4 -> {
                vibhag = "Nagpur"

                arrayListD.add(model_dtv("8", "वर्धा"))
                arrayListD.add(model_dtv("9", "नागपूर"))
                arrayListD.add(model_dtv("10", "भंडारा"))
                arrayListD.add(model_dtv("11", "गोंदिया"))
                arrayListD.add(model_dtv("12", "गडचिरोली"))
                arrayListD.add(model_dtv("13", "चंद्रपूर"))
            }
            5 -> {
                vibhag = "Pune"

                arrayListD.add(model_dtv("25", "पुणे"))
                arrayListD.add(model_dtv("30", "सोलापूर"))
                arrayListD.add(model_dtv("31", "सातारा"))
                arrayListD.add(model_dtv("34", "कोल्हापूर"))
                arrayListD.add(model_dtv("35", "सांगली"))
            }
            6 -> {
                vibhag = "Nashik"

                arrayListD.add(model_dtv("1", "नंदुरबार"))
                arrayListD.add(model_dtv("2", "धुळे"))
                arrayListD.add(model_dtv("3", "जळगाव"))
                arrayListD.add(model_dtv("20", "नाशिक"))
                arrayListD.add(model_dtv("26", "अहमदनगर"))
            }


        }

        resetValues()

        // For example, position 5 sets vibhag to "Pune" and a list of the placeholder plus five
        // districts, then ReqConnection GETs baseUrl + "/Pune/getR1.aspx?r1=…", whose page may
        // replace that list through parseD.
        if (vibhag != "") {
            adap.update(arrayListD)
            ReqConnection()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Stopping the queue ends its dispatch threads once the activity is gone.
        request?.stop()
    }


}
