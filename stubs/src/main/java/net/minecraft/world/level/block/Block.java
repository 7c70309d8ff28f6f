// Stand-in for Minecraft (not served here): a block (only what items name).
package net.minecraft.world.level.block;

public class Block {}
