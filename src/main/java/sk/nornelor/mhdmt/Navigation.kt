package sk.nornelor.mhdmt

import android.view.View
import com.google.android.gms.ads.AdRequest
import sk.nornelor.pitch.AppFlavor

/**
 * Base of every screen: NavigationJava with its ads. The pro build shows none.
 */
abstract class Navigation : NavigationJava() {
    override fun configureAds() {
        if (AppFlavor.isPro) {
            adView.visibility = View.GONE
        } else {
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}
