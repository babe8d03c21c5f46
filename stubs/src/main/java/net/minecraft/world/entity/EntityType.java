// Stand-in for Minecraft's EntityType: the entity types that the mod spawns, plus dropped items.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, EntityType<?>> BY_ID = new HashMap<>();

    public static final EntityType<Entity> MINECART = register("minecart", Entity::new);
    public static final EntityType<MinecartChest> CHEST_MINECART = register("chest_minecart", MinecartChest::new);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new);
    public static final EntityType<Entity> ITEM = register("item", Entity::new);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final ResourceLocation id;
    private final EntityFactory<T> factory;

    private EntityType(ResourceLocation id, EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory) {
        EntityType<T> type = new EntityType<>(ResourceLocation.withDefaultNamespace(id), factory);
        BY_ID.put(type.id, type);
        return type;
    }

    /** Empty for an unknown or malformed id. */
    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        // Only the five types above are known, so a real id such as "minecraft:pig" gives empty
        // here, unlike Minecraft.
        return rl == null ? Optional.empty() : Optional.ofNullable(BY_ID.get(rl));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
