// Stand-in for Minecraft's ServerLevel: keeps the blocks placed over the generator's terrain, the block
// entities that placed blocks bring, the entities and the scheduled fluid ticks. No physics, light,
// biomes or neighbour updates.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;

public class ServerLevel extends Level implements WorldGenLevel {
    private final ChunkGenerator generator;
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockPos> fluidTicks = new ArrayList<>();

    public ServerLevel(ChunkGenerator generator) {
        this.generator = generator;
    }

    @Override public int getMinBuildHeight() { return -64; }
    @Override public int getMaxBuildHeight() { return 320; }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return Blocks.AIR.defaultBlockState();
        BlockState s = placed.get(pos);
        return s != null ? s : generator.getBlockAt(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Ignores the flags and returns true for any in-range position, even when the state is
     * unchanged (Minecraft returns false then), and always drops and remakes the block entity
     * there.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        BlockPos at = pos.immutable();
        placed.put(at, state);
        blockEntities.remove(at);
        BlockEntity be = state.getBlock().newBlockEntity(at, state);
        if (be != null) blockEntities.put(at, be);
        return true;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        // Ignores the fluid and the delay and only records the position; no tick ever runs here.
        fluidTicks.add(pos.immutable());
    }

    @Override
    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            BlockState s = getBlockState(new BlockPos(x, y, z));
            if (!s.isAir() && (type == Heightmap.Types.WORLD_SURFACE_WG || s.getFluidState().isEmpty())) return y + 1;
        }
        return getMinBuildHeight();
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // A fresh empty instance, unlike Minecraft, which derives it from the world's difficulty
        // and time.
        return new DifficultyInstance();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** What was placed over the terrain, by position. */
    public Map<BlockPos, BlockState> getPlacedBlocks() { return placed; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
    public List<Entity> getEntities() { return entities; }
    public List<BlockPos> getFluidTicks() { return fluidTicks; }
}
