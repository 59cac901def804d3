package ly.quran_kids_ahqap

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * Native ads for the surah screens: requests one through the ads SDK and shows it in the given
 * container, when there is one.
 */
object AdmobAds {
    fun loadNativeAds(activity: Activity, container: ViewGroup?) {
        val adLoader = AdLoader.Builder(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            .forUnifiedNativeAd { ad ->
                if (container != null) {
                    val adView = UnifiedNativeAdView(activity)
                    val headline = TextView(activity)
                    headline.text = ad.headline
                    adView.addView(headline)
                    adView.headlineView = headline
                    adView.setNativeAd(ad)
                    container.removeAllViews()
                    container.addView(adView)
                }
            }
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }
}
