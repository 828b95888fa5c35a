/*
 * savedList writes two pages into savedPref before home starts, then opens ViewSavedFiles through
 * home's button. rows() lets the main looper run before reading the RecyclerView's children. The
 * first test opens a saved page and saves it again from the viewer while the list is stopped. It
 * then checks that the resumed list shows three rows, that each delete button in the confirmation
 * does what it says, and that a new ViewSavedFiles shows the same result. The second test shares a
 * page and reads the PDF back through its content URI with PDFBox.
 */
package com.garvirio.satbara.utara.maharashtra.pro

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.satbara.utara.maharashtra.pro.model.model_save
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewCaptcha
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewSatBaraUtara
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewSavedFiles
import org.apache.pdfbox.Loader
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SavedTest {

    /**
     * The table row carrying "45/2" is the text the PDF test looks for.
     */
    private val first = "<html><body><h2>गाव नमुना सात</h2><table><tr><td>गट क्रमांक</td><td>45/2</td></tr></table></body></html>"
    private val second = "<html><body><p>खाते क्रमांक 112</p></body></html>"

    /** Two extracts saved as the viewer saves them, then home's saved-extracts button. */
    private fun savedList(): ActivityController<ViewSavedFiles> {
        // Both pages exist before home is built, so the list finds them when it is created.
        savedPref(RuntimeEnvironment.getApplication()).saveAndRemovePage(
            arrayListOf(model_save("सातबारा", first, "शेत एक"), model_save("खाते उतारा", second, "शेत दोन")))
        val home = Drive.home()
        home.findViewById<View>(R.id.button).performClick()
        return Robolectric.buildActivity(ViewSavedFiles::class.java, Drive.next(home, ViewSavedFiles::class.java)).setup()
    }

    private fun rows(saved: Activity): List<View> {
        // The looper runs first so the adapter's rows are laid out as child views.
        Drive.idle()
        val list = saved.findViewById<RecyclerView>(R.id.recy_saved_satbara)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * This gives a row's type label and saved name.
     */
    private fun shown(row: View) = listOf(R.id.textView_type, R.id.hint_name).map { row.findViewById<TextView>(it).text.toString() }

    private fun delete(saved: Activity, row: View, button: Int) {
        row.findViewById<View>(R.id.image_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The confirmation is an AlertDialog whose message sits in android.R.id.message.
        assertEquals("Are you sure?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(button).performClick()
        Drive.idle()
    }

    @Test
    fun savedExtractsAreListedOpenedAndDeleted() {
        val list = savedList()
        val saved = list.get()
        assertEquals(listOf(listOf("सातबारा", "शेत एक"), listOf("खाते उतारा", "शेत दोन")), rows(saved).map(::shown))

        // Tapping the name in row 1 opens the "खाते उतारा" page.
        rows(saved)[1].findViewById<View>(R.id.hint_name).performClick()
        val viewer = Drive.next(saved, ViewSatBaraUtara::class.java)
        assertEquals("खाते उतारा", viewer.getStringExtra("type"))
        // Opening a saved page puts its HTML into ViewCaptcha.satBaraUtara, as a fetched extract
        // does.
        assertEquals(second, ViewCaptcha.satBaraUtara)
        // Saved again under another name in the viewer, then back to the list.
        list.pause().stop()
        val page = Robolectric.buildActivity(ViewSatBaraUtara::class.java, viewer).setup().get()
        page.findViewById<View>(R.id.floatingActionButton_Save).performClick()
        Drive.type(ShadowDialog.getLatestDialog(), R.id.commot_edit, R.id.common_button, "शेत तीन")
        // Restarting and resuming the list lets the rows counted below include the page saved
        // while it was stopped.
        list.restart().resume()
        val left = listOf(listOf("खाते उतारा", "शेत दोन"), listOf("खाते उतारा", "शेत तीन"))

        // The negative button keeps the page, so three rows remain.
        delete(saved, rows(saved)[0], DialogInterface.BUTTON_NEGATIVE)
        assertEquals(3, rows(saved).size)
        // The positive button removes the first saved page, "शेत एक".
        delete(saved, rows(saved)[0], DialogInterface.BUTTON_POSITIVE)
        assertEquals(left, rows(saved).map(::shown))

        // A fresh activity with no intent shows that the deletion persisted.
        val restarted = Robolectric.buildActivity(ViewSavedFiles::class.java).setup().get()
        assertEquals(left, rows(restarted).map(::shown))
    }

    @Test
    fun sharingWritesAPdfOfTheExtractAndOffersIt() {
        val saved = savedList().get()
        rows(saved)[0].findViewById<View>(R.id.image_share).performClick()
        // Share starts a chooser that wraps the ACTION_SEND intent.
        val chooser = shadowOf(saved).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "application/pdf"), listOf(send.action, send.type))
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is offered through the app's FileProvider authority.
        assertEquals("com.garvirio.satbara.utara.maharashtra.pro.fileprovider", uri.authority)
        // The bytes are read through the content resolver, as a receiving app would read them.
        val pdf = saved.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        Loader.loadPDF(pdf).use { doc ->
            val text = PDFTextStripper().getText(doc)
            // The table row of the first page yields "45/2" in the PDF text.
            assertTrue(text, text.contains("45/2"))
        }
    }
}
