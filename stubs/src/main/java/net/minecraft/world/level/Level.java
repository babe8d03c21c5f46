// Stand-in for Minecraft's Level: a world that blocks and entities change.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelReader {
    public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);

    public abstract boolean addFreshEntity(Entity entity);

    /** Breaks the block into air; with drop set its item falls there as an item entity. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        if (getBlockState(pos).isAir()) return false;
        if (drop) {
            Entity item = EntityType.ITEM.create(this);
            item.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0f, 0f);
            addFreshEntity(item);
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
}
