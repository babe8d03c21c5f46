// Stand-in for the game's terrain: one height per chunk from a heightmap file. Each number is the y of
// the top solid block of every column of its chunk (rows are z, numbers in a row are x, from chunk 0,0);
// beyond the grid the nearest edge value goes on. Stone, three dirt, grass on top, and water up to y 62
// over columns lower than that.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public final class HeightmapTerrain extends ChunkGenerator {
    public static final int SEA_LEVEL = 63;
    private final int[][] tops;

    public HeightmapTerrain(int[][] tops) {
        this.tops = tops;
    }

    public static HeightmapTerrain read(Path file) throws IOException {
        List<int[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file))
            if (!line.isBlank()) rows.add(Arrays.stream(line.trim().split("\\s+")).mapToInt(Integer::parseInt).toArray());
        if (rows.isEmpty()) throw new IOException("No heights in " + file);
        return new HeightmapTerrain(rows.toArray(new int[0][]));
    }

    /** Chunks along x. */
    public int width() { return tops[0].length; }

    /** Chunks along z. */
    public int depth() { return tops.length; }

    public int top(int x, int z) {
        int[] row = tops[Math.max(0, Math.min(tops.length - 1, Math.floorDiv(z, 16)))];
        return row[Math.max(0, Math.min(row.length - 1, Math.floorDiv(x, 16)))];
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        int top = top(x, z);
        return (type == Heightmap.Types.WORLD_SURFACE_WG ? Math.max(top, SEA_LEVEL - 1) : top) + 1;
    }

    @Override
    public BlockState getBlockAt(int x, int y, int z) {
        int top = top(x, z);
        if (y < top - 3) return Blocks.STONE.defaultBlockState();
        if (y < top) return Blocks.DIRT.defaultBlockState();
        if (y == top) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y < SEA_LEVEL ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }
}
