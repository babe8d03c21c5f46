// Stand-in for Minecraft's StructurePieceSerializationContext: what saving and loading pieces is handed.
package net.minecraft.world.level.levelgen.structure.pieces;

public record StructurePieceSerializationContext() {}
