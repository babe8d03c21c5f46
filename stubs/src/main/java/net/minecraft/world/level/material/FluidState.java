// Stand-in for Minecraft's FluidState: the fluid in a block space, or none.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    private final Fluid type;

    public FluidState(Fluid type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return type == null;
    }

    public Fluid getType() {
        return type;
    }
}
