package com.garvirio.satbara.utara.maharashtra.pro.view

/**
 * Lists the villages of the taluka in the "did" and "tid" extras, in the division chosen on home.
 */
class ViewVillage : ViewTaluka() {

    companion object {
        val VILLAGE_CODE = "vCode"
        val VILLAGE_NAME = "vName"
    }

    override val query = "getVillages"
    override val codeKey = VILLAGE_CODE
    override val nameKey = VILLAGE_NAME
    override fun vibhag(): String = ViewHome.vibhag
    override fun body(): String =
        "{'did':'${intent.getStringExtra("did")}','tid':'${intent.getStringExtra("tid")}'}"
}
