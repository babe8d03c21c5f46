/*
 * Carries one generated tunnel as a structure piece: the constructor or a saved tag supplies an
 * origin, axis, floor height, seed, extent, branch list and trap mask, and postProcess rebuilds
 * the matching TunnelPlan from those numbers and writes its share into each chunk being generated.
 * Within a chunk it first reshapes the ground at each portal, then places the plan's cells
 * (blocks, sign text and loot tables), and finally spawns the plan's entities, each step clipped
 * to the chunk's box. Plans are cached by their parameters, so the many chunks of one tunnel share
 * a single plan object.
 */
package com.welmevex.abandonedtunnels;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.storage.loot.LootTable;

import org.slf4j.Logger;

public class TunnelPiece extends StructurePiece {
    private static final Logger LOGGER = LogUtils.getLogger();
    // small access-ordered cache of the most recently used plans, shared by all pieces
    private static final Map<String, TunnelPlan> CACHE = Collections.synchronizedMap(
            new LinkedHashMap<String, TunnelPlan>(8, 0.75f, true) {
                // Access order combined with this check evicts the least recently used plan as
                // soon as a seventh is added, so the cache holds at most six plans.
                @Override protected boolean removeEldestEntry(Map.Entry<String, TunnelPlan> eldest) {
                    return size() > 6;
                }
            });

    /**
     * Length in blocks of the reshaped ground outside each portal mouth, counted outward from the
     * mouth.
     */
    private static final int APRON = 16;
    /**
     * Half-width of that reshaped ground on each side of the portal's centre line.
     */
    private static final int SPREAD = 12;

    /**
     * Plan coordinate u runs along the tunnel axis and v across it; axis 0 maps u to x and v to z,
     * and any other value swaps them; uMin and uMax bound the piece along u.
     */
    private final int ox, oz, axis, floor, uMin, uMax, traps;
    private final long seed;
    /**
     * Holds groups of four ints, one group per branch; bounds reads the second int as a side
     * (positive extends towards +v) and the third as a reach.
     */
    private final int[] branches;

    /**
     * Worked example: axis 0, uMin -40, uMax 40 and one branch {_, 1, 30, _} give v from -14 to 52
     * and u from -62 to 62, so x spans ox-62..ox+62, z spans oz-14..oz+52, and y spans
     * floor-26..floor+60; a trailing group of fewer than four ints is ignored.
     */
    private static BoundingBox bounds(int ox, int oz, int axis, int floor, int uMin, int uMax, int[] br) {
        int vmin = -14, vmax = 14;
        for (int i = 0; i + 3 < br.length; i += 4) {
            if (br[i + 1] > 0) vmax = Math.max(vmax, br[i + 2] + 22);
            else vmin = Math.min(vmin, -br[i + 2] - 22);
        }
        int umin = uMin - 22, umax = uMax + 22;
        return axis == 0
                ? new BoundingBox(ox + umin, floor - 26, oz + vmin, ox + umax, floor + 60, oz + vmax)
                : new BoundingBox(ox + vmin, floor - 26, oz + umin, ox + vmax, floor + 60, oz + umax);
    }

    public TunnelPiece(int ox, int oz, int axis, int floor, long seed, int uMin, int uMax, int[] branches, int traps) {
        super(ModStructures.TUNNEL_PIECE.get(), 0, bounds(ox, oz, axis, floor, uMin, uMax, branches));
        this.ox = ox; this.oz = oz; this.axis = axis; this.floor = floor; this.seed = seed;
        this.uMin = uMin; this.uMax = uMax; this.branches = branches; this.traps = traps;
    }

