// Stand-in for Minecraft (not served here): the player model: wide arms or slim.
package net.minecraft.world.entity.player;

public enum PlayerModelType { SLIM, WIDE }
