/*
 * Before each test, startHost runs and openSurah(3) opens F4 through the list, as a user would.
 * Tests that loop over ids 0..4 open each screen on top of it. verses gives each array's verse
 * count, used to reach the last verse and to set the range spinners. With VERSE_MS at 500,
 * idle(VERSE_MS + 10) lets exactly one verse run to its end. playing checks both the verse text
 * and that the sound is playing.
 */
package ly.quran_kids_ahqap

import android.app.Activity
import android.media.AudioManager
import android.widget.Spinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer

/** The surah screens, opened from the list as the app opens them; the jobs on F4 (id 3). */
@RunWith(RobolectricTestRunner::class)
class SurahScreenTest {
    /**
     * arrays[i] and verses[i] describe the same screen: F4's array has 18 verses.
     */
    val arrays = listOf(R.array.f1, R.array.f2, R.array.f3, R.array.f4, R.array.f5)
    val verses = listOf(35, 38, 29, 18, 45)
    /**
     * Kept so tests can drive F4 through pause, stop and destroy.
     */
    lateinit var opened: ActivityController<Activity>
    lateinit var f4: Activity

    @Before fun open() {
        startHost()
        opened = openSurah(3)
        f4 = opened.get()
    }

    private fun playing(screen: Activity, array: Int, n: Int) {
        assertEquals(verse(screen, array, n), text(screen, R.id.tex_soar))
        assertTrue(sound(screen).isPlaying)
    }

    @Test fun opensPlayingTheFirstVerse() {
        assertEquals("الحجرات", text(f4, R.id.s_name))
        playing(f4, R.array.f4, 1)
        // At the start, the end panel, the replay button and the range panel are all hidden.
        assertFalse(shown(f4, R.id.wow) || shown(f4, R.id.replayy) || shown(f4, R.id.ll_listen))
    }

    @Test fun nextAndPreviousStepThroughTheVerses() {
        click(f4, R.id.pforward)
        playing(f4, R.array.f4, 2)
        click(f4, R.id.ppack)
        playing(f4, R.array.f4, 1)
    }

    @Test fun previousOnTheFirstVersePlaysItAgain() {
        click(f4, R.id.ppack)
        playing(f4, R.array.f4, 1)
    }

    @Test fun pastTheLastVerseTheEndPanelShowsOnEveryScreen() {
        for (id in 0..4) {
            val screen = openSurah(id).get()
            // verses - 1 forward clicks go from verse 1 to the last verse, 17 clicks for F4's 18
            // verses; one more click shows the end panel and hides fff.
            repeat(verses[id] - 1) { click(screen, R.id.pforward) }
            playing(screen, arrays[id], verses[id])
            click(screen, R.id.pforward)
            assertTrue(shown(screen, R.id.wow) && shown(screen, R.id.replayy) && !shown(screen, R.id.fff))
        }
    }

    @Test fun aFinishedVerseMovesOnByItself() {
        // 510 ms passes the 500 ms verse, so its completion moves playback on to verse 2.
        idle(VERSE_MS + 10)
        playing(f4, R.array.f4, 2)
    }

    @Test fun playPausesAndResumes() {
        click(f4, R.id.pplay)
        assertFalse(sound(f4).isPlaying)
        click(f4, R.id.pplay)
        assertTrue(sound(f4).isPlaying)
        click(f4, R.id.pplay)
        // Forward starts the next verse playing even right after a pause.
        click(f4, R.id.pforward)
        playing(f4, R.array.f4, 2)
        click(f4, R.id.pplay)
        assertFalse(sound(f4).isPlaying)
    }

    @Test fun repeatReplaysTheVerseUntilTurnedOff() {
        click(f4, R.id.looop)
        idle(VERSE_MS + 10)
        playing(f4, R.array.f4, 1)
        click(f4, R.id.looop)
        idle(VERSE_MS + 10)
        playing(f4, R.array.f4, 2)
    }

