package app.select

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.OnTimeout
import kotlinx.coroutines.selects.SelectImplementation
import kotlinx.coroutines.selects.SelectInstance

/**
 * Registration function of an [OnTimeout] clause. A timeout that is not positive selects
 * the clause at once; otherwise the selection is scheduled on the context's delay and the
 * scheduled action is disposed together with the select.
 */
internal object DelayRegisterFunction : FunctionReferenceImpl(
    3,
    OnTimeout::class.java,
    "register",
    "register(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
    0
), Function3<OnTimeout, SelectInstance<*>, Any?, Unit> {
    override fun invoke(onTimeout: OnTimeout, select: SelectInstance<*>, param: Any?) {
        val delay = onTimeout.timeMillis
        // A non-positive timeout selects this clause during registration, and nothing is
        // scheduled.
        if (delay <= 0L) {
            select.selectInRegistrationPhase(Unit)
        } else {
            val action = Runnable { select.trySelect(onTimeout, Unit) }
            select as SelectImplementation<*>
            val context = select.context
            // Disposing the timer with the select cancels it once another clause wins or the
            // select ends.
            select.disposeOnCompletion(context.delay.invokeOnTimeout(delay, action, context))
        }
    }
}
