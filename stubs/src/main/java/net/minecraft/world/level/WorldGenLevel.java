// Stand-in for Minecraft's WorldGenLevel: the world as structure pieces see it while they are placed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;

public interface WorldGenLevel extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    BlockEntity getBlockEntity(BlockPos pos);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    HolderLookup.Provider registryAccess();

    int getHeight(Heightmap.Types type, int x, int z);

    ServerLevel getLevel();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    boolean addFreshEntity(Entity entity);
}
