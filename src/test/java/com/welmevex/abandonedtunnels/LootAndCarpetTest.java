/*
 * Checks the loot and spawns of built tunnels, and the fragile moss carpet block on its own. The
 * first test finds tunnels in the sample terrain for seeds 1 and 7 and builds each one's level
 * through TestWorlds. In each level it checks container block entities and chest minecarts for
 * loot tables, minecarts for rails and mobs for persistence and age. The second test places the
 * carpet over an air column, steps a zombie onto it and reads its blockstate file. Both tests read
 * the mod's JSON from the classpath through modResource.
 */
package com.welmevex.abandonedtunnels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import standin.HeightmapTerrain;
import standin.Host;

class LootAndCarpetTest {
    /**
     * JUnit hands each test a fresh empty directory, used as the game directory, so nothing
     * written there carries over to the next test.
     */
    @TempDir
    Path gameDir;

    /**
     * Parses a classpath resource as a JSON object. A missing resource fails here with the path as
     * the message, and a file whose top level is not an object throws from getAsJsonObject.
     */
    private static JsonObject modResource(String path) throws IOException {
        InputStream in = LootAndCarpetTest.class.getClassLoader().getResourceAsStream(path);
        assertNotNull(in, path);
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Passes only when the key is present, lies in the mod's namespace and maps to a shipped file
     * with a non-empty pools array; for example abandonedtunnels:chests/tunnel_arrows is read from
     * data/abandonedtunnels/loot_table/chests/tunnel_arrows.json.
     */
    private static void assertShippedTable(ResourceKey<?> key) throws IOException {
        assertNotNull(key);
        ResourceLocation id = key.location();
        assertEquals(AbandonedTunnels.MODID, id.getNamespace());
        assertTrue(modResource("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json")
                .getAsJsonArray("pools").size() > 0, id.toString());
    }

    @Test
    void containersGetShippedLootTablesAndSpawnsStandRight() throws IOException {
        Host host = new Host(gameDir);
        HeightmapTerrain terrain = TestWorlds.sample();
        // Block ids of the containers and entity type ids from all tunnels of both seeds go into
        // one set, so each required kind need only appear once somewhere.
        Set<String> seen = new HashSet<>();
        for (long seed : new long[]{1, 7})
            for (Host.Tunnel t : host.locate(terrain, seed)) {
                ServerLevel level = TestWorlds.build(t, terrain, seed);
                for (BlockEntity be : level.getBlockEntities().values())
                    if (be instanceof RandomizableContainerBlockEntity c) {
                        assertShippedTable(c.getLootTable());
                        seen.add(be.getBlockState().getBlock().toString());
                    }
                for (Entity e : level.getEntities()) {
                    String type = e.getType().toString();
                    seen.add(type);
                    if (e instanceof MinecartChest cart) assertShippedTable(cart.getLootTable());
                    // Every entity type id ending in minecart, chest_minecart included, must stand
                    // in a rail block.
                    if (type.endsWith("minecart")) {
                        // Math.floor picks the block the entity is in; a plain int cast of -0.5
                        // gives 0 instead of -1 and would pick the wrong block at negative
                        // coordinates.
                        BlockPos at = new BlockPos((int) Math.floor(e.getX()), (int) Math.floor(e.getY()), (int) Math.floor(e.getZ()));
                        assertEquals("minecraft:rail", level.getBlockState(at).getBlock().toString(), type + " at " + at);
                    }
                    if (e instanceof Mob mob) {
                        assertTrue(mob.isPersistenceRequired(), type);
                        // isBaby must be true exactly for zombies, so either a baby creeper or an
                        // adult zombie fails.
                        assertEquals(type.equals("minecraft:zombie"), mob.isBaby(), type);
                    }
                }
            }
        // Each of these five ids must have turned up at least once across both seeds; the message
        // lists everything that was seen.
        assertTrue(seen.containsAll(Set.of("minecraft:barrel", "minecraft:dispenser", "minecraft:chest_minecart",
                "minecraft:creeper", "minecraft:zombie")), seen.toString());
        // Only a text search: the arrow table's JSON must mention minecraft:arrow somewhere.
        assertTrue(modResource("data/abandonedtunnels/loot_table/chests/tunnel_arrows.json").toString().contains("minecraft:arrow"));
    }

    @Test
    void theCarpetHoldsOverAShaftBreaksUnderfootAndShowsAsMossCarpet() throws IOException {
        // The Host object is dropped; only constructing it matters before the registry lookup
        // below.
        new Host(gameDir);
        ResourceLocation id = ResourceLocation.parse("abandonedtunnels:fragile_moss_carpet");
        Block carpet = BuiltInRegistries.BLOCK.get(id);
        // A single column whose land top is 68, so y 69 is the first free height and the carpet
        // lies on top.
        ServerLevel level = new ServerLevel(new HeightmapTerrain(new int[][]{{68}}));
        BlockPos pos = new BlockPos(3, 69, 3);
        // Clears y 60 through 68, a shaft of nine air blocks, so canSurvive is checked with
        // nothing underneath.
        for (int y = 60; y < 69; y++) level.setBlock(new BlockPos(3, y, 3), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        BlockState state = carpet.defaultBlockState();
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        assertTrue(state.canSurvive(level, pos));

        // The zombie is created but never added to the level. Stepping on the carpet must leave
        // air, and no item entity may appear, because the block breaks without drops.
        carpet.stepOn(level, pos, state, EntityType.ZOMBIE.create(level));
        assertTrue(level.getBlockState(pos).isAir());
        assertTrue(level.getEntities().isEmpty());

        // The single unnamed variant must use the vanilla moss carpet model, so the block looks
        // like ordinary moss carpet.
        JsonObject blockstate = modResource("assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json");
        assertEquals("minecraft:block/moss_carpet",
                blockstate.getAsJsonObject("variants").getAsJsonObject("").get("model").getAsString());
    }
}
