// Stand-in for Mojang DataFixerUpper (not served here): a value with the ops that read it.
package com.mojang.serialization;

public record Dynamic<T>(DynamicOps<T> ops, T value) {
    public T getValue() { return value; }
}
