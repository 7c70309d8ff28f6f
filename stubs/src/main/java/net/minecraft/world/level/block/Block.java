// Stand-in for Minecraft (not served here): a block.
package net.minecraft.world.level.block;

public class Block {}
