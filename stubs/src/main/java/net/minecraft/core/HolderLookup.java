// Stand-in for Minecraft (not served here): registry access for codecs.
package net.minecraft.core;

public interface HolderLookup {
  interface Provider {}
}
