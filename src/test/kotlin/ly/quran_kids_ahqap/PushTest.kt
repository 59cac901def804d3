/*
 * Calls MyFirebaseMessagingService.onMessageReceived directly with RemoteMessages built from
 * bundles, then reads back what it posted through the shadow NotificationManager. A message that
 * carries a notification part, marked by the gcm.n.e key, must post exactly one notification,
 * whether it has a body or only a title. A message with only data keys must post none.
 */
package ly.quran_kids_ahqap

import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own service and starts with
     * nothing posted.
     */
    val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    val notifications = service.getSystemService(NotificationManager::class.java)
    /**
     * A getter, not a stored list, so each read returns what has been posted up to that moment.
     */
    val posted get() = shadowOf(notifications).allNotifications

    @Before fun host() = startHost()

    /** A message as firebase-messaging hands it on: its payload as the message's bundle. */
    private fun message(vararg extras: Pair<String, String>) =
        RemoteMessage(Bundle().apply { extras.forEach { putString(it.first, it.second) } })

    /**
     * The title is always the app's name; only the text comes from the message body, and tapping
     * the notification opens SPLASH on a channel that exists.
     */
    @Test fun aNotificationMessagePostsOneThatOpensTheStartScreen() {
        service.onMessageReceived(message("from" to "/topics/news", "gcm.n.e" to "1", "gcm.notification.body" to "درس جديد"))
        assertEquals(1, posted.size)
        val notification = shadowOf(posted[0])
        assertEquals("المصحف المعلم", notification.contentTitle)
        assertEquals("درس جديد", notification.contentText)
        val opens = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(SPLASH::class.java.name, opens.component!!.className)
        assertNotNull(notifications.getNotificationChannel(posted[0].channelId))
    }

    @Test fun aNotificationWithATitleAndNoBodyStillPostsOne() {
        service.onMessageReceived(message("from" to "/topics/news", "gcm.n.e" to "1", "gcm.notification.title" to "درس جديد"))
        assertEquals(1, posted.size)
    }

    @Test fun aDataOnlyMessagePostsNone() {
        service.onMessageReceived(message("from" to "/topics/news", "lesson" to "2"))
        assertEquals(0, posted.size)
    }
}
