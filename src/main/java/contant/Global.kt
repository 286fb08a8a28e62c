package contant

import com.zaltalor.mobileprint.BuildConfig

/**
 * Build-wide switches.
 */
object Global {
    /** The ICSP and KM brand builds, which have their own home screen look. */
    fun isICSPOrKM(): Boolean = BuildConfig.FLAVOR == "icsp" || BuildConfig.FLAVOR == "km"
}
