package events

/**
 * Hands each payload to [handler] together with itself, so one handler can serve several
 * dispatchers (TaskRunner's default kind runs it with the payload read at that moment).
 */
class EventDispatcher(@JvmField val handler: Handler) {
    fun interface Handler {
        fun handle(dispatcher: EventDispatcher, payload: EventPayload?)
    }
}
