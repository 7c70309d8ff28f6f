// Stand-in for Minecraft (not served here): the player's arm.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
