/*
 * Collects string parameters in insertion order through chained put calls; build attaches them to
 * a name.
 */
package analytics

/**
 * A named event with its parameters.
 */
class Event private constructor(val name: String, val params: Map<String, String>) {

    class Builder {
        private val params = LinkedHashMap<String, String>()

        /**
         * A repeated key keeps its first position but takes the last value.
         */
        fun put(key: String, value: String) = apply { params[key] = value }

        fun build(name: String) = Event(name, params)
    }
}