    /**
     * Mirrors addAdditionalSaveData; a tag without a traps entry loads with a trap mask of 0.
     */
    public TunnelPiece(CompoundTag tag) {
        super(ModStructures.TUNNEL_PIECE.get(), tag);
        this.ox = tag.getInt("ox"); this.oz = tag.getInt("oz"); this.axis = tag.getInt("axis");
        this.floor = tag.getInt("floor"); this.seed = tag.getLong("seed");
        this.uMin = tag.getInt("uMin"); this.uMax = tag.getInt("uMax");
        this.branches = tag.getIntArray("br");
        this.traps = tag.contains("traps") ? tag.getInt("traps") : 0;
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("ox", ox); tag.putInt("oz", oz); tag.putInt("axis", axis);
        tag.putInt("floor", floor); tag.putLong("seed", seed);
        tag.putInt("uMin", uMin); tag.putInt("uMax", uMax);
        tag.putIntArray("br", branches);
        tag.putInt("traps", traps);
    }

    private TunnelPlan plan() {
        // The key joins every TunnelPlan input, with the branch array entering through its content
        // hash, so pieces of the same tunnel reuse one plan.
        String key = seed + "/" + axis + "/" + uMin + "/" + uMax + "/" + Arrays.hashCode(branches) + "/" + traps;
        // Locking the map across both the lookup and the insert stops two threads from each
        // building a plan for the same key; the synchronized wrapper by itself guards only single
        // calls.
        synchronized (CACHE) {
            TunnelPlan p = CACHE.get(key);
            if (p == null) {
                p = new TunnelPlan(seed, axis, uMin, uMax, branches, traps);
                CACHE.put(key, p);
            }
            return p;
        }
    }

    /**
     * These convert plan coordinates to world x and z: with axis 0, u=5 and v=-2 give (ox+5,
     * oz-2); with any other axis they give (ox-2, oz+5).
     */
    private int wx(int u, int v) { return axis == 0 ? ox + u : ox + v; }
    private int wz(int u, int v) { return axis == 0 ? oz + v : oz + u; }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        TunnelPlan plan = plan();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // postProcess runs for every chunk the box overlaps, so the log line is written only from
        // the chunk that contains the origin.
        if (chunkPos.x == ox >> 4 && chunkPos.z == oz >> 4) {
            LOGGER.info("Abandoned tunnel at {} {} {} ({})", ox, floor, oz, plan.summary);
        }

        // 0) shape the ground outside each portal mouth into a ramp down to the floor
        for (TunnelPlan.Portal p : plan.portals) shapeApron(level, pos, box, p);

        // 1) cells
        for (Map.Entry<Long, TunnelPlan.Cell> e : plan.cells.entrySet()) {
            // A cell key packs u, v and a height relative to the floor, and ku, kv and ky unpack
            // them.
            long k = e.getKey();
            int x = wx(TunnelPlan.ku(k), TunnelPlan.kv(k));
            int z = wz(TunnelPlan.ku(k), TunnelPlan.kv(k));
            // Only cells inside this call's box are written, so each chunk places its own share of
            // the tunnel and writes nothing outside it.
            if (x < box.minX() || x > box.maxX() || z < box.minZ() || z > box.maxZ()) continue;
            int y = floor + TunnelPlan.ky(k);
            if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) continue;
            pos.set(x, y, z);

            TunnelPlan.Cell cell = e.getValue();
            if (cell.spec.startsWith("?")) {
                // decoration slot: only fill an empty cell, never carve
                if (!level.getBlockState(pos).isAir()) continue;
                // The leading ? is stripped before resolving, so "?minecraft:cobweb" places
                // minecraft:cobweb.
                level.setBlock(pos, SpecResolver.resolve(cell.spec.substring(1)), Block.UPDATE_CLIENTS);
                continue;
            }

            BlockState state = SpecResolver.resolve(cell.spec);
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
            // A cell holding fluid gets a fluid tick scheduled with no delay so that the fluid
            // starts updating as soon as it is placed.
            if (!state.getFluidState().isEmpty()) {
                level.scheduleTick(pos.immutable(), state.getFluidState().getType(), 0);
            }

