// Stand-in for Minecraft's BlockBehaviour: what blocks share, and the Properties they are built with.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Asked by the game when a neighbour changes; a block that cannot survive there breaks. */
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public static class Properties {
        MapColor mapColor;
        float destroyTime;
        SoundType soundType;
        boolean canOcclude = true;
        PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties of() {
            return new Properties();
        }

        public Properties mapColor(MapColor color) { mapColor = color; return this; }
        public Properties strength(float strength) { destroyTime = strength; return this; }
        public Properties sound(SoundType sound) { soundType = sound; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }
    }
}
