package com.welmevex.abandonedtunnels;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import standin.HeightmapTerrain;
import standin.Host;

/** Terrain and placing for the tests, all through the stand-in host. */
final class TestWorlds {
    private TestWorlds() {}

    static HeightmapTerrain sample() throws IOException {
        return HeightmapTerrain.read(Path.of("stubs/terrain.txt"));
    }

    /** 12 x 12 chunks: land of height left, a ridge three chunks wide along z, land of height right. */
    static HeightmapTerrain ridge(int left, int top, int right) {
        int[][] tops = new int[12][12];
        for (int[] row : tops) for (int x = 0; x < 12; x++) row[x] = x < 5 ? left : x < 8 ? top : right;
        return new HeightmapTerrain(tops);
    }

    static ServerLevel build(Host.Tunnel tunnel, HeightmapTerrain terrain, long seed) {
        return Host.build(tunnel, terrain, seed, Host.chunks(tunnel.piece().getBoundingBox()));
    }
}
