// Stand-in for Minecraft's RandomizableContainerBlockEntity (barrels, dispensers): a container whose
// contents the game rolls from its loot table when it is first opened.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BlockEntity {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }
}
