@file:JvmName("MessagingKt")

package app.communicate

import app.components.EntryPointDependenciesImpl
import app.push.PushMessageReceiver
import kotlinx.coroutines.launch

/**
 * From the app's start: push messages are shown as they come, and the site's communicate messages
 * are asked, so they are there when the screen shows them (launched, so that the site state is
 * made after the object graph is).
 */
fun EntryPointDependenciesImpl.startMessaging() {
    PushMessageReceiver.register(context)
    val dependencies = this
    coroutineScope.launch { dependencies.getCommunicateMessages() }
}
