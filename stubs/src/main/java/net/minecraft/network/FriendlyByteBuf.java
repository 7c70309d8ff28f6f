// Stand-in for Minecraft (not served here): a netty heap buffer with the game's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

import org.jspecify.annotations.Nullable;

/**
 * Extends a heap buffer and holds its own bytes here; Minecraft's FriendlyByteBuf wraps another
 * ByteBuf and forwards each call to it.
 */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    /** Reads the given bytes. */
    public FriendlyByteBuf(byte[] bytes) {
        super(UnpooledByteBufAllocator.DEFAULT, bytes, Integer.MAX_VALUE);
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, 32767);
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new EncoderException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = s.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length > ByteBufUtil.utf8MaxBytes(maxLength)) {
            throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + ByteBufUtil.utf8MaxBytes(maxLength) + ")");
        }
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(32767);
    }

    public String readUtf(int maxLength) {
        int maxBytes = ByteBufUtil.utf8MaxBytes(maxLength);
        int length = readVarInt();
        if (length > maxBytes) {
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxBytes + ")");
        }
        if (length < 0 || length > readableBytes()) {
            throw new DecoderException("Bad string length " + length + " with " + readableBytes() + " bytes left");
        }
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        skipBytes(length);
        if (s.length() > maxLength) {
            throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        VarInt.write(this, value);
        return this;
    }

    public int readVarInt() {
        return VarInt.read(this);
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public byte[] readByteArray() {
        return readByteArray(readableBytes());
    }

    public byte[] readByteArray(int maxSize) {
        int size = readVarInt();
        if (size > maxSize) {
            throw new DecoderException("ByteArray with size " + size + " is bigger than allowed " + maxSize);
        }
        if (size < 0 || size > readableBytes()) {
            throw new DecoderException("ByteArray with size " + size + " but " + readableBytes() + " bytes left");
        }
        byte[] bytes = new byte[size];
        readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    /** A presence flag, then the value when present. */
    public <T> void writeNullable(@Nullable T value, StreamEncoder<? super FriendlyByteBuf, T> writer) {
        writeBoolean(value != null);
        if (value != null) {
            writer.encode(this, value);
        }
    }

    public <T> @Nullable T readNullable(StreamDecoder<? super FriendlyByteBuf, T> reader) {
        return readBoolean() ? reader.decode(this) : null;
    }
}
