/*
 * Creates a new interstitial on each load call; a failed load or a closed ad both run done, which
 * finishes the splash only when finishSplash is set.
 */
package unnamed

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Loads the splash's interstitial; the splash finishes when none loads or once the ad closes.
 */
class SplashAdsLoader(private val adsManager: AdsManager) {

    /**
     * @param showWhenLoaded shows the ad as soon as it loads while the splash is visible
     * @param finishSplash finishes the waiting splash when the ad is done
     */
    fun load(showWhenLoaded: Boolean, finishSplash: Boolean) {
        // The factory's result is cast, so anything but an InterstitialAd throws
        // ClassCastException here.
        val ad = InterstitialAdFactory.INSTANCE.invoke(adsManager.context) as InterstitialAd
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // A loaded ad is shown only when showWhenLoaded is set and the manager's state
                // equals 967; otherwise it is left loaded and unshown.
                if (showWhenLoaded && adsManager.state == 967) ad.show()
            }

            override fun onAdFailedToLoad(errorCode: Int) = done()

            override fun onAdClosed() = done()

            private fun done() {
                if (finishSplash) adsManager.splash?.finish()
            }
        }
        ad.loadAd(AdRequest.Builder().build())
    }
}
