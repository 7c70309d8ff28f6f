// Stand-in for Minecraft (not served here): ops with registry access.
package net.minecraft.resources;

import com.mojang.serialization.*;

import java.util.*;

import net.minecraft.core.HolderLookup;

/**
 * Only plain value methods pass through to the delegate, and nothing here reads lookup.
 * Minecraft's RegistryOps also resolves registries and holders through its lookup provider.
 */
public record RegistryOps<T>(DynamicOps<T> delegate, HolderLookup.Provider lookup) implements DynamicOps<T> {
  public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookup) { return new RegistryOps<>(delegate, lookup); }
  public T createNumeric(Number v) { return delegate.createNumeric(v); }
  public T createBoolean(boolean v) { return delegate.createBoolean(v); }
  public T createString(String v) { return delegate.createString(v); }
  public T createList(List<T> v) { return delegate.createList(v); }
  public T createMap(Map<String, T> v) { return delegate.createMap(v); }
  public DataResult<Number> getNumberValue(T in) { return delegate.getNumberValue(in); }
  public DataResult<String> getStringValue(T in) { return delegate.getStringValue(in); }
  public DataResult<List<T>> getList(T in) { return delegate.getList(in); }
  public DataResult<Map<String, T>> getMap(T in) { return delegate.getMap(in); }
}
