/*
 * Checks the surah list: each of its five rows shows a name, its own index and an icon, and a tap
 * plays a sound at once and only 75 ms later opens the matching surah screen, already playing
 * verse 1. A second test checks that back finishes the list while the banner and the interstitial
 * are still loading. startHost runs before each test, so Firebase and the media durations are set
 * again in this shared process.
 */
package ly.quran_kids_ahqap

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListTest {
    @Before fun host() = startHost()

    @Test fun rowsShowTheFiveSurahsAndOpenTheirScreens() {
        val names = listOf("سورة الأحقاف", "سورة محمد", "سورة الفتح", "سورة الحجرات", "سورة ق")
        val icons = listOf(R.drawable.vc3, R.drawable.vc5, R.drawable.vc6, R.drawable.vc1, R.drawable.vc4)
        val screens = listOf(F1::class.java, F2::class.java, F3::class.java, F4::class.java, F5::class.java)
        val titles = listOf("الأحقاف", "محمد", "الفتح", "الحجرات", "ق")
        val arrays = listOf(R.array.f1, R.array.f2, R.array.f3, R.array.f4, R.array.f5)
        val list = show(Ahqap::class.java).get()
        val rows = list.findViewById<RecyclerView>(R.id.my_recycler_view)
        // The five lists are indexed alike: entry id of each belongs to the row at adapter
        // position id.
        for (id in 0..4) {
            val holder = rows.findViewHolderForAdapterPosition(id) as AhqapAdapter.ViewHolder
            val row = holder.itemView
            assertEquals(names[id], row.findViewById<TextView>(R.id.tx_name).text.toString())
            // tx_age shows the row's position as text, so the first row reads "0".
            assertEquals("$id", row.findViewById<TextView>(R.id.tx_age).text.toString())
            // createdFromResId names the resource the drawable was built from, so this checks
            // which icon was chosen, not how it looks.
            assertEquals(icons[id], shadowOf(row.findViewById<ImageView>(R.id.iv_image).drawable).createdFromResId)

            row.performClick()
            assertTrue(holder.ss!!.isPlaying)
            // idle steps 16, 16, 16, 16 and then 10 ms, exactly 74 ms in all; no start is asked
            // for yet, and one more millisecond makes 75, when the next screen's intent appears.
            idle(74)
            assertEquals(null, shadowOf(list).peekNextStartedActivity())
            idle(1)
            val screen = openNext(list).get()
            assertEquals(screens[id], screen.javaClass)
            assertEquals(titles[id], text(screen, R.id.s_name))
            assertEquals(verse(screen, arrays[id], 1), text(screen, R.id.tex_soar))
            assertTrue(sound(screen).isPlaying)
        }
    }

    /**
     * Back must finish the list even though the interstitial is still loading and has not loaded.
     */
    @Test fun backClosesTheListOnceTheInterstitialIsAskedFor() {
        val list = show(Ahqap::class.java).get()
        assertTrue(list.mAdView.isLoading)
        assertTrue(list.mInterstitialAd.isLoading)
        assertFalse(list.mInterstitialAd.isLoaded)
        list.onBackPressed()
        assertTrue(list.isFinishing)
    }
}
