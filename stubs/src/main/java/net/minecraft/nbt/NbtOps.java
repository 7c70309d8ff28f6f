// Stand-in for Minecraft (not served here): the NBT data form.
package net.minecraft.nbt;

import com.mojang.serialization.*;

import java.util.*;

public final class NbtOps implements DynamicOps<Tag> {
  public static final NbtOps INSTANCE = new NbtOps();
  public Tag createNumeric(Number n) {
    // Keeps the boxed type, and a Short becomes a double; Minecraft's createNumeric always makes a
    // double and has createInt and similar for the rest.
    return new ValueTag((byte) switch (n) {
      case Byte b -> 1;
      case Integer i -> 3;
      case Long l -> 4;
      case Float f -> 5;
      default -> 6;
    }, n);
  }
  public Tag createBoolean(boolean value) { return new ValueTag((byte) 1, (byte) (value ? 1 : 0)); }
  public Tag createString(String value) { return new ValueTag((byte) 8, value); }
  public Tag createList(List<Tag> values) {
    ListTag list = new ListTag();
    list.addAll(values);
    return list;
  }
  public Tag createMap(Map<String, Tag> values) {
    CompoundTag tag = new CompoundTag();
    tag.putAll(values);
    return tag;
  }
  public DataResult<Number> getNumberValue(Tag in) { return DataResult.of(in.asNumber(), "Not a number: " + in); }
  public DataResult<String> getStringValue(Tag in) { return DataResult.of(in.asString(), "Not a string: " + in); }
  public DataResult<List<Tag>> getList(Tag in) { return in instanceof ListTag l ? DataResult.success(l) : DataResult.error(() -> "Not a list: " + in); }
  public DataResult<Map<String, Tag>> getMap(Tag in) {
    return in instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + in);
  }
}
