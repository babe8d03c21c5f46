// Stand-in for Minecraft's StructureType: names the codec that decodes a structure from data.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
