// Stand-in for Mojang DataFixerUpper (not served here): brings saved data up to the current version.
package com.mojang.datafixers;

import com.mojang.serialization.Dynamic;

public interface DataFixer {
    <T> Dynamic<T> update(String type, Dynamic<T> input, int version, int newVersion);
}