    /**
     * Repeat on, pause, resume, repeat off: afterwards the verse ends and playback moves on to
     * verse 2, so neither toggle stays stuck on any screen.
     */
    @Test fun repeatAndPauseKeepTheirOwnStateOnEveryScreen() {
        for (id in 0..4) {
            val screen = openSurah(id).get()
            click(screen, R.id.looop)
            click(screen, R.id.pplay)
            assertFalse(sound(screen).isPlaying)
            click(screen, R.id.pplay)
            click(screen, R.id.looop)
            idle(VERSE_MS + 10)
            playing(screen, arrays[id], 2)
        }
    }

    /**
     * sp_first position 1 is verse 2; sp_end position verses - 3 (15 for F4) is the one that ends
     * the range on verse 3. After verse 3 finishes, playback stops, verse 3's text stays shown and
     * replayy appears. replayy starts again from verse 2.
     */
    @Test fun rangePlaysFromTheChosenStartAndStopsAfterTheChosenEndOnEveryScreen() {
        click(f4, R.id.shose_a)
        assertTrue(shown(f4, R.id.ll_listen))
        click(f4, R.id.img_close_shose)
        assertFalse(shown(f4, R.id.ll_listen))
        for (id in 0..4) {
            val screen = openSurah(id).get()
            click(screen, R.id.shose_a)
            screen.findViewById<Spinner>(R.id.sp_first).setSelection(1)
            screen.findViewById<Spinner>(R.id.sp_end).setSelection(verses[id] - 3)
            click(screen, R.id.img_shose)
            assertFalse(shown(screen, R.id.ll_listen))
            playing(screen, arrays[id], 2)
            idle(VERSE_MS + 10)
            playing(screen, arrays[id], 3)
            assertFalse(shown(screen, R.id.replayy))
            idle(VERSE_MS + 10)
            assertFalse(sound(screen).isPlaying)
            assertEquals(verse(screen, arrays[id], 3), text(screen, R.id.tex_soar))
            assertTrue(shown(screen, R.id.replayy))

            click(screen, R.id.replayy)
            playing(screen, arrays[id], 2)
            assertFalse(shown(screen, R.id.replayy))
        }
    }

    /**
     * sp_first position 4 is verse 5. 18 forward clicks pass F4's last verse and bring up the end
     * panel. playagain must restart at the chosen start, not at verse 1. Destroying the screen
     * must leave the player in the END state.
     */
    @Test fun playAgainStartsOverAtTheChosenStartAndListClosesAndReleasesTheSound() {
        f4.findViewById<Spinner>(R.id.sp_first).setSelection(4)
        repeat(18) { click(f4, R.id.pforward) }
        click(f4, R.id.playagain)
        assertTrue(!shown(f4, R.id.wow) && shown(f4, R.id.fff) && !shown(f4, R.id.replayy))
        playing(f4, R.array.f4, 5)
        click(f4, R.id.list)
        assertTrue(f4.isFinishing)
        opened.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound(f4)).state)
    }

    @Test fun backStopsTheSoundAndCloses() {
        f4.onBackPressed()
        assertFalse(sound(f4).isPlaying)
        assertTrue(f4.isFinishing)
    }

    /**
     * Each screen registers itself as the focus listener. Ducking drops the volume to 0.1 and a
     * gain restores it to 1. A transient or a full loss pauses playback, and forward still plays
     * the next verse after either. Destroying the screen gives up focus with the same listener.
     */
    @Test fun audioFocusPausesDucksRestoresAndIsGivenUpOnEveryScreen() {
        for (id in 0..4) {
            val controller = openSurah(id)
            val screen = controller.get()
            val audio = shadowOf(screen.getSystemService(AudioManager::class.java))
            val focus = audio.lastAudioFocusRequest.listener
            assertSame(screen, focus)
            val player = shadowOf(sound(screen))
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
            assertEquals(0.1f, player.leftVolume, 0f)
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
            assertEquals(1f, player.leftVolume, 0f)
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
            assertFalse(sound(screen).isPlaying)
            click(screen, R.id.pforward)
            playing(screen, arrays[id], 2)
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
            assertFalse(sound(screen).isPlaying)
            click(screen, R.id.pforward)
            playing(screen, arrays[id], 3)
            controller.pause().stop().destroy()
            assertSame(screen, audio.lastAbandonedAudioFocusListener)
        }
    }
}
