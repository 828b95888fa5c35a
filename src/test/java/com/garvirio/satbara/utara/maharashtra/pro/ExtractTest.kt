/*
 * Runs the whole extract flow under Robolectric against LandRecordsSite. Drive picks a village and
 * a number, then extract() goes through the mobile-number dialog, a refused captcha and a correct
 * one, and returns the intent that opens the viewer. The 7/12 test builds the viewer from that
 * intent, checks the HTML handed to its WebView, and saves it under a name. The 8-A test checks
 * the text kept in ViewCaptcha.satBaraUtara. Robolectric only records activity starts, so each
 * started activity is built by hand from its recorded intent.
 */
package com.garvirio.satbara.utara.maharashtra.pro

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.garvirio.satbara.utara.maharashtra.pro.Drive.text
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewCaptcha
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewHome
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewNumber
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewSatBaraUtara
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import site.LandRecordsSite

@RunWith(RobolectricTestRunner::class)
class ExtractTest {

    /** Gives the mobile number and the captcha for the chosen number; returns the viewer's intent. */
    private fun extract(home: ViewHome, page: String): Intent {
        home.findViewById<View>(R.id.button3).performClick()
        val mobile = ShadowDialog.getLatestDialog()
        // A five-digit number is refused and a ten-digit one is accepted, so both sides of the
        // length check run.
        Drive.type(mobile, R.id.dialog_mobile_get, R.id.dialog_mobile_button, "98765")
        assertTrue("a short number keeps the dialog open", mobile.isShowing)
        Drive.type(mobile, R.id.dialog_mobile_get, R.id.dialog_mobile_button, "9876543210")
        assertFalse(mobile.isShowing)
        val started = Drive.next(home, ViewCaptcha::class.java)
        // The page name decides which .aspx the answer is posted to: "pg712_changes" for 7/12 and
        // "8a" for 8-A.
        assertEquals(page, started.getStringExtra("view"))
        val captcha = Robolectric.buildActivity(ViewCaptcha::class.java, started).setup().get()
        val image = captcha.findViewById<ImageView>(R.id.image_captcha)
        // The image arrives asynchronously through Volley, so the test waits for the drawable.
        Drive.waitFor("captcha image") { image.drawable != null }
        // The first captcha is read before the wrong try, so the test can later tell when a new
        // one has replaced it.
        val answer = LandRecordsSite.captcha(ViewHome.ssid)
        // "1111" is taken as a wrong answer, so the error path runs first.
        captcha.findViewById<EditText>(R.id.e_captcha).setText("1111")
        captcha.findViewById<Button>(R.id.button_captcha).performClick()
        Drive.waitFor("wrong captcha") { text(captcha, R.id.captcha_error_t) != "" }
        assertEquals("चुकीचा कॅप्चा, कृपया पुन्हा प्रयत्न करा.", text(captcha, R.id.captcha_error_t))
        // This waits until the site holds a non-empty captcha for the session that differs from
        // the first. That new captcha comes from the reload ViewCaptcha starts after the refusal.
        Drive.waitFor("new captcha") { LandRecordsSite.captcha(ViewHome.ssid).let { it != "" && it != answer } }
        // The correct answer is read from the site for the same session.
        captcha.findViewById<EditText>(R.id.e_captcha).setText(LandRecordsSite.captcha(ViewHome.ssid))
        captcha.findViewById<Button>(R.id.button_captcha).performClick()
        return Drive.next(captcha, ViewSatBaraUtara::class.java)
    }

    @Test
    fun sevenTwelveIsFetchedShownAndSavedUnderAName() {
        val home = Drive.village()
        // Searching "45" by number lists the gat numbers, and the row "45/2" is tapped.
        Drive.pick(home, R.id.e_gatno, ViewNumber::class.java, R.id.recy_view_number, "45/2") { Drive.search(it, 0, "45") }
        val intent = extract(home, "pg712_changes")
        assertEquals("सातबारा", intent.getStringExtra("type"))
        val viewer = Robolectric.buildActivity(ViewSatBaraUtara::class.java, intent).setup().get()
        // Robolectric's WebView shadow records the last HTML loaded with loadDataWithBaseURL.
        val shown = shadowOf(viewer.findViewById<WebView>(R.id.wv_vstbr)).lastLoadDataWithBaseURL.data
        for (part in listOf("पुणे", "हवेली", "वाघोली", "45/2", "112", "1.20", "राम गणपत पाटील, सीता राम पाटील")) {
            assertTrue(part, shown.contains(part))
        }
        viewer.findViewById<View>(R.id.floatingActionButton_Save).performClick()
        val name = ShadowDialog.getLatestDialog()
        // An empty name leaves the dialog open and saves nothing.
        Drive.type(name, R.id.commot_edit, R.id.common_button, "")
        assertTrue("an empty name is ignored", name.isShowing)
        Drive.type(name, R.id.commot_edit, R.id.common_button, "माझे शेत")
        val saved = savedPref(home).getPages()
        assertEquals(listOf("सातबारा" to "माझे शेत"), saved.map { it.type to it.hint })
        // The saved data is exactly the HTML the viewer showed.
        assertEquals(shown, saved[0].data)
    }

    @Test
    fun eightAListsEveryGatOfTheKhata() {
        val home = Drive.village()
        // Position 1 of the kind spinner switches home to 8-A.
        Drive.select(home, R.id.spinner_late_view, 1)
        // The search "11" lists khata numbers, and "112" is tapped.
        Drive.pick(home, R.id.e_gatno, ViewNumber::class.java, R.id.recy_view_number, "112") { Drive.search(it, 0, "11") }
        val intent = extract(home, "8a")
        assertEquals("खाते उतारा", intent.getStringExtra("type"))
        for (part in listOf("खाते क्रमांक", "112", "45/2, 46", "2.00", "राम गणपत पाटील, सीता राम पाटील")) {
            // The viewer is not built in this test, so the extract is checked in the static field
            // that ViewCaptcha filled.
            assertTrue(part, ViewCaptcha.satBaraUtara.contains(part))
        }
    }
}
