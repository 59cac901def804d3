/*
 * Start screen: subscribes to the "news" messaging topic, plays entry animations on four button
 * rows, loads a banner ad and applies the assets font to five labels. Tapping the click row plays
 * a sound, tilts the row and opens Ahqap 75 ms later. rate_app, share_app and more_app play the
 * same sound, then hand off to other apps through Intents. One MediaPlayer is created in onCreate,
 * reused by every button and released in onDestroy.
 */
package ly.quran_kids_ahqap

import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.FirebaseMessaging

class  SPLASH  : AppCompatActivity() {
    lateinit var mation_1: Animation
    /**
     * One player is shared by all taps, and start() on a player that has finished plays it again
     * from the beginning.
     */
    var ss: MediaPlayer? = null
    lateinit var mycustum1: Typeface
    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setContentView(R.layout.activity_splash)
        // The subscription is requested on every launch, and the call returns at once while it
        // completes in the background.
        FirebaseMessaging.getInstance().subscribeToTopic("news")
        ss = MediaPlayer.create(this, R.raw.blop)
        // mation_1 is reassigned for each row, and each view keeps its own Animation through
        // setAnimation, so the field ends up holding only the last one.
        mation_1 =AnimationUtils.loadAnimation(this,  R.anim.uptodown1)
        findViewById<LinearLayout>(R.id.click).setAnimation(mation_1)
        mation_1 =AnimationUtils.loadAnimation(this,  R.anim.uptodown)
        findViewById<LinearLayout>(R.id.rate_app).setAnimation(mation_1)

        mation_1 =AnimationUtils.loadAnimation(this,  R.anim.downtoup2)
        findViewById<LinearLayout>(R.id.share_app).setAnimation(mation_1)

        mation_1 =AnimationUtils.loadAnimation(this,  R.anim.downtoup)
        findViewById<LinearLayout>(R.id.mora_app).setAnimation(mation_1)
        mAdView = findViewById(R.id.adView)
        var adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mycustum1 = Typeface.createFromAsset(assets, "font/qww.ttf")
        findViewById<TextView>(R.id.tex1).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex2).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex3).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex4).setTypeface(mycustum1)
        findViewById<TextView>(R.id.tex_n).setTypeface(mycustum1)
        findViewById<LinearLayout>(R.id.click).setOnClickListener {
            ss!!.start()
            val oa1 = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.click), "rotationX",  -30f,55f,-15f, 0f, 0f)
            oa1.duration=100
            oa1.start()
            // SPLASH is not finished, so it stays on the back stack and back from Ahqap returns
            // here.
            Handler().postDelayed({
               val intent = Intent(this, Ahqap::class.java)
             startActivity(intent)
            }, 75)
        }
    }

    fun rate_app(view: View) {
        ss!!.start()
        // Opens this app's store listing in whichever app handles ACTION_VIEW for that web
        // address.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ly.quran_kids_ahqap"))
startActivity(intent)}

    fun share_app(view: View) { ss!!.start()
    // A plain-text ACTION_SEND lets the user pick any app that accepts text. The text is a title
    // line followed by the store link.
    val sendIntent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT,
            "*المصحف المعلم جزء الأحقاف*" +
                    "\n" + "https://play.google.com/store/apps/details?id=ly.quran_kids_ahqap")
        type = "text/plain"
    }
    startActivity(sendIntent)}

    fun more_app(view: View) {
        ss!!.start()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")
        startActivity(intent)}

    override fun onDestroy() {
        // Releases the player created in onCreate. After this, ss must not be started again.
        ss!!.release()
        super.onDestroy()
    }
}
