/*
 * Covers loading the mod, and the siting, building and saving of tunnels. A fresh Host is built on
 * a temporary game directory before each test, and tunnels collects what it locates on a terrain
 * for seeds 1 to 12. The siting tests use ridge terrains from TestWorlds to check where tunnels
 * appear and at what floor height. The build tests check that the placed blocks depend neither on
 * the order in which chunks are built nor on reloading the saved piece, and that a piece saved
 * without a traps entry builds no traps.
 */
package com.welmevex.abandonedtunnels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import standin.HeightmapTerrain;
import standin.Host;

class TunnelJobsTest {
    private static final StructurePieceSerializationContext CONTEXT = new StructurePieceSerializationContext();

    @TempDir
    Path gameDir;
    Host host;

    @BeforeEach
    void load() throws IOException {
        host = new Host(gameDir);
    }

    private List<Host.Tunnel> tunnels(HeightmapTerrain terrain) {
        List<Host.Tunnel> found = new ArrayList<>();
        // The results of all twelve seeds are pooled: a test expecting a tunnel needs one under
        // some seed, and a test expecting none needs an empty result under every seed.
        for (long seed = 1; seed <= 12; seed++) found.addAll(host.locate(terrain, seed));
        return found;
    }

    @Test
    void loadingTheModFillsTheRegistries() {
        Block carpet = BuiltInRegistries.BLOCK.get(ResourceLocation.parse("abandonedtunnels:fragile_moss_carpet"));
        assertInstanceOf(FragileMossCarpetBlock.class, carpet);
        // The resolver must return the very instance the mod registered, not just a block of the
        // same class.
        assertSame(carpet, SpecResolver.resolve("abandonedtunnels:fragile_moss_carpet").getBlock());
        // The registered structure type's codec must turn a minimal config naming only biomes and
        // step into a TunnelStructure.
        assertInstanceOf(TunnelStructure.class, BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse("abandonedtunnels:tunnel"))
                .codec().decode(JsonParser.parseString("{\"biomes\":\"#minecraft:is_overworld\",\"step\":\"surface_structures\"}")
                        .getAsJsonObject()));
        // The piece is saved and then loaded back through the piece type registered as
        // abandonedtunnels:tunnel_piece; only the class of the result is checked.
        CompoundTag saved = new TunnelPiece(0, 0, 0, 70, 1L, -30, 30, new int[0], 0).save(CONTEXT);
        assertInstanceOf(TunnelPiece.class, BuiltInRegistries.STRUCTURE_PIECE
                .get(ResourceLocation.parse("abandonedtunnels:tunnel_piece")).load(CONTEXT, saved));
    }

    @Test
    void aRidgeOverDryLandGetsATunnelAtTheHigherSidesLowestGround() {
        // Land tops 70 and 68, so the higher side's first free y is 71.
        List<Host.Tunnel> found = tunnels(TestWorlds.ridge(70, 95, 68));
        assertFalse(found.isEmpty());
        for (Host.Tunnel t : found) {
            assertEquals(71, t.position().getY());
            // The saved br array is read in groups of four, and at most three groups are allowed;
            // for example a length of 12 passes and 16 fails.
            assertTrue(t.piece().save(CONTEXT).getIntArray("br").length / 4 <= 3);
        }
    }

    @Test
    void flatLowOrWetLandGetsNoTunnel() {
        // Land at 70 everywhere gives no ridge, and a ridge standing on land of 64 on both sides
        // gets nothing either.
        assertTrue(tunnels(TestWorlds.ridge(70, 70, 70)).isEmpty());
        assertTrue(tunnels(TestWorlds.ridge(64, 95, 64)).isEmpty());
        // Sea on one side (water up to y 62) refuses the wet end; dry land just above it does not.
        assertTrue(tunnels(TestWorlds.ridge(70, 95, 58)).isEmpty());
        // Land at 62 beside the ridge still allows a tunnel, while land at 58 does not.
        assertFalse(tunnels(TestWorlds.ridge(70, 95, 62)).isEmpty());
    }

    @Test
    void chunksInAnyOrderBuildTheSameTunnelWithSignsRampAndWaterTicks() {
        HeightmapTerrain terrain = TestWorlds.ridge(70, 95, 68);
        Host.Tunnel t = tunnels(terrain).get(0);
        List<ChunkPos> order = Host.chunks(t.piece().getBoundingBox());
        ServerLevel level = Host.build(t, terrain, 5, order);
        Collections.shuffle(order, new Random(3));
        // The same tunnel is built twice with seed 5, first with its chunks in listed order and
        // then in an order shuffled by a fixed Random(3); both builds must place identical blocks
        // at identical positions.
        assertEquals(level.getPlacedBlocks(), Host.build(t, terrain, 5, order).getPlacedBlocks());

        List<SignBlockEntity> signs = level.getBlockEntities().values().stream()
                .filter(SignBlockEntity.class::isInstance).map(SignBlockEntity.class::cast).toList();
        assertTrue(signs.size() >= 2);
        for (SignBlockEntity sign : signs) {
            String[] lines = sign.getFrontLines();
            assertEquals("TUNNEL", lines[0]);
            // The number must run from 1 to 97 with no leading zero, so "No. 07" and "No. 98" both
            // fail.
            assertTrue(lines[1].matches("No\\. ([1-9]|[1-8][0-9]|9[0-7])"), lines[1]);
            assertEquals("CLOSED", lines[2]);
        }
        level.getPlacedBlocks().forEach((pos, state) -> {
            // Every placed block that holds a fluid must have a fluid tick scheduled at its
            // position.
            if (!state.getFluidState().isEmpty()) assertTrue(level.getFluidTicks().contains(pos), pos.toString());
        });

        // Three blocks out of each main portal, beside the rails, the ground was cut or kept down to the floor.
        CompoundTag tag = t.piece().save(CONTEXT);
        int floor = t.position().getY();
        for (int u : new int[]{tag.getInt("uMin") - 3, tag.getInt("uMax") + 3}) {
            // With axis 0, u is added to the saved ox and the column sits at oz + 4; otherwise u
            // is added to oz at ox + 4. For example, axis 0, ox 100, oz 200 and uMin -30 check x
            // 67, z 204, whose surface must be at the floor y.
            int x = tag.getInt("axis") == 0 ? tag.getInt("ox") + u : tag.getInt("ox") + 4;
            int z = tag.getInt("axis") == 0 ? tag.getInt("oz") + 4 : tag.getInt("oz") + u;
            assertEquals(floor, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), "at " + x + " " + z);
        }
    }

    @Test
    void aReloadedPieceBuildsTheSameTunnelAndOneSavedBeforeTrapsHasNone() throws IOException {
        HeightmapTerrain terrain = TestWorlds.sample();
        Host.Tunnel t = host.locate(terrain, 1).get(0);
        ServerLevel level = TestWorlds.build(t, terrain, 1);
        CompoundTag tag = t.piece().save(CONTEXT);
        // Reloading from a copy leaves tag untouched for the second half, where its traps entry is
        // removed.
        Host.Tunnel again = new Host.Tunnel(t.position(), Host.reload(tag.copy()));
        assertEquals(level.getPlacedBlocks(), TestWorlds.build(again, terrain, 1).getPlacedBlocks());

        // A piece whose saved data lacks traps must build no trap blocks and spawn no creepers or
        // zombies.
        tag.remove("traps");
        ServerLevel old = TestWorlds.build(new Host.Tunnel(t.position(), Host.reload(tag)), terrain, 1);
        assertTrue(hasTraps(Host.counts(level)));
        assertFalse(hasTraps(Host.counts(old)));
        assertTrue(old.getEntities().stream().noneMatch(e -> e.getType().toString().matches(".*(creeper|zombie)")));
    }

    private static boolean hasTraps(Map<String, Integer> counts) {
        // Any block id containing one of these fragments counts as a trap, so a single door or
        // dispenser is enough to return true.
        return counts.keySet().stream().anyMatch(id -> id.matches(".*(tnt|pressure_plate|fragile|tripwire|dispenser|door|infested).*"));
    }
}
