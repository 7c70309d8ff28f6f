// Stand-in for Minecraft (not served here): an NBT compound.
package net.minecraft.nbt;

import java.io.*;
import java.util.Optional;

/**
 * A LinkedHashMap, so entries are written in insertion order; Minecraft's compound is backed by a
 * HashMap, so its write order is not fixed.
 */
public final class CompoundTag extends java.util.LinkedHashMap<String, Tag> implements Tag {
  public byte getId() { return 10; }
  public void write(DataOutput out) throws IOException {
    for (var e : entrySet()) {
      out.writeByte(e.getValue().getId());
      out.writeUTF(e.getKey());
      e.getValue().write(out);
    }
    out.writeByte(0);
  }
  public CompoundTag copy() {
    CompoundTag copy = new CompoundTag();
    forEach((k, v) -> copy.put(k, v.copy()));
    return copy;
  }
  public void putString(String key, String v) { put(key, new ValueTag((byte) 8, v)); }
  public void putInt(String key, int v) { put(key, new ValueTag((byte) 3, v)); }
  public void putFloat(String key, float v) { put(key, new ValueTag((byte) 5, v)); }
  public void putBoolean(String key, boolean v) { put(key, new ValueTag((byte) 1, (byte) (v ? 1 : 0))); }
  public Optional<CompoundTag> getCompound(String key) { return get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }
  public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
  public Optional<String> getString(String key) { return Optional.ofNullable(get(key)).flatMap(Tag::asString); }
  public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
  private Number num(String key, Number fallback) { return Optional.ofNullable(get(key)).flatMap(Tag::asNumber).orElse(fallback); }
  public int getIntOr(String key, int fallback) { return num(key, fallback).intValue(); }
  public float getFloatOr(String key, float fallback) { return num(key, fallback).floatValue(); }
  public boolean getBooleanOr(String key, boolean fallback) { return num(key, fallback ? 1 : 0).byteValue() != 0; }
  public String toString() { return super.toString().replace("=", ":"); }
}
