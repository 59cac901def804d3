/*
 * Finds the launcher activity the way the system does, by asking the package manager for the
 * launch intent, checks that it names SPLASH, and starts SPLASH with that intent. A click on the
 * click layout, then 75 ms of waiting, must open Ahqap with five rows.
 */
package ly.quran_kids_ahqap

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's start: the launcher activity from the manifest, and its way into the surah list. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun host() = startHost()

    @Test fun launcherOpensSplashAndClickOpensTheList() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(SPLASH::class.java.name, launch.component!!.className)
        val splash = show(SPLASH::class.java, launch).get()
        assertEquals(splash.mycustum1, splash.findViewById<TextView>(R.id.tex_n).typeface)

        splash.findViewById<LinearLayout>(R.id.click).performClick()
        // The list opens only after a delay; without these 75 ms, openNext would find no started
        // intent and fail.
        idle(75)
        val list = openNext(splash).get()
        assertEquals(Ahqap::class.java, list.javaClass)
        assertEquals(5, list.findViewById<RecyclerView>(R.id.my_recycler_view).adapter!!.itemCount)
    }
}
