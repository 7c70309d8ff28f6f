// Stand-in for Minecraft (not served here): a world level (the players here need none of its content).
package net.minecraft.world.level;

public abstract class Level {
}
