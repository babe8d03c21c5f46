/*
 * Checks that SpecResolver.resolve returns the exact state for a valid spec. It falls back to the
 * block's default state when a property value is not allowed or the closing bracket is missing. It
 * returns air whenever the id is unknown or absent, whatever properties follow.
 */
package com.welmevex.abandonedtunnels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.level.block.state.BlockState;

class SpecResolverTest {
    @Test
    void goodSpecGivesItsStateBadPropertiesTheDefaultAndUnknownIdsAir() {
        BlockState rail = SpecResolver.resolve("minecraft:rail[shape=east_west,waterlogged=false]");
        assertEquals("minecraft:rail", rail.getBlock().toString());
        assertEquals("east_west", rail.getValue("shape"));
        assertEquals(rail.getBlock().defaultBlockState(), SpecResolver.resolve("minecraft:rail[shape=sideways]"));
        assertEquals(rail.getBlock().defaultBlockState(), SpecResolver.resolve("minecraft:rail[shape=east_west"));
        assertTrue(SpecResolver.resolve("minecraft:no_such_block").isAir());
        assertTrue(SpecResolver.resolve("minecraft:no_such_block[shape=east_west]").isAir());
        assertTrue(SpecResolver.resolve("[shape=east_west]").isAir());
    }
}
