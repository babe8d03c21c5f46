package com.welmevex.abandonedtunnels;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A moss carpet that hides a shaft: it stays in place with nothing under it, and gives way under the
 * first entity that steps onto it, so the entity drops into the shaft.
 */
public class FragileMossCarpetBlock extends CarpetBlock {
    public FragileMossCarpetBlock(Properties properties) {
        super(properties);
    }

    // Unlike a plain carpet, it does not pop off when the block below is air.
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Breaks without dropping itself.
        level.destroyBlock(pos, false);
    }
}
