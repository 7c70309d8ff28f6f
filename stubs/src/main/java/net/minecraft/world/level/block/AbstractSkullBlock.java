// Stand-in for Minecraft (not served here): a head block.
package net.minecraft.world.level.block;

public abstract class AbstractSkullBlock extends Block {
  private final SkullBlock.Type type;
  protected AbstractSkullBlock(SkullBlock.Type type) { this.type = type; }
  public SkullBlock.Type getType() { return type; }
}
