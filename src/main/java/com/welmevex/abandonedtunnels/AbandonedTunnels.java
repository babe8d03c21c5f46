/*
 * Mod entry point: on construction it attaches the block, structure type and structure piece
 * registers to the mod event bus and registers the common trap config.
 */
package com.welmevex.abandonedtunnels;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("abandonedtunnels")
public class AbandonedTunnels {
    public static final String MODID = "abandonedtunnels";

    public AbandonedTunnels(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
        ModStructures.STRUCTURE_TYPES.register(modBus);
        ModStructures.PIECE_TYPES.register(modBus);
    }
}
