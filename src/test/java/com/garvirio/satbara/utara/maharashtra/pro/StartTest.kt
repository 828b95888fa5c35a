/*
 * walk() goes through home's view tree in layout order and skips hidden views along with their
 * children. It writes a spinner as "▾ " plus its selected row's text, a button as "[ text ]", and
 * any other TextView as its text. Spinner comes before ViewGroup and Button before TextView
 * because each is a subclass of the later type. The printed list gives the home screen's visible
 * content, which is compared with a fixed list.
 */
package com.garvirio.satbara.utara.maharashtra.pro

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start: opens the launcher activity and prints what its screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensHomeWithItsPickers() {
        val home = Drive.home()
        val shown = ArrayList<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            when (view) {
                is Spinner -> shown.add("▾ " + if (view.selectedItemPosition < 0) "" else (view.adapter.getView(view.selectedItemPosition, null, view) as TextView).text)
                is Button -> shown.add("[ " + view.text + " ]")
                is TextView -> shown.add(view.text.toString())
                is ViewGroup -> (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
            }
        }
        walk(home.window.decorView)
        // The printed block is headed by the activity's title.
        println(shown.joinToString("\n", "--- ${home.title} ---\n"))
        assertEquals(
            listOf("▾ विभाग निवडा", "तुमचा जिल्हा निवडा ", "▾ ", "तुमचा तालुका निवडा", "तुमच गाव निवडा", "▾ ७/१२ सातबारा",
                "गट नंबर", "गट नंबर निवडा", "[ उतारा मिळवा ]", "[ जतन केलेले उतारे ]", "सातबारा उतारा"),
            shown
        )
    }
}
