// Stand-in for Minecraft's LiquidBlock: the block form of a fluid, with its level property.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    public final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties, Map.of("level", IntStream.range(0, 16).mapToObj(String::valueOf).toList()), null);
        this.fluid = fluid;
    }
}
