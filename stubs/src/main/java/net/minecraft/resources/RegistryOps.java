// Stand-in for Minecraft (not served here): a data form that can also look into registries.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;

public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider lookup) implements DynamicOps<T> {
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) { return new RegistryOps<>(delegate, lookup); }
    @Override public T createNumeric(Number v) { return delegate.createNumeric(v); }
    @Override public T createBoolean(boolean v) { return delegate.createBoolean(v); }
    @Override public T createString(String v) { return delegate.createString(v); }
    @Override public T createList(List<T> v) { return delegate.createList(v); }
    @Override public T createMap(Map<String, T> v) { return delegate.createMap(v); }
    @Override public DataResult<Number> getNumberValue(T in) { return delegate.getNumberValue(in); }
    @Override public DataResult<String> getStringValue(T in) { return delegate.getStringValue(in); }
    @Override public DataResult<List<T>> getList(T in) { return delegate.getList(in); }
    @Override public DataResult<Map<String, T>> getMap(T in) { return delegate.getMap(in); }
}
