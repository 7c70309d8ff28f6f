// Stand-in for Mojang DataFixerUpper (not served here): value <-> data form.
package com.mojang.serialization;

import java.util.*;
import java.util.function.Function;

public interface Codec<A> {
  <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
  <T> DataResult<A> parse(DynamicOps<T> ops, T input);

  default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
    Codec<A> self = this;
    return new Codec<>() {
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B input) { return self.encodeStart(ops, from.apply(input)); }
      public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
        // Here an exception thrown by the mapping becomes an error result, while DataFixerUpper's
        // xmap lets it propagate.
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
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
        List<T> out = new ArrayList<>();
        for (A a : input) {
          DataResult<T> r = self.encodeStart(ops, a);
          if (r.isError()) return r;
          out.add(r.getOrThrow());
        }
        return DataResult.success(ops.createList(out));
      }
      public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
        return ops.getList(input).flatMap(list -> {
          List<A> out = new ArrayList<>();
          for (T t : list) {
            DataResult<A> r = self.parse(ops, t);
            // Here the first bad element fails the whole list with no partial result, while
            // DataFixerUpper's list codec also returns the elements it could decode.
            if (r.isError()) return DataResult.error(r.error()::get);
            out.add(r.getOrThrow());
          }
          return DataResult.success(out);
        });
      }
    };
  }

  Codec<String> STRING = new Codec<>() {
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) { return DataResult.success(ops.createString(input)); }
    public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
  };
  Codec<Boolean> BOOL = new Codec<>() {
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) { return DataResult.success(ops.createBoolean(input)); }
    public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(n -> n.byteValue() != 0); }
  };
  Codec<Integer> INT = number(Number::intValue);
  Codec<Float> FLOAT = number(Number::floatValue);
  Codec<Double> DOUBLE = number(Number::doubleValue);

  private static <N extends Number> Codec<N> number(Function<Number, N> cast) {
    return new Codec<>() {
      public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) { return DataResult.success(ops.createNumeric(input)); }
      public <T> DataResult<N> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(cast); }
    };
  }

}
