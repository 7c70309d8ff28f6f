// Stand-in for Minecraft (not served here): a head block.
package net.minecraft.world.level.block;

public class SkullBlock extends AbstractSkullBlock {
  public interface Type {}
  public enum Types implements Type { PLAYER }
  public SkullBlock(Type type) { super(type); }
}
