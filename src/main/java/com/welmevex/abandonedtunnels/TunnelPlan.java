/*
 * Builds a sparse block layout for an abandoned tunnel from a seed: a main tube along u, side
 * branches along v, and lists of portal faces and entity spawns. Each tube is turned into cells by
 * a fixed sequence of passes: shell, interior, floor, rails, details, endings, spawns, then traps
 * when any trap bit is set. Every pass writes into the shared cells map, so later passes overwrite
 * earlier ones, and several check what is already there before placing. Per-cell choices come from
 * a coordinate hash and do not depend on call order, but others draw from a sequential Random, so
 * the order of passes and draws fixes the result for a given seed.
 */
package com.welmevex.abandonedtunnels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Plans an abandoned tunnel as a map of block cells: a main tube with optional side branches, portal facades,
 * collapsed ends, decoration, minecart spawns and opt-in traps. All randomness is a pure function of the seed.
 */
final class TunnelPlan {

    /**
     * Explicit air marks a cell carved open; it differs from a missing map entry, and isAir and
     * the many get(...) == null checks depend on that difference.
     */
    static final String AIR = "minecraft:air";

    // tube end types
    static final int NONE = 0, PORTAL = 1, COLLAPSE = 2;

    // opt-in trap families, bitmask
    static final int T_DOORS = 1, T_CREEPERS = 2, T_HOLES = 4, T_TNT = 8, T_TRIPWIRE = 16, T_INFESTED = 32;

    /**
     * The union of all six trap bits, 63.
     */
    static final int T_ALL = T_DOORS | T_CREEPERS | T_HOLES | T_TNT | T_TRIPWIRE | T_INFESTED;

    /**
     * One planned block: spec is a block-state string such as a block id with properties in
     * brackets.
     */
    static final class Cell {
        final String spec;
        final String tag; // extra data for block-entity blocks; null otherwise
        Cell(String spec, String tag) { this.spec = spec; this.tag = tag; }
    }

    static final class Spawn {
        final String type, tag; // tag "baby" for baby zombies
        final int u, y, v;
        Spawn(String type, int u, int y, int v) { this(type, u, y, v, null); }
        Spawn(String type, int u, int y, int v, String tag) {
            this.type = type; this.u = u; this.y = y; this.v = v; this.tag = tag;
        }
    }

    /**
     * One record per PORTAL end, added while the facade is built in shell.
     */
    static final class Portal {
        final boolean alongU; final int fixed; // direction of the tube and its cross-axis coordinate
        final int end; final int sign;         // tunnel-axis coordinate of the portal face, and which way is out
        Portal(boolean alongU, int fixed, int end, int sign) {
            this.alongU = alongU; this.fixed = fixed; this.end = end; this.sign = sign;
        }
    }

    /**
     * Feeds both the coordinate hash and, mixed with constants, the two Random generators.
     */
    final long seed;
    /**
     * 0 or 1; only changes which world directions dirT and dirA report and the axis letter in the
     * summary.
     */
    final int axis;
    /**
     * Keyed by key(u, y, v); the single store shared by every pass, so a later put replaces an
     * earlier cell at the same position.
     */
    final Map<Long, Cell> cells = new HashMap<>();
    final List<Portal> portals = new ArrayList<>();
    final List<Spawn> spawns = new ArrayList<>();
    String summary = "";

    /**
     * Sequential generator used by rails, details, endings and spawnsFor; every draw moves every
     * later draw, so adding or removing a call changes the rest of the layout for the same seed.
     */
    private final Random rng;
    /**
     * Always between 1 and 97: one plus floorMod of the shifted seed by 97.
     */
    private final int number; // the sign's tunnel number, per seed
    /**
     * Bitmask of the T_ flags; zero skips addTraps, and T_INFESTED is also read during shell.
     */
    private final int traps;

    // ---- coordinate packing ---------------------------------------------------------

    static long key(int u, int y, int v) {
        // Each coordinate is offset by 2048 and given its own 21-bit field, so values must lie
        // from -2048 to 2095103 to unpack correctly; for example key(1, -1, 0) stores u field
        // 2049, y field 2047 and v field 2048.
        return (((long) (u + 2048)) << 42) | (((long) (y + 2048)) << 21) | (v + 2048);
    }

    static int ku(long k) {
        // The u field is whatever lies above bit 42, so a plain unsigned shift is enough here.
        return (int) (k >>> 42) - 2048;
    }

    static int ky(long k) {
        // Masks the middle 21 bits before removing the offset.
        return (int) ((k >>> 21) & 0x1fffff) - 2048;
    }

    static int kv(long k) {
        return (int) (k & 0x1fffff) - 2048;
    }

    // ---- deterministic noise & palettes ---------------------------------------------

