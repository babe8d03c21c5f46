/*
 * Declares the mod's block register and its single entry, the fragile moss carpet, and
 * AbandonedTunnels attaches this register to the mod bus.
 */
package com.welmevex.abandonedtunnels;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.BLOCK, AbandonedTunnels.MODID);

    /**
     * Strength 0.1, no occlusion and the DESTROY push reaction make the carpet break almost at
     * once and break rather than move when a piston pushes it.
     */
    public static final DeferredHolder<Block, Block> FRAGILE_MOSS_CARPET = BLOCKS.register("fragile_moss_carpet",
            () -> new FragileMossCarpetBlock(BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN)
                    .strength(0.1F).sound(SoundType.MOSS_CARPET).noOcclusion().pushReaction(PushReaction.DESTROY)));
}
