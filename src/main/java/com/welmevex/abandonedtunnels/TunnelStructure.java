package com.welmevex.abandonedtunnels;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Places a tunnel through raised terrain. Surface heights are sampled along a line;
 * a site qualifies when the ground on both sides is at a similar height, both ends
 * are dry land, and the stretch in between has enough cover above the tunnel floor.
 */
public class TunnelStructure extends Structure {

    public static final MapCodec<TunnelStructure> CODEC = simpleCodec(TunnelStructure::new);

    // Prospecting grid spacing along the measured axis.
    static final int STEP = 4;
    // Half of the prospected span along the axis.
    static final int HALF = 60;
    static final int SAMPLES = HALF / STEP * 2 + 1;

    public TunnelStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    /** One prospected site along an axis. u runs along the axis. */
    private static final class Site {
        int ox, oz;   // centre of the sampled line
        int axis;     // 0 = u along X, 1 = u along Z
        int floor;
        int uMin, uMax;
        double score = -1e9;
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        ChunkPos chunkPos = context.chunkPos();
        WorldgenRandom random = context.random();
        ChunkGenerator generator = context.chunkGenerator();
        LevelHeightAccessor heights = context.heightAccessor();
        RandomState state = context.randomState();
        long seed = random.nextLong();
        // The seed is drawn before any other use of the random, so it does not depend on how many
        // draws prospecting and branch placement consume.
        int baseX = chunkPos.getMiddleBlockX();
        int baseZ = chunkPos.getMiddleBlockZ();

        Site best = null;
        // Fourteen origins within 40 blocks of the chunk middle, each tried along both axes, and
        // the highest score wins.
        for (int attempt = 0; attempt < 14; attempt++) {
            int ox = baseX + random.nextInt(81) - 40;
            int oz = baseZ + random.nextInt(81) - 40;
            for (int axis = 0; axis < 2; axis++) {
                Site s = evaluate(generator, heights, state, ox, oz, axis);
                if (s != null && (best == null || s.score > best.score)) best = s;
            }
        }
        if (best == null) return Optional.empty();

        // Up to three branches, at least 18 blocks apart and away from the tunnel ends.
        // Each is stored as four ints: position along the tunnel, side, length and
        // whether it opens to the surface.
        List<Integer> br = new ArrayList<>();
        int roll = random.nextInt(100);
        // The chances of 0, 1, 2 and 3 branches are 15, 35, 35 and 15 percent.
        int wanted = roll < 15 ? 0 : roll < 50 ? 1 : roll < 85 ? 2 : 3;
        List<Integer> used = new ArrayList<>();
        // Each wanted branch gets about four placement tries. Tries that land too close to an
        // earlier branch or fail the probe are lost.
        for (int i = 0; i < wanted * 4 && used.size() < wanted; i++) {
            int span = (best.uMax - best.uMin) - 36;
            if (span < 1) break;
            // Because nextInt excludes span, ub falls between uMin + 18 and uMax - 19.
            int ub = best.uMin + 18 + random.nextInt(span);
            boolean ok = true;
            for (int o : used) if (Math.abs(o - ub) < 18) ok = false;
            if (!ok) continue;
            int side = random.nextBoolean() ? 1 : -1;
            int[] b = branch(generator, heights, state, best, ub, side, random);
            if (b != null) {
                used.add(ub);
                br.add(ub); br.add(side); br.add(b[0]); br.add(b[1]);
            }
        }

        int traps = Config.mask();
        // The branches are flattened in groups of four: ub, side, length and the exit flag.
        int[] branches = br.stream().mapToInt(Integer::intValue).toArray();
        final Site site = best;
        return Optional.of(new Structure.GenerationStub(
                new BlockPos(site.ox, site.floor, site.oz),
                builder -> builder.addPiece(new TunnelPiece(
                        site.ox, site.oz, site.axis, site.floor,
                        seed, site.uMin, site.uMax, branches, traps))));
    }

