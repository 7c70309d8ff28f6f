// Stand-in for Mojang DataFixerUpper (not served here): turns values into a data form (NBT) and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A failing (throwing) conversion gives an error result. */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) { return self.encodeStart(ops, from.apply(input)); }
            @Override public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                try {
                    return self.parse(ops, input).map(to);
                } catch (RuntimeException e) {
                    return DataResult.error(e::toString);
                }
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                return DataResult.success(ops.createList(out));
            }
            @Override public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(list -> {
                    List<A> out = new ArrayList<>();
                    for (T t : list) {
                        DataResult<A> r = self.parse(ops, t);
                        if (r.isError()) return DataResult.error(r.error()::get);
                        out.add(r.getOrThrow());
                    }
                    return DataResult.success(out);
                });
            }
        };
    }

    Codec<String> STRING = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) { return DataResult.success(ops.createString(input)); }
        @Override public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) { return DataResult.success(ops.createBoolean(input)); }
        @Override public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
    };
    Codec<Integer> INT = number(Number::intValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);

    private static <N extends Number> Codec<N> number(Function<Number, N> cast) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) { return DataResult.success(ops.createNumeric(input)); }
            @Override public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(cast); }
        };
    }

    /** A field of a map-shaped value; an optional one is left out when null (the stand-in's shorthand for record codecs). */
    record Field<A>(String name, Codec<Object> codec, Function<A, ?> getter, boolean optional) {}

    @SuppressWarnings("unchecked")
    static <A, F> Field<A> field(String name, Codec<F> codec, Function<A, F> getter, boolean optional) { return new Field<>(name, (Codec<Object>) codec, getter, optional); }

    /** The constructor gets the field values in order (null for absent optional ones). */
    @SafeVarargs
    static <A> Codec<A> record(Function<Object[], A> constructor, Field<A>... fields) {
        return new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                Map<String, T> map = new LinkedHashMap<>();
                for (Field<A> f : fields) {
                    Object v = f.getter().apply(input);
                    if (v == null && f.optional()) continue;
                    DataResult<T> r = f.codec().encodeStart(ops, v);
                    if (r.isError()) return r;
                    map.put(f.name(), r.getOrThrow());
                }
                return DataResult.success(ops.createMap(map));
            }
            @Override public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Object[] args = new Object[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        Field<A> f = fields[i];
                        T t = map.get(f.name());
                        if (t == null && f.optional()) continue;
                        DataResult<Object> r = t == null ? DataResult.error(() -> "No key " + f.name()) : f.codec().parse(ops, t);
                        if (r.isError()) return DataResult.error(r.error()::get);
                        args[i] = r.getOrThrow();
                    }
                    return DataResult.success(constructor.apply(args));
                });
            }
        };
    }
}
