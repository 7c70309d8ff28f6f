// Stand-in for Minecraft (not served here): an NBT long.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record LongTag(long value) implements Tag {
    @Override public byte getId() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Tag copy() { return this; }
    @Override public Optional<Number> asNumber() { return Optional.of(value); }
}
