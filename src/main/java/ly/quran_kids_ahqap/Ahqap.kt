/*
 * Sets up a portrait screen with a banner ad, an interstitial ad and a vertical list of five surah
 * rows, which it hands to AhqapAdapter. The interstitial is loaded once in onCreate. Each time it
 * is closed, a new one is requested for the next back press.
 */
package ly.quran_kids_ahqap

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class Ahqap : AppCompatActivity() {
    lateinit var mAdView: AdView
    lateinit var mInterstitialAd: InterstitialAd
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setContentView(R.layout.ahqap)
        mAdView = findViewById(R.id.adView)
        var adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        val recyclerView = findViewById<RecyclerView>(R.id.my_recycler_view)
        recyclerView.setLayoutManager(LinearLayoutManager(this,LinearLayout.VERTICAL, false))
        // This lateinit field must be assigned before requestNewInterstitial is first called
        // below, because that method reads it.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        mInterstitialAd.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                requestNewInterstitial()

            }
        })
        requestNewInterstitial()

        // Each entry's id (0 to 4) is what AhqapAdapter matches on to choose the screen opened on
        // tap, so ids must stay within its when branches.
        val list = ArrayList<data>()

        list.add(data("سورة الأحقاف", 0, R.drawable.vc3))
        list.add(data("سورة محمد", 1, R.drawable.vc5))
        list.add(data("سورة الفتح",2, R.drawable.vc6))
        list.add(data("سورة الحجرات", 3, R.drawable.vc1))
        list.add(data("سورة ق", 4, R.drawable.vc4))

        val adapter = AhqapAdapter(list)
        recyclerView.setAdapter(adapter)



    }
    /**
     * On back, a loaded interstitial is shown. The activity finishes whether or not the ad was
     * shown.
     */
    override fun onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show()
        } else finish()
      finish()
    }
    /**
     * Builds a fresh AdRequest on each call. It runs from onCreate and again after every closed
     * interstitial.
     */
    private fun requestNewInterstitial() {
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
    }
}
