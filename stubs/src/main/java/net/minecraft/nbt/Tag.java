// Stand-in for Minecraft (not served here): an NBT value.
package net.minecraft.nbt;

import java.io.*;
import java.util.Optional;

public interface Tag {
  byte getId();
  void write(DataOutput out) throws IOException;
  Tag copy();
  default Optional<String> asString() { return Optional.empty(); }
  default Optional<Number> asNumber() { return Optional.empty(); }
}
