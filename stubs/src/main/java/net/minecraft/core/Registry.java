// Stand-in for Minecraft (not served here): a registry of values by id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class Registry<T> {
    private final Identifier key;
    private final Supplier<?> bootstrap;
    private final Map<Identifier, Holder.Reference<T>> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    /** bootstrap touches the class whose initialisation fills this registry; it runs before each lookup. */
    public Registry(Identifier key, Supplier<?> bootstrap) { this.key = key; this.bootstrap = bootstrap; }
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.byId.put(id, new Holder.Reference<>(id, value));
        registry.byValue.put(value, id);
        return value;
    }
    public Identifier key() { return key; }
    public @Nullable Identifier getKey(T value) {
        bootstrap.get();
        return byValue.get(value);
    }
    public Optional<Holder.Reference<T>> get(Identifier id) {
        bootstrap.get();
        return Optional.ofNullable(byId.get(id));
    }
    public @Nullable T getValue(Identifier id) { return get(id).map(Holder.Reference::value).orElse(null); }
}
