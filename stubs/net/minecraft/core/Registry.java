// Stand-in for Minecraft's Registry: values by id in the order registered, with an optional default value.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    /** defaultKey names the value that get answers for an unknown id; null: get answers null. */
    public Registry(ResourceLocation defaultKey) { this.defaultKey = defaultKey; }

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, new Holder.Reference<>(id, value));
        return value;
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.containsKey(id) ? byId.get(id) : byId.get(defaultKey);
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Stream<Holder.Reference<T>> holders() { return byId.values().stream(); }

    public ResourceLocation getKey(T value) {
        return holders().filter(h -> h.value() == value).map(Holder.Reference::id).findFirst().orElse(null);
    }
}
