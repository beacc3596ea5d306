package site

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import welbemex.tordelor.application.TordelorApplication

/** What the web pages' permission prompts need to know of the app and the site. */
object SiteRequestInfo {
    @Volatile
    private var settings: Bundle? = null

    /** The site's settings (such as AppRequiresGeolocation), or null before the site gave any. */
    @JvmStatic
    fun siteSettings(): Bundle? = settings

    /** Sets the site's settings: the app's manifest meta-data, handed on when the app's dependencies are made. */
    @JvmStatic
    fun updateSiteSettings(siteSettings: Bundle?) {
        settings = siteSettings
    }

    /** The app's preferences, where the prompts note which permissions were asked for. */
    @JvmStatic
    fun preferences(): SharedPreferences {
        val context = TordelorApplication.instance
        return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /** The start of the app's content provider authorities: its package name. */
    @JvmStatic
    fun authorityPrefix(): String = TordelorApplication.instance.packageName
}
