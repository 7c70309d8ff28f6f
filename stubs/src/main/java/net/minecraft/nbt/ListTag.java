// Stand-in for Minecraft (not served here): an NBT list (elements of one type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    @Override public byte getId() { return 9; }
    @Override public void write(DataOutput out) throws IOException {
        byte type = list.isEmpty() ? 0 : list.get(0).getId();
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) {
            if (t.getId() != type) throw new IOException("Mixed NBT list");
            t.write(out);
        }
    }
    @Override public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(t -> copy.add(t.copy()));
        return copy;
    }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
}
