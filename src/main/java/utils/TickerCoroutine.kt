/*
 * Emits Unit once after initialDelay and then once every period, with no end, until the collecting
 * coroutine is cancelled.
 */
package utils

import java.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class TickerCoroutine(
    val initialDelay: Duration,
    val period: Duration,
) {

    suspend operator fun invoke(flowCollector: FlowCollector<Unit>) {
        // Converts a java.time.Duration by adding its whole seconds and its nanosecond part; for
        // example, 1.5 s becomes 1 s plus 500,000,000 ns.
        var firstDelay = initialDelay.seconds.toDuration(DurationUnit.SECONDS) +
            initialDelay.nano.toDuration(DurationUnit.NANOSECONDS)
        delay(firstDelay)
        flowCollector.emit(Unit)
        // The loop never exits by itself; only cancellation at delay or emit stops it.
        while(true) {
            firstDelay = period.seconds.toDuration(DurationUnit.SECONDS) +
                period.nano.toDuration(DurationUnit.NANOSECONDS)
            delay(firstDelay)
            flowCollector.emit(Unit)
        }
    }
}
