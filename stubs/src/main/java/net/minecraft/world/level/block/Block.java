// Stand-in for Minecraft's Block. The stand-in keeps each block's state definition (its properties and
// their values, the default first) and, for blocks that hold one, how to make the block entity.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private final Map<String, List<String>> stateDefinition;
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;
    private BlockState defaultState;

    public Block(Properties properties) {
        this(properties, Map.of(), null);
    }

    public Block(Properties properties, Map<String, List<String>> stateDefinition,
                 BiFunction<BlockPos, BlockState, BlockEntity> blockEntity) {
        super(properties);
        this.stateDefinition = stateDefinition;
        this.blockEntity = blockEntity;
    }

    public Map<String, List<String>> getProperties() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        if (defaultState == null) {
            Map<String, String> values = new HashMap<>();
            stateDefinition.forEach((name, allowed) -> values.put(name, allowed.get(0)));
            defaultState = new BlockState(this, values);
        }
        return defaultState;
    }

    /** Null for blocks without a block entity. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity == null ? null : blockEntity.apply(pos, state);
    }

    /** Called by the game while an entity stands on the block. */
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {}

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(this));
    }
}
