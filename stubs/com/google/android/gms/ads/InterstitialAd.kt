// Stand-in for Google Mobile Ads (InterstitialAd, AdListener, AdRequest): no ad is served, every load answers "no fill".
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }

    companion object { const val ERROR_CODE_NO_FILL = 3 }
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null

    /**
     * The request is never sent, so onAdLoaded is never called.
     */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) }
    }

    fun show() { Log.w("Ads", "The interstitial has not loaded.") }
}
