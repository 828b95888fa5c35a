/*
 * Checks home's pickers under Robolectric against LandRecordsSite. A division loads its districts
 * from the site. A division the site does not answer shows an error, and closing that error resets
 * the choice. Changing the district clears the taluka, village and number. The kind spinner
 * relabels the number field.
 */
package com.garvirio.satbara.utara.maharashtra.pro

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.garvirio.satbara.utara.maharashtra.pro.Drive.text
import com.garvirio.satbara.utara.maharashtra.pro.model.model_dtv
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewHome
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewTaluka
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun divisionListsTheDistrictsThatTheSiteGives() {
        val home = Drive.home()
        // Position 6 of the division spinner is Nashik.
        Drive.division(home, 6)
        val districts = home.findViewById<Spinner>(R.id.spinner_d).adapter
        assertEquals("Nashik", ViewHome.vibhag)
        // The site's list replaces the one written in the app, where this district has its old name.
        assertEquals(listOf("", "1", "2", "3", "20", "26"), (0 until districts.count).map { (districts.getItem(it) as model_dtv).code })
        assertEquals("अहिल्यानगर", (districts.getItem(5) as model_dtv).name)
    }

    @Test
    fun divisionTheSiteDoesNotKnowFailsAndCloseResetsIt() {
        val home = Drive.home()
        // Position 1 is a division the site does not answer.
        Drive.select(home, R.id.spinner_vibhag, 1)
        val dialog = ShadowDialog.getLatestDialog()
        // The error icon becoming visible marks the failed load.
        Drive.waitFor("error") { dialog.findViewById<ImageView>(R.id.imageView_con).visibility == View.VISIBLE }
        assertEquals("विभागाशी जुळण्यास असमर्थ, कृपया पुन्हा प्रयत्न करा.", dialog.findViewById<TextView>(R.id.dialog_text).text.toString())
        dialog.findViewById<Button>(R.id.button_close).performClick()
        Drive.idle()
        assertFalse(dialog.isShowing)
        // Close puts the division spinner back to its first row and empties ViewHome.vibhag.
        assertEquals(0, home.findViewById<Spinner>(R.id.spinner_vibhag).selectedItemPosition)
        assertEquals("", ViewHome.vibhag)
    }

    @Test
    fun districtClearsTalukaVillageAndNumber() {
        val home = Drive.home()
        Drive.division(home, 5)
        // Position 1 of the district spinner is पुणे.
        Drive.select(home, R.id.spinner_d, 1)
        assertEquals("पुणे", text(home, R.id.t_zilha))
        Drive.pick(home, R.id.t_taluka, ViewTaluka::class.java, R.id.recy_dtv, "हवेली")
        // हवेली has taluka code "1".
        assertEquals("1", home.tCode)
        Drive.select(home, R.id.spinner_d, 3)
        assertEquals("सातारा", text(home, R.id.t_zilha))
        // सातारा has code "31". The taluka, village and number codes are emptied.
        assertEquals(listOf("31", "", "", ""), listOf(home.distCode, home.tCode, home.vCode, home.mCode))
        // The field labels return to their placeholder texts.
        assertEquals("तुमचा तालुका निवडा", text(home, R.id.t_taluka))
        assertEquals("गट नंबर निवडा", text(home, R.id.e_gatno))
    }

    @Test
    fun kindSwitchesBetween712And8A() {
        val home = Drive.home()
        // Position 1 is 8-A, and position 0 is 7/12.
        Drive.select(home, R.id.spinner_late_view, 1)
        assertEquals(listOf("खाता नंबर", "खाता नंबर निवडा"), listOf(text(home, R.id.textView17), text(home, R.id.e_gatno)))
        Drive.select(home, R.id.spinner_late_view, 0)
        assertEquals(listOf("गट नंबर", "गट नंबर निवडा"), listOf(text(home, R.id.textView17), text(home, R.id.e_gatno)))
    }
}
