/*
 * Opens SPLASH fresh before each test and checks what starting it leaves behind: a queued
 * subscription to the news topic in the firebase-messaging preferences, animations on four
 * buttons, a banner that is loading, and mycustum1 as the typeface of five texts. The remaining
 * tests tap the rate, share and more buttons through tap, which also checks that the click sound
 * starts, and then read the intent each button asks the system to start.
 */
package ly.quran_kids_ahqap

import android.content.Context
import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    lateinit var splash: SPLASH

    @Before fun open() {
        startHost()
        splash = show(SPLASH::class.java).get()
    }

    @Test fun opensSubscribedToNewsWithMenuBannerAndFont() {
        val topics = splash.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        // The stored queue must equal this exact string, so a second queued topic, or none, fails.
        assertEquals(",S!news", topics.getString("topic_operation_queue", ""))
        for (id in listOf(R.id.click, R.id.rate_app, R.id.share_app, R.id.mora_app)) {
            assertNotNull(splash.findViewById<android.view.View>(id).animation)
        }
        assertTrue(splash.mAdView.isLoading)
        for (id in listOf(R.id.tex1, R.id.tex2, R.id.tex3, R.id.tex4, R.id.tex_n)) {
            // assertSame requires the very same Typeface object on each text, not just an equal
            // one.
            assertSame(splash.mycustum1, splash.findViewById<TextView>(id).typeface)
        }
    }

    /**
     * Returns the last intent the splash asked to start, after checking that the tap's sound is
     * playing.
     */
    private fun tap(id: Int): Intent {
        click(splash, id)
        assertTrue(splash.ss!!.isPlaying)
        return shadowOf(splash).nextStartedActivity
    }

    @Test fun rateOpensTheAppsStorePage() {
        val intent = tap(R.id.rate_app)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=ly.quran_kids_ahqap", intent.dataString)
    }

    @Test fun shareSendsTitleAndLinkAsPlainText() {
        val intent = tap(R.id.share_app)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // The shared text is the title wrapped in asterisks, then a line break, then the same
        // store link that rate opens.
        assertEquals("*المصحف المعلم جزء الأحقاف*\nhttps://play.google.com/store/apps/details?id=ly.quran_kids_ahqap",
            intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun moreOpensTheMakersStorePage() {
        val intent = tap(R.id.mora_app)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000", intent.dataString)
    }
}
