// Stand-in for Minecraft's Heightmap: the kinds of surface height that world generation asks for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        /** The first free y above every block that is not air, water included. */
        WORLD_SURFACE_WG,
        /** The first free y above every block that is neither air nor fluid. */
        OCEAN_FLOOR_WG
    }
}
