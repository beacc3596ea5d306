package tordelor.utils

/** A value handed to an observer in a wrapper; ConditionalBitmapSetter kind 0 reads its string. */
class ValueHolder<T>(val value: T)
