package welbemex.tordelor.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pyxismobile.iUSF2.ui.activity.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/**
 * Issue 8 job 6: a page's file input opens the chooser and gets what was chosen (once the camera was
 * refused for good, it shows the blocked notice instead); its location request is answered.
 */
@RunWith(RobolectricTestRunner::class)
class ChromeClientTest {

    @get:Rule
    val standIn = StandInServer()

    @Test
    fun aFileInputGetsTheChosenFileAndALocationRequestIsAllowed() {
        // An app whose meta-data says that it requires location asks for it with the stronger message.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putBoolean("AppRequiresGeolocation", true)
        val activity = StandInApp.start(standIn.server)
        StandInApp.waitFor(15) { StandInApp.shownPage(activity)?.contains("Welcome") == true }
        val webView = StandInApp.webView(activity)!!
        val chrome = shadowOf(webView).webChromeClient!!
        // No camera on the device: the file input gets the gallery alone.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        var galleryAnswered = false
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { galleryAnswered = true }, null))
        var gallery: ShadowActivity.IntentForResult? = null
        StandInApp.waitFor(5) {
            gallery = gallery ?: generateSequence { shadowOf(activity).nextStartedActivityForResult }
                .firstOrNull { it.intent.action == Intent.ACTION_GET_CONTENT }
            gallery != null
        }
        shadowOf(activity).receiveResult(gallery!!.intent, Activity.RESULT_CANCELED, null)
        StandInApp.waitFor(5) { galleryAnswered }
        assertTrue(galleryAnswered)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)

        // The camera refused for good: the next file input shows the blocked notice, not the first-time intro.
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { }, null))
        // Back leaves the intro up: only its button goes on and answers the page.
        val intro = ShadowDialog.getLatestDialog() as AlertDialog
        intro.onBackPressed()
        assertTrue(intro.isShowing)
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(chrome.onShowFileChooser(webView, ValueCallback { }, null))
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowOf(activity).nextStartedActivityForResult != null) continue

        // Location services off: the notice's Settings opens the location settings and refuses the page for now.
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setLocationEnabled(false)
        val answers = mutableListOf<Boolean>()
        chrome.onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> answers += allow }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
        assertEquals(listOf(false), answers)

        // Location on, not allowed: the first request offers the system's prompt (Retry), whose refusal refuses the
        // page; asked before, Settings refuses it too, so that the web view's later requests still reach the app.
        shadowOf(locations).setLocationEnabled(true)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        chrome.onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> answers += allow }
        val asking = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.location_perm_rqrd_body), asking.findViewById<TextView>(android.R.id.message)!!.text.toString())
        val retry = asking.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Retry", retry.text.toString())
        retry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val location = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), location.requestedPermissions.toList())
        // Both as the manifest declares them (an undeclared one would be refused unasked).
        @Suppress("DEPRECATION")
        val declared = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(declared.toList().containsAll(location.requestedPermissions.toList()))
        activity.onRequestPermissionsResult(location.requestCode, location.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        chrome.onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> answers += allow }
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.location_perm_rqrd_body_no_retry), settings.findViewById<TextView>(android.R.id.message)!!.text.toString())
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, false, false), answers)

        // Asked again after that refusal (rationale shown), "allow" at the system's prompt opens the chooser with the
        // camera. The system answers each prompt through dispatchActivityResult; the start's notification prompt is
        // answered first, since while one is open Android cancels any further request unasked.
        val answerPrompt = { code: Int, names: Array<String>, results: IntArray ->
            Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Intent::class.java, String::class.java).apply { isAccessible = true }
                .invoke(activity, "@android:requestPermissions:", code, Activity.RESULT_OK,
                    Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results), "test")
            shadowOf(Looper.getMainLooper()).idle()
        }
        answerPrompt(0, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        // The refusal's chooser (gallery) above may still come late: let it come and clear it away.
        StandInApp.waitFor(1) { false }
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        var answeredAfterPrompt = false
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { answeredAfterPrompt = true }, null))
        shadowOf(Looper.getMainLooper()).idle()
        val prompt = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), prompt.requestedPermissions.toList())
        assertTrue(prompt.requestCode != asked.requestCode)
        // While the prompt is up no chooser opens.
        StandInApp.waitFor(1) { false }
        val startedNow = { generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .filter { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }.firstOrNull() }
        assertEquals(null, startedNow())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        answerPrompt(prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        var afterPrompt: ShadowActivity.IntentForResult? = null
        StandInApp.waitFor(5) {
            afterPrompt = afterPrompt ?: startedNow()
            afterPrompt != null
        }
        // The chooser with the camera (the gallery alone would be ACTION_GET_CONTENT).
        assertEquals(Intent.ACTION_CHOOSER, afterPrompt!!.intent.action)
        shadowOf(activity).receiveResult(afterPrompt!!.intent, Activity.RESULT_CANCELED, null)
        StandInApp.waitFor(5) { answeredAfterPrompt }
        assertTrue(answeredAfterPrompt)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        // A camera app on the device: the chooser offers it, with a file of the app's to write the photo to.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Capture" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)

        var chosen: Array<Uri>? = null
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { chosen = it }, null))
        // The screen asked for the notification permission when it started; the chooser comes after.
        var chooser: ShadowActivity.IntentForResult? = null
        StandInApp.waitFor(5) {
            generateSequence { shadowOf(activity).nextStartedActivityForResult }.firstOrNull { it.intent.action == Intent.ACTION_CHOOSER }
                ?.let { chooser = it }
            chooser != null
        }
        val started = chooser!!
        // The picker is asked for images and videos.
        @Suppress("DEPRECATION")
        val picker = started.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("image/*", "video/*"), picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        assertEquals("*/*", picker.type)
        @Suppress("DEPRECATION")
        val capture = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }.single()
        @Suppress("DEPRECATION")
        assertEquals(app.packageName + ".FileAuthority", capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(photo))
        StandInApp.waitFor(5) { chosen != null }
        assertArrayEquals(arrayOf(photo), chosen)
        // Cancelled the next time, the chooser tells the page that nothing was chosen, not the photo before.
        assertTrue(chrome.onShowFileChooser(webView, ValueCallback { chosen = it }, null))
        var cancelled: ShadowActivity.IntentForResult? = null
        StandInApp.waitFor(5) {
            cancelled = cancelled ?: startedNow()
            cancelled != null
        }
        shadowOf(activity).receiveResult(cancelled!!.intent, Activity.RESULT_CANCELED, null)
        StandInApp.waitFor(5) { chosen == null }
        assertEquals(null, chosen)

        // Location on and allowed: the page is told yes at once.
        var allowed: Boolean? = null
        chrome.onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> allowed = allow }
        assertEquals(true, allowed)

        // The page asks while the settings screen (its kgonative://viewinsettings link) is in front: the prompt shows
        // there, and the system's answer to its Retry reaches the page.
        val settingsScreen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        allowed = null
        chrome.onGeolocationPermissionsShowPrompt("https://campus.example.edu") { _, allow, _ -> allowed = allow }
        val overSettings = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(overSettings.ownerActivity === settingsScreen || overSettings.context.let { c ->
            generateSequence(c) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === settingsScreen } })
        overSettings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val askedOverSettings = shadowOf(settingsScreen).lastRequestedPermission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        settingsScreen.onRequestPermissionsResult(askedOverSettings.requestCode, askedOverSettings.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, allowed)
    }
}
