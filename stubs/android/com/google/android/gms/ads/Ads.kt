// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
// Nothing is ever loaded or shown; AdView is an empty view that layouts can hold.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    // No ad is ever loaded, so it takes no room.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(0, 0)

    fun loadAd(adRequest: AdRequest) {
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String = ""
    val isLoaded: Boolean = false

    fun loadAd(adRequest: AdRequest) {
    }

    fun show() {
    }
}
