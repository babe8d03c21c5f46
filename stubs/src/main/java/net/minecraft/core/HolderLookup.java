// Stand-in for Minecraft's HolderLookup: looks registry entries up by id; Provider stands for the
// registry access that text and block entity loading are handed.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface HolderLookup<T> {
    Optional<T> get(ResourceLocation id);

    interface Provider {}
}
