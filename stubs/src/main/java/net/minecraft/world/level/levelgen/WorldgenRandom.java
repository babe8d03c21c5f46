// Stand-in for Minecraft's WorldgenRandom: a seeded random for one step of world generation.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends Random implements RandomSource {
    public WorldgenRandom(long seed) {
        super(seed);
    }
}
