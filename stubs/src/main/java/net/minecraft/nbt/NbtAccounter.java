// Stand-in for Minecraft (not served here): NBT read quota.
package net.minecraft.nbt;

public final class NbtAccounter {
  private final long quota;
  private long used;
  private NbtAccounter(long quota) { this.quota = quota; }
  public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }
  public static NbtAccounter create(long quota) { return new NbtAccounter(quota); }
  /**
   * Minecraft throws NbtAccounterException and also caps nesting depth.
   */
  public void accountBytes(long bytes) { if ((used += bytes) > quota) throw new IllegalStateException("NBT too big: over " + quota + " bytes"); }
}
