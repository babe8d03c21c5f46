// Stand-in for Minecraft's StringTag: one saved string.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) {
        // Accepts null, which the game's StringTag rejects.
        return new StringTag(data);
    }

    public String getAsString() {
        return data;
    }

    @Override
    public StringTag copy() {
        return this;
    }
}
