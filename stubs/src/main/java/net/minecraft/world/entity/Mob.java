// Stand-in for Minecraft's Mob: a creature that the game despawns unless persistence is required.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;

public class Mob extends Entity {
    private boolean persistenceRequired;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public boolean isBaby() {
        return false;
    }

    /** Where the game rolls a new mob's equipment and variant. */
    public SpawnGroupData finalizeSpawn(WorldGenLevel level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData spawnGroupData) {
        return spawnGroupData;
    }
}
