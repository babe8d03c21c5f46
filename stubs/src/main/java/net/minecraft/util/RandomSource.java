// Stand-in for Minecraft's RandomSource: the random that world generation hands to structures.
package net.minecraft.util;

public interface RandomSource {
    long nextLong();

    boolean nextBoolean();

    int nextInt(int bound);
}
