// Stand-in for Minecraft (not served here): variable-length ints, seven bits a byte.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

public final class VarInt {
    private VarInt() {}

    public static int read(ByteBuf buf) {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << (i * 7);
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }
}
