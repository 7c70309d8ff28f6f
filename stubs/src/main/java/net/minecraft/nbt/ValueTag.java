// Stand-in for Minecraft (not served here): NBT byte/int/long/float/double/string (one class here).
package net.minecraft.nbt;

import java.io.*;
import java.util.Optional;

public record ValueTag(byte getId, Object value) implements Tag {
  public void write(DataOutput out) throws IOException {
    if (getId == 8) {
      out.writeUTF((String) value);
      return;
    }
    Number n = (Number) value;
    switch (getId) {
      case 1 -> out.writeByte(n.byteValue());
      case 3 -> out.writeInt(n.intValue());
      case 4 -> out.writeLong(n.longValue());
      case 5 -> out.writeFloat(n.floatValue());
      default -> out.writeDouble(n.doubleValue());
    }
  }
  public Tag copy() { return this; }
  /**
   * Strings are quoted without escaping here; Minecraft's SNBT escapes quotes and backslashes
   * inside them.
   */
  public String toString() { return getId == 8 ? "\"" + value + "\"" : value + (getId == 1 ? "b" : getId == 4 ? "L" : getId == 5 ? "f" : getId == 6 ? "d" : ""); }
  public Optional<String> asString() { return value instanceof String s ? Optional.of(s) : Optional.empty(); }
  public Optional<Number> asNumber() { return value instanceof Number n ? Optional.of(n) : Optional.empty(); }
}
