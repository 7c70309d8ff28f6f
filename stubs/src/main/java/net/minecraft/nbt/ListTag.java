// Stand-in for Minecraft (not served here): an NBT list.
package net.minecraft.nbt;

import java.io.*;

public final class ListTag extends java.util.ArrayList<Tag> implements Tag {
  public byte getId() { return 9; }
  public void write(DataOutput out) throws IOException {
    byte type = isEmpty() ? 0 : get(0).getId();
    out.writeByte(type);
    out.writeInt(size());
    for (Tag t : this) {
      // Mixed element types throw here; Minecraft wraps them in compounds.
      if (t.getId() != type) throw new IOException("Mixed NBT list");
      t.write(out);
    }
  }
  public ListTag copy() {
    ListTag copy = new ListTag();
    forEach(t -> copy.add(t.copy()));
    return copy;
  }
}
