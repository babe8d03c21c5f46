// Stand-in for Minecraft's MinecartChest: a minecart carrying a chest filled from a loot table.
package net.minecraft.world.entity.vehicle;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecartChest extends Entity {
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
        super(type, level);
    }

    /**
     * The seed is kept but nothing in this stub ever rolls loot from it.
     */
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }
}
