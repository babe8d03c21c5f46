// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<String, String> values;

    public BlockState(Block block, Map<String, String> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() { return block; }

    public String getValue(String property) {
        return values.get(property);
    }

    /** The state of the same block with one property set to another of its values. */
    public BlockState setValue(String property, String value) {
        // Accepts any property name and value, where Minecraft throws IllegalArgumentException for
        // a property or value the block lacks.
        Map<String, String> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        // Ignores waterlogged, so a waterlogged block reports no fluid here, unlike Minecraft.
        return block instanceof LiquidBlock liquid ? new FluidState(liquid.fluid) : FluidState.EMPTY;
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.entrySet().stream().sorted(Map.Entry.comparingByKey())
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]")));
    }
}
