// Stand-in for Mojang DataFixerUpper (not served here): upgrades saved data.
package com.mojang.datafixers;

import com.mojang.serialization.Dynamic;

public interface DataFixer {
  <T> Dynamic<T> update(String type, Dynamic<T> input, int version, int newVersion);
}
