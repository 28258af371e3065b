// Stand-in for a Minecraft registry: entries by id, in the order they were registered.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

    // An id registered again keeps its first entry, so holders already handed out stay valid.
    public Holder.Reference<T> register(Identifier id, T value, Set<TagKey<T>> tags) {
        return entries.computeIfAbsent(id, key -> new Holder.Reference<>(key, value, tags));
    }

    public Stream<Holder.Reference<T>> listElements() {
        return entries.values().stream();
    }

    public Identifier getKey(T value) {
        return listElements().filter(holder -> holder.value() == value).map(Holder.Reference::key).findFirst().orElse(null);
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }
}
