// Stand-in for Fabric API (not served here): an event with listeners and an invoker that calls them all.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> factory;
    private T[] listeners;
    private volatile T invoker;

    @SuppressWarnings("unchecked")
    Event(Class<? super T> type, Function<T[], T> factory) {
        this.factory = factory;
        this.listeners = (T[]) Array.newInstance(type, 0);
        this.invoker = factory.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }

    public synchronized void register(T listener) {
        T[] grown = java.util.Arrays.copyOf(listeners, listeners.length + 1);
        grown[listeners.length] = listener;
        listeners = grown;
        invoker = factory.apply(grown);
    }
}
