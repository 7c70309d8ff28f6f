// Stand-in for Minecraft (not served here): reads and writes NBT, plain or gzip-compressed.
package net.minecraft.nbt;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return read(data, accounter);
        }
    }
    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException { return readCompressed(Files.newInputStream(file), accounter); }
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            write(tag, data);
        }
    }
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException { writeCompressed(tag, Files.newOutputStream(file)); }
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }
    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) payload((byte) 10, in, accounter, 0);
    }
    private static Tag payload(byte type, DataInput in, NbtAccounter acc, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT deeper than 512");
        acc.accountBytes(8);
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte element = in.readByte();
                int n = in.readInt();
                acc.accountBytes(4L * n);
                ListTag list = new ListTag();
                for (int i = 0; i < n; i++) list.add(payload(element, in, acc, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.put(key, payload(t, in, acc, depth + 1));
                }
                return tag;
            }
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }
}
