// Stand-in for Minecraft's LevelHeightAccessor: the build height of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    /** Exclusive: the first y above the buildable range. */
    int getMaxBuildHeight();
}
