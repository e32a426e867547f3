// Stand-in for Minecraft's ListTag, written for this mod's host; not the real class.
package net.minecraft.nbt;

import java.util.*;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type; // element type id, 0 while empty

    public byte getElementType() { return type; }
    private Tag check(Tag tag) {
        if (list.isEmpty()) type = tag.getId();
        else if (tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        return tag;
    }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public void add(int i, Tag tag) { list.add(i, check(tag)); }
    @Override public Tag set(int i, Tag tag) { return list.set(i, check(tag)); }
    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = 0;
        return old;
    }
    @Override public byte getId() { return 9; }
    @Override public ListTag copy() {
        ListTag l = new ListTag();
        list.forEach(t -> l.add(t.copy()));
        return l;
    }
    @Override public String toString() { return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]")); }
}
