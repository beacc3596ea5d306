/*
 * Answers a WebView's browser-side requests using whatever host activity activityLifecycleMonitor
 * currently holds: console logging, full-screen custom views, geolocation prompts and file
 * uploads. Showing a full-screen view reports that view to onPlaybackFinished. Hiding it, or media
 * completing or failing, reports null. Geolocation and camera requests first check system state
 * and the runtime permission. They then either answer the WebView callback at once or show a
 * dialog whose buttons finish the job. File uploads end in setupMediaChooser, which starts a
 * chooser under requestCode on the main dispatcher and waits for the matching activityResult
 * before handing the URI back to the page.
 */
package tordelor.content.web

import activity.ActivityLifecycleMonitor
import activity.ActivityResult
import activity.ButtonClickHandler
import activity.DialogClickHandler
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebChromeClient.FileChooserParams
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.pyxismobile.iUSF2.ui.activity.R
import dialogs.DialogHelper
import handlers.PermissionRetryHandler
import host.HostActivity
import launcher.ActivityLauncher
import logging.AppLogger
import app.resources.ResourceProvider
import site.SiteRequestInfo
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import utils.MessageUtils
import utils.PermissionDialogs.PermissionCallback
import utils.PermissionRequester

/**
 * WebChromeClient handling file choosers, geolocation prompts and custom views.
 */
