package com.garvirio.satbara.utara.maharashtra.pro

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.garvirio.satbara.utara.maharashtra.pro.Drive.text
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewHome
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewNumber
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewTaluka
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewVillage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickTest {

    /** Pune, district पुणे, taluka हवेली and village वाघोली, picked as a user picks them. */
    private fun village(): ViewHome {
        val home = Drive.home()
        Drive.division(home, 5)
        Drive.select(home, R.id.spinner_d, 1)
        Drive.pick(home, R.id.t_taluka, ViewTaluka::class.java, R.id.recy_dtv, "हवेली")
        Drive.pick(home, R.id.image_village_n, ViewVillage::class.java, R.id.recy_dtv, "वाघोली")
        return home
    }

    private fun search(number: ViewNumber, by: Int, query: String) {
        Drive.select(number, R.id.spinner_late_view, by)
        number.findViewById<EditText>(R.id.e_mobno).setText(query)
        number.findViewById<ImageView>(R.id.imageView2).performClick()
    }

    @Test
    fun talukaAndVillageComeFromTheSiteForTheChosenDistrict() {
        val home = village()
        assertEquals(listOf("25", "1", "101"), listOf(home.distCode, home.tCode, home.vCode))
        assertEquals(listOf("हवेली", "वाघोली"), listOf(text(home, R.id.t_taluka), text(home, R.id.t_village)))
    }

    @Test
    fun gatNumberWithASubDivisionShowsItsName() {
        val home = village()
        Drive.pick(home, R.id.e_gatno, ViewNumber::class.java, R.id.recy_view_number, "45/2") { search(it, 0, "45") }
        assertEquals("45#2", home.mCode)
        assertEquals("45/2", text(home, R.id.e_gatno))
    }

    @Test
    fun khataFoundByLastNameFor8A() {
        val home = village()
        Drive.select(home, R.id.spinner_late_view, 1)
        Drive.pick(home, R.id.image_gat_n, ViewNumber::class.java, R.id.recy_view_number, "सीता राम पाटील") { search(it, 3, "पाटील") }
        assertEquals("112", text(home, R.id.e_gatno))
    }

    @Test
    fun emptySearchSendsNothingAndNoMatchShowsTheSiteMessage() {
        val home = village()
        home.findViewById<View>(R.id.e_gatno).performClick()
        val (number, _) = Drive.started(home, ViewNumber::class.java)
        search(number, 1, "  ")
        assertEquals(View.INVISIBLE, number.findViewById<View>(R.id.progressBar_no).visibility)
        search(number, 1, "झ")
        Drive.waitFor("message") { number.findViewById<View>(R.id.gat_error_t).visibility == View.VISIBLE }
        assertEquals("माहिती उपलब्ध नाही", text(number, R.id.gat_error_t))
    }
}
