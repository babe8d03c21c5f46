// Stand-in for Minecraft's NBT Tag: a value of saved data that can be copied.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
