// Stand-in for Minecraft (not served here): NBT files, gzip-compressed.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

public final class NbtIo {
  public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
    try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
      if (data.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
      data.readUTF();
      return (CompoundTag) payload((byte) 10, data, accounter);
    }
  }
  public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException { return readCompressed(Files.newInputStream(file), accounter); }
  public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
    try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
      data.writeByte(10);
      data.writeUTF("");
      tag.write(data);
    }
  }
  public static void writeCompressed(CompoundTag tag, Path file) throws IOException { writeCompressed(tag, Files.newOutputStream(file)); }
  private static Tag payload(byte type, DataInput in, NbtAccounter acc) throws IOException {
    // A flat 8 bytes per tag; Minecraft charges each tag's own size, counting string lengths.
    acc.accountBytes(8);
    switch (type) {
      case 1: return new ValueTag(type, in.readByte());
      case 3: return new ValueTag(type, in.readInt());
      case 4: return new ValueTag(type, in.readLong());
      case 5: return new ValueTag(type, in.readFloat());
      case 6: return new ValueTag(type, in.readDouble());
      case 8: return new ValueTag(type, in.readUTF());
      case 9:
        byte element = in.readByte();
        ListTag list = new ListTag();
        for (int n = in.readInt(); n > 0; n--) list.add(payload(element, in, acc));
        return list;
      case 10:
        CompoundTag tag = new CompoundTag();
        for (byte t; (t = in.readByte()) != 0; ) tag.put(in.readUTF(), payload(t, in, acc));
        return tag;
      // Short (2) and the byte, int and long array tags (7, 11, 12), which Minecraft reads, throw
      // here.
      default: throw new IOException("Unsupported NBT tag type " + type);
    }
  }
}
