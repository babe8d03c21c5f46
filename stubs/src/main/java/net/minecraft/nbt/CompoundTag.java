// Stand-in for Minecraft's CompoundTag: named values of saved data. As in the game, reading a name that
// is missing or of another type gives 0, "", an empty array or an empty tag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putIntArray(String key, int[] value) { values.put(key, value); }
    public void put(String key, Tag value) { values.put(key, value); }

    public int getInt(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof int[] a ? a : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** type is the game's tag type id of the elements; the stand-in does not check it. */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag tag = new CompoundTag();
        values.forEach((k, v) -> tag.values.put(k, v instanceof Tag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return tag;
    }
}
