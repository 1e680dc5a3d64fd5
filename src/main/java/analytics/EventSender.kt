package analytics

/**
 * Sends an event with its parameters to the one event tracker (the parameters go with its name).
 */
object EventSender {

    fun send(event: Event) = EventLogger.log("${event.name} ${event.params}")
}