class TordelorContentWebChromeClient(
    coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResult: Flow<ActivityResult>,
    private val onPlaybackFinished: (View?) -> Any?,
) : WebChromeClient(), OnCompletionListener, OnErrorListener {

    /**
     * Every coroutine this client launches runs on the main thread, where the activity and the
     * WebView callback are touched.
     */
    private val coroutineScope = coroutineScope + Dispatchers.Main
    /**
     * The same code starts the chooser activity and, through MediaResultFlow, picks its answer out
     * of activityResult; results carrying other codes are ignored.
     */
    val requestCode = resourceProvider.getInteger(R.integer.tordelor_content_web_chrome_client_request_code)

    /**
     * Set by onShowCustomView and cleared by onHideCustomView, so it is non-null only while a
     * full-screen view from the WebView is showing.
     */
    private var customViewCallback: CustomViewCallback? = null

    /**
     * With no live activity there is no context to build the ProgressBar from, so null is returned
     * instead.
     */
    override fun getVideoLoadingProgressView(): View? {
        val hostActivity = activityLifecycleMonitor.activityFlow.value
        return if (null != hostActivity) ProgressBar(hostActivity) else null
    }

    /**
     * Completion and error both send onPlaybackFinished a null view, the same signal
     * onHideCustomView sends; synchronized(this) serialises these three calls against each other.
     */
    override fun onCompletion(p: MediaPlayer?) {
        synchronized(this) {
            onPlaybackFinished(null)
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message = consoleMessage.message() + " -- From line " +
            consoleMessage.lineNumber() + " of " +
            consoleMessage.sourceId()
        when (consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> AppLogger.logger.warn(message)
            ConsoleMessage.MessageLevel.WARNING -> AppLogger.logger.info(message)
            else -> AppLogger.logger.debug(message)
        }
        // Returning true for every level tells the WebView the message was consumed here.
        return true // Note: we mark it as handled
    }

    /**
     * Popup windows are not opened by this client; the request is logged and the base class result
     * is returned unchanged.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        AppLogger.logger.info("onCreateWindow() not implemented yet")
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onError(p: MediaPlayer?, what: Int, extra: Int): Boolean {
        synchronized(this) {
            onPlaybackFinished(null)
        }
        // Returning false reports the error as not handled; a MediaPlayer that also has this
        // object as its completion listener then calls onCompletion, which reports the end of
        // playback once more.
        return false
    }

    /**
     * Every direct answer to the WebView passes retain=false, so the choice is not remembered and
     * the page is asked again next time. The path is chosen in order: no live activity, then
     * location services off, then fine location already granted, then a rationale dialog.
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        AppLogger.logger.debug("geo show prompt")

        // we handle system permission
        val permissionCallback = object : PermissionCallback {

            // Reached through the retry button's PermissionRetryHandler; the denial is passed to
            // the WebView only while an activity exists and is not finishing, and onGranted below
            // follows the same rule.
            override fun onDenied() {
                AppLogger.logger.debug("perms denied")
                // permission denied, notify our callback
                val activity = activityLifecycleMonitor.activityFlow.value
                if (null != activity && !activity.isFinishing) {
                    callback?.invoke(origin, false, false)
                }
            }

            override fun onGranted() {
                    AppLogger.logger.debug("perms granted")
                    // permissions granted, notify our callback
                    val activity = activityLifecycleMonitor.activityFlow.value
                    if (null != activity && !activity.isFinishing) {
                        callback?.invoke(origin, true, false)
                }
            }
        }

        val activity = activityLifecycleMonitor.activityFlow.value
        when {
            // With no activity to ask from, the origin is refused at once.
            activity == null || activity.isFinishing -> {
                callback?.invoke(origin, false, false)
            }
            else -> {
                val requester = PermissionRequester

                // check if location services are on
                val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Stays false if querying the providers throws, which sends the flow to the
                // location services dialog just as if location were switched off.
                var locationEnabled = false
                try {
                    AppLogger.logger.debug(
                        "GPS Provider enabled: " + locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            + " | "
                            + "Network provider enabled: " + locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    )
                    // Either provider is enough: GPS off with network on still counts as enabled.
                    locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
                        LocationManager.NETWORK_PROVIDER
                    )
                } catch (e: Exception) {
                    AppLogger.logger.info("error checking location availability " + e.message)
                }
                if (!locationEnabled) {
                    // always show dialog
                    AppLogger.logger.debug("Location services are disabled, show dialog.")
                    MessageUtils.showLocationServicesDialog(activity, LocationServicesDialogListener(activity, callback, origin))
                } else {
                    // don't worry about whether or not we should request.. we show a dialog.
                    val locationPerm = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    // Permission is already held and services are on, so the origin is allowed
                    // without showing any dialog.
                    if (locationPerm == PackageManager.PERMISSION_GRANTED) {

                        // always allow and we don't need the message
                        callback?.invoke(origin, true, false)
                        AppLogger.logger.debug("Location permission is allowed and location services are enabled, no need for a prompt.")
                    } else {

                        // we don't. show rationale.
                        AppLogger.logger.debug("Location permission is not enabled, show dialog.")
                        // Retry runs the system permission request and reports through
                        // permissionCallback; continue answers the WebView directly through
                        // DialogClickHandler.
                        val retry = PermissionRetryHandler(1, activity, permissionCallback)
                        val cont = DialogClickHandler(activity, callback, origin, 1)
                        // Sites whose settings mark geolocation as required get the stronger
                        // "required" text, picked by whether a rationale may still be shown; other
                        // sites get the plain location text. A null siteSettings() counts as not
                        // required.
                        val alert = if (SiteRequestInfo.siteSettings()?.getBoolean("AppRequiresGeolocation", false) == true) {
                            MessageUtils.createDialog(activity, activity.getString(R.string.location_title),
                                activity.getString(
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                        R.string.location_perm_rqrd_body
                                    } else {
                                        R.string.location_perm_rqrd_body_no_retry
                                    }
                                )
                            )
                        } else {
                            MessageUtils.createDialog(activity, activity.getString(R.string.location_title), activity.getString(R.string.location_perm_body))
                        }

                        // continue handler to allow "blocked" callback
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.btn_continue), cont)

                        // based on rule if we should show retry
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // A rationale is offered only after an earlier refusal not marked as
                            // permanent, so a new system request can still show its prompt.
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_retry), retry)
                        } else {
                            val settings = MessageUtils.openSettingsListener
                            // This listener is replaced straight away by the next call, which sets
                            // the same button again with a handler that wraps it.
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_settings), settings)
                            // The page is refused for now as well: the web view shows no later prompt until this one is answered.
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_settings)) { dialog, which ->
                                settings.onClick(dialog, which)
                                cont.onClick(dialog, which)
                            }
                        }
                        // Never asked yet (PermissionRequester notes each permission it asks): there is no rationale
                        // then either, but the system still shows its prompt, and the stronger message says so.
                        if (!SiteRequestInfo.preferences().contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // This overrides whichever positive button was set above, so retry
                            // wins whenever the permission has not been asked for yet.
                            alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_retry), retry)
                            if (SiteRequestInfo.siteSettings()?.getBoolean("AppRequiresGeolocation", false) == true) {
                                alert.setMessage(activity.getString(R.string.location_perm_rqrd_body))
                            }
                        }
                        // A stray touch outside the dialog cannot close it without running a
                        // button handler.
                        alert.setCanceledOnTouchOutside(false)
                        DialogHelper.show(alert)
                    }
                }
            }
        }
    }

    /**
     * The WebView is told the full-screen view has ended before the callback is dropped, and then
     * end of playback is reported with null. Phones, where is_tablet is false, go back to
     * portrait; tablets keep their current orientation.
     */
    override fun onHideCustomView() {
        synchronized(this) {
            if (null != customViewCallback) {
                customViewCallback?.onCustomViewHidden()
            }
            onPlaybackFinished(null)
            customViewCallback = null
            // Lock the orientation to portrait again on phones
            val hostActivity = activityLifecycleMonitor.activityFlow.value
            if (null != hostActivity && !hostActivity.resources.getBoolean(R.bool.is_tablet)) {
                try {
                    hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } catch (e: IllegalStateException) {
                    // The exception is only logged; by this point the view is already hidden and
                    // the callback cleared.
                    AppLogger.logger.info("Unable to lock orientation, message: " + e.message)
                }
            }
        }
    }

    /**
     * Frees the orientation so the full-screen view can rotate, keeps the callback for
     * onHideCustomView, and hands the view itself to onPlaybackFinished.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        AppLogger.logger.debug("onShowCustomView()")

        // Lets unlock the orientation
        val hostActivity = activityLifecycleMonitor.activityFlow.value
        if (null != hostActivity) {
            try {
                hostActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } catch (e: IllegalStateException) {
                AppLogger.logger.info("Unable to unlock orientation, message: " + e.message)
            }
        }
        customViewCallback = callback
        onPlaybackFinished(view)
    }

    /**
     * Returns true when filePathCallback will be answered later, either directly through
     * setupMediaChooser or after a permission dialog. Returns false when there is no activity or
     * the camera is blocked, in which case filePathCallback is left unanswered.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>?>?, fileChooserParams: FileChooserParams?): Boolean {
        // we handle system permission
        val permissionCallback = object : PermissionCallback {
            // A denial still opens a chooser: setupMediaChooser finds no camera permission and
            // falls back to the gallery picker. The toast appears only when no rationale is
            // allowed, meaning the system will not ask again.
            override fun onDenied() {
                val logger = AppLogger.logger
                logger.info("user refused camera permissions")
                val hostActivity = activityLifecycleMonitor.activityFlow.value
                if (null == hostActivity) {
                    logger.warn("no activity, refused camera permissions")
                } else {
                    // show alert if the permission can no longer be requested
                    val rationale = ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, Manifest.permission.CAMERA)
                    if (!rationale) {
                        logger.info("show alert after permission refused")
                        Toast.makeText(hostActivity, R.string.camera_disabled_body, Toast.LENGTH_SHORT).show()
                    }
                }
                setupMediaChooser(filePathCallback) // call anyway so picture from gallery works
            }

            override fun onGranted() {
                AppLogger.logger.info("permission granted, camera callback")
                setupMediaChooser(filePathCallback) // call callback anyway so it doesn't remain with null value
            }
        }
        val activity = activityLifecycleMonitor.activityFlow.value
        // Without an activity no chooser can be started, so the request is declined.
        if (null == activity) {
            return false
        } else {
            // check if device has a camera
            if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                val edit = SiteRequestInfo.preferences()
                val requester = PermissionRequester

                // check if user coming back from permission
                val permissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                if (permissionGranted == PackageManager.PERMISSION_GRANTED) {
                    // have permissions
                    setupMediaChooser(filePathCallback)
                }

                // see if we have asked for permission
                else if (edit.contains(Manifest.permission.CAMERA)) {

                    /* need to check if never check again is checked
                     * note, onShowFileChooser is called each time you open another chooser sheet (i.e. in browser)
                     */
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        // The outcome arrives in permissionCallback, which opens a chooser whether
                        // the permission was granted or denied.
                        requester.requestPermission(activity, Manifest.permission.CAMERA, permissionCallback)
                        AppLogger.logger.debug("camera permission request")
                    } else {
                        val alert = MessageUtils.createDialog(
                            activity,
                            activity.getString(R.string.camera_title), activity.getString(R.string.camera_disabled_body)
                        )

                        // handle continue click which basically declines the permission. call app ignoring results.
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.btn_continue), MessageUtils.continueListener)

                        // handle settings click opening settings
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.common_settings), MessageUtils.openSettingsListener)
                        DialogHelper.show(alert)
                        AppLogger.logger.debug("camera permission blocked, show warning")
                        // The callback is not answered on this path, so the WebView is told the
                        // request was not handled.
                        return false
                    }
                } else {
                    AppLogger.logger.debug("first camera permission request")

                    // show alert and call permission callback from user action
                    MessageUtils.showPermissionDialog(
                        activity,
                        resourceProvider.getString(R.string.camera_title),
                        resourceProvider.getString(R.string.camera_intro),
                        ButtonClickHandler(1, activity, permissionCallback)
                    )
                }
                return true
            } else {
                // no camera
                setupMediaChooser(filePathCallback)
                return true
            }
        }
    }

    /**
     * Checks the camera feature and its permission again when the coroutine runs, so the granted
     * path and the denied path share one entry point. Camera plus gallery is offered when both
     * hold; otherwise only the gallery picker is.
     */
    private fun setupMediaChooser(callback: ValueCallback<Array<Uri>?>?) {
        AppLogger.logger.verbose("camera/image file call, file chooser for params")
        coroutineScope.launch(Dispatchers.Main) {
            val activity = activityLifecycleMonitor.getActivity()
            if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            ) {
                launchCameraChooser(this@TordelorContentWebChromeClient, activity, callback)
            } else {
                launchGalleryChooser(this@TordelorContentWebChromeClient, activity, callback)
            }
        }
    }

    /**
     * The result decides the value: RESULT_OK with a data URI gives that URI, RESULT_OK with no
     * data gives lastKnownUri, and any other result code gives null. Example: RESULT_OK with no
     * data and lastKnownUri set to the prepared photo sends that photo's URI, while
     * RESULT_CANCELED sends null.
     */
    private fun handleChooserResult(result: ActivityResult, callback: ValueCallback<Array<Uri>?>?, lastKnownUri: Uri?) {
        var resultUri = lastKnownUri
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null && null != result.data?.data) {
                resultUri = result.data?.data
            }
        } else {
            resultUri = null
        }
        // The WebView receives either a one-element array or null, never an empty array; null
        // reports a cancelled or empty upload.
        callback?.onReceiveValue(resultUri?.let { arrayOf(it) })
    }

    companion object {

        const val NO_VALUE = 0

        /**
         * Launch the camera chooser.
         */
        suspend fun launchCameraChooser(client: TordelorContentWebChromeClient, activity: HostActivity, callback: ValueCallback<Array<Uri>?>?) {
            // get the content picker intents
            val contentIntent = createContentIntent()

            // get the camera intents
            var photoUri: Uri? = null
            // Gathers explicit camera and camcorder intents that are offered beside the content
            // picker as extra chooser entries.
            val captureIntents: MutableList<Intent> = mutableListOf()
            val cameraAction = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val cameraIntents = queryIntentHandlers(activity, cameraAction)
            if (cameraIntents.isNotEmpty()) {
                // new file to get the hi rez photo
                val fileName = "camera_" + System.currentTimeMillis()
                try {
                    val sharedDir = File(activity.filesDir, "shared")
                    if (!sharedDir.exists()) {
                        sharedDir.mkdirs()
                    }
                    val image = File.createTempFile(fileName, ".jpg", sharedDir)
                    AppLogger.logger.debug("new file ok " + image.absolutePath)
                    // The authority has to match a FileProvider declared by the app; the content
                    // URI it yields lets the camera app write into the app's private shared
                    // directory.
                    val authority: String = SiteRequestInfo.authorityPrefix() + ".FileAuthority"
                    photoUri = FileProvider.getUriForFile(activity, authority, image)
                } catch (e: IOException) {
                    // On failure photoUri stays null, and the camera intents are still offered
                    // with a null EXTRA_OUTPUT.
                    e.printStackTrace()
                    AppLogger.logger.warn("file exception: " + e.message)
                }
                for (intent in cameraIntents) {
                    captureIntents.add(intent)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                }
            }

            // get the video chooser intents
            val camcorderAction = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            val camcorderIntents = queryIntentHandlers(activity, camcorderAction)
            // Video capture intents get no EXTRA_OUTPUT, so their URI can only come back in the
            // result data.
            for (intent in camcorderIntents) {
                captureIntents.add(intent)
            }

            // create our picker chooser
            val pickerChooser = Intent(Intent.ACTION_CHOOSER)
            pickerChooser.putExtra(Intent.EXTRA_INTENT, contentIntent)
            // The title and the capture entries are added only when some camera or camcorder app
            // exists; otherwise the chooser offers just the content picker.
            if (captureIntents.isNotEmpty()) {
                val title = activity.getString(R.string.file_chooser_upload_media)
                pickerChooser.putExtra(Intent.EXTRA_TITLE, title)
                pickerChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents.toTypedArray<Intent?>())
            }
            // The activity is started first, then activityResult is filtered by requestCode, and
            // first() stops collecting after the first match.
            ActivityLauncher.start(activity, pickerChooser, client.requestCode)

            // handle the result by posting the response
            val result = MediaResultFlow(client.activityResult.filterNotNull(), client).first()
            client.handleChooserResult(result, callback, photoUri)
        }

        /**
         * Launch the gallery chooser.
         */
        suspend fun launchGalleryChooser(client: TordelorContentWebChromeClient, activity: HostActivity, callback: ValueCallback<Array<Uri>?>?) {
            val intent = createContentIntent()
            // Works like the camera path but has no fallback URI, so a RESULT_OK result without
            // data sends null to the callback.
            ActivityLauncher.start(activity, intent, client.requestCode)

            // handle the result by posting the response
            val result = MediaResultFlow(client.activityResult.filterNotNull(), client).first()
            client.handleChooserResult(result, callback, null)
        }

        fun createContentIntent(): Intent {
            val contentIntent = Intent()
            val mimeTypes = arrayOf("image/*", "video/*").joinToString()
            contentIntent.setType(mimeTypes)
            contentIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            // The picker reads the types as a String[] and the joined string as one type that no
            // file matches: any type, narrowed by the array.
            contentIntent.setType("*/*")
            contentIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            contentIntent.action = Intent.ACTION_GET_CONTENT
            return contentIntent
        }

        /**
         * Expands an implicit intent into one explicit copy per activity that can handle it, so
         * each app shows up as its own chooser entry. Example: two camera apps give two intents
         * with different components.
         */
        fun queryIntentHandlers(activity: HostActivity, intent: Intent): List<Intent> {
            // check whether such a handler can exist
            return if (intent.resolveActivity(activity.packageManager) != null) {
                activity.packageManager.queryIntentActivities(intent, 0)
                    .map { info ->
                        val packageName = info.activityInfo.packageName
                        val actionIntent = Intent(intent)
                        actionIntent.setComponent(ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                        actionIntent.setPackage(packageName)
                        // Assigning flags replaces any flags already on the copy with read and
                        // write URI grants, letting the handling app use the FileProvider URI
                        // placed in EXTRA_OUTPUT.
                        actionIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        actionIntent
                    }
            } else {
                emptyList()
            }
        }
    }
}
