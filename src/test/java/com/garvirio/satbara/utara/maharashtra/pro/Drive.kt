package com.garvirio.satbara.utara.maharashtra.pro

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewHome
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewNumber
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewTaluka
import com.garvirio.satbara.utara.maharashtra.pro.view.ViewVillage
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import site.LandRecordsSite

/** Drives the app as a user does, against the land-records site stand-in. */
object Drive {

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Lets the main looper and Volley run until done() holds, for ten seconds at most. */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        var ok = done()
        while (!ok && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
            ok = done()
        }
        assertTrue("waited for $what", ok)
    }

    /** The launcher activity of the manifest, started as a new process would start it. */
    fun home(): ViewHome {
        LandRecordsSite.url
        ViewHome.isConnected = false
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        idle()
        return activity as ViewHome
    }

    fun select(activity: Activity, id: Int, position: Int) {
        activity.findViewById<Spinner>(id).setSelection(position, false)
        idle()
    }

    /** Types `text` into the dialog's field `edit` and taps its `button`. */
    fun type(dialog: Dialog, edit: Int, button: Int, text: String) {
        dialog.findViewById<EditText>(edit).setText(text)
        dialog.findViewById<Button>(button).performClick()
        idle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Builds the activity that `from` started for a result, as Android would. */
    fun <T : Activity> started(from: Activity, type: Class<T>): Pair<T, Intent> {
        val next = shadowOf(from).nextStartedActivityForResult
        assertTrue("started ${type.simpleName}", next.intent.component!!.className == type.name)
        return Robolectric.buildActivity(type, next.intent).setup().get() to next.intent
    }

    /** Waits for `from` to start `type`, and gives the intent it started it with. */
    fun next(from: Activity, type: Class<*>): Intent {
        var found: Intent? = null
        waitFor("start of ${type.simpleName}") {
            found = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    /** Taps the row that shows `name` in the list `id`, once the site's answer has filled it. */
    fun tapRow(activity: Activity, id: Int, name: String) {
        val list = activity.findViewById<RecyclerView>(id)
        var row: View? = null
        waitFor("row $name") {
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { (it as TextView).text.toString() == name }
            row != null
        }
        row!!.performClick()
    }

    /** Picks a division on home and waits for the site's answer to close the loading dialog. */
    fun division(home: ViewHome, position: Int) {
        select(home, R.id.spinner_vibhag, position)
        waitFor("division") { !ShadowDialog.getLatestDialog().isShowing }
    }

    /** Taps `field` on home, picks `name` in the list that opens, and hands it back to home. */
    fun <T : Activity> pick(home: ViewHome, field: Int, type: Class<T>, list: Int, name: String, search: (T) -> Unit = {}): T {
        home.findViewById<View>(field).performClick()
        val (child, request) = started(home, type)
        search(child)
        tapRow(child, list, name)
        returnResult(home, child, request)
        return child
    }

    /** Pune, district पुणे, taluka हवेली and village वाघोली, picked as a user picks them. */
    fun village(): ViewHome {
        val home = home()
        division(home, 5)
        select(home, R.id.spinner_d, 1)
        pick(home, R.id.t_taluka, ViewTaluka::class.java, R.id.recy_dtv, "हवेली")
        pick(home, R.id.image_village_n, ViewVillage::class.java, R.id.recy_dtv, "वाघोली")
        return home
    }

    /** Searches in ViewNumber by the field at `by` (0: number). */
    fun search(number: ViewNumber, by: Int, query: String) {
        select(number, R.id.spinner_late_view, by)
        number.findViewById<EditText>(R.id.e_mobno).setText(query)
        number.findViewById<ImageView>(R.id.imageView2).performClick()
    }

    /** Hands the result of a finished child back to the activity that started it. */
    fun returnResult(parent: Activity, child: Activity, request: Intent) {
        assertTrue("finished", child.isFinishing)
        shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        idle()
    }
}
