// Stand-in for Minecraft's LootTable: only named here, through the keys of the loot table registry.
package net.minecraft.world.level.storage.loot;

public class LootTable {}
