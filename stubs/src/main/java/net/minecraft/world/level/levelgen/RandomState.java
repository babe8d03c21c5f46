// Stand-in for Minecraft's RandomState: the noise state of a world; the stand-in terrain needs none.
package net.minecraft.world.level.levelgen;

public final class RandomState {}
