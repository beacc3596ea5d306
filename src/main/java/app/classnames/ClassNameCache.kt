@file:JvmName("ClassNameCache")

package app.classnames

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.internal.ClassBasedDeclarationContainer

import kotlin.reflect.KClass

@JvmField
val nameCache = ConcurrentHashMap<KClass<*>, String>()

// Resolves the Java class name once and caches it for later lookups.
fun KClass<*>.getClassName(): String {
  var name = nameCache[this]
  // Concurrent misses may each resolve and store the name; the later put wins.
  if (name == null) {
    // Throws ClassCastException when the receiver does not implement ClassBasedDeclarationContainer.
    name = (this as ClassBasedDeclarationContainer).jClass.name
    nameCache[this] = name
  }
  return name
}