    private static double hash(long seed, int a, int b, int c) {
        // Integer coordinates are widened to long before multiplying, so each axis is spread
        // across all 64 bits before the xor-shift-multiply rounds below.
        long h = seed ^ (a * -7046029254386353131L) ^ (b * -4417276706812531889L) ^ (c * 1609587929392839161L);
        h ^= h >>> 33; h *= -49064778989728563L;
        h ^= h >>> 33; h *= -4265267296055464877L;
        h ^= h >>> 33;
        // Keeps the top 53 bits and scales them, giving a double in [0, 1) that depends only on
        // the seed and the four inputs.
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    /** picks from a weighted palette using a deterministic [0,1) value */
    private static String pick(double x, String[] names, int[] weights) {
        // Weights are summed on every call, so palettes can change without updating a stored
        // total.
        int total = 0;
        for (int w : weights) total += w;
        // Scales x to the weight total and subtracts weights until the running value goes
        // negative; with INNER (total 100) and x = 0.5, t = 50, then 20 after mossy cobblestone,
        // then -4, giving cobblestone.
        double t = x * total;
        for (int i = 0; i < names.length; i++) {
            t -= weights[i];
            if (t < 0) return names[i];
        }
        // Only reached if rounding leaves t at or above the total; the last name absorbs it.
        return names[names.length - 1];
    }

    /**
     * Any input other than east, west or north, including south, returns north.
     */
    private static String opp(String d) {
        switch (d) {
            case "east": return "west";
            case "west": return "east";
            case "north": return "south";
            default: return "north";
        }
    }

    private static final String[] INNER = {
            "minecraft:mossy_cobblestone", "minecraft:cobblestone", "minecraft:mossy_stone_bricks",
            "minecraft:stone", "minecraft:stone_bricks", "minecraft:moss_block",
            "minecraft:cracked_stone_bricks", "minecraft:andesite"};
    private static final int[] INNER_W = {30, 24, 14, 8, 8, 8, 4, 4};

    private static final String[] OUTER = {
            "minecraft:cobblestone", "minecraft:stone", "minecraft:mossy_cobblestone",
            "minecraft:stone_bricks", "minecraft:andesite", "minecraft:mossy_stone_bricks"};
    private static final int[] OUTER_W = {30, 28, 14, 14, 6, 8};

    /** facade block palette: finished stonework, not a cave wall */
    private static final String[] FACADE = {
            "minecraft:stone_bricks", "minecraft:mossy_stone_bricks", "minecraft:cracked_stone_bricks",
            "minecraft:stone", "minecraft:cobblestone"};
    private static final int[] FACADE_W = {45, 20, 15, 10, 10};

    private static final String[] FLOOR = {
            "minecraft:gravel", "minecraft:cobblestone", "minecraft:mossy_cobblestone",
            "minecraft:coarse_dirt", "minecraft:dirt", "minecraft:stone", "minecraft:moss_block"};
    private static final int[] FLOOR_W = {32, 20, 16, 10, 5, 9, 8};

    private static final String[] RUBBLE = {
            "minecraft:cobblestone", "minecraft:mossy_cobblestone", "minecraft:gravel",
            "minecraft:dirt", "minecraft:stone", "minecraft:coarse_dirt"};
    private static final int[] RUBBLE_W = {30, 22, 18, 12, 10, 8};

    // ---- tubes ----------------------------------------------------------------------

    /** one cylindrical tunnel along a U or V line, with local frame: t along, a across, y up */
    private final class Tube {
        /**
         * Index of this tube in the constructor's list; 0 is the main tube, which details,
         * spawnsFor, freeSpot and the trap code treat specially, and h mixes it into the hash
         * seed.
         */
        final int id;
        final boolean alongU;
        final int fixed;
        /**
         * t0..t1 is the inclusive run of the bore along the tunnel axis; end0 and end1 hold NONE,
         * PORTAL or COLLAPSE; half is the radius rounded down.
         */
        final int t0, t1, end0, end1, half;
        final double r, r2;
        final int[] hts;             // interior ceiling height per a offset (0 outside the range)
        int[] rails = new int[0];    // a offsets of the rail lines

        Tube(int id, boolean alongU, int fixed, int t0, int t1, int end0, int end1, double radius) {
            this.id = id;
            this.alongU = alongU;
            this.fixed = fixed;
            this.t0 = t0;
            this.t1 = t1;
            this.end0 = end0;
            this.end1 = end1;
            this.r = radius;
            this.r2 = radius * radius;
            // Main tube radius 5.5 gives half 5; a branch radius of the square root of 12 gives
            // half 3.
            this.half = (int) Math.floor(radius);
            // Ceiling heights are cached for a from -(half + 2) to half + 2, shifting a by half +
            // 2 to index the array; for radius 5.5 the centre column gets 6 because y = 5 is the
            // last row with (y + 0.5) squared at most 30.25.
            hts = new int[2 * (half + 2) + 1];
            for (int a = -(half + 2); a <= half + 2; a++) {
                int y = 0;
                while (interior(a, y)) y++;
                hts[a + half + 2] = y;
            }
        }

        boolean interior(int a, int y) {
            // A cell is in the bore when its centre, measured half a block above the floor plane,
            // lies within the radius; y below 0 never counts.
            return y >= 0 && a * a + (y + 0.5) * (y + 0.5) <= r2;
        }

        int height(int a) {
            // Columns past the cached range report height 0, so loops over wider a ranges see no
            // bore there.
            return Math.abs(a) > half + 2 ? 0 : hts[a + half + 2];
        }

        /** tunnel-axis coordinate t plus cross coordinate a -> world u/v */
        int u(int t, int a) {
            // The main tube runs along u with a offsetting v; a branch runs along v with a
            // offsetting u around its fixed coordinate.
            return alongU ? t : fixed + a;
        }

        int v(int t, int a) {
            return alongU ? fixed + a : t;
        }

        String dirT() { // world direction of "increasing t"
            // Axis 0 makes increasing u east and increasing v south; axis 1 makes increasing u
            // south and increasing v east.
            return alongU ? (axis == 0 ? "east" : "south") : (axis == 0 ? "south" : "east");
        }

        String dirA() { // world direction of "increasing a"
            return alongU ? (axis == 0 ? "south" : "east") : (axis == 0 ? "east" : "south");
        }

        boolean hasEnd0Cap() { return end0 == COLLAPSE; }

        boolean hasEnd1Cap() { return end1 == COLLAPSE; }

        /**
         * Decorations stay 9 blocks from a junction end and 5 from a portal or collapsed end;
         * details, spawnsFor and the trap code all sample only within lo..hi.
         */
        int lo() { return t0 + (end0 == NONE ? 9 : 5); }

        int hi() { return t1 - (end1 == NONE ? 9 : 5); }

        void put(int t, int a, int y, String spec) {
            cells.put(key(u(t, a), y, v(t, a)), new Cell(spec, null));
        }

        void put(int t, int a, int y, String spec, String tag) {
            cells.put(key(u(t, a), y, v(t, a)), new Cell(spec, tag));
        }

        Cell get(int t, int a, int y) {
            return cells.get(key(u(t, a), y, v(t, a)));
        }

        /**
         * A missing cell is not air, so anything that requires air will not place into unset
         * positions.
         */
        boolean isAir(int t, int a, int y) {
            Cell c = get(t, a, y);
            return c != null && c.spec.equals(AIR);
        }

        double h(int t, int a, int y, int salt) {
            // The salt separates different decisions made at the same cell, and adding id * 7919
            // to the seed gives each tube its own values where tubes overlap.
            return hash(seed + id * 7919L + salt, u(t, a), y, v(t, a));
        }
    }

    // ---- construction ---------------------------------------------------------------

    /**
     * @param branches flat list of (fixedCoord, sideSign, length, exitDeepEnd ? 1 : 0) per side branch
     */
    TunnelPlan(long seed, int axis, int uMin, int uMax, int[] branches, int traps) {
        // The order of these assignments matters only in that rng and number read seed, which is a
        // parameter here.
        this.seed = seed;
        this.traps = traps;
        this.axis = axis;
        this.rng = new Random(seed ^ 0x5deece66dL);
        this.number = 1 + (int) Math.floorMod(seed >>> 7, 97L);

        List<Tube> tubes = new ArrayList<>();
        // Tube 0 sits at v = 0 and spans uMin..uMax with portals at both ends; radius 5.5 gives a
        // centre ceiling of 6.
        Tube main = new Tube(0, true, 0, uMin, uMax, PORTAL, PORTAL, 5.5);
        int pick = rng.nextInt(100);
        // One centre rail for draws 0-24, two rails at a = plus and minus 2 for 25-69, three rails
        // at -3, 0 and 3 for the remaining 30.
        main.rails = pick < 25 ? new int[]{0} : pick < 70 ? new int[]{-2, 2} : new int[]{-3, 0, 3};
        tubes.add(main);

        // Only complete groups of four are read; trailing values that do not fill a group are
        // ignored.
        for (int i = 0; i + 3 < branches.length; i += 4) {
            int ub = branches[i], side = branches[i + 1], len = branches[i + 2];
            boolean exit = branches[i + 3] == 1;
            // A branch starts 4 blocks from the main axis on its side, inside the main bore's
            // radius, so the two bores join; the junction end is NONE and the far end is a portal
            // or a collapse.
            Tube b = side > 0
                    ? new Tube(tubes.size(), false, ub, 4, len, NONE, exit ? PORTAL : COLLAPSE, Math.sqrt(12))
                    : new Tube(tubes.size(), false, ub, -len, -4, exit ? PORTAL : COLLAPSE, NONE, Math.sqrt(12));
            // Three in four branches get a single centre rail; the rest get none, which also means
            // spawnsFor gives them no minecarts.
            b.rails = rng.nextInt(100) < 75 ? new int[]{0} : new int[0];
            tubes.add(b);
        }

        for (Tube t : tubes) shell(t);
        // all shells first, so no tube's lining is left standing in another tube's bore
        for (Tube t : tubes) interior(t);
        // Runs after interior so the floor row at y = -1 replaces the shell's lining under the
        // bore.
        for (Tube t : tubes) floor(t);
        for (Tube t : tubes) rails(t);
        for (Tube t : tubes) details(t);
        // Runs after details so collapse rubble and portal vines land over any decorations near
        // the ends.
        for (Tube t : tubes) endings(t);
        for (Tube t : tubes) spawnsFor(t);
        if (traps != 0) addTraps(tubes);

        // The branch count is the array length divided by 4, so a partial trailing group is not
        // counted.
        summary = "axis " + (axis == 0 ? "X" : "Z") + ", u " + uMin + ".." + uMax
                + ", " + (branches.length / 4) + " branches, rails " + main.rails.length;
    }

    private void shell(Tube tb) {
        // For the main tube ymax is 9, covering the bore height plus the outer ring.
        int ymax = (int) Math.ceil(tb.r + 3.5);
        int amax = tb.half + 4;
        // A collapsed end adds one slice past the bore, which the cap branch below fills solid.
        for (int t = tb.t0 - (tb.hasEnd0Cap() ? 1 : 0); t <= tb.t1 + (tb.hasEnd1Cap() ? 1 : 0); t++) {
            boolean cap = t < tb.t0 || t > tb.t1;
            for (int a = -amax; a <= amax; a++)
                for (int y = -2; y <= ymax; y++) {
                    double d = a * a + (y + 0.5) * (y + 0.5);
                    boolean lining, inner;
                    if (y >= 0) {
                        boolean inside = d <= tb.r2;
                        // a ring around the bore; caps past a collapsed end are filled solid
                        double ro = tb.r + 2.2;
                        // In normal slices the lining is the ring from r out to r + 2.2; in a cap
                        // slice everything within r + 2.2 is lining, closing the tube off.
                        lining = cap ? d <= ro * ro : (!inside && d <= ro * ro);
                        double ri = tb.r + 1.2;
                        inner = !cap && d <= ri * ri; // the ring next to the bore uses the mossier palette
                    } else {
                        // Below the floor the lining is two full rows across |a| at most half + 2,
                        // with no curvature.
                        lining = Math.abs(a) <= tb.half + 2;
                        inner = false;
                    }
                    if (lining) {
                        double x = tb.h(t, a, y, 11);
                        if (inner) {
                            // About 8% of inner-ring cells are skipped and stay unset rather than
                            // becoming air.
                            if (tb.h(t, a, y, 12) < 0.08) continue; // ragged gaps in the inner ring
                            String spec = pick(x, INNER, INNER_W);
                            // With the infested bit set, about 1.2% of inner-ring blocks are
                            // swapped for their infested form.
                            if ((traps & T_INFESTED) != 0 && tb.h(t, a, y, 13) < 0.012) spec = infest(spec);
                            tb.put(t, a, y, spec);
                        } else {
                            tb.put(t, a, y, pick(x, OUTER, OUTER_W));
                        }
                    }
                }
        }
        // portal ends: a two-block stone facade with a trimmed ring around the opening
        for (int e = 0; e < 2; e++) {
            if ((e == 0 ? tb.end0 : tb.end1) != PORTAL) continue;
            // sign -1 for the t0 end and +1 for the t1 end gives the outward direction; end - sign
            // * s steps inward, so s = 0 is the face and s = 1 the slice behind it.
            int sign = e == 0 ? -1 : 1;
            int end = e == 0 ? tb.t0 : tb.t1;
            for (int s = 0; s < 2; s++) {
                int t = end - sign * s;
                for (int a = -(tb.half + 5); a <= tb.half + 5; a++)
                    for (int y = -2; y <= ymax + 1; y++) {
                        double d = a * a + (y + 0.5) * (y + 0.5);
                        double ro = tb.r + 3.2;
                        // The facade ring reaches r + 3.2, one block past the shell, and skips the
                        // bore itself so the opening stays clear before interior runs.
                        boolean lining = y >= 0 ? (d > tb.r2 && d <= ro * ro) : Math.abs(a) <= tb.half + 3;
                        if (!lining) continue;
                        String spec = pick(tb.h(t, a, y, 21), FACADE, FACADE_W);
                        // On the face slice the ring out to r + 1.2 becomes trim: 70% stone
                        // bricks, the rest mossy, with a chiseled block at the centre column just
                        // above the bore top.
                        if (s == 0 && y >= 0 && d <= (tb.r + 1.2) * (tb.r + 1.2)) {
                            spec = (a == 0 && y == tb.height(0))
                                    ? "minecraft:chiseled_stone_bricks"
                                    : (tb.h(t, a, y, 22) < 0.7 ? "minecraft:stone_bricks" : "minecraft:mossy_stone_bricks");
                        }
                        tb.put(t, a, y, spec);
                    }
            }
            // Recorded once per portal end, so the main tube always adds two and each exit branch
            // one.
            portals.add(new Portal(tb.alongU, tb.fixed, end, sign));
        }
    }

    private static String infest(String spec) {
        switch (spec) {
            case "minecraft:cobblestone": return "minecraft:infested_cobblestone";
            case "minecraft:stone": return "minecraft:infested_stone";
            case "minecraft:stone_bricks": return "minecraft:infested_stone_bricks";
            case "minecraft:mossy_stone_bricks": return "minecraft:infested_mossy_stone_bricks";
            case "minecraft:cracked_stone_bricks": return "minecraft:infested_cracked_stone_bricks";
            // Blocks with no infested form, such as mossy cobblestone, moss block and andesite, stay
            // unchanged.
            default: return spec;
        }
    }

    private void interior(Tube tb) {
        // The a range reaches one past half only as a margin; interior rejects those columns for
        // both radii used here.
        int ymax = (int) Math.ceil(tb.r) + 1;
        for (int t = tb.t0; t <= tb.t1; t++)
            for (int a = -tb.half - 1; a <= tb.half + 1; a++)
                for (int y = 0; y <= ymax; y++)
                    if (tb.interior(a, y)) tb.put(t, a, y, AIR);
    }

    private void floor(Tube tb) {
        for (int t = tb.t0; t <= tb.t1; t++)
            for (int a = -tb.half; a <= tb.half; a++)
                tb.put(t, a, -1, pick(tb.h(t, a, -1, 31), FLOOR, FLOOR_W));
    }

    private void rails(Tube tb) {
        // The rail shape follows the world direction of the tube, so it tracks axis as well as the
        // tube's own direction.
        String shape = (tb.dirT().equals("east") || tb.dirT().equals("west")) ? "east_west" : "north_south";
        String spec = "minecraft:rail[shape=" + shape + ",waterlogged=false]";
        int from = tb.t0, to = tb.t1;
        // Junction ends stop 3 blocks short so branch rails do not run into the main tube's bore.
        if (tb.end0 == NONE) from = tb.t0 + 3; // stop short of the junction
        if (tb.end1 == NONE) to = tb.t1 - 3;
        for (int a : tb.rails) {
            // Each rail line draws its own overshoot of 2-7 blocks past each portal end, so
            // parallel lines can end at different places.
            int extra0 = tb.end0 == PORTAL ? 2 + rng.nextInt(6) : 0; // rails run a few blocks past the portal
            int extra1 = tb.end1 == PORTAL ? 2 + rng.nextInt(6) : 0;
            int gap = 0;
            for (int t = from - extra0; t <= to + extra1; t++) {
                if (gap > 0) { gap--; continue; }
                double x = rng.nextDouble();
                // Per position: below 0.012 starts a run of 3-7 missing rails, 0.012 to 0.07 drops
                // a single rail, otherwise a rail is placed, so about 93% of positions get one.
                if (x < 0.012) { gap = 3 + rng.nextInt(5); continue; } // a missing section
                if (x < 0.07) continue;                                // a single missing rail
                tb.put(t, a, 0, spec);
                // Positions beyond t0..t1 have no floor from the floor pass, so the rail gets a
                // ballast block directly beneath it and each side gets one 55% of the time.
                if (t < tb.t0 || t > tb.t1) {
                    // ballast under the rails outside the tube
                    for (int da = -1; da <= 1; da++) {
                        if (da != 0 && rng.nextInt(100) >= 55) continue;
                        tb.put(t, a + da, -1, rng.nextInt(100) < 70 ? "minecraft:gravel" : "minecraft:cobblestone");
                    }
                }
            }
        }
    }

    private void details(Tube tb) {
        int lo = tb.lo(), hi = tb.hi();
        boolean main = tb.id == 0;
        int amax = main ? 3 : 1;

        // Every feature in this loop decides by hash, not rng, so its choices do not depend on how
        // many draws came before.
        for (int t = lo; t <= hi; t++) {
            // vines on the walls
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                // Rows run from the floor to one above the ceiling height near the wall; rows with
                // no bore at all are rejected by the interior check below.
                for (int y = 0; y < tb.height(sgn * (tb.half - 1)) + 1; y++) {
                    int aw = 0;
                    // Finds the outermost bore column at this height, so vines sit against the
                    // curved wall rather than at a fixed offset.
                    for (int a = 0; a <= tb.half + 1; a++) if (tb.interior(a, y)) aw = a;
                    if (!tb.interior(aw, y) || tb.h(t, sgn * aw, y, 41) > 0.10) continue;
                    if (!tb.isAir(t, sgn * aw, y)) continue;
                    // The vine face names the wall it clings to: the +a wall for the positive
                    // side, the opposite direction for the negative side.
                    String face = sgn > 0 ? tb.dirA() : opp(tb.dirA());
                    tb.put(t, sgn * aw, y, "minecraft:vine[" + face + "=true]");
                }
            }
            // carpet, then rare shrooms: only on the floor, away from the rails
            for (int a = -tb.half; a <= tb.half; a++) {
                if (!tb.isAir(t, a, 0)) continue;
                boolean onRail = false;
                for (int ra : tb.rails) if (ra == a) onRail = true;
                double x = tb.h(t, a, 0, 42);
                if (onRail) continue;
                // Columns within one block of the wall double every threshold: in the middle 6%
                // carpet, 1.5% brown and 0.7% red mushroom; near the walls 12%, 3% and 1.4%.
                double wall = Math.abs(a) >= tb.half - 1 ? 2.0 : 1.0;
                if (x < 0.060 * wall) tb.put(t, a, 0, "minecraft:moss_carpet");
                else if (x < 0.075 * wall) tb.put(t, a, 0, "minecraft:brown_mushroom");
                else if (x < 0.082 * wall) tb.put(t, a, 0, "minecraft:red_mushroom");
            }
            // chains hanging from the ceiling
            if (tb.h(t, 0, 0, 43) < (main ? 0.11 : 0.07)) {
                // Maps a hash in [0, 1) to a column from -amax to amax, which is -3..3 in the main
                // tube and -1..1 in a branch.
                int a = (int) Math.floor(tb.h(t, 1, 0, 44) * (2 * amax + 1)) - amax;
                int top = tb.height(a) - 1;
                // Length is 1 to min(4, top), hanging down from the highest air cell; only air
                // cells are filled.
                int len = 1 + (int) (tb.h(t, 2, 0, 45) * Math.min(4, top));
                for (int i = 0; i < len; i++) if (tb.isAir(t, a, top - i))
                    tb.put(t, a, top - i, "minecraft:chain[axis=y,waterlogged=false]");
            }
            // stalactite + water drip
            if (tb.h(t, 0, 0, 46) < (main ? 0.09 : 0.06)) {
                int a = (int) Math.floor(tb.h(t, 3, 0, 47) * (2 * amax + 1)) - amax;
                // The height is the first non-bore row, so the dripstone hangs in the top two air
                // cells and the block at h holds it.
                int h = tb.height(a);
                // At least three rows of headroom and two free cells are required, so a chain or
                // cobweb already there blocks the stalactite.
                if (h >= 3 && tb.isAir(t, a, h - 1) && tb.isAir(t, a, h - 2)) {
                    boolean two = tb.h(t, 4, 0, 48) < 0.4;
                    if (two) {
                        tb.put(t, a, h - 1, "minecraft:pointed_dripstone[thickness=frustum,vertical_direction=down,waterlogged=false]");
                        tb.put(t, a, h - 2, "minecraft:pointed_dripstone[thickness=tip,vertical_direction=down,waterlogged=false]");
                    } else {
                        tb.put(t, a, h - 1, "minecraft:pointed_dripstone[thickness=tip,vertical_direction=down,waterlogged=false]");
                    }
                    // the block the dripstone hangs from
                    tb.put(t, a, h, tb.h(t, 5, 0, 49) < 0.35 ? "minecraft:dripstone_block" : "minecraft:stone");
                    // water above it, boxed in by stone
                    tb.put(t, a, h + 1, "minecraft:water");
                    for (int[] o : new int[][]{{1, 0, 1}, {-1, 0, 1}, {0, 1, 1}, {0, -1, 1}, {0, 0, 2}}) {
                        int tt = t + o[0], aa = a + o[1], yy = h + o[2];
                        // Only unset neighbours are filled, which plugs the gaps left in the inner
                        // ring around the water cell.
                        if (tb.get(tt, aa, yy) == null) tb.put(tt, aa, yy, "minecraft:stone");
                    }
                    for (int[] o : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                        int tt = t + o[0], aa = a + o[1];
                        Cell c = tb.get(tt, aa, h + 1);
                        if (c == null) tb.put(tt, aa, h + 1, "minecraft:stone");
                    }
                    // sometimes a puddle in the floor below, off the rails
                    boolean railHere = false;
                    for (int ra : tb.rails) if (ra == a) railHere = true;
                    // The floor cell must exist; 50% of qualifying stalactites also turn that
                    // floor block to water.
                    if (!railHere && tb.h(t, 6, 0, 50) < 0.5 && tb.get(t, a, -1) != null) tb.put(t, a, -1, "minecraft:water");
                }
            }
            // a few cobwebs tucked under ceilings
            if (tb.h(t, 0, 0, 51) < 0.06) {
                // The web goes two columns in from the edge on a random side, in the top air cell
                // of that column.
                int a = (tb.h(t, 1, 0, 52) < 0.5 ? -1 : 1) * (tb.half - 2);
                int y = tb.height(a) - 1;
                if (y >= 0 && tb.isAir(t, a, y)) tb.put(t, a, y, "minecraft:cobweb");
            }
        }
        // timber supports along the run
        for (int t = lo + 3 + rng.nextInt(5); t <= hi; t += 9 + rng.nextInt(5)) {
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                int a = sgn * (tb.half - 1);
                double x = rng.nextDouble();
                if (x < 0.25) continue;
                int h = tb.height(a);
                // 25% of props are skipped, 20% are short with a fence on top, the rest reach the
                // ceiling; in the main tube at a = 4 the height is 4, so a short prop is one log
                // with a fence above.
                int top = x < 0.45 ? Math.max(1, h - 2) : h; // some props stop short, topped with a fence
                for (int y = 0; y < top; y++) if (tb.isAir(t, a, y))
                    tb.put(t, a, y, y >= top - 1 && top != h
                            ? "minecraft:oak_fence[east=false,north=false,south=false,west=false,waterlogged=false]"
                            : "minecraft:oak_log[axis=y]");
            }
        }
        if (main) {
            // barrels by the walls, some in a small niche cut into the lining
            for (int u = lo; u <= hi; u++) {
                if (tb.h(u, 0, 0, 60) < 0.02) {
                    int a = tb.h(u, 1, 0, 61) < 0.5 ? -4 : 4;
                    // The tag carries extra data for the barrel's block entity; the barrel is
                    // placed only if the spot is still air.
                    if (tb.isAir(u, a, 0)) tb.put(u, a, 0, "minecraft:barrel[facing=up,open=false]", "tunnel_barrel");
                }
                if (tb.h(u, 0, 0, 62) < 0.02) {
                    int a = tb.h(u, 1, 0, 63) < 0.5 ? -6 : 6;
                    // The niche at a = 6 lies in the main tube's lining, so two slices by two rows
                    // are carved to air before the barrel goes in.
                    for (int dt = 0; dt < 2; dt++) for (int y = 0; y < 2; y++) tb.put(u + dt, a, y, AIR);
                    tb.put(u, a, 0, "minecraft:barrel[facing=up,open=false]", "tunnel_barrel");
                }
            }
        } else {
            for (int u = lo; u <= hi; u++)
                if (tb.h(u, 0, 0, 64) < 0.025) {
                    int a = tb.h(u, 1, 0, 65) < 0.5 ? -2 : 2;
                    if (tb.isAir(u, a, 0)) tb.put(u, a, 0, "minecraft:barrel[facing=up,open=false]", "tunnel_barrel");
                }
        }
        // rubble piles
        int piles = main ? 2 + rng.nextInt(4) : rng.nextInt(2);
        for (int i = 0; i < piles; i++) {
            int pt = lo + rng.nextInt(Math.max(1, hi - lo + 1));
            int pa = main ? rng.nextInt(9) - 4 : rng.nextInt(3) - 1;
            int rp = main ? 2 + rng.nextInt(3) : 2;
            int hp = 1 + rng.nextInt(3);
            for (int dt = -rp; dt <= rp; dt++)
                for (int da = -rp; da <= rp; da++) {
                    double d = Math.sqrt(dt * dt + da * da);
                    if (d > rp) continue;
                    // Height falls off with distance plus a jitter from -0.5 to 0.5; with hp 3 and
                    // rp 2 the centre is always 3 and the rim at distance 2 is 0 or 1.
                    int ht = (int) Math.round(hp * (1 - d / (rp + 0.5)) + (tb.h(pt + dt, pa + da, 0, 70) - 0.5));
                    for (int y = 0; y < ht; y++) {
                        int aa = pa + da;
                        if (!tb.interior(aa, y)) continue;
                        Cell c = tb.get(pt + dt, aa, y);
                        // Rubble replaces only unset, air or light decoration cells inside the
                        // bore, so chains, props, barrels and dripstone survive.
                        if (c == null || c.spec.equals(AIR) || c.spec.startsWith("minecraft:rail")
                                || c.spec.startsWith("minecraft:moss_carpet") || c.spec.startsWith("minecraft:vine")
                                || c.spec.contains("mushroom")) {
                            tb.put(pt + dt, aa, y, pick(tb.h(pt + dt, aa, y, 71), RUBBLE, RUBBLE_W));
                        }
                    }
                }
        }
    }

    private void endings(Tube tb) {
        for (int e = 0; e < 2; e++) {
            int type = e == 0 ? tb.end0 : tb.end1;
            int sign = e == 0 ? -1 : 1;
            int end = e == 0 ? tb.t0 : tb.t1;
            if (type == PORTAL) {
                // The sign sits just outside the face slice, one row above the keystone, facing
                // outward.
                int y = tb.height(0) + 1;
                String face = sign > 0 ? tb.dirT() : opp(tb.dirT());
                tb.put(end + sign, 0, y, "minecraft:oak_wall_sign[facing=" + face + ",waterlogged=false]",
                        "sign:TUNNEL|No. " + number + "|CLOSED");
                // vines hanging down the portal face
                String back = sign > 0 ? opp(tb.dirT()) : tb.dirT();
                for (int a = -tb.half - 2; a <= tb.half + 2; a++) {
                    if (tb.h(end, a, 0, 90) > 0.42) continue;
                    double ro = tb.r + 3.2;
                    // ystart is the top of the facade ring (r + 3.2) in this column. Vines run 1
                    // to 6 blocks down and stop at the top of the opening. They leave the sign's
                    // cell alone.
                    int ystart = (int) Math.floor(Math.sqrt(Math.max(0, ro * ro - a * a)) - 0.5);
                    // Columns beside the opening have height 0, so their vines may reach the
                    // ground.
                    int ybottom = Math.max(tb.height(a), 0);
                    int len = 1 + (int) (tb.h(end, a, 0, 91) * 6);
                    // Only unset cells get vines; this is what keeps the sign's cell untouched.
                    for (int i = 0; i < len && ystart - i >= ybottom; i++)
                        if (tb.get(end + sign, a, ystart - i) == null)
                            tb.put(end + sign, a, ystart - i, "?minecraft:vine[" + back + "=true]");
                }
                // cobwebs in the mouth
                if (rng.nextInt(100) < 35) for (int a = -tb.half + 1; a <= tb.half - 1; a++) {
                    int top = tb.height(a) - 1;
                    for (int k = 0; k < 2; k++)
                        if (top - k >= 0 && rng.nextInt(100) < 55 && tb.isAir(end, a, top - k))
                            tb.put(end, a, top - k, "minecraft:cobweb");
                }
            } else if (type == COLLAPSE) {
                // collapsed end: a rubble slope filling the last blocks of the tube
                for (int k = 0; k <= 5; k++) {
                    int t = end - sign * k;
                    for (int a = -tb.half; a <= tb.half; a++) {
                        int h = tb.height(a);
                        // The two end slices are filled to the ceiling; from the third slice
                        // inward the fill drops one block per slice, with a 40% chance of one
                        // less; for height 6 slices 2-4 reach 5 or 4, 4 or 3, 3 or 2.
                        int fh = k <= 1 ? h : Math.max(0, h - (k - 1) - (tb.h(t, a, 0, 80) < 0.4 ? 1 : 0));
                        // The innermost slice never rises above one block.
                        if (k == 5) fh = Math.min(fh, 1); // the last of it is just drift
                        for (int yy = 0; yy < fh; yy++)
                            tb.put(t, a, yy, pick(tb.h(t, a, yy, 81), RUBBLE, RUBBLE_W));
                    }
                }
                // Just past the rubble, each of the five centre columns has a 40% chance of a
                // cobweb under the ceiling.
                int t = end - sign * 6;
                for (int a = -2; a <= 2; a++)
                    if (rng.nextInt(100) < 40) {
                        int h = tb.height(a);
                        if (tb.isAir(t, a, h - 1)) tb.put(t, a, h - 1, "minecraft:cobweb");
                    }
            }
        }
    }

    private void spawnsFor(Tube tb) {
        // Only tubes with rails get carts, and every cart must sit on a rail.
        if (tb.rails.length == 0) return;
        // Main tube gets 1-2 plain minecarts, a branch gets one 15% of the time; the main tube may
        // also get one chest minecart, placed last.
        int n = tb.id == 0 ? 1 + rng.nextInt(2) : (rng.nextInt(100) < 15 ? 1 : 0);
        boolean chest = tb.id == 0 && rng.nextInt(100) < 40;
        for (int i = 0; i < n + (chest ? 1 : 0); i++)
            for (int attempt = 0; attempt < 40; attempt++) {
                int t = tb.lo() + rng.nextInt(Math.max(1, tb.hi() - tb.lo() + 1));
                int a = tb.rails[rng.nextInt(tb.rails.length)];
                Cell c = tb.get(t, a, 0);
                if (c == null || !c.spec.startsWith("minecraft:rail")) continue;
                spawns.add(new Spawn(i == n && chest ? "minecraft:chest_minecart" : "minecraft:minecart",
                        tb.u(t, a), 0, tb.v(t, a)));
                break;
            }
    }

    // ---- opt-in traps ---------------------------------------------------------------

    private static boolean near(int t, int range, List<Integer> xs) {
        // Distance must be strictly below range, so a point exactly range away counts as clear.
        for (int x : xs) if (Math.abs(x - t) < range) return true;
        return false;
    }

    private void addTraps(List<Tube> tubes) {
        // A fresh generator means trap placement depends only on the seed and the trap bits, not
        // on how many draws the layout passes used.
        Random r = new Random(seed ^ 0x7a11e5L);
        Tube main = tubes.get(0);
        List<Integer> junctions = new ArrayList<>();
        // Branch fixed coordinates are main-tube t values, so they mark where each junction meets
        // the main run.
        for (int i = 1; i < tubes.size(); i++) junctions.add(tubes.get(i).fixed);
        List<Integer> blocked = new ArrayList<>(); // t coords with closets/tripwires: keep other traps away
        List<int[]> used = new ArrayList<>();      // {tubeId,t,a}: spots already taken by a hole or plate
        int lo = main.lo(), hi = main.hi(), mid = (main.t0 + main.t1) / 2;

        // closets near the middle of the main tube, away from junctions
        if ((traps & (T_DOORS | T_CREEPERS)) != 0) {
            int roll = r.nextInt(100);
            // Closets: none 15%, one 45%, two 40%, only if a doors or creepers bit is set.
            int n = roll < 15 ? 0 : (roll < 60 ? 1 : 2);
            for (int i = 0; i < n; i++)
                for (int attempt = 0; attempt < 40; attempt++) {
                    // Candidates fall within 22 blocks of the middle and must keep 6 from lo and
                    // hi, 11 from any junction and 12 from an earlier closet or tripwire.
                    int t = mid - 22 + r.nextInt(45);
                    if (t < lo + 6 || t > hi - 6) continue;
                    if (near(t, 11, junctions) || near(t, 12, blocked)) continue;
                    closet(main, t, r.nextBoolean() ? 1 : -1, r);
                    blocked.add(t);
                    break;
                }
        }
        if ((traps & T_TRIPWIRE) != 0) {
            int n = r.nextInt(3);
            for (int i = 0; i < n; i++)
                for (int attempt = 0; attempt < 40; attempt++) {
                    // Zero to two tripwires, each between lo + 5 and hi - 5 on the main tube.
                    int t = lo + 5 + r.nextInt(Math.max(1, hi - lo - 9));
                    if (near(t, 10, junctions) || near(t, 12, blocked)) continue;
                    tripwire(main, t, r.nextBoolean() ? 1 : -1);
                    blocked.add(t);
                    break;
                }
        }

        int totalLen = 0;
        for (Tube tb : tubes) totalLen += tb.t1 - tb.t0;
        // floor holes, spread over all tubes by length
        if ((traps & T_HOLES) != 0) {
            // 2-12 holes with at most ten tries each; a try that fails freeSpot costs a try
            // without placing.
            int count = 2 + r.nextInt(11);
            int attempts = 0, placed = 0;
            while (placed < count && attempts++ < count * 10) {
                // Tubes are chosen in proportion to length, so longer tubes get more holes.
                Tube tb = pickTube(tubes, totalLen, r);
                int t = tb.lo() + r.nextInt(Math.max(1, tb.hi() - tb.lo() + 1));
                // Columns keep at least one block from the bore edge: from -(half - 1) to half -
                // 1.
                int a = r.nextInt(2 * (tb.half - 1) + 1) - (tb.half - 1);
                if (!freeSpot(tb, t, a, used, blocked, junctions)) continue;
                hole(tb, t, a, 6 + r.nextInt(15), r);
                used.add(new int[]{tb.id, t, a});
                placed++;
            }
        }
        // pressure plates over buried TNT
        if ((traps & T_TNT) != 0) {
            // Zero to five plates with up to ten tries each; a count of 0 skips the loop.
            int count = r.nextInt(6);
            int attempts = 0, placed = 0;
            while (placed < count && attempts++ < count * 10) {
                Tube tb = pickTube(tubes, totalLen, r);
                int t = tb.lo() + r.nextInt(Math.max(1, tb.hi() - tb.lo() + 1));
                int a = r.nextInt(2 * (tb.half - 1) + 1) - (tb.half - 1);
                if (!freeSpot(tb, t, a, used, blocked, junctions)) continue;
                plate(tb, t, a, 2 + r.nextInt(3));
                used.add(new int[]{tb.id, t, a});
                placed++;
            }
        }
    }

    private Tube pickTube(List<Tube> tubes, int totalLen, Random r) {
        // Walks the tubes subtracting lengths; with a main length 200 and one branch length 40, x
        // from 0 to 199 picks the main tube and 200 to 239 the branch.
        int x = r.nextInt(Math.max(1, totalLen));
        for (Tube tb : tubes) {
            x -= (tb.t1 - tb.t0);
            if (x < 0) return tb;
        }
        // Only reached when every length is zero.
        return tubes.get(0);
    }

    private boolean freeSpot(Tube tb, int t, int a, List<int[]> used, List<Integer> blocked, List<Integer> junctions) {
        if (!tb.isAir(t, a, 0)) return false;
        Cell floor = tb.get(t, a, -1);
        // The floor must exist and must not be a puddle from the stalactite pass.
        if (floor == null || floor.spec.contains("water")) return false;
        for (int ra : tb.rails) if (ra == a) return false;
        // Keeps holes and plates at least three blocks apart, in t or a, from earlier ones in the
        // same tube.
        for (int[] u : used) if (u[0] == tb.id && Math.abs(u[1] - t) <= 2 && Math.abs(u[2] - a) <= 2) return false;
        // Blocked and junction coordinates are main-tube t values, so these distances are checked
        // only on tube 0.
        if (tb.id == 0 && (near(t, 4, blocked) || near(t, 8, junctions))) return false;
        for (int dy = 0; dy < 2; dy++) if (!tb.isAir(t, a, dy)) return false; // two blocks of headroom
        return true;
    }

    /** a shaft in the floor lined with stone, sometimes hidden under a fragile carpet */
    private void hole(Tube tb, int t, int a, int depth, Random r) {
        // The shaft runs from y = -1 down to -depth, replacing the floor block at its top.
        for (int y = -1; y >= -depth; y--) {
            tb.put(t, a, y, AIR);
            // line the shaft wherever nothing is placed yet
            int[][] side = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (int[] o : side)
                if (tb.get(t + o[0], a + o[1], y) == null)
                    tb.put(t + o[0], a + o[1], y, pick(tb.h(t + o[0], a + o[1], y, 95), OUTER, OUTER_W));
        }
        // Closes the bottom one block below the deepest air cell.
        tb.put(t, a, -depth - 1, "minecraft:stone");
        // sometimes stalagmites at the bottom
        if (r.nextInt(100) < 35) {
            if (r.nextBoolean()) {
                tb.put(t, a, -depth, "minecraft:pointed_dripstone[thickness=frustum,vertical_direction=up,waterlogged=false]");
                tb.put(t, a, -depth + 1, "minecraft:pointed_dripstone[thickness=tip,vertical_direction=up,waterlogged=false]");
            } else {
                tb.put(t, a, -depth, "minecraft:pointed_dripstone[thickness=tip,vertical_direction=up,waterlogged=false]");
            }
        }
        // a fragile carpet papering over the drop
        if (r.nextInt(100) < 40) tb.put(t, a, 0, "abandonedtunnels:fragile_moss_carpet");
    }

    /** stone pressure plate over a column of TNT boxed in stone */
    private void plate(Tube tb, int t, int a, int tnt) {
        // The floor block under the plate is forced to stone in place of its palette block.
        tb.put(t, a, -1, "minecraft:stone");
        tb.put(t, a, 0, "minecraft:stone_pressure_plate[powered=false]");
        for (int i = 0; i < tnt; i++) {
            // TNT fills y = -2 down to -1 - tnt; with tnt 3 it occupies -2, -3 and -4 and the
            // stone cap goes at -5.
            int y = -2 - i;
            tb.put(t, a, y, "minecraft:tnt");
            int[][] side = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (int[] o : side) if (tb.get(t + o[0], a + o[1], y) == null)
                tb.put(t + o[0], a + o[1], y, "minecraft:stone");
        }
        tb.put(t, a, -2 - tnt, "minecraft:stone");
    }

    /** blocks that may stay in place around a tripwire line */
    private static boolean passable(String spec) {
        // Thin or decorative blocks that can share the line's cells; everything else solid is
        // cleared.
        return spec.startsWith("minecraft:rail") || spec.contains("moss_carpet") || spec.startsWith("minecraft:vine")
                || spec.contains("mushroom") || spec.startsWith("minecraft:stone_pressure_plate")
                || spec.startsWith("minecraft:tripwire");
    }

    /** a tripwire across the tube between two hooks, with a dispenser set into one wall */
    private void tripwire(Tube tb, int t, int side) {
        // Offsets from -7 to 7 are fixed for a radius of 5.5, and addTraps passes only the main
        // tube here.
        String dA = tb.dirA();
        // clear solid blocks inside the bore around the line
        for (int dt = -1; dt <= 1; dt++)
            for (int a = -5; a <= 5; a++)
                for (int y = 0; y <= 1; y++) {
                    Cell c = tb.get(t + dt, a, y);
                    // Only cells inside the bore are cleared, so lining around the trap is left
                    // alone.
                    if (c != null && !c.spec.equals(AIR) && !passable(c.spec) && tb.interior(a, y))
                        tb.put(t + dt, a, y, AIR);
                }
        boolean alongX = dA.equals("east") || dA.equals("west");
        String string = "minecraft:tripwire[attached=true,disarmed=false,powered=false,"
                + (alongX ? "east=true,west=true,north=false,south=false]" : "north=true,south=true,east=false,west=false]");
        // The wire runs across a = -4..4 at y = 1; its connection properties follow the world
        // direction of the a axis.
        for (int a = -4; a <= 4; a++) tb.put(t, a, 1, string);
        // Each hook sits at the bore's edge facing inward, with stone placed behind it at a = plus
        // and minus 6.
        tb.put(t, 5, 1, "minecraft:tripwire_hook[attached=true,facing=" + opp(dA) + ",powered=false]");
        tb.put(t, -5, 1, "minecraft:tripwire_hook[attached=true,facing=" + dA + ",powered=false]");
        for (int s = -1; s <= 1; s += 2) {
            tb.put(t, 6 * s, 1, "minecraft:stone");
            tb.put(t, 7 * s, 1, "minecraft:stone");
            tb.put(t, 7 * s, 0, "minecraft:stone");
        }
        String face = side > 0 ? opp(dA) : dA; // faces into the tunnel
        // The dispenser replaces the stone at row 0 on the chosen side; its tag carries data for
        // the block entity.
        tb.put(t, 6 * side, 0, "minecraft:dispenser[facing=" + face + ",triggered=false]", "tunnel_arrows");
    }

    /** a small room off a side wall behind a dark oak door: creepers, baby zombies or a barrel */
    private void closet(Tube tb, int t, int sgn, Random r) {
        // A solid 5 by 5 block of stone palette at a 6-10 on one side overwrites the lining there
        // before it is hollowed.
        for (int dt = -2; dt <= 2; dt++)
            for (int ao = 6; ao <= 10; ao++)
                for (int y = -2; y <= 2; y++) // solid block of rock, hollowed out below
                    tb.put(t + dt, sgn * ao, y, pick(tb.h(t + dt, sgn * ao, y, 96), OUTER, OUTER_W));
        // The hollow is 3 slices by 3 columns by 2 rows, at a 7-9, leaving a one-block wall at a =
        // 6 for the door.
        for (int dt = -1; dt <= 1; dt++)
            for (int ao = 7; ao <= 9; ao++)
                for (int y = 0; y <= 1; y++)
                    tb.put(t + dt, sgn * ao, y, AIR);
        String f = sgn > 0 ? opp(tb.dirA()) : tb.dirA(); // door in the wall facing the tunnel
        tb.put(t, sgn * 6, 0, "minecraft:dark_oak_door[facing=" + f + ",half=lower,hinge=left,open=false,powered=false]");
        tb.put(t, sgn * 6, 1, "minecraft:dark_oak_door[facing=" + f + ",half=upper,hinge=left,open=false,powered=false]");
        int wCreeper = (traps & T_CREEPERS) != 0 ? 30 : 0;
        int wBaby = (traps & T_DOORS) != 0 ? 30 : 0;
        int wBarrel = (traps & T_DOORS) != 0 ? 40 : 0;
        // addTraps calls this only when a doors or creepers bit is set, so the total is positive;
        // with both bits set the odds are 30 creepers, 30 baby zombies, 40 barrel.
        int roll = r.nextInt(wCreeper + wBaby + wBarrel);
        if (roll < wCreeper) {
            // Five to ten creepers at random spots inside the hollow, all at floor level.
            int n = 5 + r.nextInt(6);
            for (int i = 0; i < n; i++)
                spawns.add(new Spawn("minecraft:creeper", tb.u(t - 1 + r.nextInt(3), sgn * (7 + r.nextInt(3))), 0,
                        tb.v(t - 1 + r.nextInt(3), sgn * (7 + r.nextInt(3)))));
        } else if (roll < wCreeper + wBaby) {
            int n = 1 + r.nextInt(2);
            for (int i = 0; i < n; i++) {
                int tt = t - 1 + r.nextInt(3), aa = sgn * (7 + r.nextInt(3));
                spawns.add(new Spawn("minecraft:zombie", tb.u(tt, aa), 0, tb.v(tt, aa), "baby"));
            }
        } else {
            // Barrel in the centre of the hollow, tagged with its own block-entity data.
            tb.put(t, sgn * 8, 0, "minecraft:barrel[facing=up,open=false]", "closet_barrel");
        }
    }
}
