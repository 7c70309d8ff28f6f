// Stand-in for Minecraft (not served here): an NBT float.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record FloatTag(float value) implements Tag {
    @Override public byte getId() { return 5; }
    @Override public void write(DataOutput out) throws IOException { out.writeFloat(value); }
    @Override public Tag copy() { return this; }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
}
