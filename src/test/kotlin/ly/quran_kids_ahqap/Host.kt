package ly.quran_kids_ahqap

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.lang.reflect.Modifier
import java.time.Duration

/** Each verse and the blop last this long on Robolectric's media player. */
const val VERSE_MS = 500L

/**
 * What the platform does before the app runs: media durations and the manifest's Firebase
 * provider; the clock moves only as a test lets time pass, not with each drawn frame. Tests share
 * one process, so what a new process starts without is dropped: the FirebaseApp of an earlier test
 * and the static singletons of firebase-iid and firebase-messaging.
 */
fun startHost() {
    ShadowChoreographer.setPaused(true)
    FirebaseApp.clearInstancesForTest()
    for (type in listOf(FirebaseInstanceId::class.java, FirebaseMessaging::class.java)) {
        type.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) && it.type.name.startsWith("com.google.firebase.") }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(VERSE_MS.toInt(), 0) }
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "ly.quran_kids_ahqap.firebaseinitprovider")
}

/** Lets [ms] pass on the main looper, a frame at a time, so each frame's work runs in its turn. */
fun idle(ms: Long) {
    var left = ms
    while (left > 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 16)))
        left -= 16
    }
}

/** Starts the activity that [from] last asked for, as the system would. */
@Suppress("UNCHECKED_CAST")
fun openNext(from: Activity): ActivityController<Activity> {
    val intent = shadowOf(from).nextStartedActivity
    return show(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

/** Starts [type] and lets it draw its first frame. */
fun <T : Activity> show(type: Class<T>, intent: Intent? = null): ActivityController<T> {
    val controller = Robolectric.buildActivity(type, intent).setup()
    idle(20)
    return controller
}

/** Opens the surah list and taps row [id]; returns the surah screen it opens. */
fun openSurah(id: Int): ActivityController<Activity> {
    val list = show(Ahqap::class.java).get()
    list.findViewById<RecyclerView>(R.id.my_recycler_view).findViewHolderForAdapterPosition(id)!!.itemView.performClick()
    idle(75)
    return openNext(list)
}

fun sound(screen: Activity) = screen.javaClass.getMethod("getSound").invoke(screen) as MediaPlayer

fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

fun shown(screen: Activity, id: Int) = screen.findViewById<View>(id).visibility == View.VISIBLE

/** The text of verse [n] (1-based) of the surah whose verses are the array [array]. */
fun verse(screen: Activity, array: Int, n: Int) = screen.resources.getStringArray(array)[n - 1]
