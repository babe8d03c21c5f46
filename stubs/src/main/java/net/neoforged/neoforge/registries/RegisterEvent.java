// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry, so that mods add
// their entries to it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }

    /** Adds the value when the key names this event's registry; otherwise does nothing. */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation name, Supplier<T> value) {
        if (registryKey.equals(registry.key())) Registry.register((Registry<T>) registry, name, value.get());
    }

    Object get(ResourceLocation name) {
        return registry.get(name);
    }
}