            // A sign: tag carries up to four lines separated by |; the text goes on both faces,
            // black and unwaxed, by loading a hand-built sign tag into the block entity.
            if (cell.tag != null && cell.tag.startsWith("sign:")) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof SignBlockEntity sign) {
                    String[] lines = cell.tag.substring(5).split("\\|");
                    ListTag messages = new ListTag();
                    for (int i = 0; i < 4; i++) {
                        String text = i < lines.length ? lines[i] : "";
                        messages.add(StringTag.valueOf(Component.Serializer.toJson(
                                Component.literal(text), level.registryAccess())));
                    }
                    CompoundTag side = new CompoundTag();
                    side.put("messages", messages);
                    side.putString("color", "black");
                    side.putBoolean("has_glowing_text", false);
                    CompoundTag signTag = new CompoundTag();
                    signTag.put("front_text", side);
                    // The back face gets its own copy so the two faces do not share a single tag
                    // object.
                    signTag.put("back_text", side.copy());
                    signTag.putBoolean("is_waxed", false);
                    try {
                        sign.loadWithComponents(signTag, level.registryAccess());
                    } catch (RuntimeException ex) {
                        LOGGER.warn("Abandoned Tunnels: could not write sign text at {}", pos, ex);
                    }
                }
                // A sign cell ends here, so its tag is never read as a loot table name.
                continue;
            }

            // Any other tag names a loot table under chests/ in this mod's namespace; it is
            // applied only when the block is a randomizable container, with a loot seed drawn from
            // the generation random.
            if (cell.tag != null) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof RandomizableContainerBlockEntity container) {
                    container.setLootTable(lootKey(cell.tag), random.nextLong());
                }
            }
        }

        // 2) spawns
        for (TunnelPlan.Spawn s : plan.spawns) {
            int x = wx(s.u, s.v), z = wz(s.u, s.v);
            // Spawns are clipped to the box in the same way, so each entity is added only by the
            // chunk that contains its column.
            if (x < box.minX() || x > box.maxX() || z < box.minZ() || z > box.maxZ()) continue;
            int y = floor + s.y;
            pos.set(x, y, z);
            Optional<EntityType<?>> type = EntityType.byString(s.type);
            if (type.isEmpty()) continue;
            Entity entity = type.get().create(level.getLevel());
            // Unknown type ids, and types whose create call returns null, are skipped without any
            // message.
            if (entity == null) continue;
            // facing is picked at random between 0 and 90 degrees yaw
            entity.moveTo(x + 0.5, y + 0.0625, z + 0.5, random.nextBoolean() ? 0f : 90f, 0f);
            if (entity instanceof Mob mob) {
                // Persistence stops the mob from despawning, and finalizeSpawn applies the
                // structure-spawn setup before a "baby" tag forces a zombie to be a baby.
                mob.setPersistenceRequired();
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.STRUCTURE, null);
                if ("baby".equals(s.tag) && mob instanceof Zombie zombie) zombie.setBaby(true);
            }
            if (entity instanceof MinecartChest chest) {
                // Chest minecarts always get the tunnel_barrel loot table, whatever their spawn
                // tag says.
                chest.setLootTable(lootKey("tunnel_barrel"), random.nextLong());
            }
            level.addFreshEntity(entity);
        }
    }

    /**
     * For example, tunnel_barrel becomes abandonedtunnels:chests/tunnel_barrel.
     */
    private static ResourceKey<LootTable> lootKey(String name) {
        return ResourceKey.create(Registries.LOOT_TABLE,
                ResourceLocation.fromNamespaceAndPath(AbandonedTunnels.MODID, "chests/" + name));
    }

    /**
     * This is smoothstep with its input clamped to 0..1: inputs below 0 give 0, inputs above 1
     * give 1, 0.5 gives 0.5, and the slope is zero at both ends.
     */
    private static double smooth(double x) {
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }

    /**
     * Hashes a column and a salt to a double in [0,1) with no state, so a column gets the same
     * value in every chunk and every run, and each salt gives its own sequence.
     */
    private static double noise(int x, int z, int salt) {
        long h = x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L;
        h ^= h >>> 33;
        h *= 0xFF51AFD7ED558CCDL;
        h ^= h >>> 33;
        return (h >>> 11) * (1.0 / (1L << 53));
    }

    /**
     * Shapes the ground outside a portal mouth: within {@link #APRON} blocks beyond
     * the mouth and {@link #SPREAD} blocks to either side of its centre line, the
     * natural surface is blended down towards the tunnel floor, and the flat part
     * near the centre line gets a ragged ballast of gravel, cobble and coarse dirt.
     * Columns whose surface is air or fluid are left alone.
     */
    private void shapeApron(WorldGenLevel level, BlockPos.MutableBlockPos pos, BoundingBox box, TunnelPlan.Portal p) {
        var air = Blocks.AIR.defaultBlockState();
        var gravel = Blocks.GRAVEL.defaultBlockState();
        var cobble = Blocks.COBBLESTONE.defaultBlockState();
        var coarse = Blocks.COARSE_DIRT.defaultBlockState();
        var dirt = Blocks.DIRT.defaultBlockState();
        int minBuild = level.getMinBuildHeight();
        for (int x = box.minX(); x <= box.maxX(); x++) {
            for (int z = box.minZ(); z <= box.maxZ(); z++) {
                // These invert wx and wz to map the world column back to plan coordinates; w then
                // runs along the portal's direction and c across it.
                int u = axis == 0 ? x - ox : z - oz;
                int v = axis == 0 ? z - oz : x - ox;
                int w = p.alongU ? u : v;
                int c = p.alongU ? v : u;
                int d = (w - p.end) * p.sign; // 0 at the portal mouth, 1..APRON outward
                // For example, with p.end 40 and sign +1, w=45 gives d=5 and is shaped, w=40 is
                // the mouth itself and is skipped, and w=57 gives d=17, which is past APRON.
                if (d < 1 || d > APRON) continue;
                int ad = Math.abs(c - p.fixed);
                if (ad > SPREAD) continue;
                // The heightmap value is one above the highest non-air block, so top is that
                // block.
                int top = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                if (top < minBuild) continue;
                BlockState surface = level.getBlockState(pos.set(x, top, z));
                if (!surface.getFluidState().isEmpty() || surface.isAir()) continue;

                // close to the mouth and the centre line the ground sits at the floor;
                // further out it eases smoothly back to the natural surface
                double blend = Math.max(smooth((d - 6) / 10.0), smooth((ad - 4) / 8.0));
                // Worked example: floor 60, top 75, d 11 and ad 2 give blend =
                // max(smooth(0.5)=0.5, smooth(-0.25)=0) = 0.5, so target = round(59 + 16*0.5) =
                // 67.
                int target = (int) Math.round((floor - 1) + (top - (floor - 1)) * blend);

                // ragged ballast on the flat part only, narrowing with distance from the mouth
                double halfBallast = 4.3 - 0.28 * d + (noise(x, z, 1) - 0.5) * 2.2;
                BlockState top3 = surface;
                // Ballast goes only where the ground lands at floor level with little blending;
                // everywhere else the new top block keeps the original surface block.
                if (blend < 0.2 && target == floor - 1) {
                    if (ad <= halfBallast) {
                        top3 = noise(x, z, 2) < 0.75 ? gravel : cobble;
                    } else if (ad <= halfBallast + 1.2 && noise(x, z, 3) < 0.5) {
                        top3 = coarse;
                    }
                }

                // Cutting down turns every block above the new top into air, while raising fills
                // from just above the old surface (never starting lower than floor-24) with dirt
                // and about one block in five of coarse dirt.
                if (target < top) {
                    for (int y = target + 1; y <= top; y++) level.setBlock(pos.set(x, y, z), air, Block.UPDATE_CLIENTS);
                } else if (target > top) {
                    for (int y = Math.max(top + 1, floor - 24); y < target; y++) {
                        level.setBlock(pos.set(x, y, z), noise(x, z, y) < 0.2 ? coarse : dirt, Block.UPDATE_CLIENTS);
                    }
                }
                // The new top block is always written, whether the column was cut, filled or left
                // at its height.
                level.setBlock(pos.set(x, target, z), top3, Block.UPDATE_CLIENTS);
            }
        }
    }

}
