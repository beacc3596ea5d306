package utils

/** A script to run in the page shown by a web view. */
data class JavaScript(val script: String)