    private static int surface(ChunkGenerator g, LevelHeightAccessor h, RandomState st, int x, int z) {
        return g.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, h, st);
    }

    private static boolean dry(ChunkGenerator g, LevelHeightAccessor h, RandomState st, int x, int z) {
        // The two heightmaps agree only where no water stands above the ground.
        return g.getFirstFreeHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, h, st)
                == surface(g, h, st, x, z);
    }

    /** Samples around one origin along one axis and scores the site, or null if it fails. */
    private static Site evaluate(ChunkGenerator g, LevelHeightAccessor h, RandomState st,
                                 int ox, int oz, int axis) {
        int[] hs = new int[SAMPLES];
        for (int k = 0; k < SAMPLES; k++) {
            int u = -HALF + k * STEP;
            hs[k] = surface(g, h, st,
                    axis == 0 ? ox + u : ox,
                    axis == 0 ? oz : oz + u);
        }
        // With HALF 60 and STEP 4 there are 31 samples, so c is 15, the sample at u = 0.
        int c = (SAMPLES - 1) / 2;
        int minL = Integer.MAX_VALUE, minR = Integer.MAX_VALUE;
        // Each side's minimum skips the centre sample and its two neighbours, so it covers u from
        // -60 to -8 and from 8 to 60.
        for (int k = 0; k <= c - 2; k++) minL = Math.min(minL, hs[k]);
        for (int k = c + 2; k < SAMPLES; k++) minR = Math.min(minR, hs[k]);

        // The floor sits at the higher of the lowest points on either side; both sides
        // must be high enough and within 10 blocks of each other.
        int floor = Math.max(minL, minR);
        if (floor < 66 || Math.abs(minL - minR) > 10) return null;

        int kMin = -1, kMax = -1;
        // The ends are the nearest samples on each side of the centre that lie within 3 blocks of
        // the floor.
        for (int k = c - 1; k >= 0; k--) if (hs[k] <= floor + 3) { kMin = k; break; }
        for (int k = c + 1; k < SAMPLES; k++) if (hs[k] <= floor + 3) { kMax = k; break; }
        if (kMin < 0 || kMax < 0) return null;

        int uMin = -HALF + kMin * STEP, uMax = -HALF + kMax * STEP;
        // The tunnel must be long enough, span the centre, and end on dry land.
        if (uMax - uMin < 44 || uMin > -14 || uMax < 14) return null;
        if (!dry(g, h, st, axis == 0 ? ox + uMin : ox, axis == 0 ? oz : oz + uMin)
         || !dry(g, h, st, axis == 0 ? ox + uMax : ox, axis == 0 ? oz : oz + uMax)) return null;

        double sum = 0.0;
        int peak = 0;
        // Cover is checked only on samples at least two steps in from each end, so the slopes near
        // the entrances are not held to the 10-block minimum.
        for (int k = kMin + 2; k <= kMax - 2; k++) {
            int cover = hs[k] - floor;
            if (cover < 10) return null;
            sum += Math.min(cover, 40);
            peak = Math.max(peak, cover);
        }
        // Somewhere along the tunnel the cover must reach at least 16 blocks.
        if (peak < 16) return null;

        Site s = new Site();
        s.ox = ox; s.oz = oz; s.axis = axis; s.floor = floor;
        s.uMin = uMin; s.uMax = uMax;
        // Mean cover capped at 40, plus a length bonus, minus twice the side imbalance. For
        // example, uMin -28 and uMax 28 give kMin 8 and kMax 22, a divisor of 14, and a bonus of
        // 8.4.
        s.score = sum / (kMax - kMin) + (uMax - uMin) * 0.15 - Math.abs(minL - minR) * 2.0;
        return s;
    }

    /**
     * Probes outward from the tunnel at position ub toward one side. Returns
     * {length, 1} when the branch reaches dry ground near floor level, {length, 0}
     * for a dead end, or null if the covered stretch is too short.
     */
    private static int[] branch(ChunkGenerator g, LevelHeightAccessor h, RandomState st,
                                Site s, int ub, int side, WorldgenRandom random) {
        final int MIN_EXIT = 20; // nearest distance at which an exit may open
        int lastGood = 0, exitAt = -1;
        for (int tau = 8; tau <= 56; tau += 4) {
            int x = s.axis == 0 ? s.ox + ub : s.ox + side * tau;
            int z = s.axis == 0 ? s.oz + side * tau : s.oz + ub;
            int hh = surface(g, h, st, x, z);
            // Low ground closer than 20 blocks never opens an exit. It has under 10 blocks of
            // cover, so the check below ends the probe there.
            if (tau >= MIN_EXIT && hh <= s.floor + 3) {
                // Low ground that is wet ends the probe without an exit, so the branch falls back
                // to a dead end.
                if (dry(g, h, st, x, z)) exitAt = tau;
                break;
            }
            if (hh - s.floor < 10) break; // too little cover above the floor
            lastGood = tau;
        }
        if (exitAt > 0) return new int[]{exitAt, 1};
        if (lastGood < 14) return null;
        // Dead ends stop at a random length, no further than the last covered sample.
        return new int[]{Math.min(lastGood, 14 + random.nextInt(22)), 0};
    }

    @Override
    public StructureType<?> type() {
        return ModStructures.TUNNEL.get();
    }
}
