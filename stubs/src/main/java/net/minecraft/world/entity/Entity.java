// Stand-in for Minecraft's Entity: a thing of some type at a position in the world.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private double x, y, z;
    private float yRot, xRot;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
    }

    public EntityType<?> getType() { return type; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x; this.y = y; this.z = z;
        this.yRot = yRot; this.xRot = xRot;
    }
}
