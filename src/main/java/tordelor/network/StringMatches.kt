package tordelor.network

/** Whether the whole string matches [regex], as java.lang.String.matches has it. */
internal fun String.matches(regex: String): Boolean = matches(regex.toRegex())
