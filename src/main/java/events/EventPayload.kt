package events

/** What an [EventDispatcher] hands to its handler. */
interface EventPayload
