// Stand-in for Minecraft's Registry: entries by id, in registration order, each id taken once.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key);
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** Null for an id that nothing was registered under. */
    public T get(ResourceLocation id) {
        // The game's block registry is a defaulted one that gives air, not null, for an unknown
        // id.
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    public HolderLookup<T> asLookup() {
        return id -> Optional.ofNullable(get(id));
    }
}
