@file:JvmName("ClassNameCache")

package app.classnames

import java.util.concurrent.ConcurrentHashMap

import t9.JavaClassProvider

import y9.ActivityLifecycleMonitor

@JvmField
val nameCache = ConcurrentHashMap<ActivityLifecycleMonitor<*>, String>()

// Resolves the Java class name once and caches it for later lookups.
fun ActivityLifecycleMonitor<*>.getClassName(): String {
  var name = nameCache[this]
  // Concurrent misses may each resolve and store the name; the later put wins.
  if (name == null) {
    // Throws ClassCastException when the receiver does not implement JavaClassProvider.
    name = (this as JavaClassProvider).jClass().name
    nameCache[this] = name
  }
  return name
}
