// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    /** The string at index i, or "" where there is none. */
    public String getString(int i) {
        return i < size() && get(i) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override
    public ListTag copy() {
        ListTag list = new ListTag();
        for (Tag t : this) list.add(t.copy());
        return list;
    }
}
