// Stand-in for Minecraft (not served here): an item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
  private final Block block;
  public BlockItem(Block block, DataComponentMap components) {
    super(components);
    this.block = block;
  }
  public Block getBlock() { return block; }
}
