// Stand-in for Mojang DataFixerUpper (not served here): a value or an error.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.*;

public final class DataResult<R> {
  private final R value;
  private final String message;
  private DataResult(R value, String message) { this.value = value; this.message = message; }
  public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
  /**
   * The message supplier is called at once here, unlike DataFixerUpper, which keeps the supplier
   * and calls it only when the message is read.
   */
  public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }
  public static <R> DataResult<R> of(Optional<? extends R> value, String message) { return value.isPresent() ? success(value.get()) : new DataResult<>(null, message); }
  public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }
  public Optional<String> error() { return Optional.ofNullable(message); }
  public boolean isError() { return message != null; }
  public <U> DataResult<U> map(Function<? super R, ? extends U> f) { return flatMap(v -> success(f.apply(v))); }
  public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> f) { return message == null ? f.apply(value) : new DataResult<>(null, message); }
  public R getOrThrow() {
    if (message != null) throw new IllegalStateException(message);
    return value;
  }
}
