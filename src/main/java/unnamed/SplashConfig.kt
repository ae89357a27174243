/*
 * @JvmField exposes both values as plain static fields, so Java code reads them without getters.
 */
package unnamed

import com.ixtevik.mobillsedu.R

/**
 * The ad splash's logo; none is set, so the splash hides its logo view.
 */
object SplashConfig {
    @JvmField
    var logoRes = 0
}

/**
 * The ad splash's views in activity_splash.
 */
object SplashViewIds {
    @JvmField
    val logo = R.id.splashLogo
}
