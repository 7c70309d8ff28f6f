// Stand-in for Minecraft (not served here): an NBT double.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record DoubleTag(double value) implements Tag {
    @Override public byte getId() { return 6; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(value); }
    @Override public Tag copy() { return this; }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
}
