/*
 * Immutable analytics event holding only a name, created through its Builder.
 */
package events;

/**
 * One analytics event, named by its {@link Builder}.
 */
public final class TrackedEvent {
    public final String name;

    private TrackedEvent(String name) {
        this.name = name;
    }

    public static final class Builder {
        private String name;

        public Builder named(String name) {
            this.name = name;
            return this;
        }

        public TrackedEvent build() {
            // If named was never called, the event's name is null.
            return new TrackedEvent(name);
        }
    }
}
