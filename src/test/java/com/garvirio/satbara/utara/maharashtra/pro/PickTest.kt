/*
 * Checks the child list screens ViewTaluka, ViewVillage and ViewNumber, and what home keeps from
 * each pick: the codes in its fields and the text in its views.
 */
package com.garvirio.satbara.utara.maharashtra.pro

import android.view.View
import com.garvirio.satbara.utara.maharashtra.pro.Drive.text
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewNumber
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickTest {

    @Test
    fun talukaAndVillageComeFromTheSiteForTheChosenDistrict() {
        val home = Drive.village()
        // Pune district is "25", हवेली is "1" and वाघोली is "101".
        assertEquals(listOf("25", "1", "101"), listOf(home.distCode, home.tCode, home.vCode))
        assertEquals(listOf("हवेली", "वाघोली"), listOf(text(home, R.id.t_taluka), text(home, R.id.t_village)))
    }

    @Test
    fun gatNumberWithASubDivisionShowsItsName() {
        val home = Drive.village()
        // The field is changed while the search runs: the answer is still read as a number search.
        Drive.pick(home, R.id.e_gatno, ViewNumber::class.java, R.id.recy_view_number, "45/2") {
            Drive.search(it, 0, "45")
            // Position 3 of the search-field spinner is chosen after the number search has been
            // sent.
            Drive.select(it, R.id.spinner_late_view, 3)
        }
        // Home keeps the code "45#2" while it shows the name "45/2".
        assertEquals("45#2", home.mCode)
        assertEquals("45/2", text(home, R.id.e_gatno))
    }

    @Test
    fun khataFoundByLastNameFor8A() {
        val home = Drive.village()
        Drive.select(home, R.id.spinner_late_view, 1)
        // Search field 3 is the last name. Tapping the owner's row gives home that owner's khata
        // number.
        Drive.pick(home, R.id.image_gat_n, ViewNumber::class.java, R.id.recy_view_number, "सीता राम पाटील") { Drive.search(it, 3, "पाटील") }
        assertEquals("112", text(home, R.id.e_gatno))
    }

    @Test
    fun emptySearchSendsNothingAndNoMatchShowsTheSiteMessage() {
        val home = Drive.village()
        home.findViewById<View>(R.id.e_gatno).performClick()
        val (number, _) = Drive.started(home, ViewNumber::class.java)
        // A blank query leaves the progress bar invisible, which shows no request was sent.
        Drive.search(number, 1, "  ")
        assertEquals(View.INVISIBLE, number.findViewById<View>(R.id.progressBar_no).visibility)
        // "झ" matches no owner, so the site's message is shown.
        Drive.search(number, 1, "झ")
        Drive.waitFor("message") { number.findViewById<View>(R.id.gat_error_t).visibility == View.VISIBLE }
        assertEquals("माहिती उपलब्ध नाही", text(number, R.id.gat_error_t))
    }
}
