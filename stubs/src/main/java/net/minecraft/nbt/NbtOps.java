// Stand-in for Minecraft (not served here): the NBT form for codecs.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    @Override public Tag createNumeric(Number n) {
        return switch (n) {
            case Byte b -> new ByteTag(b);
            case Integer i -> new IntTag(i);
            case Long l -> new LongTag(l);
            case Float f -> new FloatTag(f);
            default -> new DoubleTag(n.doubleValue());
        };
    }
    @Override public Tag createBoolean(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    @Override public Tag createString(String value) { return new StringTag(value); }
    @Override public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }
    @Override public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }
    @Override public DataResult<Number> getNumberValue(Tag in) { return DataResult.of(in.asNumber(), "Not a number: " + in); }
    @Override public DataResult<String> getStringValue(Tag in) { return DataResult.of(in.asString(), "Not a string: " + in); }
    @Override public DataResult<List<Tag>> getList(Tag in) { return in instanceof ListTag l ? DataResult.success(l) : DataResult.error(() -> "Not a list: " + in); }
    @Override public DataResult<Map<String, Tag>> getMap(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + in);
        Map<String, Tag> out = new LinkedHashMap<>();
        c.keySet().forEach(k -> out.put(k, c.get(k)));
        return DataResult.success(out);
    }
}
